package com.welvetra.recall.android;

import recallserver.RecallServer;

/**
 * One replacement server for the whole test run: the app's NetManager keeps the base url it was
 * first built with, so every test talks to this server.
 */
public final class AppServer {
    private static RecallServer server;

    private AppServer() {
    }

    public static synchronized RecallServer get() {
        if (server == null) {
            server = RecallServer.start();
            System.setProperty("recall.baseUrl", server.baseUrl());
        }
        return server;
    }
}
