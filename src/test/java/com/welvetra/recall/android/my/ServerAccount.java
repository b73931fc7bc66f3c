package com.welvetra.recall.android.my;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.utils.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import recallserver.RecallServer;

/** A user signed up on the replacement server over plain HTTP, for setting up what a test starts from. */
final class ServerAccount {
    final RecallServer server;
    final String token;
    final long userUuid;

    private ServerAccount(RecallServer server, String token, long userUuid) {
        this.server = server;
        this.token = token;
        this.userUuid = userUuid;
    }

    /** A fresh server the app talks to; the app's HTTP client is rebuilt so it picks up the new address. */
    static RecallServer startServer() throws Exception {
        RecallServer server = RecallServer.start();
        System.setProperty("recall.baseUrl", server.baseUrl());
        java.lang.reflect.Field instance = NetManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return server;
    }

    static ServerAccount login(RecallServer server, String mobile) throws Exception {
        String base = server.baseUrl() + RecallServer.PREFIX + "/user/api/v1";
        call("GET", base + "/validation-codes?mobile=" + mobile, null, null);
        JsonObject body = new JsonObject();
        body.addProperty("login_type", 1);
        body.addProperty("mobile", mobile);
        body.addProperty("validation_code", server.smsCode(mobile));
        String basic = "Basic " + Base64.getEncoder().encodeToString("client:secret".getBytes(StandardCharsets.UTF_8));
        JsonObject data = call("POST", base + "/login", basic, body.toString()).getAsJsonObject();
        String idToken = data.get("id_token").getAsString();
        JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(idToken.split("\\.")[1]),
                StandardCharsets.UTF_8)).getAsJsonObject();
        return new ServerAccount(server, data.get("access_token").getAsString(), claims.get("sub").getAsLong());
    }

    /** Stores the session where the app keeps it after its own login. */
    ServerAccount signInApp() {
        UserManager.getInstance().setAccessToken(token);
        UserManager.getInstance().setUserUuid(userUuid);
        return this;
    }

    long createFamily(String name) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("family_name", name);
        return call("POST", "/family/api/v1/families", body).getAsJsonObject().get("family_uuid").getAsLong();
    }

    /** Publishes a one-photo moment to a family the way the publish task does: credentials, upload, try, commit. */
    long publishMoment(long familyUuid, String description, byte[] photo) throws Exception {
        String m = "/moment/api/v1/moments";
        JsonObject media = new JsonObject();
        media.addProperty("media_type", 1);
        media.addProperty("file_name", "photo.png");
        media.addProperty("size", photo.length);
        JsonObject body = new JsonObject();
        body.add("media", new com.google.gson.JsonArray());
        body.getAsJsonArray("media").add(media);
        JsonObject cred = call("POST", m + "/upload-credentials", body).getAsJsonObject();
        long momentUuid = cred.get("moment_uuid").getAsLong();
        String address = cred.getAsJsonArray("items").get(0).getAsJsonObject().get("upload_address").getAsString();
        raw("PUT", address, null, photo);
        JsonObject form = new JsonObject();
        form.addProperty("description", description);
        form.addProperty("visible_scope", 1);
        form.add("visible_family_uuids", new com.google.gson.JsonArray());
        form.getAsJsonArray("visible_family_uuids").add(familyUuid);
        String commitToken = call("POST", m + "/" + momentUuid + "/try", form).getAsJsonObject().get("commit_token").getAsString();
        JsonObject commit = new JsonObject();
        commit.addProperty("commit_token", commitToken);
        call("POST", m + "/" + momentUuid + "/commit", commit);
        return momentUuid;
    }

    JsonElement call(String method, String path, JsonObject body) throws Exception {
        return call(method, server.baseUrl() + RecallServer.PREFIX + path, "Bearer " + token, body == null ? null : body.toString());
    }

    private static JsonElement call(String method, String url, String auth, String json) throws Exception {
        String text = new String(raw(method, url, auth, json == null ? null : json.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        JsonObject envelope = JsonParser.parseString(text).getAsJsonObject();
        if (!"success".equals(envelope.get("result_code").getAsString())) {
            throw new IllegalStateException(url + " -> " + text);
        }
        return envelope.get("data");
    }

    private static byte[] raw(String method, String url, String auth, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (auth != null) {
            c.setRequestProperty("Authorization", auth);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            in.transferTo(bytes);
        }
        return bytes.toByteArray();
    }
}
