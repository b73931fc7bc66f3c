// Stand-in for the JiGuang JVerification SDK (cn.jiguang.verifysdk.api.LoginSettings): options of one login.
package cn.jiguang.verifysdk.api;

public class LoginSettings {
    boolean autoFinish = true;
    AuthPageEventListener authPageEventListener;

    public void setAutoFinish(boolean autoFinish) {
        this.autoFinish = autoFinish;
    }

    /**
     * Ignored here; the SDK limits how long login waits.
     */
    public void setTimeout(int timeout) {
    }

    public void setAuthPageEventListener(AuthPageEventListener listener) {
        this.authPageEventListener = listener;
    }
}
