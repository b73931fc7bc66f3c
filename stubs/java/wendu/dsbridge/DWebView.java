// Stand-in for DSBridge (wendu.dsbridge.DWebView) on the X5 (TBS) WebView, with the shrunk member name the
// app's code uses: t(object, namespace) exposes the object's @JavascriptInterface methods of the form
// m(Object arg, CompletionHandler handler) to the page. The page calls
// window._dsbridge.call("namespace.method", JSON.stringify({data: arg, _dscbstub: "cbName"})); the call
// answers {"code":0} (or {"code":-1} for an unknown method) and the result arrives later as
// window.cbName(result) (JSON objects, maps and lists as JSON, anything else as a string).
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DWebView extends WebView {
    private final Map<String, Object> objects = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    /** Exposes the object's methods under the namespace (null or "" for none). */
    public void t(Object object, String namespace) {
        objects.put(namespace == null ? "" : namespace, object);
    }

    private class Bridge {
        @JavascriptInterface
        public String call(String name, String argsJson) {
            String namespace = "";
            String method = name;
            int dot = name.lastIndexOf('.');
            if (dot >= 0) {
                namespace = name.substring(0, dot);
                method = name.substring(dot + 1);
            }
            Object target = objects.get(namespace);
            Method found = null;
            if (target != null) {
                for (Method m : target.getClass().getMethods()) {
                    // This stub finds only the two-argument asynchronous form, whereas DSBridge
                    // also calls one-argument methods synchronously and returns their result to
                    // the page.
                    if (m.getName().equals(method) && m.getParameterTypes().length == 2
                            && m.getParameterTypes()[1] == CompletionHandler.class
                            && m.isAnnotationPresent(JavascriptInterface.class)) {
                        found = m;
                    }
                }
            }
            if (found == null) {
                return "{\"code\":-1}";
            }
            Object data = null;
            String callback = null;
            try {
                JSONObject args = new JSONObject(argsJson == null ? "{}" : argsJson);
                data = args.opt("data");
                callback = args.optString("_dscbstub", null);
            } catch (JSONException e) {
                return "{\"code\":-1}";
            }
            final String callbackName = callback;
            CompletionHandler<Object> handler = value -> {
                if (callbackName == null) {
                    return;
                }
                String script = "window." + callbackName + "&&window." + callbackName + "(" + toJs(value) + ");";
                main.post(() -> evaluateJavascript(script, null));
            };
            try {
                found.invoke(target, data, handler);
            } catch (ReflectiveOperationException e) {
                return "{\"code\":-1}";
            }
            return "{\"code\":0}";
        }
    }

    private static String toJs(Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof JSONObject || value instanceof JSONArray || value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        if (value instanceof Map) {
            return new JSONObject((Map<?, ?>) value).toString();
        }
        if (value instanceof Collection) {
            return new JSONArray((Collection<?>) value).toString();
        }
        return JSONObject.quote(value.toString());
    }
}
