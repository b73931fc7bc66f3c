// Stands in for the app's own HTTP server: moment/api assy (albums, pages, assets, order, edit
// credentials, downloads) and bgms (background music, genres, download URLs).
package recallserver;

import static recallserver.RecallServer.*;

import com.google.gson.*;
import java.util.*;
import recallserver.Store.*;

final class AssemblyApi {
    static final long EDIT_LOCK_MILLIS = 5 * 60 * 1000;
    static final String[] GENRES = {"Warm", "Cheerful", "Lyrical", "Childlike"};

    private AssemblyApi() {
    }

    static void register(RecallServer s) {
        Store db = s.db;
        String a = "/moment/api/v1/assy";
        seedBgms(db);

        s.on("POST", a, r -> {
            JsonObject body = r.json();
            String name = Json.s(body, "name", "").trim();
            failIf(name.isEmpty(), bad("name required"));
            Assembly as = new Assembly();
            as.uuid = db.id();
            as.name = name;
            as.operator_uuid = r.user.user_uuid;
            as.create_time = System.currentTimeMillis();
            setVisibility(db, as, body, r.user);
            db.assemblies.put(as.uuid, as);
            return item(db, as);
        });

        s.on("GET", a + "/assets", r -> {
            List<JsonObject> list = new ArrayList<>();
            long moment = r.qLong("moment_uuid", 0);
            for (Assembly as : db.assemblies.values()) {
                if (visible(db, as, r.user)) {
                    for (Page p : as.pages) {
                        for (Asset asset : p.assets) {
                            if (asset.moment_uuid == moment) {
                                list.add(assetJson(db, asset));
                            }
                        }
                    }
                }
            }
            return list;
        });

        s.on("GET", a, r -> {
            List<Assembly> all = new ArrayList<>();
            for (Assembly as : db.assemblies.values()) {
                if (visible(db, as, r.user)) {
                    all.add(as);
                }
            }
            all.sort(Comparator.comparingLong((Assembly x) -> x.create_time).reversed());
            List<JsonObject> items = Json.map(all, as -> item(db, as));
            return Json.page(items, r);
        });

        s.on("GET", a + "/{assembly_uuid}", r -> item(db, assembly(db, r)));

        s.on("DELETE", a + "/{assembly_uuid}", r -> {
            Assembly as = owned(db, r);
            db.assemblies.remove(as.uuid);
            return item(db, as).get("assembly");
        });

        s.on("POST", a + "/{assembly_uuid}", r -> {
            Assembly as = assembly(db, r);
            JsonObject body = r.json();
            boolean visibilityChange = Json.has(body, "visibility") || Json.has(body, "visible_family_uuids");
            failIf(visibilityChange && as.operator_uuid != r.user.user_uuid, forbidden("only the creator changes who sees the album"));
            String name = Json.s(body, "name", as.name).trim();
            as.name = name.isEmpty() ? as.name : name;
            as.bgm_uuid = Json.l(body, "bgm_uuid", as.bgm_uuid);
            if (visibilityChange) {
                setVisibility(db, as, body, r.user);
            }
            return Json.of("uuid", as.uuid, "operator_uuid", r.user.user_uuid, "visibility", as.visibility,
                    "visible_family_uuids", as.visible_family_uuids, "name", as.name, "bgm_uuid", as.bgm_uuid);
        });

        s.on("POST", a + "/{assembly_uuid}/pages/order", r -> {
            Assembly as = assembly(db, r);
            List<Page> ordered = new ArrayList<>();
            for (JsonElement e : r.jsonArray()) {
                Page p = page(as, Json.l(e.getAsJsonObject(), "uuid", 0));
                p.order_mode = Json.i(e.getAsJsonObject(), "order_mode", p.order_mode);
                if (!ordered.contains(p)) {
                    ordered.add(p);
                }
            }
            for (Page p : as.pages) {
                if (!ordered.contains(p)) {
                    ordered.add(p);
                }
            }
            if ("true".equals(r.q("reset_order_by_time"))) {
                ordered.sort(Comparator.comparingLong(p -> p.display_time));
            }
            as.pages.clear();
            as.pages.addAll(ordered);
            for (Page p : as.pages) {
                p.page_pointer = as.pages.indexOf(p);
            }
            return true;
        });

        s.on("POST", a + "/{assembly_uuid}/pages/{assembly_page_uuid}/assets/{assembly_asset_uuid}", r -> {
            Page p = page(assembly(db, r), r.pathLong("assembly_page_uuid"));
            Asset asset = asset(p, r.pathLong("assembly_asset_uuid"));
            JsonObject body = r.json();
            asset.video_start_time = Json.i(body, "video_start_time", asset.video_start_time);
            asset.video_end_time = Json.i(body, "video_end_time", asset.video_end_time);
            asset.video_segment_duration = Json.i(body, "video_segment_duration", asset.video_end_time - asset.video_start_time);
            asset.volume = Json.i(body, "volume", asset.volume);
            asset.update_user_uuid = r.user.user_uuid;
            return true;
        });

        s.on("GET", a + "/{assembly_uuid}/pages", r -> {
            Assembly as = assembly(db, r);
            List<JsonObject> list = new ArrayList<>();
            for (Page p : as.pages) {
                if (!ready(db, p).isEmpty()) {
                    list.add(pageResponse(db, p, false));
                }
            }
            return list;
        });

        s.on("GET", a + "/{assembly_uuid}/pages/{assembly_page_uuid}", r ->
                pageResponse(db, page(assembly(db, r), r.pathLong("assembly_page_uuid")), true));

        s.on("POST", a + "/{assembly_uuid}/pages/{assembly_page_uuid}", r -> {
            Page p = page(assembly(db, r), r.pathLong("assembly_page_uuid"));
            JsonObject body = r.json();
            holdLock(p, r.user, Json.s(body, "edit_credential", null));
            p.type = Json.i(body, "type", p.type);
            p.description = Json.s(body, "description", p.description);
            p.display_time = Json.l(body, "display_time", p.display_time);
            p.time_display_mode = Json.i(body, "time_display_mode", p.time_display_mode);
            p.location_mode = Json.i(body, "location_mode", p.location_mode);
            if (Json.has(body, "address")) {
                p.address = body.get("address");
            }
            p.update_user_uuid = r.user.user_uuid;
            return true;
        });

        s.on("DELETE", a + "/{assembly_uuid}/pages/{assembly_page_uuid}", r -> {
            Assembly as = assembly(db, r);
            Page p = page(as, r.pathLong("assembly_page_uuid"));
            p.assets.remove(asset(p, r.qLong("assembly_asset_uuid", 0)));
            if (p.assets.isEmpty()) {
                as.pages.remove(p);
            }
            return true;
        });

        s.on("POST", a + "/{assembly_uuid}/assets", r -> {
            Assembly as = assembly(db, r);
            JsonObject body = r.json();
            Store.Moment mo = db.visibleMoment(Json.l(body, "moment_uuid", 0), r.user);
            long mediaUuid = Json.l(body, "media_uuid", 0);
            failIf(!mo.media.contains(mediaUuid), notFound("MEDIA_NOT_FOUND"));
            Page p = newPage(db, as, r.user, Json.s(body, "description", ""), mo.address);
            return assetJson(db, addAsset(db, p, db.media.get(mediaUuid), mo.moment_uuid, r.user, 1));
        });

        s.on("GET", a + "/{assembly_uuid}/pages/{assembly_page_uuid}/edit-credential", r -> {
            Page p = page(assembly(db, r), r.pathLong("assembly_page_uuid"));
            long now = System.currentTimeMillis();
            if (p.editCredential != null && p.editHolder != r.user.user_uuid && p.editExpires > now) {
                throw new ApiError(409, "EDIT_CREDENTIAL_OCCUPIED", MomentApi.name(db.users.get(p.editHolder)) + " is editing this page");
            }
            if (p.editCredential == null || p.editHolder != r.user.user_uuid || p.editExpires <= now) {
                p.editCredential = db.randomToken();
            }
            p.editHolder = r.user.user_uuid;
            p.editExpires = now + EDIT_LOCK_MILLIS;
            return p.editCredential;
        });

        s.on("DELETE", a + "/{assembly_uuid}/pages/{assembly_page_uuid}/edit-credential/release", r -> {
            Page p = page(assembly(db, r), r.pathLong("assembly_page_uuid"));
            holdLock(p, r.user, r.q("edit_credential"));
            p.editCredential = null;
            p.editHolder = 0;
            return true;
        });

        s.on("GET", a + "/{assembly_uuid}/downloads", r -> {
            Assembly as = assembly(db, r);
            List<JsonObject> list = new ArrayList<>();
            for (Page p : as.pages) {
                for (Asset asset : ready(db, p)) {
                    list.add(Json.of("assembly_uuid", as.uuid, "assembly_asset_uuid", asset.uuid, "assembly_page_uuid", p.uuid,
                            "media", MomentApi.mediaJson(db, db.media.get(asset.media_uuid))));
                }
            }
            return list;
        });

        s.on("GET", "/moment/api/v1/bgms/genres", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (int i = 0; i < GENRES.length; i++) {
                list.add(Json.of("genre", i + 1, "name", GENRES[i], "seq", i + 1));
            }
            return list;
        });

        s.on("GET", "/moment/api/v1/bgms", r -> {
            long genre = r.qLong("genre", 0);
            List<JsonObject> all = new ArrayList<>();
            for (Bgm b : db.bgms) {
                if (!b.deleted && (genre <= 0 || b.genre == genre)) {
                    all.add(bgmJson(db, b));
                }
            }
            return Json.page(all, r);
        });

        s.on("GET", "//xsmart/cloud/recall/moment/api/v1/bgms/downloadUrls", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (long id : MomentApi.ids(r.q("bgm_uuids"))) {
                for (Bgm b : db.bgms) {
                    if (b.bgm_uuid == id) {
                        JsonObject o = bgmJson(db, b);
                        o.addProperty("size", b.size);
                        o.addProperty("download_url", db.fileUrl(b.fileKey));
                        list.add(o);
                    }
                }
            }
            return list;
        });
    }

    /** The server's music: a short generated tune per entry, two per genre. */
    private static void seedBgms(Store db) {
        long now = System.currentTimeMillis();
        for (int g = 0; g < GENRES.length; g++) {
            for (int k = 0; k < 2; k++) {
                Bgm b = new Bgm();
                b.bgm_uuid = db.id();
                b.name = GENRES[g] + " " + (k + 1);
                b.genre = g + 1;
                b.duration = 8;
                byte[] wav = FileApi.wav(b.duration, 220 * (g + 2) + 55 * k);
                b.size = wav.length;
                b.fileKey = "f" + db.id();
                db.files.put(b.fileKey, new Store.Blob(b.name.replace(' ', '_') + ".wav", "audio/wav", wav));
                b.create_time = b.update_time = now;
                db.bgms.add(b);
            }
        }
    }

    private static JsonObject bgmJson(Store db, Bgm b) {
        return Json.of("bgm_uuid", b.bgm_uuid, "type", b.type, "name", b.name, "create_time", b.create_time, "deleted", b.deleted,
                "url", db.fileUrl(b.fileKey), "duration", b.duration, "update_time", b.update_time, "genre", b.genre);
    }

    private static void setVisibility(Store db, Assembly as, JsonObject body, User u) {
        as.visibility = Json.i(body, "visibility", as.visibility);
        as.visible_family_uuids.clear();
        for (long fid : Json.longs(body, "visible_family_uuids")) {
            db.memberFamily(fid, u);
            as.visible_family_uuids.add(fid);
        }
    }

    /** Visibility 0: every family of the creator; 1: the listed families. */
    static boolean visible(Store db, Assembly as, User u) {
        if (as.operator_uuid == u.user_uuid || (as.visibility == 0 && db.shareFamily(as.operator_uuid, u.user_uuid))) {
            return true;
        }
        for (long fid : as.visible_family_uuids) {
            Store.Family f = db.families.get(fid);
            if (f != null && f.members.containsKey(u.user_uuid)) {
                return true;
            }
        }
        return false;
    }

    static Assembly assembly(Store db, Req r) {
        Assembly as = db.assemblies.get(r.pathLong("assembly_uuid"));
        failIf(as == null, notFound("ASSEMBLY_NOT_FOUND"));
        failIf(!visible(db, as, r.user), forbidden("album not visible"));
        return as;
    }

    private static Assembly owned(Store db, Req r) {
        Assembly as = assembly(db, r);
        failIf(as.operator_uuid != r.user.user_uuid, forbidden("not your album"));
        return as;
    }

    static Page page(Assembly as, long uuid) {
        for (Page p : as.pages) {
            if (p.uuid == uuid) {
                return p;
            }
        }
        throw notFound("ASSEMBLY_PAGE_NOT_FOUND");
    }

    private static Asset asset(Page p, long uuid) {
        for (Asset asset : p.assets) {
            if (asset.uuid == uuid) {
                return asset;
            }
        }
        throw notFound("ASSEMBLY_ASSET_NOT_FOUND");
    }

    /** Edits need the page's live credential held by the caller. */
    private static void holdLock(Page p, User u, String credential) {
        if (p.editCredential == null || !p.editCredential.equals(credential) || p.editHolder != u.user_uuid
                || p.editExpires <= System.currentTimeMillis()) {
            throw new ApiError(409, "EDIT_CREDENTIAL_INVALID", "edit credential missing, expired or held by another member");
        }
    }

    static Page newPage(Store db, Assembly as, User u, String description, JsonElement address) {
        Page p = new Page();
        p.uuid = db.id();
        p.assembly_uuid = as.uuid;
        p.description = description;
        p.address = address;
        p.createTime = p.display_time = System.currentTimeMillis();
        p.create_user_uuid = p.update_user_uuid = p.sign_user = u.user_uuid;
        p.page_pointer = as.pages.size();
        as.pages.add(p);
        return p;
    }

    static Asset addAsset(Store db, Page p, Media md, long momentUuid, User u, int source) {
        Asset asset = new Asset();
        asset.uuid = db.id();
        asset.seq = p.assets.size() + 1;
        asset.source = source;
        asset.assembly_uuid = p.assembly_uuid;
        asset.assembly_page_uuid = p.uuid;
        asset.moment_uuid = momentUuid;
        asset.media_uuid = md.media_uuid;
        asset.duration = md.media_duration;
        asset.video_end_time = asset.video_segment_duration = md.media_duration * 1000;
        asset.width = md.width;
        asset.height = md.height;
        asset.create_time = System.currentTimeMillis();
        asset.create_user_uuid = asset.update_user_uuid = u.user_uuid;
        asset.status = md.uploaded ? PublishApi.PUBLISHED : 1;
        p.assets.add(asset);
        if (p.display_time == p.createTime && md.shoot_time > 0) {
            p.display_time = md.shoot_time;
        }
        return asset;
    }

    /** The page's assets whose files have arrived (assets still uploading stay out of sight). */
    static List<Asset> ready(Store db, Page p) {
        List<Asset> list = new ArrayList<>();
        for (Asset asset : p.assets) {
            Media md = db.media.get(asset.media_uuid);
            if (md.uploaded && !md.deleted) {
                list.add(asset);
            }
        }
        return list;
    }

    static JsonObject assetJson(Store db, Asset asset) {
        JsonObject o = db.server.gson.toJsonTree(asset).getAsJsonObject();
        o.addProperty("coverUrl", db.mediaUrl(db.media.get(asset.media_uuid)));
        o.addProperty("cover_url", db.mediaUrl(db.media.get(asset.media_uuid)));
        return o;
    }

    private static JsonObject item(Store db, Assembly as) {
        List<String> covers = new ArrayList<>();
        int amount = 0;
        for (Page p : as.pages) {
            for (Asset asset : ready(db, p)) {
                amount++;
                if (covers.size() < 4) {
                    covers.add(db.mediaUrl(db.media.get(asset.media_uuid)));
                }
            }
        }
        List<JsonObject> families = new ArrayList<>();
        for (long fid : as.visible_family_uuids) {
            Store.Family f = db.families.get(fid);
            if (f != null) {
                families.add(Json.of("family_uuid", fid, "family_name", f.family_name));
            }
        }
        return Json.of("assembly", Json.of("uuid", as.uuid, "name", as.name, "bgm_uuid", as.bgm_uuid, "cover_urls", covers,
                        "visibility", as.visibility, "visible_family_uuids", as.visible_family_uuids, "asset_amount", amount,
                        "operator_uuid", as.operator_uuid, "create_time", as.create_time),
                "user", db.brief(as.operator_uuid), "families", families);
    }

    /** {assembly_page, users}; the detail form adds each asset's media and post time. */
    private static JsonObject pageResponse(Store db, Page p, boolean detail) {
        JsonObject page = Json.of("uuid", p.uuid, "assembly_uuid", p.assembly_uuid, "type", p.type, "description", p.description,
                "order_mode", p.order_mode, "location_mode", p.location_mode, "display_time", p.display_time,
                "time_display_mode", p.time_display_mode, "sign_user", p.sign_user, "page_pointer", p.page_pointer,
                "address", p.address, "createTime", p.createTime, "create_user_uuid", p.create_user_uuid,
                "update_user_uuid", p.update_user_uuid);
        List<JsonObject> assets = new ArrayList<>();
        Set<Long> users = new LinkedHashSet<>();
        users.add(p.create_user_uuid);
        for (Asset asset : ready(db, p)) {
            JsonObject o = assetJson(db, asset);
            if (detail) {
                Media md = db.media.get(asset.media_uuid);
                o.add("media", MomentApi.mediaJson(db, md));
                Store.Moment mo = db.moments.get(asset.moment_uuid);
                o.addProperty("post_time", mo == null ? asset.create_time : mo.post_time);
            }
            assets.add(o);
            users.add(asset.create_user_uuid);
        }
        page.add("assets", db.server.gson.toJsonTree(assets));
        List<JsonObject> userList = Json.map(users, u -> db.brief(u));
        return Json.of("assembly_page", page, "users", userList, "order_mode", p.order_mode);
    }
}
