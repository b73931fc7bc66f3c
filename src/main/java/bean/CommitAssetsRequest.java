/*
 * Gson body for the commit call: the SerializedName keys, not the field names, go on the wire, so
 * userId is sent as user_uuid.
 */
package bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Commits the uploaded assets with the token the try request returned.
 */
public class CommitAssetsRequest {
    @SerializedName("user_uuid")
    public long userId;
    @SerializedName("commit_token")
    public String commitToken;
    @SerializedName("asset_ids")
    public List<Long> assetIds;

    /**
     * Lists all three fields, token included, for logging the request.
     */
    @Override
    public String toString() {
        return "CommitAssetsRequest{" +
                "userId=" + userId +
                ", commitToken='" + commitToken + '\'' +
                ", assetIds=" + assetIds +
                '}';
    }
}
