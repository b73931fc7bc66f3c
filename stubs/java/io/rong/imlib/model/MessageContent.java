// Stand-in for RongCloud IM (io.rong.imlib.model.MessageContent): base of every message type; keeps the
// base fields (sender info, extra, burn-after-read) in JSON and in Parcels.
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageContent implements Parcelable {
    private UserInfo userInfo;
    private String extra;
    private boolean destruct;
    private long destructTime;

    public abstract byte[] encode();

    public boolean isDestruct() {
        return destruct;
    }

    protected JSONObject getBaseJsonObject() {
        JSONObject json = new JSONObject();
        try {
            if (userInfo != null) {
                JSONObject user = new JSONObject();
                user.put("id", userInfo.getUserId());
                user.put("name", userInfo.getName());
                if (userInfo.getPortraitUri() != null) {
                    user.put("portrait", userInfo.getPortraitUri().toString());
                }
                json.put("user", user);
            }
            if (extra != null) {
                json.put("extra", extra);
            }
            if (destruct) {
                json.put("burnDuration", destructTime);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    protected void parseBaseJsonObject(JSONObject json) {
        JSONObject user = json.optJSONObject("user");
        if (user != null) {
            String portrait = user.optString("portrait", null);
            userInfo = new UserInfo(user.optString("id"), user.optString("name"),
                    portrait == null ? null : Uri.parse(portrait));
        }
        if (json.has("extra")) {
            extra = json.optString("extra");
        }
        if (json.has("burnDuration")) {
            destruct = true;
            destructTime = json.optLong("burnDuration");
        }
    }

    protected void writeToBaseInfoParcel(Parcel dest) {
        ParcelUtils.writeToParcel(dest, extra);
        dest.writeInt(destruct ? 1 : 0);
        dest.writeLong(destructTime);
        dest.writeInt(userInfo == null ? 0 : 1);
        if (userInfo != null) {
            dest.writeString(userInfo.getUserId());
            dest.writeString(userInfo.getName());
            ParcelUtils.writeToParcel(dest, userInfo.getPortraitUri() == null ? null : userInfo.getPortraitUri().toString());
        }
    }

    protected void readFromBaseInfoParcel(Parcel in) {
        extra = ParcelUtils.readFromParcel(in);
        destruct = in.readInt() == 1;
        destructTime = in.readLong();
        if (in.readInt() == 1) {
            String id = in.readString();
            String name = in.readString();
            String portrait = ParcelUtils.readFromParcel(in);
            userInfo = new UserInfo(id, name, portrait == null ? null : Uri.parse(portrait));
        }
    }
}
