/*
 * Carries a removed member's numeric id and display name as Rong IM message content, in two forms.
 * encode and the byte-array constructor turn it to and from UTF-8 JSON. writeToParcel, the Parcel
 * constructor and CREATOR move it across Android parcels. Each path handles the superclass's
 * shared fields before this class's two, and reading must follow the same order as writing.
 */
package com.welvetra.recall.android.im.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered under this object name with flag 16; encode writes userUuid and username, and
 * decoding reads member_uuid and member_nickname, or else those two keys.
 */
@MessageTag(flag = 16, value = "XSCF:MemberRemovedMsg")
public class RemoveMemberMessage extends MessageContent {

    private static final String TAG = "appTextContent";

    /**
     * Stays 0 when the data is null or the decoded JSON has neither id key.
     */
    private long userUuid;
    private String username;

    /**
     * Private, so code outside the class builds instances only from bytes or a Parcel.
     */
    private RemoveMemberMessage() {
    }

    @Override
    public byte[] encode() {
        // Starts from the superclass's JSON, so the shared base fields travel alongside the two
        // keys added here.
        JSONObject jsonObject = super.getBaseJsonObject();

        try {
            jsonObject.put("userUuid", userUuid);
            jsonObject.put("username", username);
        } catch (JSONException e) {
            new StringBuilder().append("JSONException ").append(e.getMessage());
        }

        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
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

    // 给消息赋值的构造方法
    public RemoveMemberMessage(byte[] data) {
        String jsonStr = null;

        // Null input leaves both fields at their defaults, 0 and null.
        if (data == null) {
            return;
        }

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e2) {
        }

        if (jsonStr == null) {
            return;
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // Base fields are restored before this class's keys, mirroring the order in encode.
            super.parseBaseJsonObject(jsonObj);

            // member_uuid wins over userUuid. Its value is read as a string and parsed, so "42"
            // and 42 both give 42. A non-numeric value throws NumberFormatException, which the
            // JSONException handler below does not catch.
            if (jsonObj.has("member_uuid")) {
                this.userUuid = Long.parseLong(jsonObj.optString("member_uuid"));
            } else if (jsonObj.has("userUuid")) {
                // optLong yields 0 if the userUuid value cannot be read as a number.
                this.userUuid = jsonObj.optLong("userUuid");
            }

            if (jsonObj.has("member_nickname")) {
                this.username = jsonObj.optString("member_nickname");
            } else if (jsonObj.has("username")) {
                this.username = jsonObj.optString("username");
            }
        } catch (JSONException e) {
            new StringBuilder().append("JSONException ").append(e.getMessage());
        }

    }


    /**
     * 读取接口，目的是要从Parcel中构造一个实现了Parcelable的类的实例处理。因为实现类在这里还是不可知的，所以需要用到模板的方式，继承类名通过模板参数传入。
     * 为了能够实现模板参数的传入，这里定义Creator嵌入接口，内含两个接口函数分别返回单个和多个继承类实例。
     */
    public static final Creator<RemoveMemberMessage> CREATOR = new Creator<RemoveMemberMessage>() {
        @Override
        public RemoveMemberMessage createFromParcel(Parcel source) {
            return new RemoveMemberMessage(source);
        }

        @Override
        public RemoveMemberMessage[] newArray(int size) {
            return new RemoveMemberMessage[size];
        }
    };

    /**
     * 描述了包含在 Parcelable 对象排列信息中的特殊对象的类型。
     *
     * @return 一个标志位，表明Parcelable对象特殊对象类型集合的排列。
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 将类的数据写入外部提供的 Parcel 中。
     *
     * @param dest 对象被写入的 Parcel。
     * @param flags 对象如何被写入的附加标志。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is base info, then id, then name. The Parcel constructor reads in exactly
        // this order, so the two must change together.
        super.writeToBaseInfoParcel(dest);
        ParcelUtils.writeToParcel(dest, userUuid);
        ParcelUtils.writeToParcel(dest, username);

    }

    /**
     * 从 Parcel 中读取 RemoveMemberMessage 数据。
     *
     * @param in 已传入的 Parcel。
     */
    public RemoveMemberMessage(Parcel in) {
        super.readFromBaseInfoParcel(in);
        setUserUuid(ParcelUtils.readLongFromParcel(in));
        setUsername(ParcelUtils.readFromParcel(in));
    }
}
