package com.welvetra.recall.android.family;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.auth0.android.jwt.JWT;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.utils.ContextHolder;
import com.welvetra.recall.android.utils.UserManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.RuntimeEnvironment;

import recallserver.RecallServer;

/** One replacement server for the family tests; signs users in the way the login screens leave them. */
final class FamilyServer {
    static RecallServer server;
    private static final OkHttpClient http = new OkHttpClient();

    private FamilyServer() {}

    /** Points the app at the server and drops the NetManager built for another base URL. */
    static void setUp() throws Exception {
        if (server == null) {
            server = RecallServer.start();
        }
        System.setProperty("recall.baseUrl", server.baseUrl());
        Field instance = NetManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ContextHolder.init(RuntimeEnvironment.getApplication());
    }

    /** SMS login for this mobile; the session lands in UserManager. Returns the user uuid. */
    static long login(String mobile) throws Exception {
        String base = server.baseUrl() + RecallServer.PREFIX + "/user/api/v1/";
        http.newCall(new Request.Builder().url(base + "validation-codes?mobile=" + mobile).build()).execute().close();
        JsonObject body = new JsonObject();
        body.addProperty("login_type", 1);
        body.addProperty("mobile", mobile);
        body.addProperty("validation_code", server.smsCode(mobile));
        Request login = new Request.Builder().url(base + "login")
                .header("Authorization", okhttp3.Credentials.basic("client", "secret"))
                .post(RequestBody.create(body.toString(), MediaType.parse("application/json"))).build();
        try (Response r = http.newCall(login).execute()) {
            JsonObject data = JsonParser.parseString(r.body().string()).getAsJsonObject().getAsJsonObject("data");
            long uuid = Long.parseLong(new JWT(data.get("id_token").getAsString()).getSubject());
            UserManager.getInstance().setAccessToken(data.get("access_token").getAsString());
            UserManager.getInstance().setUserUuid(uuid);
            return uuid;
        }
    }

    /** A GET as the signed-in user; returns the envelope's data. */
    static com.google.gson.JsonElement get(String path) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + RecallServer.PREFIX + path)
                .header("Authorization", "Bearer " + UserManager.getInstance().getAccessToken()).build();
        try (Response r = http.newCall(request).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject().get("data");
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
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
