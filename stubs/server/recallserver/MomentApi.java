// Stands in for the app's own HTTP server: moment/api moments (feed, detail, edit, delete, likes,
// views, comments, play, downloads, share, moods) and the child media album (media/children).
package recallserver;

import static recallserver.RecallServer.*;

import com.google.gson.JsonObject;
import java.util.*;
import recallserver.Store.*;

final class MomentApi {
    /** Mood name to the URL of its picture; the pictures are drawn at start. */
    static final String[] MOODS = {"heart", "smile", "laugh", "wow", "cry"};

    private MomentApi() {
    }

    static void register(RecallServer s) {
        Store db = s.db;
        String m = "/moment/api/v1/moments";
        Map<String, String> moods = new LinkedHashMap<>();
        for (int i = 0; i < MOODS.length; i++) {
            moods.put(MOODS[i], db.putFile(MOODS[i] + ".png", "image/png", FileApi.png(64, 64, 0x3F51B5 + i * 0x203040, MOODS[i])));
        }

        s.on("GET", m + "/moods", r -> {
            List<JsonObject> list = new ArrayList<>();
            moods.forEach((mood, url) -> list.add(Json.of("mood", mood, "mood_file_url", url)));
            return list;
        });

        s.on("GET", m, r -> {
            long familyUuid = r.qLong("family_search", 0);
            if (familyUuid > 0) {
                db.memberFamily(familyUuid, r.user);
            }
            boolean oneself = "true".equals(r.q("view_oneself"));
            long before = r.qLong("previous_moment_uuid", -1);
            List<Moment> list = new ArrayList<>();
            for (Moment mo : db.moments.values()) {
                if (mo.status == 8 && db.canSee(mo, r.user.user_uuid) && (before <= 0 || mo.moment_uuid < before)
                        && (!oneself || mo.user_uuid == r.user.user_uuid)
                        && (familyUuid <= 0 || db.momentFamilies(mo).contains(familyUuid))) {
                    list.add(mo);
                }
            }
            list.sort(Comparator.comparingLong((Moment x) -> x.moment_uuid).reversed());
            List<JsonObject> page = new ArrayList<>();
            for (Moment mo : list.subList(0, (int) Math.min(list.size(), r.qLong("page_size", 10)))) {
                page.add(feedItem(db, moods, mo, r.user, familyUuid));
            }
            return page;
        });

        s.on("GET", m + "/{moment_uuid}", r -> {
            Moment mo = db.visibleMoment(r.pathLong("moment_uuid"), r.user);
            if ("true".equals(r.q("mark_read"))) {
                view(db, mo, r.user);
            }
            JsonObject o = new JsonObject();
            o.add("moment", momentJson(db, mo));
            o.add("user", db.brief(mo.user_uuid));
            o.add("comments", s.gson.toJsonTree(comments(db, mo)));
            List<JsonObject> followers = Json.map(mo.likes.keySet(), liker -> db.brief(liker));
            o.add("followers", s.gson.toJsonTree(followers));
            o.addProperty("hearts", mo.likes.size());
            List<JsonObject> families = new ArrayList<>();
            for (long fid : db.momentFamilies(mo)) {
                Store.Family f = db.families.get(fid);
                if (f != null && f.members.containsKey(r.user.user_uuid)) {
                    families.add(Json.of("family_uuid", fid, "family_name", f.family_name, "family_avatar", f.family_avatar));
                }
            }
            o.add("families", s.gson.toJsonTree(families));
            o.addProperty("in_heart", mo.likes.containsKey(r.user.user_uuid));
            o.addProperty("in_heart_mood_file_url", moods.get(mo.likes.get(r.user.user_uuid)));
            return o;
        });

        s.on("POST", m + "/{moment_uuid}", r -> {
            Moment mo = own(db, r);
            mo.description = Json.s(r.json(), "description", mo.description);
            return true;
        });

        s.on("DELETE", m + "/{moment_uuid}", r -> {
            Moment mo = own(db, r);
            db.moments.remove(mo.moment_uuid);
            for (long id : mo.media) {
                db.media.get(id).deleted |= db.media.get(id).moment_uuid == mo.moment_uuid; // child-album media stay
            }
            db.notifications.removeIf(n -> n.moment_uuid == mo.moment_uuid);
            return true;
        });

        s.on("GET", m + "/{moment_uuid}/like", r -> {
            Moment mo = db.visibleMoment(r.pathLong("moment_uuid"), r.user);
            long action = r.qLong("action", 1);
            if (action == 1) {
                String mood = r.q("mood") == null || !moods.containsKey(r.q("mood")) ? "heart" : r.q("mood");
                boolean first = !mo.likes.containsKey(r.user.user_uuid);
                mo.likes.put(r.user.user_uuid, mood);
                if (first) {
                    db.notify(mo.user_uuid, r.user.user_uuid, 1, 11,
                            name(r.user) + " liked your moment", mo.moment_uuid, 0);
                }
            } else {
                mo.likes.remove(r.user.user_uuid);
            }
            return true;
        });

        s.on("POST", m + "/{moment_uuid}/view", r -> {
            view(db, db.visibleMoment(r.pathLong("moment_uuid"), r.user), r.user);
            return true;
        });

        s.on("GET", m + "/{moment_uuid}/view", r -> {
            Moment mo = db.visibleMoment(r.pathLong("moment_uuid"), r.user);
            List<JsonObject> items = new ArrayList<>();
            mo.views.forEach((viewer, time) -> items.add(Json.of("user", db.brief(viewer),
                    "mood_file_url", moods.get(mo.likes.get(viewer)), "view", Json.of("update_time", time, "seen_amount", mo.viewCounts.get(viewer)))));
            return Json.of("items", items);
        });

        s.on("POST", m + "/{moment_uuid}/comments", r -> {
            Moment mo = db.visibleMoment(r.pathLong("moment_uuid"), r.user);
            JsonObject body = r.json();
            String content = Json.s(body, "content", "").trim();
            failIf(content.isEmpty(), bad("content required"));
            Comment c = new Comment();
            c.id = db.id();
            c.pid = Json.l(body, "pid", 0);
            c.user_uuid = r.user.user_uuid;
            c.content = content;
            c.create_time = System.currentTimeMillis();
            mo.comments.add(c);
            db.notify(mo.user_uuid, r.user.user_uuid, 1, 12, name(r.user) + ": " + content, mo.moment_uuid, 0);
            return Json.of("id", c.id, "content", c.content, "pid", c.pid);
        });

        s.on("GET", m + "/{moment_uuid}/comments", r -> comments(db, db.visibleMoment(r.pathLong("moment_uuid"), r.user)));

        s.on("DELETE", m + "/{moment_uuid}/comments/{comment_id}", r -> {
            Moment mo = db.visibleMoment(r.pathLong("moment_uuid"), r.user);
            long id = r.pathLong("comment_id");
            for (Comment c : mo.comments) {
                if (c.id == id) {
                    failIf(c.user_uuid != r.user.user_uuid && mo.user_uuid != r.user.user_uuid, forbidden("not your comment"));
                    mo.comments.remove(c);
                    return true;
                }
            }
            throw notFound("COMMENT_NOT_FOUND");
        });

        // Play credentials (every media) and download URLs (the media_uuids asked for, else every media).
        RecallServer.Handler momentMedia = r -> {
            Moment mo = db.visibleMoment(r.pathLong("moment_uuid"), r.user);
            List<JsonObject> list = new ArrayList<>();
            List<Long> wanted = ids(r.q("media_uuids"));
            for (long id : mo.media) {
                if (wanted.isEmpty() || wanted.contains(id)) {
                    list.add(mediaJson(db, db.media.get(id)));
                }
            }
            return list;
        };
        s.on("GET", m + "/{moment_uuid}/play", momentMedia);
        s.on("GET", m + "/{moment_uuid}/downloads", momentMedia);

        s.on("POST", m + "/{moment_uuid}/share", r -> {
            Moment mo = db.visibleMoment(r.pathLong("moment_uuid"), r.user);
            String ticket = db.randomToken();
            db.shareTickets.put(ticket, mo.moment_uuid);
            String url = s.baseUrl() + "/h5/moments/share/" + ticket;
            String cover = mo.media.isEmpty() ? "" : db.mediaUrl(db.media.get(mo.media.get(0)));
            return Json.of("h5_url", url, "cover_url", cover, "copy_url_message", name(r.user) + " shared a moment with you: " + url);
        });

        s.on("GET", "/moment/open-api/v1/moments/share-histories/{share_ticket}", r -> {
            Long id = db.shareTickets.get(r.params.get("share_ticket"));
            failIf(id == null, notFound("SHARE_TICKET_NOT_FOUND"));
            Moment mo = db.visibleMoment(id, r.user);
            return Json.of("moment", mo.moment_uuid, "user_uuid", mo.user_uuid);
        });

        String c = "/moment/api/v1/media/children";
        s.on("GET", c + "/medias", r -> {
            long family = r.qLong("family_uuid", 0);
            long before = r.qLong("previous_media_uuid", 0);
            int year = (int) r.qLong("year", 0);
            int month = (int) r.qLong("month", 0);
            List<Media> list = childMedia(db, r.user, family);
            List<JsonObject> page = new ArrayList<>();
            boolean started = before <= 0;
            for (Media md : list) {
                int[] ym = yearMonth(md.shoot_time);
                if (started && (year <= 0 || ym[0] == year) && (month <= 0 || ym[1] == month) && page.size() < r.qLong("pageSize", 50)) {
                    page.add(mediaJson(db, md));
                }
                started |= md.media_uuid == before;
            }
            return page;
        });

        s.on("GET", c + "/media-groups", r -> {
            Map<String, List<Media>> groups = new LinkedHashMap<>();
            for (Media md : childMedia(db, r.user, r.qLong("family_uuid", 0))) {
                int[] ym = yearMonth(md.shoot_time);
                groups.computeIfAbsent(ym[0] + "-" + ym[1], k -> new ArrayList<>()).add(md);
            }
            List<JsonObject> list = new ArrayList<>();
            for (List<Media> group : groups.values()) {
                int[] ym = yearMonth(group.get(0).shoot_time);
                List<JsonObject> medias = Json.map(group, md -> mediaJson(db, md));
                list.add(Json.of("year", ym[0], "month", ym[1], "amount", group.size(), "medias", medias));
            }
            return list;
        });

        RecallServer.Handler childMediaInfo = r -> {
            List<JsonObject> list = Json.map(requestedChildMedia(db, r), md -> mediaJson(db, md));
            return list;
        };
        s.on("GET", c + "/media-play-info", childMediaInfo);
        s.on("GET", c + "/media-download-info", childMediaInfo);
    }

    static String name(User u) {
        return u.nickname.isEmpty() ? u.mobile : u.nickname;
    }

    private static Moment own(Store db, Req r) {
        Moment mo = db.visibleMoment(r.pathLong("moment_uuid"), r.user);
        failIf(mo.user_uuid != r.user.user_uuid, forbidden("not your moment"));
        return mo;
    }

    private static void view(Store db, Moment mo, User u) {
        if (mo.user_uuid != u.user_uuid) {
            mo.views.put(u.user_uuid, System.currentTimeMillis());
            mo.viewCounts.merge(u.user_uuid, 1, Integer::sum);
        }
        for (Store.Notification n : db.notifications) {
            if (n.user_uuid == u.user_uuid && n.moment_uuid == mo.moment_uuid) {
                n.read = true;
            }
        }
    }

    static List<Long> ids(String joined) {
        List<Long> list = new ArrayList<>();
        if (joined != null) {
            for (String part : joined.split("[^0-9]+")) {
                if (!part.isEmpty()) {
                    list.add(Long.parseLong(part));
                }
            }
        }
        return list;
    }

    /**
     * A media entry with every key the media beans read (moment, play, download, child album). Its URL
     * also stands in for the player's play_auth.
     */
    static JsonObject mediaJson(Store db, Media md) {
        String url = db.mediaUrl(md);
        return Json.of("media_uuid", md.media_uuid, "media_id", String.valueOf(md.media_uuid), "media_type", md.media_type,
                "moment_uuid", md.moment_uuid, "cover_url", url, "image_url", url, "download_url", url, "play_auth", url,
                "cover_width", md.width, "cover_height", md.height, "width", md.width, "height", md.height,
                "size", md.size, "cover_size", md.size, "media_duration", md.media_duration, "shoot_time", md.shoot_time,
                "address", md.address, "location", md.location, "original_file_md5", md.original_file_md5);
    }

    static JsonObject momentJson(Store db, Moment mo) {
        List<JsonObject> media = Json.map(mo.media, id -> mediaJson(db, db.media.get(id)));
        JsonObject first = media.isEmpty() ? new JsonObject() : media.get(0);
        return Json.of("moment_uuid", mo.moment_uuid, "user_uuid", mo.user_uuid, "description", mo.description,
                "post_time", mo.post_time, "cover_url", first.has("cover_url") ? first.get("cover_url") : null,
                "cover_width", first.has("width") ? first.get("width") : null,
                "cover_height", first.has("height") ? first.get("height") : null,
                "location_mode", mo.location_mode, "address", mo.address, "visible_scope", mo.visible_scope, "media", media);
    }

    private static List<JsonObject> comments(Store db, Moment mo) {
        List<JsonObject> list = new ArrayList<>();
        for (Comment c : mo.comments) {
            list.add(Json.of("comment", Json.of("id", c.id, "pid", c.pid, "content", c.content, "user_uuid", c.user_uuid,
                    "create_time", c.create_time), "user", db.brief(c.user_uuid)));
        }
        return list;
    }

    private static JsonObject feedItem(Store db, Map<String, String> moods, Moment mo, User viewer, long familyUuid) {
        JsonObject o = new JsonObject();
        o.add("moment", momentJson(db, mo));
        o.add("user", db.brief(mo.user_uuid));
        o.add("comments", db.server.gson.toJsonTree(comments(db, mo)));
        o.addProperty("comment_amount", mo.comments.size());
        o.addProperty("hearts", mo.likes.size());
        List<JsonObject> hearts = new ArrayList<>();
        mo.likes.forEach((u, mood) -> hearts.add(Json.of("user_uuid", u, "user_avatar", db.brief(u).get("avatar"),
                "mood_file_url", moods.get(mood))));
        o.add("heart_details", db.server.gson.toJsonTree(hearts));
        o.addProperty("in_heart", mo.likes.containsKey(viewer.user_uuid));
        o.addProperty("in_heart_mood_file_url", moods.get(mo.likes.get(viewer.user_uuid)));
        long family = familyUuid;
        for (long fid : db.momentFamilies(mo)) {
            Store.Family f = db.families.get(fid);
            if (family <= 0 && f != null && f.members.containsKey(viewer.user_uuid)) {
                family = fid;
            }
        }
        o.addProperty("family_uuid", family);
        return o;
    }

    /** Uploaded child-album media of the user's families (or one of them), newest first. */
    private static List<Media> childMedia(Store db, User u, long familyUuid) {
        if (familyUuid > 0) {
            db.memberFamily(familyUuid, u);
        }
        List<Media> list = new ArrayList<>();
        for (Media md : db.media.values()) {
            Store.Family f = db.families.get(md.family_uuid);
            if (md.uploaded && !md.deleted && f != null && f.members.containsKey(u.user_uuid)
                    && (familyUuid <= 0 || md.family_uuid == familyUuid)) {
                list.add(md);
            }
        }
        list.sort(Comparator.comparingLong((Media x) -> x.shoot_time).thenComparingLong(x -> x.media_uuid).reversed());
        return list;
    }

    private static List<Media> requestedChildMedia(Store db, Req r) {
        List<Media> list = new ArrayList<>();
        for (long id : ids(r.q("media_uuids"))) {
            Media md = db.mediaOf(id);
            Store.Family f = db.families.get(md.family_uuid);
            failIf(md.owner != r.user.user_uuid && (f == null || !f.members.containsKey(r.user.user_uuid)), forbidden("media not visible"));
            list.add(md);
        }
        return list;
    }

    private static int[] yearMonth(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        return new int[]{cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1};
    }
}
