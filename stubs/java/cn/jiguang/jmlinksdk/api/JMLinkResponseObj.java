// Stand-in for the JiGuang JMLink SDK (cn.jiguang.jmlinksdk.api.JMLinkResponseObj): a routed deep link.
package cn.jiguang.jmlinksdk.api;

import android.net.Uri;

import java.util.Map;

public class JMLinkResponseObj {
    public Uri uri;
    public Map<String, String> paramMap;
    /** Where the link came from: the link's scheme. */
    public String source;
    /** 0 for a link that opened the app. */
    public int type;

    @Override
    public String toString() {
        return "JMLinkResponseObj{uri=" + uri + ", paramMap=" + paramMap + ", source=" + source + ", type=" + type + '}';
    }
}
