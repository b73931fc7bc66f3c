/*
 * Exposes methods that page scripts call through the JS bridge. getUserInfo returns the signed-in
 * user's identity and device details as one JSON object. invitedMember and shared read a JSON
 * share request and route it by its integer type to a share helper or the clipboard. The family id
 * is fixed at construction and echoed back by getUserInfo, and the context supplies the clipboard
 * service and the image share helper.
 */
package com.welvetra.recall.android.dsweb;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.utils.AppUtils2;
import com.welvetra.recall.android.utils.ApplicationHolder;
import com.welvetra.recall.android.utils.NetworkUtils;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.UserManager;
import com.welvetra.recall.android.wxapi.WeChatShare;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

import xhsshare.XhsShareUtils;

public class DSWebJsBridge {

    private Context context;
    /**
     * The constructor always overwrites this default, so getUserInfo reports whatever family id
     * the activity passed in.
     */
    private String familyUuid = "";

    public DSWebJsBridge(Context context, String familyUUID) {
        this.context = context;
        this.familyUuid = familyUUID;
    }

    /**
     * Builds a flat map of strings: the user id goes through Long.toString, and the token gets a
     * "Bearer " prefix so the page receives it in HTTP bearer-credential form. The map is wrapped
     * in a JSONObject before it is passed to the completion handler.
     */
    @JavascriptInterface
    public void getUserInfo(Object msg, final CompletionHandler<JSONObject> handler) {
        Map<String, String> userInfo = new HashMap<>();
        userInfo.put("userUUID", Long.toString(UserManager.getInstance().getUserUuid()));
        userInfo.put("familyUUID", this.familyUuid);
        userInfo.put("token", "Bearer " + UserManager.getInstance().getToken());
        userInfo.put("appVersion", AppUtils2.getVersionName());
        userInfo.put("osVersion", Build.VERSION.RELEASE);
        userInfo.put("clientId", Long.toString(110100));
        userInfo.put("ip", NetworkUtils.getIpAddress(ApplicationHolder.application));
        handler.f(new JSONObject(userInfo));
    }

    /**
     * Shares or copies an invitation text chosen by the page.
     */
    @JavascriptInterface
    public void invitedMember(Object msg, final CompletionHandler<Map<String, String>> handler) {
        try {
            // A non-JSON argument, or a missing type or invited key, throws here and is caught
            // below, so the call does nothing visible.
            JSONObject shareInfo = (JSONObject)msg;
            int type = shareInfo.getInt("type");
            String data = shareInfo.getString("invited");
            // Types 0 and 1 pass the text to WeChatShare with the same number as its second
            // argument, type 2 copies the text and shows a toast, and any other value is ignored.
            switch (type) {
                case 0:
                    // 微信好友
                    WeChatShare.getInstance().shareText(data, 0);
                    break;
                case 1:
                    // 微信朋友圈
                    WeChatShare.getInstance().shareText(data, 1);
                    break;
                case 2:
                    // 复制链接
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("复制链接", data);
                    cmb.setPrimaryClip(clipData);
                    ToastUtils.showLongToastRes(R.string.copy_already);
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares an image URL chosen by the page, with the same cast and catch-all error handling as
     * invitedMember.
     */
    @JavascriptInterface
    public void shared(Object msg, final CompletionHandler<Map<String, String>> handler) {
        try {
            JSONObject shareInfo = (JSONObject)msg;
            int type = shareInfo.getInt("type");
            String imageUrl = shareInfo.getString("imageUrl");
            switch (type) {
                case 0:
                    // 微信好友
                    WeChatShare.getInstance().shareImage(imageUrl, 0);
                    break;
                // Passes the context, the image URL and a fixed title and description to
                // XhsShareUtils; type 0 goes to WeChatShare instead.
                case 1:
                    // 小红书
                    XhsShareUtils.shareImage(context,
                            imageUrl,
                            "原来还可以这样记录生活",
                            "暖流是一款专注于记录家庭生活的App。它可以帮助你和家人共享生活中的每一刻，以照片、视频和文字的形式储存珍贵的家庭回忆。\n " +
                                    "现在下载暖流，并@示例账号，还可以领取现金红包，快去商店搜索吧");
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
