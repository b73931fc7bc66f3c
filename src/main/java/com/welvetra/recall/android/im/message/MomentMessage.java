/*
 * Carries a moment uuid, its text and a cover image URL as custom IM message content. encode
 * writes the fields as UTF-8 JSON under camelCase keys, and the byte[] constructor reads either
 * those keys or moment_uuid and cover_url. writeToParcel and the Parcel constructor move the same
 * three fields between processes in one fixed order.
 */
package com.welvetra.recall.android.im.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发帖成功通知
 */
@MessageTag(value = "XSCM:PostMsg", flag = 3)
public class MomentMessage extends MessageContent {
    private static final String TAG = "appTextContent";

    private long momentUuid;
    private String content;
    private String coverUrl;


    /**
     * Leaves instances to be built through the byte[] or Parcel constructors.
     */
    private MomentMessage() {
    }

    @Override
    public byte[] encode() {
        // Builds on the superclass's base JSON object, so the three keys added here sit beside
        // whatever it already holds.
        JSONObject jsonObj = super.getBaseJsonObject();
        try {
            jsonObj.put("momentUuid", momentUuid);
            jsonObj.put("content", content);
            jsonObj.put("coverUrl", coverUrl);
        } catch (JSONException e) {
            new StringBuilder().append("JSONException ").append(e.getMessage());
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public String getContent() {
        return content;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public long getMomentUuid() {
        return momentUuid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setMomentUuid(long momentUuid) {
        this.momentUuid = momentUuid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToBaseInfoParcel(dest);
        // Base info comes first, then momentUuid, content and coverUrl. The Parcel constructor
        // reads in this same sequence, because a Parcel holds values by position, not by name.
        ParcelUtils.writeToParcel(dest, momentUuid);
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, coverUrl);
    }


    public MomentMessage(byte[] data) {
        // A null or undecodable payload returns early and leaves momentUuid at 0 with both strings
        // null.
        if (data == null) {
            return;
        }
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        if (jsonStr == null) {
            return;
        }
        try {
            JSONObject jObj = new JSONObject(jsonStr);
            super.parseBaseJsonObject(jObj);
            // Decoding reads snake_case keys and falls back to the camelCase ones that encode
            // writes.
            if (jObj.has("moment_uuid")) {
                // Snake keys take precedence. optString yields the text of a number or a string,
                // so 42 and "42" both become 42L, while a non-numeric value makes Long.parseLong
                // throw NumberFormatException.
                momentUuid = Long.parseLong(jObj.optString("moment_uuid"));
            } else if (jObj.has("momentUuid")) {
                // optLong falls back to 0 when the value cannot be read as a number.
                momentUuid = jObj.optLong("momentUuid");
            }
            if (jObj.has("content")) {
                content = jObj.optString("content");
            }
            if (jObj.has("cover_url")) {
                coverUrl = jObj.optString("cover_url");
            } else if (jObj.has("coverUrl")) {
                coverUrl = jObj.optString("coverUrl");
            }
        } catch (JSONException e) {
            new StringBuilder().append("JSONException ").append(e.getMessage());
        }
    }

    public MomentMessage(Parcel in) {
        super.readFromBaseInfoParcel(in);
        setMomentUuid(ParcelUtils.readLongFromParcel(in));
        setContent(ParcelUtils.readFromParcel(in));
        setCoverUrl(ParcelUtils.readFromParcel(in));
    }

    public static final Parcelable.Creator<MomentMessage> CREATOR = new Parcelable.Creator<MomentMessage>() {


        public MomentMessage createFromParcel(Parcel in) {
            return new MomentMessage(in);
        }


        public MomentMessage[] newArray(int size) {
            return new MomentMessage[size];
        }
    };

    public int describeContents() {
        return 0;
    }

}
