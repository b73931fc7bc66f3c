package com.welvetra.recall.android.assembly;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvetra.recall.android.ComponentManager;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.usercomponent.IUserComponent;
import com.welvetra.recall.android.utils.ContextHolder;
import com.welvetra.recall.android.utils.UserManager;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import recallserver.RecallServer;

/** The replacement server for the album tests: the app pointed at it, users signed in over its HTTP API. */
final class AlbumServer {
    private static RecallServer server;
    private static final AtomicLong mobiles = new AtomicLong(13800000000L);

    static final String ASSY = "/welvetra/cloud/recall/moment/api/v1/assy";

    private AlbumServer() {
    }

    static synchronized RecallServer start() throws Exception {
        if (server == null) {
            server = RecallServer.start();
        }
        System.setProperty("recall.baseUrl", server.baseUrl());
        // a new process would build its Retrofit against this server
        Field instance = NetManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return server;
    }

    /** Signs a new user in (SMS code, login) and stores the session the way the login screen does; returns the token. */
    static String signIn(Application app) throws Exception {
        ContextHolder.init(app);
        ComponentManager.getInstance().registerComponent(IUserComponent.class.getSimpleName(), UserManager.getInstance());
        String mobile = String.valueOf(mobiles.incrementAndGet());
        call("GET", "/welvetra/cloud/recall/user/api/v1/validation-codes?mobile=" + mobile, null, null);
        JsonObject body = new JsonObject();
        body.addProperty("login_type", 1);
        body.addProperty("mobile", mobile);
        body.addProperty("validation_code", server.smsCode(mobile));
        JsonObject login = call("POST", "/welvetra/cloud/recall/user/api/v1/login",
                "Basic " + Base64.getEncoder().encodeToString("app:secret".getBytes(StandardCharsets.UTF_8)), body.toString())
                .getAsJsonObject("data");
        String token = login.get("access_token").getAsString();
        String claims = new String(Base64.getUrlDecoder().decode(login.get("id_token").getAsString().split("\\.")[1]), StandardCharsets.UTF_8);
        UserManager.getInstance().setAccessToken(token);
        UserManager.getInstance().setUserUuid(JsonParser.parseString(claims).getAsJsonObject().get("sub").getAsLong());
        return token;
    }

    /** One call to the server; authorization is "Bearer token", a full header value, or null. */
    static JsonObject call(String method, String path, String token, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(path.startsWith("http") ? path : server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", token.startsWith("Basic ") ? token : "Bearer " + token);
        }
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = c.getResponseCode();
        byte[] bytes = (status < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes();
        JsonElement e = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static long createAlbum(String token, String name) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        return call("POST", ASSY, token, body.toString()).getAsJsonObject("data").getAsJsonObject("assembly").get("uuid").getAsLong();
    }

    /** Adds one uploaded video page to the album the way the add-asset upload does; returns the page response. */
    static JsonObject addVideoPage(String token, long assemblyUuid) throws Exception {
        String base = ASSY + "/" + assemblyUuid + "/assets";
        JsonObject cred = call("POST", base + "/upload-credentials", token,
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
        String commit = call("POST", base + "/try", token, "[{\"items\":[{\"asset_id\":" + assetId + ",\"detail\":{\"time\":1700000000000}}]}]")
                .getAsJsonObject("data").get("commit_token").getAsString();
        call("POST", base + "/commit", token, "{\"commit_token\":\"" + commit + "\",\"asset_ids\":[" + assetId + "]}");
        JsonElement pages = call("GET", ASSY + "/" + assemblyUuid + "/pages", token, null).get("data");
        return pages.getAsJsonArray().get(pages.getAsJsonArray().size() - 1).getAsJsonObject();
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
