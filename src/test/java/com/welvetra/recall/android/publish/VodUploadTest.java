package com.welvetra.recall.android.publish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.sdk.android.vod.upload.e_2;
import com.alibaba.sdk.android.vod.upload.f_2;
import com.alibaba.sdk.android.vod.upload.g_2;
import com.alibaba.sdk.android.vod.upload.model.h_2;
import com.sun.net.httpserver.HttpServer;
import com.welvetra.recall.android.AppServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The VOD upload the publish tasks run sends the file's bytes, with the upload auth, to the address handed out. */
@RunWith(RobolectricTestRunner.class)
public class VodUploadTest {
    @Test
    public void uploadSendsTheFileToTheUploadAddress() throws Exception {
        byte[] data = new byte[300_000];
        new Random(7).nextBytes(data);
        File file = File.createTempFile("clip", ".mp4");
        Files.write(file.toPath(), data);

        AtomicReference<byte[]> received = new AtomicReference<>();
        AtomicReference<String> auth = new AtomicReference<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload/", exchange -> {
            auth.set(exchange.getRequestHeaders().getFirst("Authorization"));
            received.set(exchange.getRequestBody().readAllBytes());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String address = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload/k1";

        long[] progress = {0};
        boolean[] done = {false};
        f_2 uploader = new g_2(RuntimeEnvironment.getApplication());
        uploader.D(new e_2() {
            @Override public void a(com.alibaba.sdk.android.vod.upload.model.e_2 f, String c, String m) { throw new AssertionError(c + " " + m); }
            @Override public void b(com.alibaba.sdk.android.vod.upload.model.e_2 f, long sent, long total) { progress[0] = sent; }
            @Override public void c(String c, String m) { }
            @Override public void d() { }
            @Override public void e(com.alibaba.sdk.android.vod.upload.model.e_2 f) { uploader.C(f, "auth-1", address); }
            @Override public void g(com.alibaba.sdk.android.vod.upload.model.e_2 f, h_2 r) { done[0] = true; }
            @Override public void h() { throw new AssertionError("expired"); }
        });
        com.alibaba.sdk.android.vod.upload.model.g_2 info = new com.alibaba.sdk.android.vod.upload.model.g_2();
        info.u(file.getName());
        uploader.q(file.getAbsolutePath(), info);
        uploader.start();
        AppServer.await(() -> done[0]);
        server.stop(0);

        assertTrue(done[0]);
        assertArrayEquals(data, received.get());
        assertEquals("auth-1", auth.get());
        assertEquals(data.length, progress[0]);
    }
}
