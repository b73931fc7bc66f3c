package com.welvetra.recall.android.publish;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.utils.DoubleUtils;
import com.welvetra.recall.android.ComponentManager;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.publish.task.PublishTaskBase;
import com.welvetra.recall.android.publish.task.TaskFactory;
import com.welvetra.recall.android.ui.PublishActivity;
import com.welvetra.recall.android.ui.TaskIndexHolder;
import com.welvetra.recall.android.usercomponent.EnvComponent;
import com.welvetra.recall.android.usercomponent.EventLogComponent;
import com.welvetra.recall.android.usercomponent.IEnvComponent;
import com.welvetra.recall.android.usercomponent.IEventLogComponent;
import com.welvetra.recall.android.usercomponent.IUserComponent;
import com.welvetra.recall.android.utils.ContextHolder;
import com.welvetra.recall.android.utils.UserManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.robolectric.RuntimeEnvironment;

import recallserver.RecallServer;

/**
 * What the publish tests share: the replacement server, the app's components registered as the
 * Application registers them, a signed-in user, and files to pick.
 */
final class PublishEnv {
    private static RecallServer server;
    private static final OkHttpClient HTTP = new OkHttpClient();

    final Application app;
    /** The status the publish task last announced to the feed (8 published, 9 failed), 0 before. */
    final Finished finished = new Finished();
    String token;
    long userUuid;

    PublishEnv() throws Exception {
        if (server == null) {
            server = RecallServer.start();
        }
        System.setProperty("recall.baseUrl", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        ContextHolder.init(app);
        // a new process: the singletons come up again against this server and this application
        clearStatic(NetManager.class, "instance");
        clearStatic(UserManager.class, "instance");
        clearStatic(TaskFactory.class, "publishService");
        PublishActivity.lastClickTime = 0;
        Field pickerClick = DoubleUtils.class.getDeclaredField("lastClickTime");
        pickerClick.setAccessible(true);
        pickerClick.setLong(null, 0);
        ComponentManager components = ComponentManager.getInstance();
        components.registerComponent(IEnvComponent.class.getSimpleName(), new EnvComponent());
        components.registerComponent(IEventLogComponent.class.getSimpleName(), new EventLogComponent());
        components.registerComponent(IUserComponent.class.getSimpleName(), UserManager.getInstance());
        NetManager.getInstance();
        EventBus.getDefault().register(finished);
    }

    /** What the feed listens for once the server has published the moment. */
    public static class Finished {
        volatile int status;

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(TaskIndexHolder event) {
            status = event.getPosition();
            EventBus.getDefault().unregister(this);
        }
    }

    private static void clearStatic(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Signs in with a one-key token that carries the mobile, and stores the session as the login screens do. */
    long signIn(String mobile) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("login_type", 2);
        body.addProperty("login_token", mobile);
        Request request = new Request.Builder().url(server.baseUrl() + RecallServer.PREFIX + "/user/api/v1/login")
                .header("Authorization", "Basic " + Base64.getEncoder().encodeToString("app:secret".getBytes(StandardCharsets.UTF_8)))
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        JsonObject data = data(request).getAsJsonObject();
        token = data.get("access_token").getAsString();
        String claims = data.get("id_token").getAsString().split("\\.")[1];
        JsonObject idToken = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(claims), StandardCharsets.UTF_8)).getAsJsonObject();
        userUuid = Long.parseLong(idToken.get("sub").getAsString());
        UserManager.getInstance().setAccessToken(token);
        UserManager.getInstance().setUserUuid(userUuid);
        return userUuid;
    }

    long createFamily(String name) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("family_name", name);
        return data(authed("/family/api/v1/families").post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build())
                .getAsJsonObject().get("family_uuid").getAsLong();
    }

    void setDefaultFamily(long familyUuid) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("family_uuid", familyUuid);
        body.addProperty("user_uuid", userUuid);
        body.addProperty("as_default", true);
        data(authed("/family/api/v1/families/set-default").post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build());
    }

    /** POST of a JSON body to an API path as the signed-in user; the reply's data. */
    JsonElement post(String path, JsonObject body) throws Exception {
        return data(authed(path).post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build());
    }

    /** GET of an API path as the signed-in user; the reply's data. */
    JsonElement get(String path) throws Exception {
        return data(authed(path).get().build());
    }

    byte[] download(String url) throws Exception {
        try (Response response = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new AssertionError(url + " -> " + response.code());
            }
            return response.body().bytes();
        }
    }

    private Request.Builder authed(String path) {
        return new Request.Builder().url(server.baseUrl() + RecallServer.PREFIX + path).header("Authorization", "Bearer " + token);
    }

    private static JsonElement data(Request request) throws Exception {
        try (Response response = HTTP.newCall(request).execute()) {
            String text = response.body().string();
            JsonObject envelope = JsonParser.parseString(text).getAsJsonObject();
            if (!"success".equals(envelope.get("result_code").getAsString())) {
                throw new AssertionError(request.url() + " -> " + text);
            }
            return envelope.get("data");
        }
    }

    /** A small JPEG in the app's files, as the gallery would hand one over. */
    File photo(String name, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(24, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 24; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, rgb + x * 5 + y * 7);
            }
        }
        File file = new File(app.getFilesDir(), name);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** Runs the main looper while background work goes on, until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) throws Exception {
        for (long end = System.currentTimeMillis() + 30_000; ; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Whether the task has copied and compressed every medium it was given (what startBatch needs). */
    @SuppressWarnings("unchecked")
    static int preparedMedia(PublishTaskBase task) {
        try {
            Field f = PublishTaskBase.class.getDeclaredField("mediaByUri");
            f.setAccessible(true);
            return ((Map<Object, Object>) f.get(task)).size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
