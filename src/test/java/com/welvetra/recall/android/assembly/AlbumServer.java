package com.welvetra.recall.android.assembly;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvetra.recall.android.AppServer;
import com.welvetra.recall.android.AppServer.Account;
import com.welvetra.recall.android.publish.task.TaskFactory;

/** Albums on the replacement server, set up as another member's upload would leave them. */
final class AlbumServer {
    static final String ASSY = "/moment/api/v1/assy";

    private AlbumServer() {
    }

    /** Starts the server and makes the app act as a new account. */
    static Account signIn(String nickname) throws Exception {
        // The server is started before the resets, so the services are made against it.
        AppServer.start();
        // TaskFactory keeps the services it first made, perhaps from the Retrofit the Application built
        // before the run's server started (AppServer replaces that one): make them against the server
        AppServer.reset(TaskFactory.class, "publishService");
        AppServer.reset(TaskFactory.class, "addAssetService");
        // Each account gets a new mobile number, so tests never share an account.
        Account account = AppServer.account(AppServer.newMobile(), nickname);
        AppServer.signIn(account);
        return account;
    }

    static long createAlbum(Account owner, String name) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        return AppServer.call(owner, "POST", ASSY, body).getAsJsonObject().getAsJsonObject("assembly").get("uuid").getAsLong();
    }

    /** Adds one uploaded video page the way the add-asset upload does; returns its page response. */
    static JsonObject addVideoPage(Account owner, long assemblyUuid) throws Exception {
        return addVideoPage(owner, assemblyUuid, 1700000000000L);
    }

    /** The same, shot at the given time. */
    static JsonObject addVideoPage(Account owner, long assemblyUuid, long time) throws Exception {
        String base = ASSY + "/" + assemblyUuid + "/assets";
        // Step 1 asks for an upload slot for one 20 s 640 × 360 video, and one credential comes
        // back per item.
        JsonObject cred = AppServer.call(owner, "POST", base + "/upload-credentials", JsonParser.parseString(
                "[{\"media_type\":2,\"file_name\":\"clip.mp4\",\"duration\":20000,\"width\":640,\"height\":360}]"))
                .getAsJsonArray().get(0).getAsJsonObject();
        long assetId = cred.get("asset_id").getAsLong();
        // Step 2 puts the file bytes straight to the upload address rather than through the API.
        AppServer.send("PUT", cred.getAsJsonObject("detail").get("upload_address").getAsString(), null, "video/mp4", new byte[2048]);
        // Step 3: the try call registers the asset with its shot time and returns a commit token,
        // and the commit makes the page.
        String commit = AppServer.call(owner, "POST", base + "/try", JsonParser.parseString("[{\"items\":[{\"asset_id\":" + assetId + ",\"detail\":{\"time\":" + time + "}}]}]"))
                .getAsJsonObject().get("commit_token").getAsString();
        JsonObject body = new JsonObject();
        body.addProperty("commit_token", commit);
        JsonArray ids = new JsonArray();
        ids.add(assetId);
        body.add("asset_ids", ids);
        AppServer.call(owner, "POST", base + "/commit", body);
        // The new page is taken as the last one listed, which relies on pages being listed in
        // adding order.
        JsonArray pages = AppServer.call(owner, "GET", ASSY + "/" + assemblyUuid + "/pages", null).getAsJsonArray();
        return pages.get(pages.size() - 1).getAsJsonObject();
    }

    /** Waits until the member can take the page's edit lock, i.e. the app released it. */
    static void awaitLockFree(Account member, String pagePath) throws Exception {
        AppServer.await(() -> {
            try {
                // A successful call takes the lock for the member, so the member holds it after
                // this returns. Any failure counts as still held and is retried.
                AppServer.call(member, "GET", pagePath + "/edit-credential?user_uuid=" + member.uuid + "&scope=2", null);
                return true;
            } catch (Exception e) {
                return false;
            }
        });
    }
}
