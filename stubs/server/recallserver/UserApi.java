// Stands in for the app's own HTTP server: user/api (SMS codes, login, profile, notifications,
// app versions, feedback, search history, activity info) and pipeline/logs/event.
package recallserver;

import static recallserver.RecallServer.*;

import com.google.gson.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import recallserver.Store.Notification;
import recallserver.Store.User;

final class UserApi {
    private UserApi() {
    }

    static void register(RecallServer s) {
        Store db = s.db;
        String u = "/user/api/v1";

        s.open("GET", u + "/validation-codes", r -> {
            String mobile = r.q("mobile");
            failIf(mobile == null || !mobile.matches("\\+?\\d{5,15}"), bad("invalid mobile"));
            String code = String.format("%06d", db.random.nextInt(1_000_000));
            db.smsCodes.put(mobile, code);
            RecallServer.log("SMS code for " + mobile + ": " + code);
            return null;
        });

        s.open("POST", u + "/login", r -> {
            RecallServer.checkBasicAuth(r);
            JsonObject body = r.json();
            int type = Json.i(body, "login_type", 0);
            String mobile;
            if (type == 1) {
                mobile = Json.s(body, "mobile", "");
                String code = Json.s(body, "validation_code", "");
                failIf(code.isEmpty() || !code.equals(db.smsCodes.get(mobile)),
                        new ApiError(400, "INVALID_VALIDATION_CODE", "wrong or expired validation code"));
                db.smsCodes.remove(mobile);
            } else if (type == 2) {
                String token = Json.s(body, "login_token", "");
                failIf(token.isEmpty(), new ApiError(400, "INVALID_LOGIN_TOKEN", "login_token required"));
                mobile = mobileFromOneKeyToken(token);
            } else {
                throw bad("unknown login_type");
            }
            User user = db.userForMobile(mobile);
            String access = db.randomToken();
            db.tokens.put(access, user.user_uuid);
            return Json.of("access_token", access, "id_token", db.idToken(user), "token_type", "Bearer");
        });

        s.on("POST", u + "/logout", r -> {
            db.tokens.remove(r.header("Authorization").substring(7).trim());
            return true;
        });

        s.on("GET", u + "/users/{user_uuid}", r -> userInfo(db.user(r.pathLong("user_uuid"))));

        s.on("POST", u + "/users/{user_uuid}", r -> {
            User user = self(r);
            String nickname = Json.s(r.json(), "nickname", "").trim();
            failIf(nickname.isEmpty() || nickname.length() > 20, bad("nickname must be 1-20 characters"));
            user.nickname = nickname;
            return userInfo(user);
        });

        s.on("POST", u + "/users/{user_uuid}/avatar", r -> {
            User user = self(r);
            Part image = filePart(r, "avatar");
            user.avatar = db.putFile(image.filename, image.type, image.data);
            return user.avatar;
        });

        s.on("POST", u + "/users/{user_uuid}/im-token", r -> {
            User user = self(r);
            if (user.im_token == null) {
                user.im_token = "im-" + user.user_uuid + "-" + db.randomToken();
            }
            return user.im_token;
        });

        s.on("DELETE", u + "/users/{user_uuid}/push-alias", r -> {
            self(r).push_alias = false;
            return true;
        });

        // Cancels the account: the user leaves every family, its tokens end and the mobile is free
        // for a new account.
        s.on("DELETE", u + "/users/{user_uuid}/disable", r -> {
            User user = self(r);
            for (Store.Family f : db.familiesOf(user.user_uuid)) {
                FamilyApi.leave(db, f, user.user_uuid);
            }
            db.tokens.values().removeIf(id -> id == user.user_uuid);
            db.userByMobile.remove(user.mobile);
            return true;
        });

        s.on("GET", "/user/api/v2/users/{user_uuid}/notifications", r -> aggregations(db, self(r),
                r.qLong("previous_time", 0), r.qLong("previous_moment_uuid", 0), (int) r.qLong("page_size", 20)));

        s.on("GET", "/user/api/v2/users/{user_uuid}/notifications/unread/amount", r -> {
            int count = 0;
            for (Notification n : db.notifications) {
                if (n.user_uuid == r.user.user_uuid && !n.read && !n.hidden) {
                    count++;
                }
            }
            return count;
        });

        s.on("POST", u + "/users/{user_uuid}/notifications/read", r -> mark(db, self(r), r.json(), false));
        s.on("POST", u + "/users/{user_uuid}/notifications/hidden", r -> mark(db, self(r), r.json(), true));

        s.on("GET", u + "/users/{user_uuid}/assistant-notifications", r -> {
            User user = self(r);
            long before = r.qLong("previous_time", 0);
            long beforeId = r.qLong("previous_id", 0);
            List<JsonObject> items = new ArrayList<>();
            for (int i = db.notifications.size() - 1; i >= 0 && items.size() < r.qLong("page_size", 20); i--) {
                Notification n = db.notifications.get(i);
                if (n.user_uuid != user.user_uuid || n.aggregation_type != 2
                        || (before > 0 && (n.datetime > before || (n.datetime == before && n.notification_id >= beforeId)))) {
                    continue;
                }
                JsonObject note = Json.of("type", String.valueOf(n.type), "content", n.content,
                        "notification_id", n.notification_id, "invitation_uuid", n.invitation_uuid,
                        "reminder_uuid", n.reminder_uuid, "family_uuid", n.family_uuid, "moment_uuid", n.moment_uuid,
                        "user_uuid", String.valueOf(n.user_uuid), "sender_uuid", String.valueOf(n.sender_uuid),
                        "datetime", n.datetime, "deleted", n.hidden, "thumbnail", n.thumbnail);
                items.add(Json.of("notification", note, "user", participant(db, n.user_uuid), "sender", participant(db, n.sender_uuid)));
            }
            return items;
        });

        s.on("GET", u + "/app-version", r -> {
            Store.AppVersion latest = null;
            for (Store.AppVersion v : db.versions.values()) {
                if (latest == null || compareVersions(v.version, latest.version) > 0) {
                    latest = v;
                }
            }
            String current = r.q("version") == null ? "0" : r.q("version");
            if (latest == null || compareVersions(latest.version, current) <= 0
                    || ("true".equals(r.q("verify_ignore")) && !latest.force_upgrade && r.user.ignoredVersions.contains(latest.version))) {
                return null;
            }
            return Json.of("version", latest.version, "enabled", true, "platform", r.qLong("platform", 2),
                    "description", latest.description, "force_upgrade", latest.force_upgrade,
                    "download_url", db.files.get(latest.fileKey).name,
                    "create_time", String.valueOf(latest.create_time), "update_time", String.valueOf(latest.create_time));
        });

        s.on("GET", u + "/app-version/{version}/download-url", r -> {
            Store.AppVersion v = db.versions.get(r.params.get("version"));
            failIf(v == null, notFound("VERSION_NOT_FOUND"));
            return db.fileUrl(v.fileKey);
        });

        s.on("POST", u + "/app-version/{version}/ignore", r -> {
            String version = r.params.get("version");
            if (!r.user.ignoredVersions.contains(version)) {
                r.user.ignoredVersions.add(version);
            }
            return true;
        });

        s.on("POST", u + "/feedback/attachment", r -> {
            List<String> urls = new ArrayList<>();
            for (Part p : r.parts()) {
                if (p.filename != null) {
                    urls.add(db.putFile(p.filename, p.type, p.data));
                }
            }
            return urls;
        });

        s.on("POST", u + "/feedback", r -> {
            JsonObject body = r.json();
            failIf(Json.s(body, "content", "").trim().isEmpty(), bad("content required"));
            body.addProperty("user_uuid", r.user.user_uuid);
            body.addProperty("create_time", System.currentTimeMillis());
            db.feedback.add(body);
            return true;
        });

        s.on("POST", u + "/searches/histories", r -> {
            JsonObject body = r.json();
            failIf(Json.s(body, "keyword", "").trim().isEmpty(), bad("keyword required"));
            body.addProperty("user_uuid", r.user.user_uuid);
            body.addProperty("create_time", System.currentTimeMillis());
            db.searches.add(body);
            return true;
        });

        s.on("GET", u + "/op-activities/sf/info", r -> db.activity);

        s.open("POST", "/pipeline/logs/event", r -> {
            String text = new String(r.body(), StandardCharsets.UTF_8);
            JsonElement event;
            try {
                event = JsonParser.parseString(text);
            } catch (RuntimeException e) {
                event = new JsonPrimitive(text);
            }
            db.events.add(event);
            return true;
        });
    }

    /** A stable phone number derived from the one-key login stand-in's token. */
    static String mobileFromOneKeyToken(String token) {
        return "199" + String.format("%08d", Math.floorMod(token.hashCode(), 100_000_000));
    }

    /** The path's user, which must be the caller. */
    static User self(Req r) {
        failIf(r.params.containsKey("user_uuid") && r.pathLong("user_uuid") != r.user.user_uuid, forbidden("not your account"));
        return r.user;
    }

    /** The file part with this name, else the first file part. */
    static Part filePart(Req r, String name) throws java.io.IOException {
        Part first = null;
        for (Part p : r.parts()) {
            if (p.filename != null && name.equals(p.name)) {
                return p;
            }
            first = first == null && p.filename != null ? p : first;
        }
        failIf(first == null, bad(name + " file part required"));
        return first;
    }

    static JsonObject userInfo(User user) {
        return Json.of("user_uuid", user.user_uuid, "nickname", user.nickname, "avatar", user.avatar,
                "mobile", user.mobile, "country_code", user.country_code, "create_time", user.create_time);
    }

    private static JsonObject participant(Store db, long userUuid) {
        JsonObject o = db.brief(userUuid);
        o.addProperty("user_uuid", String.valueOf(userUuid));
        return o;
    }

    /** Groups the user's visible notifications: moment ones per moment (aggregation 1), notices in one row (2). */
    private static List<JsonObject> aggregations(Store db, User user, long beforeTime, long beforeMoment, int pageSize) {
        Map<String, List<Notification>> groups = new LinkedHashMap<>();
        for (Notification n : db.notifications) {
            if (n.user_uuid == user.user_uuid && !n.hidden) {
                String key = n.aggregation_type + ":" + (n.aggregation_type == 1 ? n.moment_uuid : 0);
                groups.computeIfAbsent(key, k -> new ArrayList<>()).add(n);
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (List<Notification> group : groups.values()) {
            Notification last = group.get(group.size() - 1);
            int unread = 0;
            for (Notification n : group) {
                unread += n.read ? 0 : 1;
            }
            long momentUuid = last.aggregation_type == 1 ? last.moment_uuid : 0;
            Store.Moment m = db.moments.get(momentUuid);
            String title = last.aggregation_type == 1 ? (m == null || m.description.isEmpty() ? "Moment" : m.description) : "Notices";
            rows.add(Json.of("unread_amount", unread, "type", last.type, "aggregation_type", last.aggregation_type,
                    "title", title, "thumbnail", last.thumbnail, "summary_content", last.content,
                    "datetime", last.datetime, "moment_uuid", momentUuid));
        }
        rows.sort(Comparator.comparingLong((JsonObject o) -> o.get("datetime").getAsLong())
                .thenComparingLong(o -> o.get("moment_uuid").getAsLong()).reversed());
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject o : rows) {
            long t = o.get("datetime").getAsLong();
            long mu = o.get("moment_uuid").getAsLong();
            if (beforeTime > 0 && (t > beforeTime || (t == beforeTime && mu >= beforeMoment))) {
                continue;
            }
            if (page.size() < pageSize) {
                page.add(o);
            }
        }
        return page;
    }

    /** aggregation_type -1 (the messages page's "all read") marks every aggregation. */
    private static boolean mark(Store db, User user, JsonObject body, boolean hide) {
        int type = Json.i(body, "aggregation_type", 0);
        long momentUuid = Json.l(body, "moment_uuid", 0);
        for (Notification n : db.notifications) {
            if (n.user_uuid == user.user_uuid && (type < 0 || n.aggregation_type == type) && (momentUuid <= 0 || n.moment_uuid == momentUuid)) {
                n.read = true;
                n.hidden |= hide;
            }
        }
        return true;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+");
        String[] y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }
}
