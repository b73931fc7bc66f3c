package com.welvetra.recall.android.utils;

import com.google.gson.Gson;

/**
 * One shared Gson.
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    public static Gson getInstance() {
        return gson;
    }

    public static Gson getGson() {
        return gson;
    }
}
