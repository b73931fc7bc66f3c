package com.welvetra.recall.android.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared background pool for network calls and other blocking work.
 */
public class AsyncExecutors {

    /**
     * Cached pool. Idle threads are reused, and a new thread starts whenever all threads are busy,
     * with no upper limit.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static ExecutorService getExecutor() {
        return executor;
    }
}
