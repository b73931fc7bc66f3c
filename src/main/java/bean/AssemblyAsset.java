package bean;

import com.google.gson.annotations.SerializedName;

/**
 * Upload credential for one file added to an assembly: the asset id the server reserved, the
 * file_oti the request sent, and where and how to upload it.
 */
public class AssemblyAsset {
    @SerializedName("asset_id")
    public long assetId;
    /**
     * Ties this credential back to the file named in the request.
     */
    @SerializedName("file_oti")
    public String fileOti;
    @SerializedName("detail")
    public AssetDetail detail;

    /**
     * Static nested, so Gson can create it without an enclosing AssemblyAsset.
     */
    public static class AssetDetail {
        /**
         * 1 image, 2 video.
         */
        @SerializedName("media_type")
        public int mediaType;
        /**
         * Key of this file's reverse-geocoded address (the file_oti).
         */
        @SerializedName("address_key")
        public String addressKey;
        /**
         * The destination and its authorization are used together for this one file.
         */
        @SerializedName("upload_address")
        public String uploadAddress;
        @SerializedName("upload_auth")
        public String uploadAuth;
    }
}
