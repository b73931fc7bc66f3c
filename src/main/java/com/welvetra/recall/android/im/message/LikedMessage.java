/*
 * Carries a moment uuid with its text, cover URL and a mood string as custom IM message content.
 * encode writes them as UTF-8 JSON under camelCase keys. The byte[] constructor reads them back
 * and also accepts moment_uuid and cover_url. writeToParcel and the Parcel constructor copy the
 * same four fields in one fixed order.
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
 * 点赞成功通知
 */
@MessageTag(value = "XSCM:LikedMsg", flag = 3)
public class LikedMessage extends MessageContent {
    private static final String TAG = "appTextContent";

    private long momentUuid;
    private String content;
    private String coverUrl;
    private String mood;


    /**
     * Leaves instances to be built through the byte[] or Parcel constructors.
     */
    private LikedMessage() {
    }

    @Override
    public byte[] encode() {
        // Builds on the superclass's base JSON object, so the four keys added here sit beside
        // whatever it already holds.
        JSONObject jsonObj = super.getBaseJsonObject();
        try {
            jsonObj.put("momentUuid", momentUuid);
            jsonObj.put("content", content);
            jsonObj.put("coverUrl", coverUrl);
            jsonObj.put("mood", mood);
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

    public String getMood() {
        return mood;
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

    public void setMood(String mood) {
        this.mood = mood;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is base info, then momentUuid, content, coverUrl and mood. The Parcel
        // constructor reads back in this order, so a field that is added or moved must change in
        // both places.
        super.writeToBaseInfoParcel(dest);
        ParcelUtils.writeToParcel(dest, momentUuid);
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, coverUrl);
        ParcelUtils.writeToParcel(dest, mood);
    }


    public LikedMessage(byte[] data) {
        // A null or undecodable payload returns early, leaving momentUuid at 0 and all three
        // strings null.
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
            // Both the snake_case keys and the camelCase keys that encode writes are read here.
            if (jObj.has("moment_uuid")) {
                // Snake keys take precedence over camelCase ones. optString turns either 42 or
                // "42" into the text "42", so both become 42L, and a non-numeric value makes
                // Long.parseLong throw NumberFormatException.
                momentUuid = Long.parseLong(jObj.optString("moment_uuid"));
            } else if (jObj.has("momentUuid")) {
                // optLong gives 0 when the value cannot be read as a number.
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
            // content and mood each have one spelling and stay null when absent.
            if (jObj.has("mood")) {
                mood = jObj.optString("mood");
            }
        } catch (JSONException e) {
            new StringBuilder().append("JSONException ").append(e.getMessage());
        }
    }

    public LikedMessage(Parcel in) {
        super.readFromBaseInfoParcel(in);
        setMomentUuid(ParcelUtils.readLongFromParcel(in));
        setContent(ParcelUtils.readFromParcel(in));
        setCoverUrl(ParcelUtils.readFromParcel(in));
        setMood(ParcelUtils.readFromParcel(in));
    }

    public static final Parcelable.Creator<LikedMessage> CREATOR = new Parcelable.Creator<LikedMessage>() {


        public LikedMessage createFromParcel(Parcel in) {
            return new LikedMessage(in);
        }


        public LikedMessage[] newArray(int size) {
            return new LikedMessage[size];
        }
    };

    public int describeContents() {
        return 0;
    }

}
