// Stands in for the app's own HTTP server: its in-memory state (users, tokens, families, moments,
// media, albums, reminders, notifications, stored files).
package recallserver;

import static recallserver.RecallServer.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class Store {
    final RecallServer server;
    final SecureRandom random = new SecureRandom();
    private final byte[] jwtKey = new byte[32];
    private long nextId = 100001;

    final Map<String, String> smsCodes = new HashMap<>();
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> userByMobile = new HashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<Long, Family> families = new LinkedHashMap<>();
    final Map<Long, Long> defaultFamily = new HashMap<>();
    final Map<Long, Invitation> invitations = new LinkedHashMap<>();
    final Map<Long, Moment> moments = new LinkedHashMap<>();
    final Map<Long, Media> media = new LinkedHashMap<>();
    final Map<String, Long> shareTickets = new HashMap<>();
    final Map<Long, Assembly> assemblies = new LinkedHashMap<>();
    final Map<Long, Reminder> reminders = new LinkedHashMap<>();
    final List<Notification> notifications = new ArrayList<>();
    final Map<String, Blob> files = new HashMap<>();
    final List<JsonElement> events = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final List<JsonObject> searches = new ArrayList<>();
    final Map<Long, List<Long>> chatSessions = new HashMap<>();
    final List<Bgm> bgms = new ArrayList<>();
    final Map<String, AppVersion> versions = new LinkedHashMap<>();
    /** The operations activity page (op-activities/sf/info); null when none runs. */
    JsonObject activity;

    Store(RecallServer server) {
        this.server = server;
        random.nextBytes(jwtKey);
    }

    synchronized long id() {
        return nextId++;
    }

    String randomToken() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    // ---- users and tokens

    static class User {
        long user_uuid, create_time;
        String mobile, im_token, nickname = "", avatar = "", country_code = "86";
        boolean push_alias = true;
        final List<String> ignoredVersions = new ArrayList<>();
    }

    User userByToken(String token) {
        Long id = tokens.get(token);
        return id == null ? null : users.get(id);
    }

    User user(long id) {
        User u = users.get(id);
        failIf(u == null, notFound("USER_NOT_FOUND"));
        return u;
    }

    User userForMobile(String mobile) {
        Long id = userByMobile.get(mobile);
        if (id != null) {
            return users.get(id);
        }
        User u = new User();
        u.user_uuid = id();
        u.mobile = mobile;
        u.create_time = System.currentTimeMillis();
        users.put(u.user_uuid, u);
        userByMobile.put(mobile, u.user_uuid);
        for (Invitation inv : invitations.values()) { // invitations sent to this number before it signed up
            Family f = families.get(inv.family_uuid);
            if (f != null && inv.mobiles.contains(mobile)) {
                notify(u.user_uuid, inv.inviter, 2, 20, MomentApi.name(users.get(inv.inviter)) + " invites you to join the family \""
                        + f.family_name + "\"", 0, f.family_uuid).invitation_uuid = inv.invitation_uuid;
            }
        }
        return u;
    }

    /** {user_uuid, nickname, avatar} as the beans' nested User classes read it. */
    JsonObject brief(long userUuid) {
        User u = users.get(userUuid);
        JsonObject o = new JsonObject();
        o.addProperty("user_uuid", userUuid);
        o.addProperty("nickname", u == null ? "" : u.nickname);
        o.addProperty("avatar", u == null ? "" : u.avatar);
        return o;
    }

    /** A signed HS256 JWT carrying the user claim LoginResult.User reads. */
    String idToken(User u) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject user = new JsonObject();
        user.addProperty("mobile", u.mobile);
        user.addProperty("nickname", u.nickname);
        user.addProperty("avatar", u.avatar);
        user.addProperty("user_uuid", u.user_uuid);
        user.addProperty("country_code", u.country_code);
        user.addProperty("create_time", u.create_time);
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", String.valueOf(u.user_uuid));
        claims.addProperty("iss", server.baseUrl());
        claims.addProperty("iat", now);
        claims.addProperty("exp", now + 30L * 24 * 3600);
        claims.add("user", user);
        Base64.Encoder enc = Base64.getUrlEncoder().withoutPadding();
        String signingInput = enc.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + enc.encodeToString(server.gson.toJson(claims).getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(jwtKey, "HmacSHA256"));
            return signingInput + "." + enc.encodeToString(mac.doFinal(signingInput.getBytes(StandardCharsets.US_ASCII)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- families

    static class Family {
        long family_uuid, creator_uuid, create_time, update_time;
        String family_name, family_avatar;
        int invite_privilege = 1;
        final Map<Long, Member> members = new LinkedHashMap<>();
    }

    static class Member {
        long user_uuid, inviter, create_time;
        String family_nickname;
        int channel;
    }

    static class Invitation {
        long invitation_uuid, family_uuid, inviter, create_time;
        String ticket;
        final List<String> mobiles = new ArrayList<>();
    }

    Family family(long id) {
        Family f = families.get(id);
        failIf(f == null, notFound("FAMILY_NOT_FOUND"));
        return f;
    }

    /** The family, which the user must belong to. */
    Family memberFamily(long id, User u) {
        Family f = family(id);
        failIf(!f.members.containsKey(u.user_uuid), new ApiError(403, "FAMILY_MEMBER_NOT_FOUND", "not a member of this family"));
        return f;
    }

    List<Family> familiesOf(long userUuid) {
        List<Family> list = new ArrayList<>();
        for (Family f : families.values()) {
            if (f.members.containsKey(userUuid)) {
                list.add(f);
            }
        }
        return list;
    }

    /** The user's default family: the one set, else the first joined. */
    long defaultFamilyOf(long userUuid) {
        Long id = defaultFamily.get(userUuid);
        if (id != null && families.containsKey(id) && families.get(id).members.containsKey(userUuid)) {
            return id;
        }
        List<Family> list = familiesOf(userUuid);
        return list.isEmpty() ? 0 : list.get(0).family_uuid;
    }

    boolean shareFamily(long a, long b) {
        for (Family f : familiesOf(a)) {
            if (f.members.containsKey(b)) {
                return true;
            }
        }
        return false;
    }

    // ---- moments and media

    static class Media {
        long media_uuid, owner, moment_uuid, family_uuid, size, shoot_time;
        int media_type = 1, width, height, media_duration;
        String file_name, file_oti, fileKey, upload_auth, original_file_md5, location;
        boolean uploaded, deleted;
        JsonElement address;
    }

    static class Comment {
        long id, pid, user_uuid, create_time;
        String content;
    }

    static class Moment {
        long moment_uuid, user_uuid, post_time;
        String description = "", commit_token;
        int location_mode = 1, visible_scope;
        /** 1 waiting for upload, 8 published (MomentUploadTask polls for 8 or 9). */
        int status = 1;
        JsonElement address;
        final List<Long> visible_family_uuids = new ArrayList<>(), media = new ArrayList<>();
        final Map<Long, String> likes = new LinkedHashMap<>();
        final Map<Long, Long> views = new LinkedHashMap<>();
        final Map<Long, Integer> viewCounts = new HashMap<>();
        final List<Comment> comments = new ArrayList<>();
    }

    Moment moment(long id) {
        Moment m = moments.get(id);
        failIf(m == null, notFound("MOMENT_NOT_FOUND"));
        return m;
    }

    /** The families a moment shows in: the chosen ones if any, none for scope 2 (a private diary entry), else all of the poster's. */
    List<Long> momentFamilies(Moment m) {
        List<Long> ids = new ArrayList<>();
        if (!m.visible_family_uuids.isEmpty()) {
            ids.addAll(m.visible_family_uuids);
        } else if (m.visible_scope != 2) {
            for (Family f : familiesOf(m.user_uuid)) {
                ids.add(f.family_uuid);
            }
        }
        return ids;
    }

    boolean canSee(Moment m, long userUuid) {
        if (m.user_uuid == userUuid) {
            return true;
        }
        for (long fid : momentFamilies(m)) {
            Family f = families.get(fid);
            if (f != null && f.members.containsKey(userUuid)) {
                return true;
            }
        }
        return false;
    }

    Moment visibleMoment(long id, User u) {
        Moment m = moment(id);
        failIf(!canSee(m, u.user_uuid), forbidden("moment not visible"));
        return m;
    }

    Media mediaOf(long id) {
        Media m = media.get(id);
        failIf(m == null || m.deleted, notFound("MEDIA_NOT_FOUND"));
        return m;
    }

    Media newMedia(long owner, JsonObject item) {
        Media m = new Media();
        m.media_uuid = id();
        m.owner = owner;
        m.media_type = Json.i(item, "media_type", 1);
        m.file_name = Json.s(item, "file_name", "file");
        m.file_oti = Json.s(item, "file_oti", null);
        m.width = Json.i(item, "width", 0);
        m.height = Json.i(item, "height", 0);
        m.size = Json.l(item, "size", 0);
        m.media_duration = Json.i(item, "duration", 0);
        m.shoot_time = Json.l(item, "shoot_time", System.currentTimeMillis());
        m.original_file_md5 = Json.s(item, "original_file_md5", null);
        m.location = Json.s(item, "location", null);
        m.fileKey = "m" + m.media_uuid;
        m.upload_auth = randomToken();
        media.put(m.media_uuid, m);
        return m;
    }

    String uploadAddress(Media m) {
        return server.baseUrl() + "/upload/" + m.fileKey + "?auth=" + m.upload_auth;
    }

    String mediaUrl(Media m) {
        return m.uploaded ? fileUrl(m.fileKey) : "";
    }

    /** Every address the server has been given (moments, media, reminders, album pages). */
    List<JsonElement> places() {
        List<JsonElement> places = new ArrayList<>();
        moments.values().forEach(m -> places.add(m.address));
        media.values().forEach(m -> places.add(m.address));
        reminders.values().forEach(m -> places.add(m.address));
        assemblies.values().forEach(a -> a.pages.forEach(p -> places.add(p.address)));
        return places;
    }

    /** Kilometres from (lng, lat) to an address's aoi.location "lng,lat"; MAX_VALUE when it has none. */
    static double km(JsonElement address, double lng, double lat) {
        JsonObject aoi = address != null && address.isJsonObject() ? Json.obj(address.getAsJsonObject(), "aoi") : null;
        String loc = aoi == null ? null : Json.s(aoi, "location", null);
        if (loc == null || !loc.matches("-?[\\d.]+,-?[\\d.]+")) {
            return Double.MAX_VALUE;
        }
        String[] p = loc.split(",");
        return Math.hypot((Double.parseDouble(p[0]) - lng) * Math.cos(Math.toRadians(lat)), Double.parseDouble(p[1]) - lat) * 111.2;
    }

    // ---- albums

    static class Assembly {
        long uuid, bgm_uuid, operator_uuid, create_time;
        String name, commitToken;
        int visibility;
        final List<Long> visible_family_uuids = new ArrayList<>();
        final List<Page> pages = new ArrayList<>();
    }

    static class Page {
        long uuid, assembly_uuid, display_time, sign_user, page_pointer, createTime, create_user_uuid, update_user_uuid;
        int type = 1, order_mode, location_mode = 1, time_display_mode;
        String description = "";
        JsonElement address;
        final List<Asset> assets = new ArrayList<>();
        String editCredential;
        long editHolder, editExpires;
    }

    static class Asset {
        long uuid, assembly_uuid, assembly_page_uuid, moment_uuid, media_uuid, create_time, create_user_uuid, update_user_uuid;
        int seq, source = 1, status = 1, video_start_time, video_end_time, video_segment_duration, duration, volume = 100, width, height;
    }

    static class Bgm {
        long bgm_uuid, create_time, update_time;
        int type = 1, size, duration, genre;
        String name, fileKey;
        boolean deleted;
    }

    // ---- reminders and notifications

    static class Reminder {
        long reminder_uuid, user, reminder_time, member_user_uuid, member_family_uuid, create_time;
        int type = 1, status = 1, calendar_type = 1, repetition_frequency;
        String title, remark, location;
        JsonElement address;
        JsonObject event_time;
        List<Integer> advance_remind_seconds = new ArrayList<>();
        final List<Long> ignoredBy = new ArrayList<>();
    }

    static class Notification {
        long notification_id, user_uuid, sender_uuid, moment_uuid, family_uuid, invitation_uuid, reminder_uuid, datetime;
        int aggregation_type, type;
        String content, thumbnail = "";
        boolean read, hidden;
    }

    /** Stores a notification for a user (none to oneself); returns it so callers can add links. */
    Notification notify(long to, long from, int aggregationType, int type, String content, long momentUuid, long familyUuid) {
        Notification n = new Notification();
        if (to == from || !users.containsKey(to)) {
            return n; // not stored
        }
        n.notification_id = id();
        n.user_uuid = to;
        n.sender_uuid = from;
        n.aggregation_type = aggregationType;
        n.type = type;
        n.content = content;
        n.moment_uuid = momentUuid;
        n.family_uuid = familyUuid;
        n.datetime = System.currentTimeMillis();
        Moment m = moments.get(momentUuid);
        if (m != null && !m.media.isEmpty()) {
            n.thumbnail = mediaUrl(media.get(m.media.get(0)));
        }
        notifications.add(n);
        return n;
    }

    void notifyFamily(Family f, long from, int type, String content, long momentUuid) {
        for (long member : f.members.keySet()) {
            notify(member, from, 2, type, content, momentUuid, f.family_uuid);
        }
    }

    // ---- stored files

    static class Blob {
        final String name, type;
        final byte[] data;

        Blob(String name, String type, byte[] data) {
            this.name = name;
            this.type = type == null ? "application/octet-stream" : type;
            this.data = data;
        }
    }

    /** Stores bytes and returns the URL they are served back from. */
    String putFile(String name, String type, byte[] data) {
        String key = "f" + id();
        files.put(key, new Blob(name, type, data));
        return fileUrl(key);
    }

    String fileUrl(String key) {
        Blob b = files.get(key);
        String name = b == null || b.name == null ? "file" : b.name.replaceAll("[^\\w.-]", "_");
        return server.baseUrl() + "/files/" + key + "/" + name;
    }

    // ---- app versions

    static class AppVersion {
        String version, description, fileKey;
        boolean force_upgrade;
        long create_time;
    }

    void publishVersion(String version, String description, boolean force, byte[] apk) {
        AppVersion v = new AppVersion();
        v.version = version;
        v.description = description;
        v.force_upgrade = force;
        v.create_time = System.currentTimeMillis();
        v.fileKey = "f" + id();
        files.put(v.fileKey, new Blob("recall-" + version + ".apk", "application/vnd.android.package-archive", apk));
        versions.put(version, v);
    }

    static String md5Hex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
