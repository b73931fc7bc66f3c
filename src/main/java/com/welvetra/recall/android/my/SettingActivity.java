/*
 * Settings hub that opens the feedback, about and account-safety screens, asks for confirmation
 * before calling LoginViewModel.logout, and offers a bottom share sheet for recommending the app.
 * A red dot flags a newer version. It is set once in onCreate from the version name stored in
 * UserManager, and any later NewVersionRedDotEvent turns it on. The activity registers with the
 * default EventBus at the end of onCreate and unregisters in onDestroy, so events arrive only
 * between those two calls.
 */
package com.welvetra.recall.android.my;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.databinding.ActivitySettingBinding;
import com.welvetra.recall.android.login.LoginViewModel;
import com.welvetra.recall.android.my.version_update.VersionUpdateHelper;
import com.welvetra.recall.android.utils.AppUtils2;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.UserManager;
import com.welvetra.recall.android.utils.ScreenUtils2;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.view.ConfirmDialog;
import com.welvetra.recall.android.wxapi.WeChatShare;

import app.payload.NewVersionRedDotEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseActivity {

    public ActivitySettingBinding binding;
    public LoginViewModel loginViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_setting);
        binding.setLifecycleOwner(this);

        // The same LoginViewModel instance is bound to the layout and used by the logout
        // confirmation.
        loginViewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        binding.setLoginViewModel(loginViewModel);
        binding.titleBar.setTitle(R.string.setting);
        binding.titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The dot shows only when a newer version name is stored and compareVersions ranks it
        // above the installed version name. An empty stored name hides the dot without any
        // comparison.
        if (!TextUtils.isEmpty(UserManager.getInstance().getNewVersionName())
                && VersionUpdateHelper.compareVersions(UserManager.getInstance().getNewVersionName(),
                AppUtils2.getVersionName()) > 0){
            binding.redDot.setVisibility(View.VISIBLE);
        }else{
            binding.redDot.setVisibility(View.GONE);
        }

        // Registration comes after the binding exists, so the subscriber below can touch
        // binding.redDot.
        EventBus.getDefault().register(this);
    }

    //退出登录
    public void onClickLogout(View view){
        // Logout needs an explicit confirmation. Cancel only closes the dialog, and logout runs
        // after the dialog is dismissed.
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle(R.string.exit_login);
        dialog.setNegativeText(R.string.cancel);
        dialog.setPositiveText(R.string.exit);
        dialog.setNegativeButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                loginViewModel.logout();
            }
        });
        dialog.show();
    }

    public void onClickItemFeedback(View view){
        Intent intent = new Intent(this, FeedbackActivity.class);
        startActivity(intent);
    }

    public void onClickAbout(View view){
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering to this activity
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery is required because this touches a view. Any NewVersionRedDotEvent post shows the dot
     * without a version comparison.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewVersionRedDotEvent(NewVersionRedDotEvent event){
        binding.redDot.setVisibility(View.VISIBLE);
    }

    /**
     * 点击账号安全按钮，跳转账号安全界面
     */
    public void onClickAccountSafe(View view){
        Intent intent = new Intent(this, AccountSafeActivity.class);
        startActivity(intent);
    }

    /**
     * Builds a fresh bottom sheet on each call with three share options and a cancel button. Each
     * option dismisses the sheet before acting and reports an analytics event carrying the user's
     * uuid.
     */
    public void onClickRecommendToFriend(View view){
        LogUtils.log("onClickRecommendToFriend");
        String name = UserManager.getInstance().getNickname();
        // A missing nickname becomes an empty string, so the formatted share texts never contain
        // null.
        if(TextUtils.isEmpty(name)){
            name = "";
        }
        // A variable that is never reassigned, so the anonymous listeners below can capture it.
        // name is reassigned above and could not be captured.
        String displayName = name;
        Dialog bottomDialog = new Dialog(this, R.style.BottomDialogStyle);
        View contentView = LayoutInflater.from(this).inflate(R.layout.app_dialog_share, null);
        View sendToWxLayout = contentView.findViewById(R.id.send_to_wx_layout);
        View friendCircleLayout = contentView.findViewById(R.id.friend_circle_layout);
        View copyLinkLayout = contentView.findViewById(R.id.copy_link_layout);
        View cancelButton = contentView.findViewById(R.id.cancel_button);
        sendToWxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
                // The two share items differ only in the last argument (0 here, 1 for the
                // friend-circle item) and in the analytics event name.
                WeChatShare.getInstance().shareWebpageWithResourceThumb("https://www.share-host.example/app",getString(R.string.share_app_title, displayName), getString(R.string.share_app_des), R.drawable.logo2, 0);
                Map<String, Object> par = new HashMap<>();
                par.put("user_uuid", UserManager.getInstance().getUserUuid());
                Analytics.reportEvent("share_app_wechat", par);
            }
        });
        friendCircleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
                WeChatShare.getInstance().shareWebpageWithResourceThumb("https://www.share-host.example/app",getString(R.string.share_app_title, displayName), getString(R.string.share_app_des), R.drawable.logo2, 1);
                Map<String, Object> par = new HashMap<>();
                par.put("user_uuid", UserManager.getInstance().getUserUuid());
                Analytics.reportEvent("share_app_moment", par);
            }
        });
        copyLinkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
                // The clipboard text is share_app_content formatted with the display name and the
                // app link, labelled with the copy_link string.
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText(getString(R.string.copy_link), getString(R.string.share_app_content, displayName, "https://www.share-host.example/app"));
                cm.setPrimaryClip(mClipData);
                ToastUtils.showLongToastRes(R.string.copy_already);
                Map<String, Object> par = new HashMap<>();
                par.put("user_uuid", UserManager.getInstance().getUserUuid());
                Analytics.reportEvent("share_app_link", par);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });
        bottomDialog.setContentView(contentView);
        // The sheet is placed at the bottom of its window, and the window attributes get the full
        // screen width before show is called.
        Window window = bottomDialog.getWindow();
        window.setGravity(Gravity.BOTTOM); //底部
        WindowManager.LayoutParams lp = bottomDialog.getWindow().getAttributes();
        lp.width = ScreenUtils2.getScreenWidth(this); //宽度
        bottomDialog.show();
    }
}
