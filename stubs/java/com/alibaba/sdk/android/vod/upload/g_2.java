// Stand-in for the Aliyun VOD upload SDK's upload client, under the shrunk name the app's code uses
// (com.alibaba.sdk.android.vod.upload.g_2). Each queued file is sent with an HTTP PUT of its bytes to the
// upload address (an http(s) URL on the app's server) with the upload auth in the Authorization header;
// progress, retries, success and failures come back through the callback.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.vod.upload.model.h_2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

public class g_2 implements f_2 {
    private static final int MAX_RETRIES = 2;
    private static final OkHttpClient HTTP = new OkHttpClient();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<com.alibaba.sdk.android.vod.upload.model.e_2> files = new ArrayList<>();
    private e_2 callback;

    public g_2(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void D(e_2 callback) {
        this.callback = callback;
    }

    @Override
    public void q(String filePath, com.alibaba.sdk.android.vod.upload.model.g_2 vodInfo) {
        // The description argument is dropped and only the path is queued, unlike the Aliyun VOD
        // upload client, which keeps the description with the queued file.
        files.add(new com.alibaba.sdk.android.vod.upload.model.e_2(filePath));
    }

    @Override
    public void C(com.alibaba.sdk.android.vod.upload.model.e_2 fileInfo, String uploadAuth, String uploadAddress) {
        fileInfo.setAuth(uploadAuth, uploadAddress);
    }

    @Override
    public void start() {
        final List<com.alibaba.sdk.android.vod.upload.model.e_2> queue = new ArrayList<>();
        for (com.alibaba.sdk.android.vod.upload.model.e_2 file : files) {
            if (file.getStatus() == com.alibaba.sdk.android.vod.upload.model.e_2.STATUS_WAITING) {
                queue.add(file);
            }
        }
        if (queue.isEmpty()) {
            return;
        }
        for (com.alibaba.sdk.android.vod.upload.model.e_2 file : queue) {
            file.setStatus(com.alibaba.sdk.android.vod.upload.model.e_2.STATUS_UPLOADING);
        }
        // The first file's start is reported here, so its address and auth are set before any byte goes.
        if (callback != null) {
            callback.e(queue.get(0));
        }
        new Thread(() -> {
            for (int i = 0; i < queue.size(); i++) {
                com.alibaba.sdk.android.vod.upload.model.e_2 file = queue.get(i);
                if (i > 0) {
                    startOnMain(file);
                }
                if (!upload(file)) {
                    return;
                }
            }
        }, "vod-upload").start();
    }

    private void startOnMain(com.alibaba.sdk.android.vod.upload.model.e_2 file) {
        final Object done = new Object();
        final boolean[] called = {false};
        mainHandler.post(() -> {
            if (callback != null) {
                callback.e(file);
            }
            synchronized (done) {
                called[0] = true;
                done.notifyAll();
            }
        });
        synchronized (done) {
            while (!called[0]) {
                try {
                    done.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    private boolean upload(final com.alibaba.sdk.android.vod.upload.model.e_2 file) {
        String address = file.getUploadAddress();
        if (address == null || !(address.startsWith("http://") || address.startsWith("https://"))) {
            fail(file, "InvalidArgument", "no upload address");
            return false;
        }
        final long total;
        try {
            total = length(file.d());
        } catch (IOException e) {
            fail(file, "FileNotExist", e.getMessage());
            return false;
        }
        for (int attempt = 0; ; attempt++) {
            Request.Builder request = new Request.Builder().url(address).put(new ProgressBody(file, total));
            if (file.getUploadAuth() != null) {
                request.header("Authorization", file.getUploadAuth());
            }
            try (Response response = HTTP.newCall(request.build()).execute()) {
                String body = response.body() != null ? response.body().string() : "";
                if (response.isSuccessful()) {
                    file.setStatus(com.alibaba.sdk.android.vod.upload.model.e_2.STATUS_SUCCESS);
                    final h_2 result = new h_2();
                    post(() -> callback.g(file, result));
                    return true;
                }
                if (response.code() == 401 || response.code() == 403) {
                    file.setStatus(com.alibaba.sdk.android.vod.upload.model.e_2.STATUS_FAILURE);
                    post(() -> callback.h());
                    return false;
                }
                fail(file, "HTTP" + response.code(), body);
                return false;
            } catch (IOException e) {
                if (attempt >= MAX_RETRIES) {
                    fail(file, "NetworkError", e.getMessage());
                    return false;
                }
                final String message = e.getMessage();
                post(() -> callback.c("NetworkError", message));
                post(() -> callback.d());
            }
        }
    }

    private void fail(com.alibaba.sdk.android.vod.upload.model.e_2 file, String code, String message) {
        file.setStatus(com.alibaba.sdk.android.vod.upload.model.e_2.STATUS_FAILURE);
        post(() -> callback.a(file, code, message));
    }

    private void post(Runnable runnable) {
        if (callback != null) {
            mainHandler.post(runnable);
        }
    }

    private boolean isUri(String path) {
        return path.startsWith("content://") || path.startsWith("file://");
    }

    private long length(String path) throws IOException {
        if (isUri(path)) {
            try (InputStream in = open(path)) {
                long n = 0;
                byte[] buffer = new byte[64 * 1024];
                for (int r; (r = in.read(buffer)) > 0; ) {
                    n += r;
                }
                return n;
            }
        }
        File f = new File(path);
        if (!f.isFile()) {
            throw new IOException(path + " does not exist");
        }
        return f.length();
    }

    private InputStream open(String path) throws IOException {
        if (isUri(path)) {
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(path));
            if (in == null) {
                throw new IOException("cannot open " + path);
            }
            return in;
        }
        return new java.io.FileInputStream(path);
    }

    private class ProgressBody extends RequestBody {
        private final com.alibaba.sdk.android.vod.upload.model.e_2 file;
        private final long total;

        ProgressBody(com.alibaba.sdk.android.vod.upload.model.e_2 file, long total) {
            this.file = file;
            this.total = total;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            return total;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long sent = 0;
            long reported = -1;
            byte[] buffer = new byte[64 * 1024];
            try (InputStream in = open(file.d())) {
                for (int r; (r = in.read(buffer)) > 0; ) {
                    sink.write(buffer, 0, r);
                    sent += r;
                    // Reported at most every 1% and at the end.
                    if (sent == total || sent - reported >= Math.max(1, total / 100)) {
                        reported = sent;
                        final long now = sent;
                        post(() -> callback.b(file, now, total));
                    }
                }
            }
        }
    }
}
