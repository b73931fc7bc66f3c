package model;

import com.google.gson.annotations.SerializedName;

/**
 * Upload credential for one child-album file: the media uuid, whether the server already has the
 * file (status 2), the file_oti it answers, and the URL to PUT the file to.
 */
public class UploadCredentialInfo {
    @SerializedName("media_uuid")
    public long mediaUuid;
    @SerializedName("status")
    public int status;
    /**
     * The JSON key file_oti is read into the field named uri.
     */
    @SerializedName("file_oti")
    public String uri;
    @SerializedName("url")
    public String url;
}
