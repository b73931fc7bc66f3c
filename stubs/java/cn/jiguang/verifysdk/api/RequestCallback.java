// Stand-in for the JiGuang JVerification SDK (cn.jiguang.verifysdk.api.RequestCallback): a result code and a result.
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {
    void onResult(int code, T result);
}
