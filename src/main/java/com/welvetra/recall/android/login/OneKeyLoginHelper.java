/*
 * Wraps the JVerification one-key login SDK. initSdk records whether initialization succeeded.
 * preLogin2 runs a pre-login whose result is ignored. startLoginAuth builds the custom
 * authorization page and starts the login, passing the outcome to the caller's VerifyListener. The
 * page has a link that falls back to InputPhoneNumActivity using the intent given to
 * startLoginAuth, and launchInputPhone offers the same fallback directly.
 */
package com.welvetra.recall.android.login;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.PrivacyBean;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.utils.UserManager;
import com.welvetra.recall.android.utils.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OneKeyLoginHelper {
    public static final String TAG = "c";
    /**
     * Written asynchronously by the init callback. It stays false until a callback reports code
     * 8000, and is set to false by any other code.
     */
    public static boolean initSucceeded;

    /**
     * Public entry to the manual phone-number screen. It is also what the auth page's link calls.
     */
    public static void launchInputPhone(Context context, Intent intent) {
        startInputPhoneActivity(context, intent);
    }

    /**
     * Builds only the portrait configuration, and it is rebuilt on every startLoginAuth call.
     * Values read at build time, such as the privacy agreement, therefore reflect the state at the
     * moment of each login.
     */
    private static JVerifyUIConfig buildAuthPageConfig(final Context context, final Intent intent) {
        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder();

        builder.setSloganTextColor(0xffd0d0d9);
        builder.setSloganTextSize(0);
        builder.setLogoOffsetY(90);
        builder.setLogoWidth(70);
        builder.setLogoHeight(70);
        builder.setNumFieldOffsetY(424);

        // The privacy checkbox starts checked only if the user has already agreed.
        builder.setPrivacyState(UserManager.getInstance().isPrivacyAgreed());
        builder.setNavTransparent(true);
        builder.setNavHidden(true);
        builder.setCheckedImgPath("privacy_checked");
        builder.setUncheckedImgPath("privacy_unchecked");
        builder.setPrivacyCheckboxSize(16);

        builder.setNumberColor(0xff333333);
        builder.setNumberSize(22);
        builder.setLogBtnImgPath("submit_button_selector2");
        builder.setLogBtnTextColor(0xffffffff);
        builder.setLogBtnText("一键登录");
        builder.setLogBtnOffsetY(464);
        builder.setLogBtnTextSize(16);
        // The login button spans the screen width less a 32 dp margin. The subtraction happens in
        // pixels before the result is converted back to dp.
        builder.setLogBtnWidth(DensityUtils.px2dp(ScreenUtils2.getScreenWidth(context) - DensityUtils.dp2px(32)));
        builder.setLogBtnHeight(50);
        builder.enableHintToast(true, Toast.makeText(context, "test", Toast.LENGTH_LONG));

        builder.enablePrivacyCheckDialog(true);
        builder.setAppPrivacyColor(0xffacacac, 0xffff6900);
        builder.setPrivacyOffsetX(58);
        builder.setPrivacyOffsetY(40);
        builder.setPrivacyText(context.getString(R.string.login_privacy_common), "");
        builder.setPrivacyWithBookTitleMark(true);
        builder.setPrivacyCheckboxHidden(false);
        builder.setPrivacyTextCenterGravity(true);
        builder.setPrivacyTextSize(14);
        // The two linked documents are shown in this order, each with a localized name and its
        // page address.
        List<PrivacyBean> privacyList = new ArrayList<>();
        privacyList.add(new PrivacyBean(context.getString(R.string.terms_of_service), "https://www.app.example/about/terms.html", ""));
        privacyList.add(new PrivacyBean(context.getString(R.string.privacy_policy), "https://www.app.example/about/privacy.html", ""));
        builder.setPrivacyNameAndUrlBeanList(privacyList);

        /**
         * 自定义控件示例
         */
        RelativeLayout.LayoutParams layoutParamTitle = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamTitle.setMargins(0, DensityUtils.dp2px(172), 0, 0);
        layoutParamTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutParamTitle.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        TextView mTv = new TextView(context);
        mTv.setText(context.getString(R.string.app_name));
        mTv.setTypeface(mTv.getTypeface(), Typeface.BOLD);
        mTv.setTextColor(0xff000000);
        mTv.setTextSize(30);
        mTv.setLayoutParams(layoutParamTitle);
        // The title and description views are decoration; their click callbacks do nothing.
        builder.addCustomView(mTv, false, new JVerifyUIClickCallback() {

            @Override
            public void onClicked(Context context, View view) {
            }
        });

        /**
         * 自定义控件示例
         */
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParam.setMargins(0, DensityUtils.dp2px(216), 0, 0);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        TextView descText = new TextView(context);
        descText.setText(context.getString(R.string.app_desc));
        descText.setTextColor(0xff727272);
        descText.setTextSize(16);
        descText.setLayoutParams(layoutParam);
        builder.addCustomView(descText, false, new JVerifyUIClickCallback() {

            @Override
            public void onClicked(Context context, View view) {
            }
        });

        RelativeLayout.LayoutParams layoutParam2 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParam2.setMargins(0, DensityUtils.dp2px(534), 0, 0);
        layoutParam2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutParam2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        TextView otherPhoneLoginText = new TextView(context);
        otherPhoneLoginText.setText("其他手机号登录");
        otherPhoneLoginText.setTextColor(0xffacacac);
        otherPhoneLoginText.setTextSize(14);
        otherPhoneLoginText.setLayoutParams(layoutParam2);
        // This is the only custom view with an action: it leaves one-key login for manual
        // phone-number entry.
        builder.addCustomView(otherPhoneLoginText, false, new JVerifyUIClickCallback() {

            @Override
            public void onClicked(Context context, View view) {
                // The intent is the one captured from buildAuthPageConfig's argument, that is, the
                // one passed to startLoginAuth.
                launchInputPhone(context, intent);
            }
        });

        // Inflated with no parent and added to the navigation area; its click callback is empty.
        View otherView = LayoutInflater.from(context).inflate(R.layout.jverification_dialog_login_title, null, false);
        builder.addNavControlView(otherView, new JVerifyUIClickCallback() {

            @Override
            public void onClicked(Context context, View view) {
            }
        });

        builder.setIsPrivacyViewDarkMode(false);
        builder.setPrivacyNavColor(0xffffffff);
        builder.setPrivacyNavTitleTextColor(0xff313131);
        builder.setPrivacyNavTitleTextSize(17);
        builder.setPrivacyNavReturnBtnPath("arrow_back");
        builder.setPrivacyCheckDialogTitleText(context.getString(R.string.tip));
        builder.setPrivacyCheckDialogTitleTextColor(0xff000000);
        builder.setPrivacyCheckDialogTitleTextSize(18);
        builder.setPrivacyCheckDialoglogBtnTextColor(0xffacacac);
        builder.setPrivacyCheckDialogContentTextSize(14);
        builder.setPrivacyCheckDialogLogBtnText(context.getString(com.welvetra.recall.android.base.R.string.agree_and_continue));
        builder.setPrivacyCheckDialogLogBtnImgPath("submit_button_selector2");
        builder.setPrivacyCheckDialoglogBtnTextColor(0xffffffff);
        // For example, a screen 360 dp wide gives a check dialog 292 dp wide and a button 252 dp
        // wide.
        int checkDialogButtonWidth = DensityUtils.px2dp(ScreenUtils2.getScreenWidth(context)) - 68;
        builder.setPrivacyCheckDialogWidth(checkDialogButtonWidth);
        builder.setPrivacyCheckDialogLogBtnWidth(checkDialogButtonWidth - 40);
        builder.setPrivacyCheckDialogLogBtnHeight(44);

        RelativeLayout.LayoutParams layoutParam3 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParam3.setMargins(0, DensityUtils.dp2px(180), 0, DensityUtils.dp2px(20));
        layoutParam3.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutParam3.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        TextView cancelText = new TextView(context);
        cancelText.setText(context.getString(R.string.cancel));
        cancelText.setTextColor(0xff9e9e9e);
        cancelText.setTextSize(17);
        cancelText.setLayoutParams(layoutParam3);
        // A cancel label is added to the privacy check dialog; its click callback is empty.
        builder.addCustomViewToCheckDialog(cancelText, new JVerifyUIClickCallback() {

            @Override
            public void onClicked(Context context, View view) {
            }
        });

        return builder.build();
    }

    public static void initSdk(Context context) {
        JVerificationInterface.init(context, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String result) {
                initSucceeded = code == 8000;
            }
        });
    }

    public static void startLoginAuth(Context context, Intent intent, VerifyListener mVerifyListener) {
        final LoginSettings authSettings = new LoginSettings();
        // The timeout is 15 * 1000, which is 15000 ms. Page events passed to the listener below
        // are ignored.
        authSettings.setAutoFinish(true);
        authSettings.setTimeout(15 * 1000);
        authSettings.setAuthPageEventListener(new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
            }
        });
        // The custom UI must be set before loginAuth so the page that opens uses it.
        applyCustomUi(context, intent);
        JVerificationInterface.loginAuth(context, authSettings, mVerifyListener);
    }

    public static void preLogin2(Context mContext) {
        // The pre-login uses a 5000 ms timeout. Its result is discarded, so callers cannot learn
        // whether it succeeded.
        JVerificationInterface.preLogin(mContext, 5000, new PreLoginListener() {
            @Override
            public void onResult(final int code, final String content, JSONObject jsonObject) {
            }
        });
    }

    private static void applyCustomUi(Context context, Intent intent) {
        JVerifyUIConfig uiConfig = buildAuthPageConfig(context, intent);
        // Only a portrait configuration is given; null is passed for landscape.
        JVerifyUIConfig landUiConfig = null;
        JVerificationInterface.setCustomUIWithConfig(uiConfig, landUiConfig);
    }

    private static void startInputPhoneActivity(Context context, Intent intent) {
        // The caller's intent object is changed in place: its component is replaced and the
        // "from_one_key_login" flag is added.
        intent.setComponent(new ComponentName(context, InputPhoneNumActivity.class));
        intent.putExtra("from_one_key_login", true);
        context.startActivity(intent);
    }
}
