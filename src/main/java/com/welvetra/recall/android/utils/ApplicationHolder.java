package com.welvetra.recall.android.utils;

import android.app.Application;
import android.content.Context;

/**
 * Process-wide handles to the application, set once by ContextHolder.init from the Application.
 */
public class ApplicationHolder {
    public static Application application;
    /**
     * Null until ContextHolder.init runs, which is why Analytics checks it.
     */
    public static Context context;
}
