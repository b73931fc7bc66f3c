/*
 * Shows a family invitation, with the family avatar and the inviter's nickname from the
 * "family_invite_info" extra, and offers a one-tap login. When OneKeyLoginHelper initialised
 * successfully, the button starts one-key auth and also arms a 3-second fallback to phone-number
 * entry. authFinished is shared between the auth callback and that fallback. A token from auth
 * goes to loginWithToken, which routes to name entry, invite acceptance then the main screen, or
 * the main screen alone. Failed auth or a failed login ends at InputPhoneNumActivity.
 */
package com.welvetra.recall.android.login;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiguang.verifysdk.api.VerifyListener;

import com.welvetra.recall.android.DeepLinkManager;
import com.welvetra.recall.android.MainActivity;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.net.ResultCallback;
import com.welvetra.recall.android.net.api.FamilyRequests;
import com.welvetra.recall.android.net.api.UserApiRequests;
import com.welvetra.recall.android.net.bean.AcceptFamilyInviteResult;
import com.welvetra.recall.android.net.bean.GetFamilyInviteDetailResult;
import com.welvetra.recall.android.net.bean.LoginResult;
import com.welvetra.recall.android.utils.AppUtils2;
import com.welvetra.recall.android.utils.ContextHolder;
import com.welvetra.recall.android.utils.InviteIntentUtils;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.UserManager;

import imageloader.ImageLoader;

import org.json.JSONObject;

public class LoginAndJoinFamilyActivity extends BaseActivity {

    private GetFamilyInviteDetailResult inviteDetail;
    /**
     * Set when the auth callback fires; the 3-second fallback checks it and does nothing once a
     * result has arrived.
     */
    private boolean authFinished;

    private void loginWithToken(String token) {
        // Runs SdkInitializer.init before the token login.
        SdkInitializer.init(this);
        // After success the routing matches the verify-code screen: name entry without a nickname,
        // otherwise the main screen, accepting the invite first when one is pending and
        // inviteDetail is set.
        UserApiRequests.loginByToken(token, new ResultCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                if (TextUtils.isEmpty(UserManager.getInstance().getNickname())) {
                    Intent intent = AppUtils2.copyIntent(getIntent());
                    intent.setComponent(new ComponentName(LoginAndJoinFamilyActivity.this, InputNameActivity.class));
                    startActivity(intent);
                    ContextHolder.finishActivitiesDelayed();
                } else {
                    if ((getIntent().getData() == null || !InviteIntentUtils.isInviteIntent(getIntent())) && DeepLinkManager.pendingTicket == null) {
                        navigateToMain();
                    } else if (inviteDetail != null) {
                        FamilyRequests.acceptFamilyInviteAllowingJoined(inviteDetail.invitation_uuid,
                                inviteDetail.family_uuid, new ResultCallback<AcceptFamilyInviteResult>() {
                                    @Override
                                    public void onSuccess(AcceptFamilyInviteResult result) {
                                        // Cleared before navigateToMain copies the intent, so the
                                        // main screen gets no invite to handle again; on error
                                        // they are kept.
                                        getIntent().setData(null);
                                        DeepLinkManager.pendingTicket = null;
                                        navigateToMain();
                                    }

                                    @Override
                                    public void onError(Throwable t) {
                                        navigateToMain();
                                        ToastUtils.showShortToastRes(R.string.accept_family_invite_fail_tip);
                                    }
                                }, false, true);
                    } else {
                        navigateToMain();
                    }
                }

            }

            @Override
            public void onError(Throwable t) {
                // A rejected token sends the user to phone entry, which also closes this screen.
                ToastUtils.showLongToastRes(R.string.one_key_login_fail_tip);
                navigateToInputPhone(false);
            }
        });
    }

    private void navigateToInputPhone(boolean fallbackFromOneKeyAuth) {
        // The copied intent keeps the invite extras for the phone flow, and finishing here takes
        // this screen off the back stack.
        Intent intent = AppUtils2.copyIntent(getIntent());
        intent.setComponent(new ComponentName(LoginAndJoinFamilyActivity.this, InputPhoneNumActivity.class));
        intent.putExtra("from_one_key_login", false);
        startActivity(intent);
        finish();
    }

    private void navigateToMain() {
        Intent intent = AppUtils2.copyIntent(getIntent());
        intent.setComponent(new ComponentName(this, MainActivity.class));
        startActivity(intent);
        ContextHolder.finishActivitiesDelayed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_and_join_family);
        // This extra must be present, because its fields are read just below without a check.
        inviteDetail = getIntent().getParcelableExtra("family_invite_info");
        ImageView ivAvatar = findView(R.id.iv_avatar);
        TextView tvDesc = findView(R.id.tv_invite_desc);
        // The family avatar URI is loaded and cropped to a circle.
        ImageLoader.getInstance().load(this, Uri.parse(inviteDetail.family_avatar), ivAvatar,
                new com.bumptech.glide.load.resource.bitmap.CircleCrop());
        tvDesc.setText(getString(R.string.invite_join_familiy, inviteDetail.creator_nickname));
        TextView login = findView(R.id.submit);
        ImageView ivProgress = findView(R.id.iv_progress);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a successful one-key init, the tap goes straight to phone entry.
                if (OneKeyLoginHelper.initSucceeded) {
                    // Fall back to phone input if the one-key auth has not answered within 3 seconds.
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (authFinished) {
                                return;
                            }
                            Activity activity = ContextHolder.getCurrentActivity();
                            if (activity == null) {
                                return;
                            }
                            // Falls back only if this activity is still the current one; if
                            // another screen is in front, or there is no current activity, the
                            // timer does nothing.
                            if (activity.getClass().getName().equals(LoginAndJoinFamilyActivity.class.getName())) {
                                navigateToInputPhone(false);
                            }
                        }
                    }, 3000L);
                    // The spinner turns at a steady speed until the auth callback clears it.
                    ivProgress.setVisibility(View.VISIBLE);
                    Animation rotate = AnimationUtils.loadAnimation(LoginAndJoinFamilyActivity.this, R.anim.anim_circle_rotate);
                    rotate.setInterpolator(new LinearInterpolator());
                    ivProgress.startAnimation(rotate);
                    OneKeyLoginHelper.startLoginAuth(LoginAndJoinFamilyActivity.this, AppUtils2.copyIntent(getIntent()), new VerifyListener() {
                        @Override
                        public void onResult(int i, String s, String s1, JSONObject jsonObject) {
                            // Set first, so a fallback timer that fires later does nothing.
                            authFinished = true;
                            ivProgress.clearAnimation();
                            // 6000 logs in with the token and 6002 only closes this screen; 6001
                            // and any other code lead to phone entry.
                            if (i == 6000) {
                                // s holds the login token
                                loginWithToken(s);
                            } else if (i == 6001) {
                                navigateToInputPhone(false);
                            } else if (i == 6002) {
                                finish();
                            } else {
                                navigateToInputPhone(false);
                            }
                        }
                    });
                } else {
                    navigateToInputPhone(false);
                }
            }
        });
    }
}
