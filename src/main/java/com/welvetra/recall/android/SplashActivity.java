/*
 * Decides where the app goes on launch. A second launcher start is closed at once. When analytics
 * are enabled and consent is missing, the privacy dialog comes first; after that, handleDeepLink
 * chooses between the family invite flow and navigateNext. An invite ticket can come from the
 * launch URI's "t" query parameter or, for a logged-out user launched without data, from a
 * DeepLinkManager callback; either way the invite details are fetched and
 * LoginAndJoinFamilyActivity opens on success. navigateNext waits 1.5 seconds, then sends
 * logged-in users to InputNameActivity or MainActivity and logged-out users through one-key login
 * or phone input. The verifyFinished and ticketReceived flags let delayed runnables stand down
 * once another path has moved on.
 */
package com.welvetra.recall.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.jiguang.jmlinksdk.api.JMLinkAPI;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.login.InputNameActivity;
import com.welvetra.recall.android.login.InputPhoneNumActivity;
import com.welvetra.recall.android.login.LoginAndJoinFamilyActivity;
import com.welvetra.recall.android.login.OneKeyLoginHelper;
import com.welvetra.recall.android.login.SdkInitializer;
import com.welvetra.recall.android.my.desk_photo_frame.DeskPhotoFrameWidgetUtil;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.ResultCallback;
import com.welvetra.recall.android.net.api.FamilyNetApi;
import com.welvetra.recall.android.net.api.UserApiRequests;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.bean.GetFamilyInviteDetailResult;
import com.welvetra.recall.android.net.bean.LoginResult;
import com.welvetra.recall.android.push.JPushManager;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.AppUtils;
import com.welvetra.recall.android.utils.ContextHolder;
import com.welvetra.recall.android.utils.InviteIntentUtils;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.NetworkUtils;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.UserManager;
import com.welvetra.recall.android.view.AgreementDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * APP 启动页
 * */
public class SplashActivity extends BaseActivity {
    /**
     * Set as soon as the one-key login listener reports any result; the 3-second fallback runnable
     * then returns without doing anything.
     */
    private boolean verifyFinished;
    /**
     * Set when a deep-link ticket arrives, so the pending navigateNext runnable skips its routing
     * once; that runnable clears the flag again.
     */
    private boolean ticketReceived;
    /**
     * Kept in a field so that finish can remove it from DeepLinkManager's static list.
     */
    private DeepLinkManager.JMLinkCallback jmLinkCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If another activity already sits below this one and the launch is a launcher MAIN
        // intent, this instance closes instead of starting the flow again.
        if (!isTaskRoot()) {
            String intentAction = getIntent().getAction();
            if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intentAction)) {
                LogUtils.log("SplashActivity  !this.isTaskRoot() finish");
                finish();
                return;
            }
        }

        getWindow().setBackgroundDrawableResource(R.drawable.splash);
        setContentView(R.layout.activity_splash);
        LogUtils.log("SplashActivity onCreate");
        System.out.println("1234567890 uri : " + getIntent().getData());

        // Without consent, handleDeepLink waits until the user agrees in the dialog. With
        // analytics off, no consent is asked for at all.
        if (AppUtils.isAnalyticsEnabled()) {
            if (!UserManager.getInstance().isPrivacyAgreed()) {
                showPrivacyDialog();
            } else {
                handleDeepLink();
            }
        } else {
            handleDeepLink();
        }

    }

    /**
     * The request runs on the io scheduler and its result is handled on the main thread, where
     * both handlers start activities.
     */
    private void fetchFamilyInviteDetail(String encrypted_ticket) {
        NetManager.getInstance().createService(FamilyNetApi.class)
                .getFamilyInviteDetail(encrypted_ticket)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFamilyInviteResponse, this::onFamilyInviteError);
    }

    /**
     * Only a result_code of "success" with non-null data opens the join screen; any other response
     * falls back to normal routing.
     */
    private void onFamilyInviteResponse(BaseResponse<GetFamilyInviteDetailResult> response) throws Throwable {
        if (response != null && "success".equals(response.result_code) && response.data != null) {
            goToFamilyJoin(response.data);
            Logger.d("getFamilyInviteDetail() response data = %s", JsonUtils.getInstance().toJson(response.data));
        } else {
            navigateNext();
        }
    }

    /**
     * A failed request also falls back to navigateNext.
     */
    private void onFamilyInviteError(Throwable throwable) throws Throwable {
        Logger.e(throwable, "getFamilyInviteDetail() response");
        navigateNext();
    }


    /**
     * Called with the content from the verify listener as the login token. SdkInitializer.init
     * runs before the request. On success, an empty user name leads to name entry, otherwise to
     * the main screen, and ContextHolder.finishActivitiesDelayed is called after either.
     */
    private void oneKeyLogin(String login_token) {
        SdkInitializer.init(this);
        UserApiRequests.loginByToken(login_token, new ResultCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult response) {
                if (TextUtils.isEmpty(UserManager.getInstance().getUserName())) {
                    Intent intent1 = AppUtils.copyIntent(getIntent());
                    intent1.setComponent(new ComponentName(SplashActivity.this, InputNameActivity.class));
                    startActivity(intent1);
                    ContextHolder.finishActivitiesDelayed();
                } else {
                    Intent intent1 = AppUtils.copyIntent(getIntent());
                    intent1.setComponent(new ComponentName(SplashActivity.this, MainActivity.class));
                    startActivity(intent1);
                    ContextHolder.finishActivitiesDelayed();
                }

                Analytics.reportEvent("oneclick_login_app", null);
            }

            @Override
            public void onError(Throwable throwable) {
                // A failed token login shows a toast and moves on to manual phone entry.
                ToastUtils.showLongToastRes(R.string.one_key_login_fail_tip);
                goToInputPhone(false);
            }
        });
    }

    /**
     * Two independent checks run in turn. For a logged-out user with no launch URI, a ticket
     * callback is registered and routerV2 is called. Then a logged-out launch whose intent is an
     * invite fetches its "t" ticket directly, and every other case goes to navigateNext.
     */
    private void handleDeepLink() {
        if (TextUtils.isEmpty(UserManager.getInstance().getLoginToken()) && getIntent().getData() == null) {
            jmLinkCallback = new DeepLinkManager.JMLinkCallback() {
                @Override
                public void onTicket(String ticket) {
                    System.out.println("1234567890 ticket : " + ticket);
                    ticketReceived = true;
                    fetchFamilyInviteDetail(ticket);
                    DeepLinkManager.pendingTicket = ticket;
                }
            };
            DeepLinkManager.addCallback(jmLinkCallback);

            // Intent data is null here because of the check above; any ticket comes back later
            // through the callback registered just before.
            JMLinkAPI.getInstance().routerV2(getIntent().getData());
        }

        if (TextUtils.isEmpty(UserManager.getInstance().getLoginToken()) && InviteIntentUtils.isInviteIntent(getIntent())) {
            String encrypted_ticket = getIntent().getData().getQueryParameter("t");
            System.out.println("1234567890 encrypted_ticket : " + encrypted_ticket);
            if (!TextUtils.isEmpty(encrypted_ticket)) {
                fetchFamilyInviteDetail(encrypted_ticket);
            }
        } else {
            navigateNext();
        }
    }

    /**
     * The 1.5 s delay gives a deep-link ticket time to arrive. For example, if onTicket fires 800
     * ms after this call, ticketReceived is already true when the runnable runs at 1500 ms. The
     * runnable then clears the flag and returns, leaving the invite fetch to decide the route.
     */
    private void navigateNext() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ticketReceived) {
                    ticketReceived = false;
                    return;
                }
                LogUtils.log("SplashActivity hasLoginToken=" + !TextUtils.isEmpty(UserManager.getInstance().getLoginToken()));
                if (TextUtils.isEmpty(UserManager.getInstance().getLoginToken())) {
                    // One-key login is tried only when its SDK initialised and a network is
                    // available; otherwise the phone input screen opens straight away.
                    if (OneKeyLoginHelper.initSucceeded && NetworkUtils.isNetworkAvailable(SplashActivity.this)) {
                        // Fallback: if no verify result has come 3 s later and this activity is
                        // still on top, phone input opens instead.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (verifyFinished) {  // 新用户流程，监听无效，验证完成了已经跳转了
                                    return;
                                }
                                Activity topActivity = ContextHolder.getCurrentActivity();
                                if (topActivity == null) {
                                    return;
                                }
                                if (topActivity.getClass().getName().equals(SplashActivity.class.getName())) {
                                    goToInputPhone(false);
                                }
                            }
                        }, 3000);
                        OneKeyLoginHelper.startLoginAuth(SplashActivity.this, AppUtils.copyIntent(getIntent()), new VerifyListener() {
                            @Override
                            public void onResult(int code, String content, String operator, JSONObject var4) {
                                verifyFinished = true;
                                // Code 6000 passes content to oneKeyLogin as the token, and 6002
                                // just closes the splash. 6001 and every other code open phone
                                // input.
                                if (code == 6000) {
                                    oneKeyLogin(content);
                                } else if (code == 6001) {
                                    goToInputPhone(false);
                                } else if (code == 6002) {
                                    finish();
                                } else {
                                    goToInputPhone(false);
                                }
                            }
                        });
                    } else {
                        goToInputPhone(false);
                    }
                } else {
                    // A logged-in user skips login, but an empty user name means name entry comes
                    // first. The push alias and desktop widgets are refreshed before the splash
                    // finishes.
                    if (TextUtils.isEmpty(UserManager.getInstance().getUserName())) {
                        Intent intent1 = AppUtils.copyIntent(getIntent());
                        intent1.setComponent(new ComponentName(SplashActivity.this, InputNameActivity.class));
                        startActivity(intent1);
                    } else {
                        Intent intent1 = AppUtils.copyIntent(getIntent());
                        intent1.setComponent(new ComponentName(SplashActivity.this, MainActivity.class));
                        startActivity(intent1);
                    }
                    JPushManager.checkAlias(UserManager.getInstance().getUserId());
                    DeskPhotoFrameWidgetUtil.refreshAllWidgets(getApplicationContext());
                    finish();
                }
                // Set after each routing decision in this runnable, but not when the run was
                // skipped because a ticket had arrived.
                AppUtils.splashRouted = true;
            }
        }, 1500);
    }

    /**
     * Built from AppUtils.copyIntent(getIntent()) with only the component replaced, then the
     * splash finishes.
     */
    private void goToInputPhone(boolean isOneKeyLogin) {
        Intent intent1 = AppUtils.copyIntent(getIntent());
        intent1.setComponent(new ComponentName(this, InputPhoneNumActivity.class));
        intent1.putExtra("from_one_key_login", false);
        startActivity(intent1);
        finish();
    }

    /**
     * The invite details go to LoginAndJoinFamilyActivity as the family_invite_info extra, on a
     * copy of the launch intent.
     */
    private void goToFamilyJoin(GetFamilyInviteDetailResult data) {
        Intent intent1 = AppUtils.copyIntent(getIntent());
        intent1.putExtra("family_invite_info", data);
        intent1.setComponent(new ComponentName(this, LoginAndJoinFamilyActivity.class));
        startActivity(intent1);
        finish();
    }

    /**
     * Back and outside taps do not dismiss the dialog. Agreeing stores consent, sets up one-key
     * login, push and JMLinkAPI, registers the deep-link handler, then runs handleDeepLink.
     * Declining closes the splash.
     */
    public void showPrivacyDialog() {
        AgreementDialog dialog = new AgreementDialog(this,
                "https://www.app.example/about/terms.html",
                "https://www.app.example/about/privacy.html",
                true);
        dialog.setCancelable(false);
        dialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // Login status is reset to false at the same moment consent is stored.
                UserManager.getInstance().setLoginStatus(false);
                UserManager.getInstance().setPrivacyAgreed(true);
                OneKeyLoginHelper.initSdk(SplashActivity.this);
                JPushManager.init(UserManager.getInstance().isPrivacyAgreed());
                JMLinkAPI.getInstance().setDebugMode(AppUtils.isInternalBuild());
                JMLinkAPI.getInstance().init(SplashActivity.this);
                // Registered after JMLinkAPI.init and before handleDeepLink, so a ticket from the
                // routerV2 call there finds the handler in place.
                DeepLinkManager.registerJMLinkResponse();

                handleDeepLink();
            }
        });
        dialog.setNegativeButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                finish();
            }
        });

        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.log("SplashActivity onDestroy");
    }

    /**
     * Each finish call removes the ticket callback first, so a later ticket does not start a fetch
     * for this closing activity.
     */
    @Override
    public void finish() {
        if (jmLinkCallback != null) {
            DeepLinkManager.removeCallback(jmLinkCallback);
        }
        super.finish();
    }
}
