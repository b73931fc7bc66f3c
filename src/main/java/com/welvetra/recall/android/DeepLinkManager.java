/*
 * Holds a static list of JMLinkCallback listeners and installs one JMLinkAPI response handler that
 * passes family invite tickets on to them. When a link response arrives, the handler stops if the
 * response, its URI or the URI path is null. It acts only when the path is exactly /family/invite.
 * It then reads the "t" parameter and, if it is not empty, calls onTicket on each registered
 * callback in the order they were added. registerJMLinkResponse must run before any ticket can be
 * delivered; pendingTicket is a shared field that callers write.
 */
package com.welvetra.recall.android;

import android.net.Uri;
import android.text.TextUtils;

import cn.jiguang.jmlinksdk.api.JMLinkAPI;
import cn.jiguang.jmlinksdk.api.JMLinkResponse;
import cn.jiguang.jmlinksdk.api.JMLinkResponseObj;

import com.welvetra.recall.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeepLinkManager {
    /**
     * Shared by every caller for the life of the process. A callback added twice is notified
     * twice, and each remove drops only one occurrence.
     */
    private static List<JMLinkCallback> callbacks = new ArrayList<>();
    /**
     * Static slot set by callers; nothing in this class reads it.
     */
    public static String pendingTicket;

    public static List getCallbacks() {
        return callbacks;
    }

    public static void registerJMLinkResponse() {
        JMLinkAPI.getInstance().register(new JMLinkResponse() {
            @Override
            public void response(JMLinkResponseObj jmLinkResponseObj) {
                LogUtils.log("JMLinkAPI register jmLinkResponseObj=" + jmLinkResponseObj);
                if (jmLinkResponseObj == null) {
                    return;
                }
                LogUtils.log("JMLinkAPI register paramMap=" + jmLinkResponseObj.paramMap + "  uri=" + jmLinkResponseObj.uri + "  source=" + jmLinkResponseObj.source + "  type=" + jmLinkResponseObj.type);
                Uri uri = jmLinkResponseObj.uri;
                if (uri == null) {
                    return;
                }
                String path = uri.getPath();
                LogUtils.log("JMLinkAPI register path=" + path);
                if (path == null) {
                    return;
                }
                if ("/family/invite".equals(path)) {
                    Map<String, String> paramMap = jmLinkResponseObj.paramMap;
                    if (paramMap == null) {
                        return;
                    }
                    // A missing or empty t value ends the handler without notifying anyone.
                    String encrypted_ticket = paramMap.get("t");
                    if (!TextUtils.isEmpty(encrypted_ticket)) {
                        for (JMLinkCallback callback : (List<JMLinkCallback>) getCallbacks()) {
                            callback.onTicket(encrypted_ticket);
                        }
                    }
                }
            }
        });
    }

    public interface JMLinkCallback {
        void onTicket(String ticket);
    }

    public static void addCallback(JMLinkCallback callback) {
        callbacks.add(callback);
    }

    public static void removeCallback(JMLinkCallback callback) {
        callbacks.remove(callback);
    }
}
