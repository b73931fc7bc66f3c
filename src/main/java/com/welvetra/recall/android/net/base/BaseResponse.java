package com.welvetra.recall.android.net.base;

import com.google.gson.annotations.SerializedName;

/**
 * Reply envelope with one payload object under "data".
 */
public class BaseResponse<T> extends BaseResponseInfo {
    /**
     * Null when "data" is missing or null; AlertApi treats that as failure.
     */
    @SerializedName("data")
    public T data;
}
