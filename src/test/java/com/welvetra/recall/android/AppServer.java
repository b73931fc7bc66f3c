package com.welvetra.recall.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.usercomponent.IUserComponent;
import com.welvetra.recall.android.utils.UserManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import recallserver.RecallServer;

/**
 * One replacement server for the whole test run (the app's NetManager keeps the base url it was
 * first built with), SMS sign-in as the login screens leave it, waiting on the main looper, and the
 * few calls a test needs to set up accounts, families and moments as other members would.
 */
public final class AppServer {
    private static RecallServer server;
    /**
     * Mobiles are handed out from here, so the first is 13700000001, then 13700000002. AtomicLong
     * keeps them distinct across threads.
     */
    private static final AtomicLong mobiles = new AtomicLong(13700000000L);

    /** A signed-in account on the server. */
    public static final class Account {
        public final String mobile;
        public final String token;
        public final long uuid;

        Account(String mobile, String token, long uuid) {
            this.mobile = mobile;
            this.token = token;
            this.uuid = uuid;
        }
    }

    private AppServer() {
    }

    /**
     * Synchronized, so the server starts once per class loader even if tests race to get it.
     */
    public static synchronized RecallServer get() {
        if (server == null) {
            server = RecallServer.start();
            // Set before NetManager is rebuilt below, so the new instance is built while the
            // property names this server.
            System.setProperty("recall.baseUrl", server.baseUrl());
            // the Application built a NetManager before the server ran: build one against it
            try {
                reset(NetManager.class, "instance");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            // With the instance field cleared, this builds a fresh NetManager.
            NetManager.getInstance();
        }
        // a test class with its own shadows runs in another sandbox with its own server
        System.setProperty("recall.baseUrl", server.baseUrl());
        // Runs on every get, not only the first, so each test starts with no calls in flight.
        settle();
        return server;
    }

    /**
     * Lets the requests an earlier test's screens left running finish while its session still holds,
     * so that none of them answers into this test (a later one signed out would log out and restart).
     */
    private static void settle() {
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) NetManager.getRetrofit(NetManager.getInstance())
                .callFactory()).dispatcher();
        int[] quiet = {0};
        try {
            // Counts consecutive idle polls and resets to 0 on any running or queued call. Five
            // quiet polls 20 ms apart need at least 80 ms of silence.
            await(() -> (quiet[0] = calls.runningCallsCount() + calls.queuedCallsCount() == 0 ? quiet[0] + 1 : 0) == 5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Drops activities the earlier test's screens started, so nextStarted returns only this
        // test's.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** The run's server, and a UserManager of this test's application, as in a new process. */
    public static RecallServer start() throws Exception {
        get();
        // the Application registered the one an earlier test's application left, with its session
        reset(UserManager.class, "instance");
        // Registers the new UserManager under IUserComponent's simple name, replacing the one left
        // from the earlier test.
        ComponentManager.getInstance().registerComponent(IUserComponent.class.getSimpleName(), UserManager.getInstance());
        return server;
    }

    /** Clears a static field, for state the app keeps for the life of its process. */
    public static void reset(Class<?> type, String field) throws ReflectiveOperationException {
        // getDeclaredField finds only fields declared on this type, not inherited ones. Setting
        // with a null target works only for a static field, and a static final one cannot be set.
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** A mobile no other test signs in with. */
    public static String newMobile() {
        return String.valueOf(mobiles.incrementAndGet());
    }

    /** SMS code login on the server. */
    public static Account account(String mobile) throws Exception {
        // Asks the server to issue a code first, so smsCode can read it back.
        call("GET", "/user/api/v1/validation-codes?mobile=" + mobile, null, null);
        JsonObject body = new JsonObject();
        body.addProperty("login_type", 1);
        body.addProperty("mobile", mobile);
        body.addProperty("validation_code", server.smsCode(mobile));
        // Client credentials go as HTTP Basic; the user is identified by the mobile and code in
        // the body.
        JsonObject login = call("POST", "/user/api/v1/login", "Basic " + Base64.getEncoder()
                .encodeToString("recall:secret".getBytes(StandardCharsets.UTF_8)), body).getAsJsonObject();
        String idToken = login.get("id_token").getAsString();
        // The uuid is the "sub" claim of the id token's payload, its second dot-separated part.
        // That part is base64url, which the URL decoder reads with or without padding.
        JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(idToken.split("\\.")[1]),
                StandardCharsets.UTF_8)).getAsJsonObject();
        return new Account(mobile, login.get("access_token").getAsString(), claims.get("sub").getAsLong());
    }

    /** Signs up (SMS code login) and sets the nickname. */
    public static Account account(String mobile, String nickname) throws Exception {
        Account account = account(mobile);
        JsonObject name = new JsonObject();
        name.addProperty("nickname", nickname);
        call(account, "POST", "/user/api/v1/users/" + account.uuid, name);
        return account;
    }

    /** SMS code login for this mobile, the session stored as the login screens store it. */
    public static Account signIn(String mobile) throws Exception {
        Account account = account(mobile);
        signIn(account);
        return account;
    }

    /** Makes the app act as this account. */
    public static void signIn(Account account) {
        // Only the local UserManager changes; no server call is made.
        UserManager.getInstance().setAccessToken(account.token);
        UserManager.getInstance().setUserUuid(account.uuid);
        UserManager.getInstance().setLoginStatus(true);
    }

    /**
     * The creator invites each member and each member accepts. With no members, the family holds
     * only its creator.
     */
    public static long family(Account creator, String name, Account... members) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("family_name", name);
        long familyUuid = call(creator, "POST", "/family/api/v1/families", body).getAsJsonObject().get("family_uuid").getAsLong();
        for (Account member : members) {
            JsonObject invite = new JsonObject();
            invite.addProperty("family_uuid", familyUuid);
            JsonObject accept = new JsonObject();
            // The invitation uuid is passed on as the server's JSON element, unchanged.
            accept.add("invitation_uuid", call(creator, "POST", "/family/api/v1/invitations", invite)
                    .getAsJsonObject().get("invitation_uuid"));
            call(member, "POST", "/family/api/v1/invitations/accept", accept);
        }
        return familyUuid;
    }

    /**
     * Publishes a moment of one picture as the publish task does: to the given families, or to all
     * the poster's families when none is given.
     */
    public static long moment(Account poster, String description, long... familyUuids) throws Exception {
        JsonObject media = new JsonObject();
        media.addProperty("media_type", 1);
        media.addProperty("file_name", "photo.png");
        JsonArray list = new JsonArray();
        list.add(media);
        JsonObject body = new JsonObject();
        body.add("media", list);
        // The order is fixed: credentials, upload to the given address, try for a commit token,
        // then commit with that token.
        JsonObject credentials = call(poster, "POST", "/moment/api/v1/moments/upload-credentials", body).getAsJsonObject();
        long momentUuid = credentials.get("moment_uuid").getAsLong();
        String address = credentials.getAsJsonArray("items").get(0).getAsJsonObject().get("upload_address").getAsString();
        // The upload address is used as given: no auth header and no API prefix.
        send("PUT", address, null, "image/png", png());
        JsonObject form = new JsonObject();
        form.addProperty("description", description);
        // 0 when no family is given, 1 with the explicit list below.
        form.addProperty("visible_scope", familyUuids.length == 0 ? 0 : 1);
        if (familyUuids.length > 0) {
            JsonArray families = new JsonArray();
            for (long familyUuid : familyUuids) {
                families.add(familyUuid);
            }
            form.add("visible_family_uuids", families);
        }
        JsonObject commit = new JsonObject();
        commit.add("commit_token", call(poster, "POST", "/moment/api/v1/moments/" + momentUuid + "/try", form)
                .getAsJsonObject().get("commit_token"));
        call(poster, "POST", "/moment/api/v1/moments/" + momentUuid + "/commit", commit);
        return momentUuid;
    }

    /** A call to the server as this account; returns the envelope's data. */
    public static JsonElement call(Account account, String method, String path, JsonElement body) throws Exception {
        return call(method, path, "Bearer " + account.token, body);
    }

    /** A call to the server as this account; returns the whole envelope, whatever its result. */
    public static JsonObject envelope(Account account, String method, String path, JsonElement body) throws Exception {
        return envelope(method, path, "Bearer " + account.token, body);
    }

    private static JsonElement call(String method, String path, String auth, JsonElement body) throws Exception {
        JsonObject envelope = envelope(method, path, auth, body);
        // Any result_code but "success" becomes an IOException carrying the whole envelope.
        // envelope() below does no such check.
        if (!"success".equals(envelope.get("result_code").getAsString())) {
            throw new IOException(method + " " + path + ": " + envelope);
        }
        return envelope.get("data");
    }

    private static JsonObject envelope(String method, String path, String auth, JsonElement body) throws Exception {
        // A null body sends no request body and no Content-Type.
        byte[] data = body == null ? null : new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        return JsonParser.parseString(new String(send(method, server.baseUrl() + RecallServer.PREFIX + path, auth,
                "application/json", data), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** A plain HTTP call; returns the response body. */
    public static byte[] send(String method, String url, String auth, String type, byte[] data) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (auth != null) {
            connection.setRequestProperty("Authorization", auth);
        }
        if (data != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", type);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data);
            }
        }
        // Statuses of 400 and above are read from the error stream, so HTTP errors return their
        // body instead of throwing. A missing stream gives an empty array.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        try (InputStream stream = in) {
            return stream == null ? new byte[0] : stream.readAllBytes();
        }
    }

    public static byte[] png() throws IOException {
        // An 8x8 PNG built in memory, so no image file is needed.
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        image.setRGB(1, 1, 0xFF3F51B5);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Runs the main looper until the condition holds (server answers arrive on other threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, 30 s. The looper is idled before each check, so results
        // posted to it are seen; a condition already true returns without sleeping.
        for (long end = System.currentTimeMillis() + 30_000; ; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Starts the splash screen with the intent (a plain one when null), waits out its 1500 ms and returns the screen it starts. */
    public static Intent afterSplash(Intent intent) throws InterruptedException {
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        // Advances the looper's clock 1600 ms, past the 1500 ms delay, without waiting in real
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        return nextStarted();
    }

    /** The next activity the app starts, waiting for server answers on the way. */
    public static Intent nextStarted() throws InterruptedException {
        Intent[] found = new Intent[1];
        // getNextStartedActivity consumes the intent, so each call returns a later one.
        await(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return found[0];
    }
}
