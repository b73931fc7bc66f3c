// Stands in for the app's own HTTP server: family/api (families, members, invitations).
package recallserver;

import static recallserver.RecallServer.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.*;
import recallserver.RecallServer.*;
import recallserver.Store.*;

final class FamilyApi {
    static final int MEMBER_LIMIT = 100;

    private FamilyApi() {
    }

    static void register(RecallServer s) {
        Store db = s.db;
        String f = "/family/api/v1";

        s.on("POST", f + "/families", r -> {
            String name = Json.s(r.json(), "family_name", "").trim();
            failIf(name.isEmpty(), bad("family_name required"));
            Family fam = new Family();
            fam.family_uuid = db.id();
            fam.family_name = name;
            fam.family_avatar = Json.s(r.json(), "family_avatar", "");
            fam.invite_privilege = 2;
            fam.creator_uuid = r.user.user_uuid;
            fam.create_time = fam.update_time = System.currentTimeMillis();
            db.families.put(fam.family_uuid, fam);
            join(fam, r.user.user_uuid, 0, 0);
            if (db.familiesOf(r.user.user_uuid).size() == 1) {
                db.defaultFamily.put(r.user.user_uuid, fam.family_uuid);
            }
            return familyInfo(db, fam, r.user);
        });

        s.on("GET", f + "/families", r -> {
            List<JsonObject> all = Json.map(db.familiesOf(r.user.user_uuid), fam -> familyInfo(db, fam, r.user));
            return Json.page(all, r);
        });

        s.on("POST", f + "/families/set-default", r -> {
            JsonObject body = r.json();
            Family fam = db.memberFamily(Json.l(body, "family_uuid", 0), r.user);
            if (Json.b(body, "as_default", true)) {
                db.defaultFamily.put(r.user.user_uuid, fam.family_uuid);
            } else if (db.defaultFamilyOf(r.user.user_uuid) == fam.family_uuid) {
                db.defaultFamily.remove(r.user.user_uuid);
            }
            return true;
        });

        s.on("GET", f + "/families/{family_uuid}", r -> familyDetail(db, db.memberFamily(r.pathLong("family_uuid"), r.user), r.user));

        s.on("POST", f + "/families/{family_uuid}", r -> {
            Family fam = db.memberFamily(r.pathLong("family_uuid"), r.user);
            JsonObject body = r.json();
            String name = Json.s(body, "family_name", fam.family_name).trim();
            failIf(name.isEmpty(), bad("family_name must not be empty"));
            int privilege = Json.i(body, "invite_privilege", fam.invite_privilege);
            failIf(privilege != fam.invite_privilege && fam.creator_uuid != r.user.user_uuid,
                    forbidden("only the creator changes the invite privilege"));
            fam.family_name = name;
            fam.family_avatar = Json.s(body, "family_avatar", fam.family_avatar);
            fam.invite_privilege = privilege;
            if (Json.has(body, "user_family_nickname")) {
                String nick = Json.s(body, "user_family_nickname", "").trim();
                fam.members.get(r.user.user_uuid).family_nickname = nick.isEmpty() ? null : nick;
            }
            fam.update_time = System.currentTimeMillis();
            return Json.of("family_uuid", fam.family_uuid, "family_name", fam.family_name, "family_avatar", fam.family_avatar,
                    "updator_uuid", r.user.user_uuid, "user_family_nickname", familyNickname(db, fam, r.user.user_uuid),
                    "invite_privilege", fam.invite_privilege);
        });

        s.on("POST", f + "/families/{family_uuid}/avatars", r -> {
            Family fam = db.memberFamily(r.pathLong("family_uuid"), r.user);
            Part image = UserApi.filePart(r, "avatar");
            fam.family_avatar = db.putFile(image.filename, image.type, image.data);
            fam.update_time = System.currentTimeMillis();
            return fam.family_avatar;
        });

        s.on("DELETE", f + "/families/{family_uuid}", r -> {
            Family fam = db.memberFamily(r.pathLong("family_uuid"), r.user);
            failIf(fam.creator_uuid != r.user.user_uuid, forbidden("only the creator dissolves a family"));
            db.notifyFamily(fam, r.user.user_uuid, 21, "The family \"" + fam.family_name + "\" was dissolved", 0);
            db.families.remove(fam.family_uuid);
            return null;
        });

        s.on("DELETE", f + "/families/{family_uuid}/members/{user_uuid}", r -> {
            Family fam = db.memberFamily(r.pathLong("family_uuid"), r.user);
            UserApi.self(r);
            leave(db, fam, r.user.user_uuid);
            return true;
        });

        s.on("DELETE", f + "/families/{family_uuid}/members", r -> {
            Family fam = db.memberFamily(r.pathLong("family_uuid"), r.user);
            failIf(fam.creator_uuid != r.user.user_uuid, forbidden("only the creator removes members"));
            List<JsonObject> removed = new ArrayList<>();
            for (JsonElement e : Json.arr(r.json(), "members")) {
                long id = Json.l(e.getAsJsonObject(), "user_uuid", 0);
                if (id != r.user.user_uuid && fam.members.containsKey(id)) {
                    db.notify(id, r.user.user_uuid, 2, 22, "You were removed from the family \"" + fam.family_name + "\"", 0, fam.family_uuid);
                    leave(db, fam, id);
                    removed.add(Json.of("user_uuid", id));
                }
            }
            return Json.of("members", removed);
        });

        s.on("GET", f + "/families/{family_uuid}/members/{user_uuid}/check", r -> {
            Family fam = db.families.get(r.pathLong("family_uuid"));
            return fam != null && fam.members.containsKey(r.pathLong("user_uuid"));
        });

        s.on("POST", f + "/invitations", r -> {
            Family fam = db.memberFamily(Json.l(r.json(), "family_uuid", 0), r.user);
            Invitation inv = invite(db, fam, r.user);
            return Json.of("family_uuid", fam.family_uuid, "inviter", r.user.user_uuid, "invitation_uuid", inv.invitation_uuid,
                    "invitation_msg", inviteMessage(db, fam, r.user, inv));
        });

        s.on("POST", f + "/invitations/mobiles", r -> {
            JsonObject body = r.json();
            Family fam = db.memberFamily(Json.l(body, "family_uuid", 0), r.user);
            Invitation inv = invite(db, fam, r.user);
            String message = inviteMessage(db, fam, r.user, inv);
            for (JsonElement e : Json.arr(body, "mobiles")) {
                String mobile = e.getAsString().replaceAll("[^0-9+]", "");
                inv.mobiles.add(mobile);
                RecallServer.log("SMS to " + mobile + ": " + message);
                Long known = db.userByMobile.get(mobile);
                if (known != null && !fam.members.containsKey(known)) {
                    db.notify(known, r.user.user_uuid, 2, 20, message, 0, fam.family_uuid).invitation_uuid = inv.invitation_uuid;
                }
            }
            return Json.of("invitation_uuid", inv.invitation_uuid, "family_uuid", fam.family_uuid, "inviter", r.user.user_uuid,
                    "mobiles", inv.mobiles);
        });

        // Open: a logged-out app reads the invitation behind a link before signing in.
        s.open("GET", f + "/invitations", r -> {
            Invitation inv = null;
            String ticket = r.q("encrypted_ticket");
            for (Invitation i : db.invitations.values()) {
                if ((ticket != null && ticket.equals(i.ticket)) || i.invitation_uuid == r.qLong("invitation_uuid", -1)) {
                    inv = i;
                }
            }
            failIf(inv == null, notFound("INVITATION_NOT_FOUND"));
            Family fam = db.family(inv.family_uuid);
            return Json.of("invitation_uuid", inv.invitation_uuid, "family_uuid", fam.family_uuid, "inviter", inv.inviter,
                    "family_name", fam.family_name, "creator_nickname", db.brief(inv.inviter).get("nickname").getAsString(),
                    "create_time", time(inv.create_time), "update_time", time(inv.create_time), "family_avatar", fam.family_avatar);
        });

        s.on("POST", f + "/invitations/accept", r -> {
            JsonObject body = r.json();
            Invitation inv = db.invitations.get(Json.l(body, "invitation_uuid", 0));
            failIf(inv == null, notFound("INVITATION_NOT_FOUND"));
            Family fam = db.family(inv.family_uuid);
            failIf(fam.members.containsKey(r.user.user_uuid),
                    new ApiError(409, "DUPLICATE_JOIN_FAMILY", "already a member of this family"));
            failIf(fam.members.size() >= MEMBER_LIMIT,
                    new ApiError(409, "EXCEED_FAMILY_MEMBER_AMOUNT_LIMIT", "a family holds at most " + MEMBER_LIMIT + " members"));
            boolean first = db.familiesOf(r.user.user_uuid).isEmpty();
            join(fam, r.user.user_uuid, inv.inviter, inv.mobiles.contains(r.user.mobile) ? 2 : 1);
            if (first) {
                db.defaultFamily.put(r.user.user_uuid, fam.family_uuid);
            }
            String name = r.user.nickname.isEmpty() ? r.user.mobile : r.user.nickname;
            db.notifyFamily(fam, r.user.user_uuid, 20, name + " joined the family \"" + fam.family_name + "\"", 0);
            long now = System.currentTimeMillis();
            return Json.of("invitation_uuid", inv.invitation_uuid, "family_uuid", fam.family_uuid, "inviter", inv.inviter,
                    "invitee", r.user.user_uuid, "create_time", time(inv.create_time), "update_time", time(now));
        });
    }

    private static void join(Family fam, long userUuid, long inviter, int channel) {
        Member m = new Member();
        m.user_uuid = userUuid;
        m.inviter = inviter;
        m.channel = channel;
        m.create_time = System.currentTimeMillis();
        fam.members.put(userUuid, m);
    }

    /** Removes a member; a family left empty is gone, a creator who leaves hands over to the eldest member. */
    static void leave(Store db, Family fam, long userUuid) {
        fam.members.remove(userUuid);
        if (fam.members.isEmpty()) {
            db.families.remove(fam.family_uuid);
        } else if (fam.creator_uuid == userUuid) {
            fam.creator_uuid = fam.members.keySet().iterator().next();
        }
    }

    private static Invitation invite(Store db, Family fam, User inviter) {
        failIf(fam.invite_privilege == 1 && fam.creator_uuid != inviter.user_uuid, forbidden("only the creator invites to this family"));
        Invitation inv = new Invitation();
        inv.invitation_uuid = db.id();
        inv.family_uuid = fam.family_uuid;
        inv.inviter = inviter.user_uuid;
        inv.ticket = db.randomToken();
        inv.create_time = System.currentTimeMillis();
        db.invitations.put(inv.invitation_uuid, inv);
        return inv;
    }

    private static String inviteMessage(Store db, Family fam, User inviter, Invitation inv) {
        String name = inviter.nickname.isEmpty() ? inviter.mobile : inviter.nickname;
        return name + " invites you to join the family \"" + fam.family_name + "\": "
                + db.server.baseUrl() + "/i/" + inv.ticket;
    }

    static String familyNickname(Store db, Family fam, long userUuid) {
        Member m = fam.members.get(userUuid);
        return m != null && m.family_nickname != null ? m.family_nickname : db.brief(userUuid).get("nickname").getAsString();
    }

    static JsonObject familyInfo(Store db, Family fam, User viewer) {
        boolean childMedia = false;
        for (Store.Media m : db.media.values()) {
            childMedia |= m.family_uuid == fam.family_uuid && m.uploaded && !m.deleted;
        }
        return Json.of("children_access", true, "has_children_media", childMedia,
                "as_default", db.defaultFamilyOf(viewer.user_uuid) == fam.family_uuid,
                "family_uuid", fam.family_uuid, "family_name", fam.family_name, "family_avatar", fam.family_avatar,
                "member_count", fam.members.size(), "invite_privilege", fam.invite_privilege, "creator_uuid", fam.creator_uuid,
                "creator_nickname", db.brief(fam.creator_uuid).get("nickname").getAsString(),
                "user_family_nickname", familyNickname(db, fam, viewer.user_uuid),
                "create_time", time(fam.create_time), "update_time", time(fam.update_time));
    }

    private static JsonObject familyDetail(Store db, Family fam, User viewer) {
        JsonObject o = familyInfo(db, fam, viewer);
        List<JsonObject> members = new ArrayList<>();
        List<Long> seq = new ArrayList<>();
        for (Member m : fam.members.values()) {
            JsonObject brief = db.brief(m.user_uuid);
            members.add(Json.of("user_uuid", m.user_uuid, "use_original_nickname", m.family_nickname == null,
                    "nickname", familyNickname(db, fam, m.user_uuid), "username", brief.get("nickname"), "avatar", brief.get("avatar"),
                    "family_uuid", fam.family_uuid, "invite_permission", fam.invite_privilege == 2 || m.user_uuid == fam.creator_uuid,
                    "inviter", m.inviter == 0 ? "" : db.brief(m.inviter).get("nickname").getAsString(), "channel", m.channel,
                    "creator_uuid", fam.creator_uuid, "create_time", time(m.create_time), "update_time", time(m.create_time)));
            seq.add(m.user_uuid);
        }
        o.add("members", db.server.gson.toJsonTree(members));
        o.addProperty("im_group_enabled", true);
        o.add("members_chat_seq", db.server.gson.toJsonTree(seq));
        return o;
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
