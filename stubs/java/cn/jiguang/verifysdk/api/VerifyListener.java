// Stand-in for the JiGuang JVerification SDK (cn.jiguang.verifysdk.api.VerifyListener): the one-key login result: code, token (or
// message), operator.
package cn.jiguang.verifysdk.api;

import org.json.JSONObject;

public interface VerifyListener {
    void onResult(int code, String content, String operator, JSONObject extras);
}
