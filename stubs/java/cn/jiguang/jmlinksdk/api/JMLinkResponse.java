// Stand-in for the JiGuang JMLink SDK (cn.jiguang.jmlinksdk.api.JMLinkResponse): receives routed deep links.
package cn.jiguang.jmlinksdk.api;

public interface JMLinkResponse {
    void response(JMLinkResponseObj obj);
}
