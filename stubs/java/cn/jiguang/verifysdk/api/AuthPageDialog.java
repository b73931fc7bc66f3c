// Stand-in for the JiGuang JVerification SDK: the one-key login auth page, drawn from JVerifyUIConfig as a
// full-screen dialog over the calling activity.
package cn.jiguang.verifysdk.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Builds the auth page in code from the config: an optional nav view, the app icon as logo, the
 * login button, a bottom privacy row of checkbox and linked policy names, then any custom views,
 * all in one RelativeLayout. Login gives a token only when the box is ticked; otherwise it opens
 * the privacy check dialog, whose agree button ticks the box and gives the token, or shows the
 * hint toast. answer reports to the VerifyListener at most once per page, and close sets the same
 * flag, so a closed page reports nothing more.
 */
class AuthPageDialog extends Dialog {
    private final Activity activity;
    private final JVerifyUIConfig config;
    private final LoginSettings settings;
    private final VerifyListener listener;
    private CheckBox privacyBox;
    private boolean answered;

    AuthPageDialog(Activity activity, JVerifyUIConfig config, LoginSettings settings, VerifyListener listener) {
        super(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        this.activity = activity;
        this.config = config;
        this.settings = settings;
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildPage());
        setOnCancelListener(d -> answer(JVerificationInterface.CODE_LOGIN_CANCELED, "user cancel"));
        setOnShowListener(d -> event(AuthPageEventListener.AUTH_PAGE_SHOWN, "auth page shown"));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }

    private int drawable(String name) {
        return name == null ? 0 : activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
    }

    private void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private View buildPage() {
        RelativeLayout root = new RelativeLayout(activity);
        root.setBackgroundColor(0xffffffff);

        if (config.navControlView != null) {
            View nav = config.navControlView.view;
            detach(nav);
            nav.setOnClickListener(v -> config.navControlView.callback.onClicked(activity, v));
            root.addView(nav, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        ImageView logo = new ImageView(activity);
        logo.setImageResource(activity.getApplicationInfo().icon);
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(dp(config.logoWidth), dp(config.logoHeight));
        logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        logoParams.topMargin = dp(config.logoOffsetY);
        root.addView(logo, logoParams);

        Button login = new Button(activity);
        login.setAllCaps(false);
        login.setText(config.logBtnText);
        login.setTextColor(config.logBtnTextColor);
        login.setTextSize(config.logBtnTextSize);
        if (drawable(config.logBtnImgPath) != 0) {
            login.setBackgroundResource(drawable(config.logBtnImgPath));
        }
        RelativeLayout.LayoutParams loginParams = new RelativeLayout.LayoutParams(dp(config.logBtnWidth), dp(config.logBtnHeight));
        loginParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        loginParams.topMargin = dp(config.logBtnOffsetY);
        root.addView(login, loginParams);
        login.setOnClickListener(v -> onLoginClicked());

        LinearLayout privacy = new LinearLayout(activity);
        privacy.setOrientation(LinearLayout.HORIZONTAL);
        privacy.setGravity(Gravity.CENTER_VERTICAL);
        privacyBox = new CheckBox(activity);
        privacyBox.setChecked(config.privacyState);
        privacyBox.setVisibility(config.privacyCheckboxHidden ? View.GONE : View.VISIBLE);
        int checked = drawable(config.privacyState ? config.checkedImgPath : config.uncheckedImgPath);
        if (checked != 0) {
            privacyBox.setButtonDrawable(checked);
        }
        privacyBox.setOnCheckedChangeListener((b, isChecked) -> {
            int image = drawable(isChecked ? config.checkedImgPath : config.uncheckedImgPath);
            if (image != 0) {
                b.setButtonDrawable(image);
            }
            event(isChecked ? AuthPageEventListener.PRIVACY_CHECKED : AuthPageEventListener.PRIVACY_UNCHECKED, "privacy");
        });
        privacy.addView(privacyBox);
        TextView privacyText = privacyText();
        privacyText.setGravity(config.privacyTextCenterGravity ? Gravity.CENTER : Gravity.START);
        privacy.addView(privacyText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        RelativeLayout.LayoutParams privacyParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        privacyParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        privacyParams.leftMargin = dp(config.privacyOffsetX);
        privacyParams.rightMargin = dp(config.privacyOffsetX);
        privacyParams.bottomMargin = dp(config.privacyOffsetY);
        root.addView(privacy, privacyParams);

        for (JVerifyUIConfig.CustomView custom : config.customViews) {
            detach(custom.view);
            custom.view.setOnClickListener(v -> {
                custom.callback.onClicked(activity, v);
                if (custom.finishFlag) {
                    cancel();
                }
            });
            root.addView(custom.view);
        }
        return root;
    }

    private TextView privacyText() {
        TextView text = new TextView(activity);
        text.setTextSize(config.privacyTextSize);
        text.setTextColor(config.privacyTextColor);
        SpannableStringBuilder builder = new SpannableStringBuilder(config.privacyTextPrefix);
        for (int i = 0; i < config.privacyBeans.size(); i++) {
            PrivacyBean bean = config.privacyBeans.get(i);
            if (i > 0) {
                builder.append(bean.getSeparator() == null || bean.getSeparator().isEmpty() ? "\u3001" : bean.getSeparator());
            }
            String name = config.privacyWithBookTitleMark ? "\u300a" + bean.getName() + "\u300b" : bean.getName();
            int start = builder.length();
            builder.append(name);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getUrl())));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(config.privacyLinkColor);
                    ds.setUnderlineText(false);
                }
            }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.append(config.privacyTextSuffix);
        text.setText(builder);
        text.setMovementMethod(LinkMovementMethod.getInstance());
        return text;
    }

    private void onLoginClicked() {
        event(AuthPageEventListener.LOGIN_CLICKED, "login clicked");
        if (privacyBox.isChecked()) {
            giveToken();
        } else if (config.privacyCheckDialogEnabled) {
            showPrivacyCheckDialog();
        } else if (config.hintToastEnabled && config.hintToast != null) {
            config.hintToast.show();
        }
    }

    private void showPrivacyCheckDialog() {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = dp(16);
        content.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(activity);
        title.setText(config.privacyCheckDialogTitleText);
        title.setTextColor(config.privacyCheckDialogTitleTextColor);
        title.setTextSize(config.privacyCheckDialogTitleTextSize);
        content.addView(title);
        TextView body = privacyText();
        body.setTextSize(config.privacyCheckDialogContentTextSize);
        content.addView(body);
        Button agree = new Button(activity);
        agree.setAllCaps(false);
        agree.setText(config.privacyCheckDialogLogBtnText);
        agree.setTextColor(config.privacyCheckDialoglogBtnTextColor);
        if (drawable(config.privacyCheckDialogLogBtnImgPath) != 0) {
            agree.setBackgroundResource(drawable(config.privacyCheckDialogLogBtnImgPath));
        }
        content.addView(agree, new LinearLayout.LayoutParams(dp(config.privacyCheckDialogLogBtnWidth > 0 ? config.privacyCheckDialogLogBtnWidth : 240),
                dp(config.privacyCheckDialogLogBtnHeight)));
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(content).create();
        for (JVerifyUIConfig.CustomView custom : config.checkDialogViews) {
            detach(custom.view);
            custom.view.setOnClickListener(v -> {
                custom.callback.onClicked(activity, v);
                dialog.dismiss();
            });
            content.addView(custom.view);
        }
        agree.setOnClickListener(v -> {
            dialog.dismiss();
            privacyBox.setChecked(true);
            giveToken();
        });
        dialog.show();
        if (config.privacyCheckDialogWidth > 0 && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(dp(config.privacyCheckDialogWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** A one-time token; the app's server decides which account it belongs to. */
    private void giveToken() {
        answer(JVerificationInterface.CODE_LOGIN_SUCCESS, "jv-" + UUID.randomUUID());
        if (settings.autoFinish) {
            close();
        }
    }

    private void answer(int code, String content) {
        if (answered) {
            return;
        }
        answered = true;
        JSONObject extras = new JSONObject();
        try {
            extras.put("code", code);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onResult(code, content, "", extras);
    }

    private void event(int cmd, String msg) {
        if (settings.authPageEventListener != null) {
            settings.authPageEventListener.onEvent(cmd, msg);
        }
    }

    /** Closed by the app (or after the token): no further answer. */
    void close() {
        answered = true;
        if (isShowing()) {
            dismiss();
        }
        event(AuthPageEventListener.AUTH_PAGE_CLOSED, "auth page closed");
    }
}
