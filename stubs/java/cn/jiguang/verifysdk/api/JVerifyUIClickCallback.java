// Stand-in for the JiGuang JVerification SDK (cn.jiguang.verifysdk.api.JVerifyUIClickCallback): a custom view of the auth page was tapped.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

public interface JVerifyUIClickCallback {
    void onClicked(Context context, View view);
}
