package com.welvetra.recall.android.publish;

import android.app.Application;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.luck.picture.lib.utils.DoubleUtils;
import com.welvetra.recall.android.AppServer;
import com.welvetra.recall.android.publish.task.PublishTaskBase;
import com.welvetra.recall.android.publish.task.TaskFactory;
import com.welvetra.recall.android.ui.PublishActivity;
import com.welvetra.recall.android.ui.TaskIndexHolder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import javax.imageio.ImageIO;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.robolectric.RuntimeEnvironment;

/**
 * What the publish tests share: the app against the run's server (AppServer), a signed-in user,
 * and files to pick.
 */
final class PublishEnv {
    final Application app;
    /** The status the publish task last announced to the feed (8 published, 9 failed), 0 before. */
    final Finished finished = new Finished();
    AppServer.Account account;

    /**
     * Each test builds its own environment, and the static state an earlier test in the same
     * process left behind is reset here.
     */
    PublishEnv() throws Exception {
        AppServer.start();
        app = RuntimeEnvironment.getApplication();
        // a new process: no publish service yet, no recent click
        AppServer.reset(TaskFactory.class, "publishService");
        PublishActivity.lastClickTime = 0;
        // The picker library keeps its own last-click time in a private static field. Reflection
        // with a null receiver zeroes it, so a tap from the previous test is not taken as a double
        // tap.
        Field pickerClick = DoubleUtils.class.getDeclaredField("lastClickTime");
        pickerClick.setAccessible(true);
        pickerClick.setLong(null, 0);
        // The listener is registered before any publish starts, so the first announcement cannot
        // be missed.
        EventBus.getDefault().register(finished);
    }

    /** What the feed listens for once the server has published the moment. */
    public static class Finished {
        /**
         * This is volatile because EventBus writes it on the main thread while a waiting check may
         * read it elsewhere.
         */
        volatile int status;

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(TaskIndexHolder event) {
            status = event.getPosition();
            // It unregisters after the first event, so status keeps the first announcement and
            // later ones never overwrite it.
            EventBus.getDefault().unregister(this);
        }
    }

    /** Signs in by SMS code and stores the session as the login screens do. */
    long signIn(String mobile) throws Exception {
        account = AppServer.signIn(mobile);
        return account.uuid;
    }

    long createFamily(String name) throws Exception {
        return AppServer.family(account, name);
    }

    /** POST of a JSON body to an API path as the signed-in user; the reply's data. */
    JsonElement post(String path, JsonObject body) throws Exception {
        return AppServer.call(account, "POST", path, body);
    }

    /** GET of an API path as the signed-in user; the reply's data. */
    JsonElement get(String path) throws Exception {
        return AppServer.call(account, "GET", path, null);
    }

    byte[] download(String url) throws Exception {
        return AppServer.send("GET", url, null, null, null);
    }

    /** A small JPEG in the app's files, as the gallery would hand one over. */
    File photo(String name, int rgb) throws Exception {
        // The image is 24 x 16 and each pixel is the base plus x*5 + y*7, so pixel (23,15) gets
        // base + 220. The sum may carry into the next colour channel; it only has to vary so the
        // image is not flat.
        BufferedImage image = new BufferedImage(24, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 24; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, rgb + x * 5 + y * 7);
            }
        }
        // The file written here is the reference that tests later compare byte for byte with the
        // download.
        File file = new File(app.getFilesDir(), name);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** Whether the task has copied and compressed every medium it was given (what startBatch needs). */
    @SuppressWarnings("unchecked")
    static int preparedMedia(PublishTaskBase task) {
        try {
            // This returns the size of the task's private mediaByUri map. A renamed field fails
            // loudly as an AssertionError instead of yielding a count.
            Field f = PublishTaskBase.class.getDeclaredField("mediaByUri");
            f.setAccessible(true);
            return ((Map<Object, Object>) f.get(task)).size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
