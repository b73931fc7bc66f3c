package com.welvetra.recall.android.net.base;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply envelope whose "data" is a JSON array.
 */
public class BaseArrayResponse<T> extends BaseResponseInfo {
    /**
     * Left null by Gson when the reply has no "data".
     */
    @SerializedName("data")
    public ArrayList<T> data;
}
