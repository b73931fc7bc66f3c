package com.welvetra.recall.android.utils;

import com.google.gson.Gson;

import org.json.JSONObject;

import retrofit2.Response;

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

    /**
     * The error body of a failed HTTP response as JSON; a body that is not JSON, or cannot be
     * read, gives an empty object.
     */
    public static JSONObject parseErrorBody(Response<?> response) {
        try {
            // A null errorBody throws inside the try, so it also gives an empty object.
            return new JSONObject(response.errorBody().string());
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
