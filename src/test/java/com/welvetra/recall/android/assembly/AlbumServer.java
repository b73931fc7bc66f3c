package com.welvetra.recall.android.assembly;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvetra.recall.android.MomentsServer;
import com.welvetra.recall.android.MomentsServer.Account;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

/** Albums on the replacement server, set up as another member's upload would leave them. */
final class AlbumServer {
    private static final AtomicLong mobiles = new AtomicLong(13900000000L);

    static final String ASSY = "/moment/api/v1/assy";

    private AlbumServer() {
    }

    /** Starts the server and makes the app act as a new account. */
    static Account signIn(String nickname) throws Exception {
        MomentsServer.start();
        Account account = MomentsServer.account(String.valueOf(mobiles.incrementAndGet()), nickname);
        MomentsServer.signIn(account);
        return account;
    }

    static long createAlbum(Account owner, String name) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        return MomentsServer.call(owner, "POST", ASSY, body).getAsJsonObject().getAsJsonObject("assembly").get("uuid").getAsLong();
    }

    /** Adds one uploaded video page the way the add-asset upload does; returns its page response. */
    static JsonObject addVideoPage(Account owner, long assemblyUuid) throws Exception {
        String base = ASSY + "/" + assemblyUuid + "/assets";
        JsonObject cred = call(owner, base + "/upload-credentials",
                "[{\"media_type\":2,\"file_name\":\"clip.mp4\",\"duration\":20000,\"width\":640,\"height\":360}]")
                .getAsJsonArray("data").get(0).getAsJsonObject();
        long assetId = cred.get("asset_id").getAsLong();
        HttpURLConnection put = (HttpURLConnection) new URL(cred.getAsJsonObject("detail").get("upload_address").getAsString()).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(new byte[2048]);
        }
        put.getResponseCode();
        String commit = call(owner, base + "/try", "[{\"items\":[{\"asset_id\":" + assetId + ",\"detail\":{\"time\":1700000000000}}]}]")
                .getAsJsonObject("data").get("commit_token").getAsString();
        JsonObject body = new JsonObject();
        body.addProperty("commit_token", commit);
        JsonArray ids = new JsonArray();
        ids.add(assetId);
        body.add("asset_ids", ids);
        MomentsServer.call(owner, "POST", base + "/commit", body);
        JsonArray pages = MomentsServer.call(owner, "GET", ASSY + "/" + assemblyUuid + "/pages", null).getAsJsonArray();
        return pages.get(pages.size() - 1).getAsJsonObject();
    }

    /** A POST with a JSON array body, which MomentsServer.call does not send. */
    private static JsonObject call(Account account, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("recall.baseUrl")
                + "/welvetra/cloud/recall" + path).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", "Bearer " + account.token);
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Runs the main looper until the condition holds (server answers arrive on other threads). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
