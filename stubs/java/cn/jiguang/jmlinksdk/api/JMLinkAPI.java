// Stand-in for the JiGuang JMLink SDK (cn.jiguang.jmlinksdk.api.JMLinkAPI): a deep-link router. routerV2
// turns a link that opened the app into a JMLinkResponseObj (its query parameters as paramMap) and
// hands it to the registered response on the main thread; a link routed before register() waits for it.
package cn.jiguang.jmlinksdk.api;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class JMLinkAPI {
    private static final String TAG = "JMLinkAPI";
    private static final JMLinkAPI INSTANCE = new JMLinkAPI();

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean debug;
    private JMLinkResponse response;
    private JMLinkResponseObj pending;

    public static JMLinkAPI getInstance() {
        return INSTANCE;
    }

    public void setDebugMode(boolean debug) {
        this.debug = debug;
    }

    public void init(Context context) {
    }

    public void register(JMLinkResponse response) {
        this.response = response;
        if (pending != null && response != null) {
            JMLinkResponseObj obj = pending;
            pending = null;
            main.post(() -> response.response(obj));
        }
    }

    public void routerV2(Uri uri) {
        if (uri == null || !uri.isHierarchical()) {
            return;
        }
        JMLinkResponseObj obj = new JMLinkResponseObj();
        obj.uri = uri;
        obj.source = uri.getScheme();
        obj.type = 0;
        Map<String, String> params = new LinkedHashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        obj.paramMap = params;
        if (debug) {
            Log.d(TAG, "router " + obj);
        }
        JMLinkResponse target = response;
        if (target == null) {
            pending = obj;
        } else {
            main.post(() -> target.response(obj));
        }
    }
}
