// Stand-in for the jeffmony video cache manager, under the shrunk name the app's code uses
// (com.jeffmony.videocache.k_2). A file cache: each video is downloaded (resuming with HTTP ranges) into
// <cache dir>/video-cache/<md5>/<md5>.video; a player gets the file once complete (utils.d_2.i).
// Marking a video as playing (L) pauses the other downloads.
package com.jeffmony.videocache;

import android.os.Handler;
import android.os.Looper;

import com.jeffmony.videocache.utils.d_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import v1.b_2;
import x1.a_2;

public class k_2 {
    private static final k_2 INSTANCE = new k_2();
    private static final OkHttpClient HTTP = new OkHttpClient();

    private final File root = new File(System.getProperty("java.io.tmpdir"), "video-cache");
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Task> tasks = new HashMap<>();

    public static k_2 n() {
        return INSTANCE;
    }

    public File cacheFile(String url) {
        String md5 = d_2.c(url);
        return new File(new File(root, md5), md5 + ".video");
    }

    private a_2 info(String url) {
        return new a_2(url, new File(root, d_2.c(url)).getAbsolutePath());
    }

    /** The cache info when the video is fully cached, else null. */
    public synchronized a_2 r(String url) {
        File file = cacheFile(url);
        if (!file.isFile()) {
            return null;
        }
        a_2 info = info(url);
        info.setCachedSize(file.length());
        info.setTotalSize(file.length());
        info.setCompleted(true);
        return info;
    }

    /** Caches the video and reports to the listener. */
    public synchronized void l(String url, b_2 listener) {
        task(url).listeners.add(listener);
        S(url, null, null);
    }

    /** Marks the video that plays now; the other downloads pause. */
    public synchronized void L(String md5) {
        for (Task task : tasks.values()) {
            if (!d_2.c(task.info.getVideoUrl()).equals(md5)) {
                task.pause();
            }
        }
    }

    /** Starts caching the video (nothing when cached or already running). */
    public synchronized void S(String url, Map<String, String> headers, Map<String, Object> extra) {
        Task task = task(url);
        task.headers = headers;
        task.start();
    }

    /** Pauses the video's download. */
    public synchronized void C(String url) {
        Task task = tasks.get(url);
        if (task != null) {
            task.pause();
        }
    }

    /** Resumes the video's download. */
    public synchronized void H(String url) {
        Task task = tasks.get(url);
        if (task != null) {
            task.start();
        }
    }

    /** The player seeks: the download of the video goes on (the file fills from its start). */
    public synchronized void I(String url, float percent) {
        // The percent is unused in this stub, which only resumes the download; the library moves
        // the cache task to that point of the video.
        H(url);
    }

    /** Stops the video's download; the part cached so far stays for a later resume. */
    public synchronized void U(String url) {
        C(url);
    }

    /** Forgets the video's listeners and task. */
    public synchronized void E(String url) {
        Task task = tasks.remove(url);
        if (task != null) {
            task.pause();
            task.listeners.clear();
        }
    }

    private Task task(String url) {
        Task task = tasks.get(url);
        if (task == null) {
            task = new Task(info(url));
            tasks.put(url, task);
        }
        return task;
    }

    private class Task implements Runnable {
        final a_2 info;
        final List<b_2> listeners = new ArrayList<>();
        Map<String, String> headers;
        private Thread thread;
        private volatile boolean paused;

        Task(a_2 info) {
            this.info = info;
        }

        void start() {
            if (cacheFile(info.getVideoUrl()).isFile()) {
                info.setCompleted(true);
                notifyListeners(3, 0);
                return;
            }
            if (thread != null && thread.isAlive()) {
                return;
            }
            paused = false;
            thread = new Thread(this, "video-cache");
            thread.start();
        }

        void pause() {
            if (thread != null && thread.isAlive()) {
                paused = true;
            }
        }

        private void notifyListeners(int what, int errorCode) {
            final List<b_2> copy;
            synchronized (k_2.this) {
                copy = new ArrayList<>(listeners);
            }
            main.post(() -> {
                for (b_2 listener : copy) {
                    switch (what) {
                        case 0: listener.b(info); break;
                        case 1: listener.c(info); break;
                        case 2: listener.d(info); break;
                        case 3: listener.e(info); break;
                        default: listener.a(info, errorCode); break;
                    }
                }
            });
        }

        @Override
        public void run() {
            File done = cacheFile(info.getVideoUrl());
            File part = new File(done.getParentFile(), done.getName() + ".download");
            done.getParentFile().mkdirs();
            long have = part.isFile() ? part.length() : 0;
            // The URL is fetched as one plain file; the library also caches M3U8 streams segment
            // by segment.
            Request.Builder request = new Request.Builder().url(info.getVideoUrl());
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    request.header(header.getKey(), header.getValue());
                }
            }
            if (have > 0) {
                request.header("Range", "bytes=" + have + "-");
            }
            notifyListeners(0, 0);
            try (Response response = HTTP.newCall(request.build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    notifyListeners(-1, response.code());
                    return;
                }
                boolean append = have > 0 && response.code() == 206;
                if (!append) {
                    have = 0;
                }
                long length = response.body().contentLength();
                info.setTotalSize(length < 0 ? -1 : have + length);
                try (InputStream in = response.body().byteStream();
                     FileOutputStream out = new FileOutputStream(part, append)) {
                    byte[] buffer = new byte[64 * 1024];
                    long lastReport = 0;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        if (paused) {
                            info.setCachedSize(have);
                            notifyListeners(2, 0);
                            return;
                        }
                        out.write(buffer, 0, n);
                        have += n;
                        info.setCachedSize(have);
                        if (have - lastReport >= 256 * 1024) {
                            lastReport = have;
                            notifyListeners(1, 0);
                        }
                    }
                }
                if (!part.renameTo(done)) {
                    throw new IOException("cannot finish " + done);
                }
                info.setCompleted(true);
                notifyListeners(3, 0);
            } catch (IOException e) {
                notifyListeners(-1, -1);
            }
        }
    }
}
