/*
 * Carries one member's uuid and name as custom IM message content. encode writes them as UTF-8
 * JSON under userUuid and username, and the byte[] constructor reads either those keys or
 * member_uuid and member_nickname. writeToParcel and the Parcel constructor copy the two fields
 * after the base info in a fixed order.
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

@MessageTag(value = "XSCF:MemberExitMsg", flag = 16)
public class MemberExitMessage extends MessageContent {
    private static final String TAG = "appTextContent";

    private long userUuid;
    private String username;

    /**
     * Leaves instances to be built through the byte[] or Parcel constructors.
     */
    private MemberExitMessage() {
    }

    @Override
    public byte[] encode() {
        // Builds on the superclass's base JSON object, so the two keys added here sit beside
        // whatever it already holds.
        JSONObject jsonObj = super.getBaseJsonObject();
        try {
            jsonObj.put("userUuid", userUuid);
            jsonObj.put("username", username);
        } catch (JSONException e) {
            new StringBuilder().append("JSONException ").append(e.getMessage());
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public long getUserUuid() {
        return userUuid;
    }

    public String getUsername() {
        return username;
    }

    public void setUserUuid(long userUuid) {
        this.userUuid = userUuid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads base info, then the long, then the string, so this order
        // must stay in step with it.
        super.writeToBaseInfoParcel(dest);
        ParcelUtils.writeToParcel(dest, userUuid);
        ParcelUtils.writeToParcel(dest, username);
    }


    public MemberExitMessage(byte[] data) {
        // A null or undecodable payload returns early with userUuid at 0 and username null.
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
            // Reads member_uuid and member_nickname, and also the userUuid and username keys that
            // encode writes.
            if (jObj.has("member_uuid")) {
                // member_uuid wins over userUuid. optString turns both 9 and "9" into "9", which
                // parses to 9L, and a non-numeric value makes Long.parseLong throw
                // NumberFormatException.
                userUuid = Long.parseLong(jObj.optString("member_uuid"));
            } else if (jObj.has("userUuid")) {
                // optLong gives 0 when the value cannot be read as a number.
                userUuid = jObj.optLong("userUuid");
            }
            if (jObj.has("member_nickname")) {
                username = jObj.optString("member_nickname");
            } else if (jObj.has("username")) {
                username = jObj.optString("username");
            }
        } catch (JSONException e) {
            new StringBuilder().append("JSONException ").append(e.getMessage());
        }
    }

    public MemberExitMessage(Parcel in) {
        super.readFromBaseInfoParcel(in);
        setUserUuid(ParcelUtils.readLongFromParcel(in));
        setUsername(ParcelUtils.readFromParcel(in));
    }

    public static final Parcelable.Creator<MemberExitMessage> CREATOR = new Parcelable.Creator<MemberExitMessage>() {


        public MemberExitMessage createFromParcel(Parcel in) {
            return new MemberExitMessage(in);
        }


        public MemberExitMessage[] newArray(int size) {
            return new MemberExitMessage[size];
        }
    };

    public int describeContents() {
        return 0;
    }

}
