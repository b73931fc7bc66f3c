package com.welvetra.recall.android;

import com.welvetra.recall.android.net.NetManager;

import java.lang.reflect.Field;

import recallserver.RecallServer;

/**
 * One replacement server for the whole test run. RecallApplication builds NetManager before a test
 * body runs, and NetManager keeps the base url it was built with: when the app points elsewhere,
 * the url is set to this server and that NetManager is dropped (the next getInstance() rebuilds it).
 */
public final class AppServer {
    private static RecallServer server;

    private AppServer() {
    }

    public static synchronized RecallServer get() {
        if (server == null) {
            server = RecallServer.start();
        }
        if (!server.baseUrl().equals(System.getProperty("recall.baseUrl"))) {
            System.setProperty("recall.baseUrl", server.baseUrl());
            try {
                Field instance = NetManager.class.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return server;
    }
}
