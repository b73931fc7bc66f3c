// Stand-in for the JiGuang JVerification SDK (cn.jiguang.verifysdk.api.AuthPageEventListener): events of the auth page.
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {
    public static final int AUTH_PAGE_CLOSED = 1;
    public static final int AUTH_PAGE_SHOWN = 2;
    public static final int PRIVACY_CHECKED = 6;
    public static final int PRIVACY_UNCHECKED = 7;
    public static final int LOGIN_CLICKED = 8;

    public abstract void onEvent(int cmd, String msg);
}
