// Stands in for the app's own HTTP server: the publish flows (publish.net PublishService,
// UploadChildService, AddAssetService): upload credentials pointing at this server's /upload
// addresses, try/commit, status polling, child-album uploads, reverse geocoding.
package recallserver;

import static recallserver.RecallServer.*;

import com.google.gson.*;
import java.util.ArrayList;
import java.util.List;
import recallserver.Store.*;

final class PublishApi {
    static final int PUBLISHED = 8;
    static final int FAILED = 9;

    private PublishApi() {
    }

    static void register(RecallServer s) {
        Store db = s.db;
        String m = "/moment/api/v1/moments";

        // PublishService.getUploadCredentials: a new moment (waiting) and one upload address per file.
        s.on("POST", m + "/upload-credentials", r -> {
            JsonObject body = r.json();
            Moment mo = new Moment();
            mo.moment_uuid = db.id();
            mo.user_uuid = r.user.user_uuid;
            mo.post_time = System.currentTimeMillis();
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : Json.arr(body, "media")) {
                Media md = db.newMedia(r.user.user_uuid, e.getAsJsonObject());
                md.moment_uuid = mo.moment_uuid;
                mo.media.add(md.media_uuid);
                items.add(credential(db, md));
            }
            failIf(items.isEmpty(), bad("media required"));
            db.moments.put(mo.moment_uuid, mo);
            return Json.of("moment_uuid", mo.moment_uuid, "items", items);
        });

        // PublishService.tryMoment: takes the moment's text, scope and places; hands out the commit token.
        s.on("POST", m + "/{moment_uuid}/try", r -> {
            Moment mo = waiting(db, r);
            JsonObject form = r.json();
            mo.description = Json.s(form, "description", "");
            mo.location_mode = Json.i(form, "location_mode", 1);
            mo.address = Json.has(form, "address") ? form.get("address") : null;
            mo.visible_scope = Json.i(form, "visible_scope", 0);
            mo.visible_family_uuids.clear();
            for (long fid : Json.longs(form, "visible_family_uuids")) {
                db.memberFamily(fid, r.user);
                mo.visible_family_uuids.add(fid);
            }
            for (JsonElement e : Json.arr(form, "media")) {
                JsonObject item = e.getAsJsonObject();
                Media md = db.media.get(Json.l(item, "media_uuid", 0));
                if (md != null && md.moment_uuid == mo.moment_uuid) {
                    md.shoot_time = Json.l(item, "shoot_time", md.shoot_time);
                    md.address = Json.has(item, "address") ? item.get("address") : md.address;
                }
            }
            mo.commit_token = db.randomToken();
            return Json.of("try_result", true, "commit_token", mo.commit_token);
        });

        // PublishService.commitMoment: the moment goes live once every file is uploaded.
        s.on("POST", m + "/{moment_uuid}/commit", r -> {
            Moment mo = waiting(db, r);
            failIf(mo.commit_token == null || !mo.commit_token.equals(Json.s(r.json(), "commit_token", "")), bad("wrong commit_token"));
            mo.commit_token = "";
            publishIfReady(db, mo);
            return null;
        });

        // PublishService.queryMomentStatus.
        s.on("GET", m + "/status", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (long id : MomentApi.ids(r.q("moment_uuids"))) {
                Moment mo = db.moments.get(id);
                list.add(mo == null ? Json.of("status", FAILED) : Json.of("user_uuid", mo.user_uuid, "address", mo.address,
                        "description", mo.description, "location_mode", mo.location_mode, "post_time", mo.post_time,
                        "cover_url", MomentApi.momentJson(db, mo).get("cover_url"), "visible_scope", mo.visible_scope,
                        "status", mo.status));
            }
            return list;
        });

        // PublishService.publishChildPhotoMoment: a moment made at once from uploaded child-album media.
        s.on("POST", m + "/children", r -> {
            JsonObject body = r.json();
            Moment mo = new Moment();
            mo.moment_uuid = db.id();
            mo.user_uuid = r.user.user_uuid;
            mo.post_time = System.currentTimeMillis();
            mo.description = Json.s(body, "description", "");
            mo.location_mode = Json.i(body, "location_mode", 1);
            mo.address = Json.has(body, "address") ? body.get("address") : null;
            mo.visible_scope = Json.i(body, "visible_scope", 0);
            for (long fid : Json.longs(body, "visible_family_uuids")) {
                mo.visible_family_uuids.add(db.memberFamily(fid, r.user).family_uuid);
            }
            for (long id : Json.longs(body, "media_uuids")) {
                Media md = db.mediaOf(id);
                Family f = db.families.get(md.family_uuid);
                failIf(md.owner != r.user.user_uuid && (f == null || !f.members.containsKey(r.user.user_uuid)),
                        forbidden("media not visible"));
                mo.media.add(id);
            }
            failIf(mo.media.isEmpty(), bad("media_uuids required"));
            mo.status = PUBLISHED;
            db.moments.put(mo.moment_uuid, mo);
            announce(db, mo);
            JsonObject first = MomentApi.mediaJson(db, db.media.get(mo.media.get(0)));
            return Json.of("moment_uuid", mo.moment_uuid, "cover_url", first.get("cover_url"),
                    "cover_width", first.get("width"), "cover_height", first.get("height"));
        });

        // PublishService.poi: the same search as the reminders' poi.
        s.on("GET", "/moment/api/v1/poi", r -> MeshApi.poi(db, r));

        // PublishService.regeo: each point gets the nearest place the server knows within 1 km, else its bare coordinates.
        s.on("POST", "/moment/api/v1/regeo", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : r.jsonArray()) {
                JsonObject p = e.getAsJsonObject();
                list.add(Json.of("address", nearestPlace(db, Json.s(p, "longitude", "0"), Json.s(p, "latitude", "0")),
                        "file_oti", Json.s(p, "file_oti", "")));
            }
            return list;
        });

        String c = "/moment/api/v1/media/children";
        // UploadChildService.getUploadCredentials: a file already in the family (same md5) needs no upload (status 2).
        s.on("POST", c + "/upload-credentials", r -> {
            JsonObject body = r.json();
            Family f = db.memberFamily(Json.l(body, "family_uuid", 0), r.user);
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : Json.arr(body, "media")) {
                JsonObject item = e.getAsJsonObject();
                Media same = null;
                for (Media md : db.media.values()) {
                    if (md.family_uuid == f.family_uuid && md.uploaded && !md.deleted && md.original_file_md5 != null
                            && md.original_file_md5.equals(Json.s(item, "original_file_md5", null))) {
                        same = md;
                    }
                }
                Media md = same;
                if (md == null) {
                    Media earlier = db.media.get(Json.l(item, "media_uuid", 0));
                    md = earlier != null && earlier.owner == r.user.user_uuid && !earlier.uploaded ? earlier : db.newMedia(r.user.user_uuid, item);
                    md.family_uuid = f.family_uuid;
                }
                list.add(Json.of("media_uuid", md.media_uuid, "status", md.uploaded ? 2 : 1, "file_oti", Json.s(item, "file_oti", ""),
                        "url", md.uploaded ? "" : db.uploadAddress(md)));
            }
            return list;
        });

        // UploadChildService.uploadComplete: the app's report; a file reported failed is dropped.
        s.on("POST", c + "/upload-complete", r -> {
            for (JsonElement e : Json.arr(r.json(), "media")) {
                Media md = db.media.get(Json.l(e.getAsJsonObject(), "media_uuid", 0));
                if (md != null && md.owner == r.user.user_uuid && Json.i(e.getAsJsonObject(), "upload_status", 2) != 2 && !md.uploaded) {
                    md.deleted = true;
                }
            }
            return true;
        });

        // UploadChildService.queryUploadStatus: 2 processed, 1 waiting for bytes, 3 failed.
        s.on("GET", c + "/upload-status", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (long id : MomentApi.ids(r.q("media_uuids"))) {
                Media md = db.media.get(id);
                list.add(Json.of("media_uuid", id, "process_status", md == null || md.deleted ? 3 : md.uploaded ? 2 : 1));
            }
            return list;
        });

        String a = "/moment/api/v1/assy/{assembly_uuid}/assets";
        // AddAssetService.getUploadCredentials: one pending asset (own page) per file.
        s.on("POST", a + "/upload-credentials", r -> {
            Assembly as = AssemblyApi.assembly(db, r);
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : r.jsonArray()) {
                JsonObject item = e.getAsJsonObject();
                Media md = db.newMedia(r.user.user_uuid, item);
                Page p = AssemblyApi.newPage(db, as, r.user, "", null);
                Asset asset = AssemblyApi.addAsset(db, p, md, 0, r.user, 2);
                asset.status = 1;
                list.add(Json.of("asset_id", asset.uuid, "file_oti", md.file_oti, "status", asset.status,
                        "detail", Json.of("media_type", md.media_type, "media_uuid", md.media_uuid,
                                "upload_address", db.uploadAddress(md), "upload_auth", md.upload_auth, "address_key", md.file_oti)));
            }
            return list;
        });

        // AddAssetService.tryAssets: takes each asset's place and time; hands out the commit token.
        s.on("POST", a + "/try", r -> {
            Assembly as = AssemblyApi.assembly(db, r);
            for (JsonElement e : r.jsonArray()) {
                for (JsonElement it : Json.arr(e.getAsJsonObject(), "items")) {
                    JsonObject item = it.getAsJsonObject();
                    Asset asset = findAsset(as, Json.l(item, "asset_id", 0));
                    JsonObject detail = Json.obj(item, "detail");
                    if (asset != null && detail != null) {
                        Page p = AssemblyApi.page(as, asset.assembly_page_uuid);
                        p.address = Json.has(detail, "location") ? detail.get("location") : p.address;
                        p.display_time = Json.l(detail, "time", p.display_time);
                    }
                }
            }
            as.commitToken = db.randomToken();
            return Json.of("try_result", true, "commit_token", as.commitToken);
        });

        // AddAssetService.commitAssets.
        s.on("POST", a + "/commit", r -> {
            Assembly as = AssemblyApi.assembly(db, r);
            JsonObject body = r.json();
            failIf(as.commitToken == null || !as.commitToken.equals(Json.s(body, "commit_token", "")), bad("wrong commit_token"));
            as.commitToken = null;
            for (long id : Json.longs(body, "asset_ids")) {
                Asset asset = findAsset(as, id);
                if (asset != null) {
                    asset.status = db.media.get(asset.media_uuid).uploaded ? PUBLISHED : 3;
                }
            }
            return null;
        });

        // AddAssetService.queryAddAssetStatus.
        s.on("GET", a + "/status", r -> {
            Assembly as = AssemblyApi.assembly(db, r);
            List<JsonObject> list = new ArrayList<>();
            for (long id : MomentApi.ids(r.q("asset_ids"))) {
                Asset asset = findAsset(as, id);
                list.add(Json.of("asset_id", id, "status", asset == null ? FAILED : asset.status));
            }
            return list;
        });
    }

    static JsonObject credential(Store db, Media md) {
        return Json.of("media_uuid", md.media_uuid, "media_type", md.media_type, "file_name", md.file_name, "file_oti", md.file_oti,
                "media_id", String.valueOf(md.media_uuid), "upload_address", db.uploadAddress(md), "upload_auth", md.upload_auth);
    }

    /** Called when a file's bytes arrive at its upload address. */
    static void uploaded(Store db, Media md) {
        Moment mo = db.moments.get(md.moment_uuid);
        if (mo != null && mo.status != PUBLISHED) {
            publishIfReady(db, mo);
        }
        for (Assembly as : db.assemblies.values()) {
            for (Page p : as.pages) {
                for (Asset asset : p.assets) {
                    if (asset.media_uuid == md.media_uuid && asset.status == 3) {
                        asset.status = PUBLISHED;
                    }
                }
            }
        }
    }

    private static void publishIfReady(Store db, Moment mo) {
        if (!"".equals(mo.commit_token)) {
            return; // not committed yet
        }
        for (long id : mo.media) {
            if (!db.media.get(id).uploaded) {
                return;
            }
        }
        mo.status = PUBLISHED;
        mo.post_time = System.currentTimeMillis();
        announce(db, mo);
    }

    private static void announce(Store db, Moment mo) {
        User poster = db.users.get(mo.user_uuid);
        for (long fid : db.momentFamilies(mo)) {
            Family f = db.families.get(fid);
            if (f != null) {
                for (long member : f.members.keySet()) {
                    db.notify(member, mo.user_uuid, 1, 10, MomentApi.name(poster) + " posted a new moment", mo.moment_uuid, fid);
                }
            }
        }
    }

    private static Moment waiting(Store db, Req r) {
        Moment mo = db.moment(r.pathLong("moment_uuid"));
        failIf(mo.user_uuid != r.user.user_uuid, forbidden("not your moment"));
        failIf(mo.status == PUBLISHED, bad("the moment is already published"));
        return mo;
    }

    private static Asset findAsset(Assembly as, long id) {
        for (Page p : as.pages) {
            for (Asset asset : p.assets) {
                if (asset.uuid == id) {
                    return asset;
                }
            }
        }
        return null;
    }

    private static JsonObject nearestPlace(Store db, String lng, String lat) {
        double x = Double.parseDouble(lng);
        double y = Double.parseDouble(lat);
        JsonObject best = null;
        for (JsonElement e : db.places()) {
            if (Store.km(e, x, y) < (best == null ? 1.0 : Store.km(best, x, y))) {
                best = e.getAsJsonObject();
            }
        }
        String here = String.format("%.6f,%.6f", x, y);
        return best != null ? best : Json.of("country", null, "province", null, "city", null, "district", null, "township", null,
                "country_code", null, "province_code", null, "city_code", null, "district_code", null,
                "aoi", Json.of("name", here, "address", here, "location", here));
    }
}
