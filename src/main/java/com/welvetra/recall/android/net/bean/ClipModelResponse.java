/*
 * Gson-mapped description of a downloadable model file: name, version, precision, checksum, URL
 * and size.
 */
package com.welvetra.recall.android.net.bean;

import com.google.gson.annotations.SerializedName;

public class ClipModelResponse {
    @SerializedName("model")
    public String model;
    @SerializedName("model_version")
    public String model_version;
    @SerializedName("precision")
    public String precision;
    @SerializedName("checksum")
    public String checksum;
    @SerializedName("download_url")
    public String download_url;
    /**
     * Held as a String, so any numeric use needs parsing first.
     */
    @SerializedName("file_size")
    public String file_size;
}
