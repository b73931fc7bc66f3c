package com.welvetra.recall.android.net.base;

import com.google.gson.annotations.SerializedName;

/**
 * The part of every reply envelope that carries the outcome: "success", or an error code such as
 * FAMILY_NOT_FOUND. Calls that return no payload are typed with this class alone.
 */
public class BaseResponseInfo {
    /**
     * Compared with "success" exactly, case and all, by AlertApi.
     */
    @SerializedName("result_code")
    public String result_code;
}
