/*
 * Gson reads the stored comment into these fields, and the Parcelable form carries it across an
 * Intent. The parcel constructor reads id, content and pid in the order writeToParcel writes them,
 * so the two methods must change together.
 */
package com.welvetra.recall.android.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The comment the server stored; handed back to the moment screen as an Intent extra.
 */
public class CommentResponse implements Parcelable {
    @SerializedName("id")
    public long id;
    @SerializedName("content")
    public String content;
    /**
     * Id of the comment replied to.
     */
    @SerializedName("pid")
    public long pid;

    public CommentResponse(Parcel in) {
        id = in.readLong();
        content = in.readString();
        pid = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(content);
        dest.writeLong(pid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must keep this public static final name so Android can rebuild the comment from the Intent's
     * extras.
     */
    public static final Creator<CommentResponse> CREATOR = new Creator<CommentResponse>() {
        @Override
        public CommentResponse createFromParcel(Parcel in) {
            return new CommentResponse(in);
        }

        @Override
        public CommentResponse[] newArray(int size) {
            return new CommentResponse[size];
        }
    };
}
