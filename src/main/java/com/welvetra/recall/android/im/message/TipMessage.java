/*
 * Holds a single text string as Rong IM message content. It is serialized as UTF-8 JSON through
 * encode and the byte-array constructor, and as an Android parcel through writeToParcel, the
 * Parcel constructor and CREATOR. Both paths write the superclass's base fields before the
 * content, and each reader consumes them in that order.
 */
package com.welvetra.recall.android.im.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(flag = 3, value = "XSCM:TipMsg")
public class TipMessage extends MessageContent {
    private static final String TAG = "appTextContent";

    private String content;

    /**
     * The public no-arg constructor lets a caller create an empty tip and fill it with setContent
     * before sending.
     */
    public TipMessage() {
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = super.getBaseJsonObject();

        try {
            // JSONObject.put with a null value removes the key, so a null content is simply absent
            // from the output.
            jsonObject.put("content", content);
        } catch (JSONException e) {
            new StringBuilder().append("JSONException ").append(e.getMessage());
        }

        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToBaseInfoParcel(dest);
        ParcelUtils.writeToParcel(dest, content);
    }

    // 给消息赋值的构造方法
    public TipMessage(byte[] data) {
        String jsonStr = null;

        // Null data or an undecodable string leaves content null.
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
            super.parseBaseJsonObject(jsonObj);

            // Without a content key the field keeps its null default, matching what encode writes
            // for a null content.
            if (jsonObj.has("content")) {
                this.content = jsonObj.optString("content");
            }
        } catch (JSONException e) {
            new StringBuilder().append("JSONException ").append(e.getMessage());
        }

    }


    public TipMessage(Parcel in) {
        // Reads base info, then content, the same order writeToParcel uses.
        super.readFromBaseInfoParcel(in);
        setContent(ParcelUtils.readFromParcel(in));
    }

    // 需要生成 Creator 静态变量，这也是 Parcelable 的要求。
    public static final Creator<TipMessage> CREATOR = new Creator<TipMessage>() {

        @Override
        public TipMessage createFromParcel(Parcel source) {
            return new TipMessage(source);
        }

        @Override
        public TipMessage[] newArray(int size) {
            return new TipMessage[size];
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
}
