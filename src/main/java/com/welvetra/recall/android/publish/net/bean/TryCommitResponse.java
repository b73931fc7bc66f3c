/*
 * Gson-mapped reply to a commit attempt: a boolean result and a commit token string.
 */
package com.welvetra.recall.android.publish.net.bean;

import com.google.gson.annotations.SerializedName;

public class TryCommitResponse {
    @SerializedName("try_result")
    public boolean tryResult;
    @SerializedName("commit_token")
    public String commitToken;
}
