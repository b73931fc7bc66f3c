/*
 * Carries a family uuid plus one member's uuid, name and avatar as custom IM message content.
 * encode writes the four fields as UTF-8 JSON under camelCase keys. The byte[] constructor reads
 * either those keys or family_uuid and the member_* keys. writeToParcel and the Parcel constructor
 * copy the same fields after the base info in one fixed order.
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

@MessageTag(value = "XSCF:NewMemberMsg", flag = 3)
public class NewMemberMessage extends MessageContent {
    private static final String TAG = "appTextContent";

    private long familyUuid;
    private long userUuid;
    private String username;
    private String avatar;

    /**
     * Leaves instances to be built through the byte[] or Parcel constructors.
     */
    private NewMemberMessage() {
    }

    @Override
    public byte[] encode() {
        // Builds on the superclass's base JSON object, so the four keys added here sit beside
        // whatever it already holds.
        JSONObject jsonObj = super.getBaseJsonObject();
        try {
            jsonObj.put("familyUuid", familyUuid);
            jsonObj.put("userUuid", userUuid);
            jsonObj.put("username", username);
            jsonObj.put("avatar", avatar);
        } catch (JSONException e) {
            new StringBuilder().append("JSONException ").append(e.getMessage());
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public String getAvatar() {
        return avatar;
    }

    public long getFamilyUuid() {
        return familyUuid;
    }

    public long getUserUuid() {
        return userUuid;
    }

    public String getUsername() {
        return username;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setFamilyUuid(long familyUuid) {
        this.familyUuid = familyUuid;
    }

    public void setUserUuid(long userUuid) {
        this.userUuid = userUuid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToBaseInfoParcel(dest);
        // The sequence is familyUuid, userUuid, username and avatar after the base info. The
        // Parcel constructor reads two longs and then two strings in this order, so both sides
        // must change together.
        ParcelUtils.writeToParcel(dest, familyUuid);
        ParcelUtils.writeToParcel(dest, userUuid);
        ParcelUtils.writeToParcel(dest, username);
        ParcelUtils.writeToParcel(dest, avatar);
    }


    public NewMemberMessage(byte[] data) {
        // A null or undecodable payload returns early, leaving both uuids at 0 and both strings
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
            // Reads family_uuid and the member_* keys, and also the camelCase names that encode
            // writes.
            if (jObj.has("family_uuid")) {
                // Snake keys win when both spellings are present. optString gives the text of a
                // number or a string, so 7 and "7" both parse to 7L, and a non-numeric value makes
                // Long.parseLong throw NumberFormatException.
                familyUuid = Long.parseLong(jObj.optString("family_uuid"));
            } else if (jObj.has("familyUuid")) {
                familyUuid = jObj.optLong("familyUuid");
            }
            if (jObj.has("member_uuid")) {
                userUuid = Long.parseLong(jObj.optString("member_uuid"));
            } else if (jObj.has("userUuid")) {
                // optLong yields 0 when the value cannot be read as a number.
                userUuid = jObj.optLong("userUuid");
            }
            if (jObj.has("member_nickname")) {
                username = jObj.optString("member_nickname");
            } else if (jObj.has("username")) {
                username = jObj.optString("username");
            }
            if (jObj.has("member_avatar")) {
                avatar = jObj.optString("member_avatar");
            } else if (jObj.has("avatar")) {
                avatar = jObj.optString("avatar");
            }
        } catch (JSONException e) {
            new StringBuilder().append("JSONException ").append(e.getMessage());
        }

    }

    /**
     * Reads must mirror writeToParcel, so a field added here must be added there at the same
     * position.
     */
    public NewMemberMessage(Parcel in) {
        super.readFromBaseInfoParcel(in);
        setFamilyUuid(ParcelUtils.readLongFromParcel(in));
        setUserUuid(ParcelUtils.readLongFromParcel(in));
        setUsername(ParcelUtils.readFromParcel(in));
        setAvatar(ParcelUtils.readFromParcel(in));
    }

    public static final Parcelable.Creator<NewMemberMessage> CREATOR = new Parcelable.Creator<NewMemberMessage>() {


        public NewMemberMessage createFromParcel(Parcel in) {
            return new NewMemberMessage(in);
        }


        public NewMemberMessage[] newArray(int size) {
            return new NewMemberMessage[size];
        }
    };

    public int describeContents() {
        return 0;
    }

}
