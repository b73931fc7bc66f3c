package bean;

import com.google.gson.annotations.SerializedName;

/**
 * Processing state of one added asset: 8 added, 9 failed, anything else still running.
 */
public class AssetStatus {
    /**
     * Only 8 and 9 are end states; any other value means still in progress.
     */
    @SerializedName("status")
    public int status;
}
