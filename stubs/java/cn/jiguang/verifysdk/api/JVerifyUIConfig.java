// Stand-in for the JiGuang JVerification SDK (cn.jiguang.verifysdk.api.JVerifyUIConfig): how the auth page
// looks; sizes and offsets are in dp. The auth page of this stand-in (AuthPageDialog) reads it.
package cn.jiguang.verifysdk.api;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the auth page's look as package-private fields with defaults that AuthPageDialog reads
 * directly. The Builder writes into one instance and build returns that same instance, so setters
 * called after build still change it. Custom views keep their callback and finish flag;
 * check-dialog views always carry true, and a nav view replaces any earlier one.
 */
public class JVerifyUIConfig {
    int logoOffsetY = 50;
    int logoWidth = 70;
    int logoHeight = 70;
    boolean privacyState;
    String checkedImgPath;
    String uncheckedImgPath;
    String logBtnImgPath;
    int logBtnTextColor = 0xffffffff;
    String logBtnText = "\u672c\u673a\u53f7\u7801\u4e00\u952e\u767b\u5f55";
    int logBtnOffsetY = 200;
    int logBtnTextSize = 16;
    int logBtnWidth = 280;
    int logBtnHeight = 40;
    int privacyOffsetX;
    int privacyOffsetY = 30;
    boolean privacyWithBookTitleMark;
    boolean privacyCheckboxHidden;
    boolean privacyTextCenterGravity;
    int privacyTextSize = 12;
    String privacyCheckDialogTitleText;
    int privacyCheckDialogTitleTextColor = 0xff000000;
    int privacyCheckDialogTitleTextSize = 18;
    int privacyCheckDialoglogBtnTextColor = 0xffffffff;
    int privacyCheckDialogContentTextSize = 14;
    String privacyCheckDialogLogBtnText;
    String privacyCheckDialogLogBtnImgPath;
    int privacyCheckDialogWidth;
    int privacyCheckDialogLogBtnWidth;
    int privacyCheckDialogLogBtnHeight = 40;
    boolean hintToastEnabled;
    Toast hintToast;
    boolean privacyCheckDialogEnabled;
    int privacyTextColor = 0xff999999;
    int privacyLinkColor = 0xff3366cc;
    String privacyTextPrefix = "";
    String privacyTextSuffix = "";
    List<PrivacyBean> privacyBeans = new ArrayList<>();
    final List<CustomView> customViews = new ArrayList<>();
    final List<CustomView> checkDialogViews = new ArrayList<>();
    CustomView navControlView;

    static class CustomView {
        final View view;
        final boolean finishFlag;
        final JVerifyUIClickCallback callback;

        CustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            this.view = view;
            this.finishFlag = finishFlag;
            this.callback = callback;
        }
    }

    public static class Builder {
        private final JVerifyUIConfig config = new JVerifyUIConfig();

        /**
         * In this stub the slogan, number, nav, checkbox-size and privacy-page setters only return
         * the builder and store nothing, unlike the SDK, whose auth page applies them.
         */
        public Builder setSloganTextColor(int value) {
            return this;
        }

        public Builder setSloganTextSize(int value) {
            return this;
        }

        public Builder setLogoOffsetY(int value) {
            config.logoOffsetY = value;
            return this;
        }

        public Builder setLogoWidth(int value) {
            config.logoWidth = value;
            return this;
        }

        public Builder setLogoHeight(int value) {
            config.logoHeight = value;
            return this;
        }

        public Builder setNumFieldOffsetY(int value) {
            return this;
        }

        public Builder setPrivacyState(boolean value) {
            config.privacyState = value;
            return this;
        }

        public Builder setNavTransparent(boolean value) {
            return this;
        }

        public Builder setNavHidden(boolean value) {
            return this;
        }

        public Builder setCheckedImgPath(String value) {
            config.checkedImgPath = value;
            return this;
        }

        public Builder setUncheckedImgPath(String value) {
            config.uncheckedImgPath = value;
            return this;
        }

        public Builder setPrivacyCheckboxSize(int value) {
            return this;
        }

        public Builder setNumberColor(int value) {
            return this;
        }

        public Builder setNumberSize(int value) {
            return this;
        }

        public Builder setLogBtnImgPath(String value) {
            config.logBtnImgPath = value;
            return this;
        }

        public Builder setLogBtnTextColor(int value) {
            config.logBtnTextColor = value;
            return this;
        }

        public Builder setLogBtnText(String value) {
            config.logBtnText = value;
            return this;
        }

        public Builder setLogBtnOffsetY(int value) {
            config.logBtnOffsetY = value;
            return this;
        }

        public Builder setLogBtnTextSize(int value) {
            config.logBtnTextSize = value;
            return this;
        }

        public Builder setLogBtnWidth(int value) {
            config.logBtnWidth = value;
            return this;
        }

        public Builder setLogBtnHeight(int value) {
            config.logBtnHeight = value;
            return this;
        }

        public Builder setPrivacyOffsetX(int value) {
            config.privacyOffsetX = value;
            return this;
        }

        public Builder setPrivacyOffsetY(int value) {
            config.privacyOffsetY = value;
            return this;
        }

        public Builder setPrivacyWithBookTitleMark(boolean value) {
            config.privacyWithBookTitleMark = value;
            return this;
        }

        public Builder setPrivacyCheckboxHidden(boolean value) {
            config.privacyCheckboxHidden = value;
            return this;
        }

        public Builder setPrivacyTextCenterGravity(boolean value) {
            config.privacyTextCenterGravity = value;
            return this;
        }

        public Builder setPrivacyTextSize(int value) {
            config.privacyTextSize = value;
            return this;
        }

        public Builder setIsPrivacyViewDarkMode(boolean value) {
            return this;
        }

        public Builder setPrivacyNavColor(int value) {
            return this;
        }

        public Builder setPrivacyNavTitleTextColor(int value) {
            return this;
        }

        public Builder setPrivacyNavTitleTextSize(int value) {
            return this;
        }

        public Builder setPrivacyNavReturnBtnPath(String value) {
            return this;
        }

        public Builder setPrivacyCheckDialogTitleText(String value) {
            config.privacyCheckDialogTitleText = value;
            return this;
        }

        public Builder setPrivacyCheckDialogTitleTextColor(int value) {
            config.privacyCheckDialogTitleTextColor = value;
            return this;
        }

        public Builder setPrivacyCheckDialogTitleTextSize(int value) {
            config.privacyCheckDialogTitleTextSize = value;
            return this;
        }

        public Builder setPrivacyCheckDialoglogBtnTextColor(int value) {
            config.privacyCheckDialoglogBtnTextColor = value;
            return this;
        }

        public Builder setPrivacyCheckDialogContentTextSize(int value) {
            config.privacyCheckDialogContentTextSize = value;
            return this;
        }

        public Builder setPrivacyCheckDialogLogBtnText(String value) {
            config.privacyCheckDialogLogBtnText = value;
            return this;
        }

        public Builder setPrivacyCheckDialogLogBtnImgPath(String value) {
            config.privacyCheckDialogLogBtnImgPath = value;
            return this;
        }

        public Builder setPrivacyCheckDialogWidth(int value) {
            config.privacyCheckDialogWidth = value;
            return this;
        }

        public Builder setPrivacyCheckDialogLogBtnWidth(int value) {
            config.privacyCheckDialogLogBtnWidth = value;
            return this;
        }

        public Builder setPrivacyCheckDialogLogBtnHeight(int value) {
            config.privacyCheckDialogLogBtnHeight = value;
            return this;
        }

        public Builder enableHintToast(boolean enabled, Toast toast) {
            config.hintToastEnabled = enabled;
            config.hintToast = toast;
            return this;
        }

        public Builder enablePrivacyCheckDialog(boolean enabled) {
            config.privacyCheckDialogEnabled = enabled;
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            config.privacyTextColor = baseColor;
            config.privacyLinkColor = linkColor;
            return this;
        }

        public Builder setPrivacyText(String prefix, String suffix) {
            config.privacyTextPrefix = prefix == null ? "" : prefix;
            config.privacyTextSuffix = suffix == null ? "" : suffix;
            return this;
        }

        public Builder setPrivacyNameAndUrlBeanList(List<PrivacyBean> beans) {
            config.privacyBeans = new ArrayList<>(beans);
            return this;
        }

        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            config.customViews.add(new CustomView(view, finishFlag, callback));
            return this;
        }

        public Builder addCustomViewToCheckDialog(View view, JVerifyUIClickCallback callback) {
            config.checkDialogViews.add(new CustomView(view, true, callback));
            return this;
        }

        public Builder addNavControlView(View view, JVerifyUIClickCallback callback) {
            config.navControlView = new CustomView(view, false, callback);
            return this;
        }

        public JVerifyUIConfig build() {
            return config;
        }
    }
}
