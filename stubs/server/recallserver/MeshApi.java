// Stands in for the app's own HTTP server: model/mesh (reminders v1/v2, the aide chat with a
// rule-based stand-in for its language model, CLIP model packages, recommended keywords).
package recallserver;

import static recallserver.RecallServer.*;

import com.google.gson.*;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import recallserver.Store.*;

final class MeshApi {
    static final int BIRTHDAY = 1;
    static final int TODO = 2;
    static final int DONE = 2;

    private MeshApi() {
    }

    static void register(RecallServer s) {
        Store db = s.db;
        String v1 = "/model/mesh/v1/reminders";

        s.on("POST", v1, r -> {
            JsonObject body = r.json();
            JsonObject rem = Json.obj(body, "reminder");
            failIf(rem == null || Json.s(rem, "title", "").trim().isEmpty(), bad("reminder.title required"));
            Reminder re = new Reminder();
            re.reminder_uuid = db.id();
            re.user = r.user.user_uuid;
            re.create_time = System.currentTimeMillis();
            apply(db, re, body, r.user);
            db.reminders.put(re.reminder_uuid, re);
            return re.reminder_uuid;
        });

        s.on("GET", v1 + "/homepage", r -> {
            List<Reminder> pending = new ArrayList<>();
            for (Reminder re : visibleReminders(db, r.user)) {
                if (re.status != DONE && re.status != 3 && !re.ignoredBy.contains(r.user.user_uuid)) {
                    pending.add(re);
                }
            }
            pending.sort(Comparator.comparingLong(re -> re.reminder_time));
            List<Long> remain = new ArrayList<>();
            for (Reminder re : pending.subList(Math.min(1, pending.size()), pending.size())) {
                remain.add(re.reminder_uuid);
            }
            Reminder next = pending.isEmpty() ? null : pending.get(0);
            return Json.of("remain", remain, "reminder", next == null ? null : reminderJson(db, next),
                    "user", next == null ? null : db.brief(next.user), "families", families(db, pending.subList(0, Math.min(1, pending.size()))));
        });

        s.on("POST", v1 + "/ignore", r -> {
            JsonElement e = r.parsed();
            JsonArray ids = e != null && e.isJsonArray() ? e.getAsJsonArray() : Json.arr(r.json(), "reminder_uuids");
            for (JsonElement id : ids) {
                Reminder re = reminder(db, id.getAsLong(), r.user);
                if (!re.ignoredBy.contains(r.user.user_uuid)) {
                    re.ignoredBy.add(r.user.user_uuid);
                }
            }
            return true;
        });

        s.on("GET", v1 + "/poi", r -> poi(db, r));

        s.on("GET", v1 + "/{reminder_uuid}", r -> detail(db, reminder(db, r.pathLong("reminder_uuid"), r.user)));

        s.on("POST", v1 + "/{reminder_uuid}", r -> {
            Reminder re = reminder(db, r.pathLong("reminder_uuid"), r.user);
            apply(db, re, r.json(), r.user);
            return true;
        });

        s.on("DELETE", v1 + "/{reminder_uuid}", r -> {
            Reminder re = reminder(db, r.pathLong("reminder_uuid"), r.user);
            failIf(re.user != r.user.user_uuid, forbidden("only the creator deletes a reminder"));
            db.reminders.remove(re.reminder_uuid);
            return true;
        });

        s.on("POST", v1 + "/{reminder_uuid}/notify", r -> {
            Reminder re = reminder(db, r.pathLong("reminder_uuid"), r.user);
            Family f = db.families.get(re.member_family_uuid);
            failIf(f == null, bad("the reminder is not shared with a family"));
            for (long member : f.members.keySet()) {
                db.notify(member, r.user.user_uuid, 2, 30, MomentApi.name(r.user) + " reminds you: " + re.title, 0, f.family_uuid)
                        .reminder_uuid = re.reminder_uuid;
            }
            return true;
        });

        s.on("GET", "/model/mesh/v2/reminders", r -> {
            long type = r.qLong("type", 0);
            long status = r.qLong("status", 0);
            long last = r.qLong("last_reminder_uuid", 0);
            List<Reminder> list = new ArrayList<>();
            for (Reminder re : visibleReminders(db, r.user)) {
                if ((type <= 0 || re.type == type) && (status <= 0 || re.status == status) && (last <= 0 || re.reminder_uuid < last)) {
                    list.add(re);
                }
            }
            list.sort(Comparator.comparingLong((Reminder x) -> x.reminder_uuid).reversed());
            list = list.subList(0, Math.min(20, list.size()));
            List<JsonObject> items = new ArrayList<>();
            Set<Long> users = new LinkedHashSet<>();
            for (Reminder re : list) {
                JsonObject o = reminderJson(db, re);
                JsonObject et = re.event_time == null ? null : re.event_time.deepCopy();
                if (et != null) {
                    et.addProperty("time", String.format("%02d:%02d", Json.i(et, "hour", 0), Json.i(et, "minute", 0)));
                }
                o.add("event_time", et);
                o.add("advance_remind_seconds", s.gson.toJsonTree(re.advance_remind_seconds));
                o.add("reminder_family_members", s.gson.toJsonTree(List.of(Json.of("reminder_meta_uuid", re.reminder_uuid,
                        "user_uuid", re.member_user_uuid, "family_uuid", re.member_family_uuid, "create_time", re.create_time))));
                items.add(o);
                users.add(re.user);
            }
            List<JsonObject> userList = Json.map(users, u -> db.brief(u));
            return Json.of("reminders", items, "users", userList, "families", families(db, list));
        });

        s.on("POST", "/model/mesh/v2/reminders/{reminder_uuid}/done-status", r -> {
            Reminder re = reminder(db, r.pathLong("reminder_uuid"), r.user);
            re.status = Json.i(r.json(), "status", DONE);
            JsonObject o = detail(db, re);
            o.addProperty("set_status_reminder_uuid", re.reminder_uuid);
            return o;
        });

        s.on("POST", "/model/mesh/v2/chat", r -> Aide.chat(db, r.user, r.json()));

        // CLIP model package: built once at start, md5 given as its checksum.
        byte[] pack = modelPackage();
        String packName = "clip-RN50-mnn-1.zip";
        String packKey = "f" + db.id();
        db.files.put(packKey, new Store.Blob(packName, "application/zip", pack));

        s.on("GET", "/model/mesh/v1/clip-models", r -> List.of(Json.of("model", "RN50", "model_version", "1",
                "precision", "fp16", "checksum", Store.md5Hex(pack), "download_url", packName,
                "file_size", String.valueOf(pack.length))));

        s.on("GET", "/model/mesh/v1/clip-models/download-url", r -> {
            failIf(!packName.equals(r.q("download_url")), notFound("MODEL_NOT_FOUND"));
            return db.fileUrl(packKey);
        });

        s.on("GET", "/model/mesh/v1/recommendations/keywords", r -> {
            Map<String, Integer> counts = new HashMap<>();
            for (JsonObject q : db.searches) {
                long who = Json.l(q, "user_uuid", 0);
                int weight = who == r.user.user_uuid ? 3 : db.shareFamily(who, r.user.user_uuid) ? 1 : 0;
                if (weight > 0) {
                    counts.merge(Json.s(q, "keyword", "").trim(), weight, Integer::sum);
                }
            }
            List<String> keywords = new ArrayList<>(counts.keySet());
            keywords.sort(Comparator.comparing((String k) -> -counts.get(k)));
            return Json.of("keywords", keywords.subList(0, Math.min(6, keywords.size())),
                    "trigger_minimum_photo", 3, "detail_page_photo_count", 6);
        });
    }

    /** Applies a create or edit body (AlertCreateRequest / AlertDetailEditeRequest). */
    static void apply(Store db, Reminder re, JsonObject body, User u) {
        JsonObject rem = Json.obj(body, "reminder");
        if (rem != null) {
            re.title = Json.s(rem, "title", re.title);
            re.type = Json.i(rem, "type", Json.i(body, "type", re.type));
            re.calendar_type = Json.i(rem, "calendar_type", re.calendar_type);
            re.repetition_frequency = Json.i(rem, "repetition_frequency", re.repetition_frequency);
            re.remark = Json.s(rem, "remark", re.remark);
            re.status = Json.i(rem, "status", re.status);
            if (Json.has(rem, "address")) {
                re.address = rem.get("address");
                JsonObject aoi = Json.obj(rem.getAsJsonObject("address"), "aoi");
                re.location = aoi == null ? re.location : Json.s(aoi, "name", re.location);
            }
            if (Json.b(body, "clear_event_time", false)) {
                re.event_time = null;
            } else if (Json.obj(rem, "event_time") != null) {
                re.event_time = rem.getAsJsonObject("event_time");
            }
        }
        if (Json.has(body, "advance_remind_seconds")) {
            re.advance_remind_seconds = new ArrayList<>();
            for (JsonElement e : Json.arr(body, "advance_remind_seconds")) {
                re.advance_remind_seconds.add(e.getAsInt());
            }
        }
        JsonObject member = Json.obj(body, "reminder_family_member");
        if (member != null) {
            long fid = Json.l(member, "family_uuid", 0);
            if (fid > 0) {
                db.memberFamily(fid, u);
            }
            re.member_family_uuid = fid;
            re.member_user_uuid = Json.l(member, "user_uuid", 0);
        }
        re.reminder_time = nextTime(re);
    }

    /**
     * The next time the event falls on: a birthday, or an event with no year given or repeating,
     * rolls on to its next date. A lunar date (calendar_type 2) falls on its solar day of the year.
     */
    static long nextTime(Reminder re) {
        JsonObject t = re.event_time;
        if (t == null) {
            return Long.MAX_VALUE;
        }
        Calendar now = Calendar.getInstance();
        int year = Json.i(t, "year", 0);
        // a lunar year starts up to two months after the solar one
        int y = year > 0 ? year : now.get(Calendar.YEAR) - (re.calendar_type == 2 ? 1 : 0);
        Calendar c = dateIn(re, t, y);
        while ((year <= 0 || re.repetition_frequency > 0 || re.type == BIRTHDAY) && c.before(now)) {
            c = dateIn(re, t, ++y);
        }
        return c.getTimeInMillis();
    }

    private static Calendar dateIn(Reminder re, JsonObject t, int year) {
        int month = Json.i(t, "month", 1);
        int day = Json.i(t, "day", 1);
        if (re.calendar_type == 2) {
            com.nlf.calendar.Solar solar = com.nlf.calendar.Lunar.fromYmd(year, month,
                    Math.min(day, com.nlf.calendar.LunarMonth.fromYm(year, month).getDayCount())).getSolar();
            year = solar.getYear();
            month = solar.getMonth();
            day = solar.getDay();
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, Json.i(t, "hour", re.type == BIRTHDAY ? 9 : 0), Json.i(t, "minute", 0), Json.i(t, "second", 0));
        return c;
    }

    static List<Reminder> visibleReminders(Store db, User u) {
        List<Reminder> list = new ArrayList<>();
        for (Reminder re : db.reminders.values()) {
            if (canSee(db, re, u)) {
                list.add(re);
            }
        }
        return list;
    }

    private static boolean canSee(Store db, Reminder re, User u) {
        Family f = db.families.get(re.member_family_uuid);
        return re.user == u.user_uuid || re.member_user_uuid == u.user_uuid || (f != null && f.members.containsKey(u.user_uuid));
    }

    static Reminder reminder(Store db, long id, User u) {
        Reminder re = db.reminders.get(id);
        failIf(re == null, notFound("REMINDER_NOT_FOUND"));
        failIf(!canSee(db, re, u), forbidden("reminder not visible"));
        return re;
    }

    static JsonObject reminderJson(Store db, Reminder re) {
        return Json.of("reminder_uuid", re.reminder_uuid, "title", re.title, "type", re.type, "status", re.status,
                "calendar_type", re.calendar_type, "repetition_frequency", re.repetition_frequency, "remark", re.remark,
                "location", re.location, "address", re.address,
                "reminder_time", re.reminder_time == Long.MAX_VALUE ? 0 : re.reminder_time, "event_time", re.event_time,
                "user", re.user);
    }

    private static JsonObject detail(Store db, Reminder re) {
        List<JsonObject> users = new ArrayList<>();
        users.add(db.brief(re.user));
        if (re.member_user_uuid > 0 && re.member_user_uuid != re.user) {
            users.add(db.brief(re.member_user_uuid));
        }
        return Json.of("reminder", reminderJson(db, re),
                "reminder_family_member", Json.of("user_uuid", re.member_user_uuid, "family_uuid", re.member_family_uuid),
                "advance_remind_seconds", re.advance_remind_seconds, "users", users, "families", families(db, List.of(re)));
    }

    private static List<JsonObject> families(Store db, List<Reminder> list) {
        Map<Long, JsonObject> out = new LinkedHashMap<>();
        for (Reminder re : list) {
            Family f = db.families.get(re.member_family_uuid);
            if (f != null) {
                out.put(f.family_uuid, Json.of("family_uuid", f.family_uuid, "family_name", f.family_name, "avatar", f.family_avatar,
                        "as_default", db.defaultFamilyOf(re.user) == f.family_uuid));
            }
        }
        return new ArrayList<>(out.values());
    }

    /** Searches the places the server has been told about (moments, media, album pages, reminders). */
    static JsonObject poi(Store db, Req r) {
        String keyword = r.q("keyword") == null ? "" : r.q("keyword").trim().toLowerCase();
        String[] at = r.q("location") != null ? r.q("location").split(",") : new String[]{r.q("longitude"), r.q("latitude")};
        Map<String, JsonObject> found = new LinkedHashMap<>();
        for (JsonElement e : db.places()) {
            JsonObject aoi = e != null && e.isJsonObject() ? Json.obj(e.getAsJsonObject(), "aoi") : null;
            String name = aoi == null ? "" : Json.s(aoi, "name", "");
            String text = (name + " " + Json.s(aoi, "address", "")).toLowerCase();
            if (!name.isEmpty() && (keyword.isEmpty() || text.contains(keyword))) {
                found.putIfAbsent(name, e.getAsJsonObject());
            }
        }
        List<JsonObject> all = new ArrayList<>(found.values());
        try { // nearest first when a position "lng,lat" (or longitude and latitude) is given
            double x = Double.parseDouble(at[0]);
            double y = Double.parseDouble(at[1]);
            all.sort(Comparator.comparingDouble(e -> Store.km(e, x, y)));
        } catch (RuntimeException ignored) {
            // no position: places in the order the server learnt them
        }
        return Json.page(all, r);
    }

    /** A zip of the two encoder files ClipImageEncoder/TextEncoder open (image.mnn, text.mnn). */
    private static byte[] modelPackage() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (String name : new String[]{"image", "text"}) {
                    zip.putNextEntry(new ZipEntry(name + ".mnn"));
                    // Each entry holds only a short UTF-8 JSON text naming the encoder, its
                    // embedding size and its input shape, not MNN model data, so an MNN loader
                    // given these files has no network to run.
                    zip.write(("{\"model\":\"RN50\",\"encoder\":\"" + name + "\",\"embedding\":1024,\"input\":"
                            + ("image".equals(name) ? "[1,3,224,224]" : "[1,77]") + "}").getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
            }
            return bytes.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The aide's language model stand-in: simple rules on the text pick the reply and its process_type. */
    static final class Aide {
        private static final Pattern DATE = Pattern.compile("(\\d{1,2})\\s*(?:月|/|-|\\.)\\s*(\\d{1,2})\\s*[日号]?");
        private static final Pattern TIME = Pattern.compile("(\\d{1,2})\\s*(?:[:：点]|时)\\s*(\\d{1,2})?|(\\d{1,2})\\s*(am|pm)", Pattern.CASE_INSENSITIVE);

        static JsonObject chat(Store db, User u, JsonObject body) {
            String text = Json.s(body, "message", "").trim();
            long session = Json.l(body, "session_uuid", 0);
            List<Long> sessions = db.chatSessions.computeIfAbsent(u.user_uuid, k -> new ArrayList<>());
            boolean fresh = !sessions.contains(session);
            if (fresh) {
                session = db.id();
                sessions.add(session);
            }
            JsonObject out = Json.of("session_uuid", session, "new_session", fresh, "message", null, "retrieval_keyword", null,
                    "birthday_info_list", null, "reminder_info", null);
            String lower = text.toLowerCase();
            Matcher date = DATE.matcher(text);
            if ((text.contains("生日") || lower.contains("birthday")) && date.find()) {
                String person = text.substring(0, text.contains("生日") ? text.indexOf("生日") : lower.indexOf("birthday"))
                        .replaceAll("(?i)记住|记得|remember|的|'s|\\d.*", "").trim();
                Reminder re = newReminder(db, u, BIRTHDAY, text.contains("生日") ? person + "生日"
                        : person.isEmpty() ? "Birthday" : person + "'s birthday");
                re.event_time = Json.of("month", Integer.parseInt(date.group(1)), "day", Integer.parseInt(date.group(2)));
                re.repetition_frequency = 4;
                re.reminder_time = nextTime(re);
                JsonObject info = Json.of("username", person, "month", Integer.parseInt(date.group(1)),
                        "day", Integer.parseInt(date.group(2)), "reminder_uuid", re.reminder_uuid, "calendar_type", re.calendar_type,
                        "advance_remind_seconds", re.advance_remind_seconds, "deleted", false, "year", 0);
                out.add("birthday_info_list", db.server.gson.toJsonTree(List.of(info)));
                out.addProperty("process_type", 4);
            } else if (text.matches("(?is).*(提醒|记得|待办|别忘|remind|todo|don't forget).*")) {
                Calendar when = Calendar.getInstance();
                when.add(Calendar.DAY_OF_MONTH, text.contains("后天") ? 2 : text.contains("明天") || lower.contains("tomorrow") ? 1 : 0);
                Matcher t = TIME.matcher(text);
                if (t.find()) {
                    int hour = Integer.parseInt(t.group(1) != null ? t.group(1) : t.group(3));
                    hour += (t.group(4) != null && t.group(4).equalsIgnoreCase("pm") && hour < 12)
                            || ((text.contains("下午") || text.contains("晚上")) && hour < 12) ? 12 : 0;
                    when.set(Calendar.HOUR_OF_DAY, hour);
                    when.set(Calendar.MINUTE, t.group(2) == null ? 0 : Integer.parseInt(t.group(2)));
                } else {
                    when.set(Calendar.HOUR_OF_DAY, 9);
                    when.set(Calendar.MINUTE, 0);
                }
                String title = text.replaceAll("(?i)请|帮我|提醒我|提醒|记得|别忘了|待办|remind me to|remind me|todo:?|don't forget to|明天|后天|今天|tomorrow|today|上午|下午|晚上|"
                        + TIME.pattern(), "").replaceAll("(?i)\\s+at\\s*$", "").replaceAll("\\s+", " ").replaceAll("^[\\s,，:：]+|[\\s,，。.!！]+$", "");
                Reminder re = newReminder(db, u, TODO, title.isEmpty() ? text : title);
                re.event_time = Json.of("year", when.get(Calendar.YEAR), "month", when.get(Calendar.MONTH) + 1,
                        "day", when.get(Calendar.DAY_OF_MONTH), "hour", when.get(Calendar.HOUR_OF_DAY), "minute", when.get(Calendar.MINUTE), "second", 0);
                if (text.contains("家人") || text.contains("家里") || lower.contains("family")) {
                    re.member_family_uuid = db.defaultFamilyOf(u.user_uuid);
                }
                re.reminder_time = nextTime(re);
                Family f = db.families.get(re.member_family_uuid);
                JsonObject info = Json.of("title", re.title, "remark", re.remark, "location", re.location, "address", re.address,
                        "shared_family", f == null ? null : Json.of("family_uuid", f.family_uuid, "family_name", f.family_name,
                                "avatar", f.family_avatar, "as_default", true, "notify_yet", false),
                        "reminder_uuid", re.reminder_uuid, "event_time", re.event_time,
                        "advance_remind_seconds", re.advance_remind_seconds, "repetition_frequency", 0, "deleted", false);
                out.add("reminder_info", info);
                out.addProperty("process_type", 3);
            } else if (text.matches("(?is).*(照片|图片|相片|视频|photo|picture|video).*")) {
                String keyword = text.replaceAll("(?i)帮我|给我|请|找一下|找找|找出|找|搜索|搜一下|搜|看看|我想看|的|照片|图片|相片|视频|"
                        + "\\b(show me|find|search( for)?|photos?|pictures?|videos?|of|my|the|some)\\b", " ").replaceAll("\\s+", " ").trim();
                out.addProperty("retrieval_keyword", keyword.isEmpty() ? text : keyword);
                out.addProperty("process_type", 2);
            } else {
                String reply = text.isEmpty() ? "Say something and I will help."
                        : text.matches("(?i).*(你好|您好|hello|hi\\b|hey).*")
                        ? "Hello " + MomentApi.name(u) + "! I can remind you of things, remember birthdays and find your photos."
                        : "I noted: \"" + text + "\". Ask me to remind you of something, to remember a birthday, or to find photos.";
                out.addProperty("message", reply);
                out.addProperty("process_type", 1);
            }
            return out;
        }

        private static Reminder newReminder(Store db, User u, int type, String title) {
            Reminder re = new Reminder();
            re.reminder_uuid = db.id();
            re.user = u.user_uuid;
            re.type = type;
            re.title = title;
            re.create_time = System.currentTimeMillis();
            re.advance_remind_seconds.add(0);
            db.reminders.put(re.reminder_uuid, re);
            return re;
        }
    }
}
