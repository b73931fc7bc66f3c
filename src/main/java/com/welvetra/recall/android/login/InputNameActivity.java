/*
 * Login screen where the user enters a nickname and then either joins a family they were invited
 * to or lands in an existing or new family. onCreate gathers invite details, either from an intent
 * extra or by fetching them with the link's "t" query parameter, and shows them in an invite card.
 * The submit button is enabled only while the name field is non-empty; it saves the nickname and
 * then picks the next screen. That is accepting the invite when one is known, otherwise taking the
 * first family from the user's family list, or opening LoginInviteFamilyMemberActivity when that
 * list is empty. Every path that leaves the screen finishes this activity.
 */
package com.welvetra.recall.android.login;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.DeepLinkManager;
import com.welvetra.recall.android.MainActivity;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.ResultCallback;
import com.welvetra.recall.android.net.api.FamilyNetApi;
import com.welvetra.recall.android.net.api.FamilyRequests;
import com.welvetra.recall.android.net.api.UserApiRequests;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.bean.AcceptFamilyInviteResult;
import com.welvetra.recall.android.net.bean.FamilyListInfo;
import com.welvetra.recall.android.net.bean.GetFamilyInviteDetailResult;
import com.welvetra.recall.android.net.bean.UserInfo;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.AppUtils2;
import com.welvetra.recall.android.utils.InviteIntentUtils;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.KeyboardUtils;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.UserManager;

import imageloader.ImageLoader;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class InputNameActivity extends BaseActivity {
    private EditText nameEdit;
    /**
     * Holds the invite for the submit step. It stays null when neither the extra nor the fetch
     * supplies it, and then the invite branch of submit goes straight to MainActivity.
     */
    private GetFamilyInviteDetailResult inviteInfo;

    /**
     * Called on the main thread. Only a reply with result_code "success" and non-null data fills
     * inviteInfo and shows the card with the family avatar and the creator's nickname. Any other
     * reply leaves the screen as it was.
     */
    private void onInviteDetailResponse(BaseResponse<GetFamilyInviteDetailResult> response) throws Throwable {
        if (response != null && "success".equals(response.result_code)
                && response.data != null) {
            inviteInfo = response.data;
            findViewById(R.id.rcr_invite).setVisibility(View.VISIBLE);
            ImageView familyAvatarView = findView(R.id.iv_avatar);
            TextView inviteDescView = findView(R.id.tv_invite_desc);

            ImageLoader.getInstance().load(this,
                    Uri.parse(inviteInfo.family_avatar),
                    familyAvatarView,
                    new CircleCrop());
            inviteDescView.setText(getString(R.string.invite_join_familiy, inviteInfo.creator_nickname));
            Logger.d("getFamilyInviteDetail() response data = %s", JsonUtils.getGson().toJson(response.data));
        }
    }

    /**
     * Only logs the error; inviteInfo stays null, so a later submit does not accept an invite.
     */
    private static void onInviteDetailError(Throwable e) throws Throwable {
        Logger.e(e, "getFamilyInviteDetail() response");
    }

    /**
     * Builds the intent from AppUtils2.copyIntent(getIntent()), retargets it at MainActivity and
     * adds a flag marking entry from this screen. It then finishes this activity, removing it from
     * the back stack.
     */
    private void enterMain() {
        Intent intent = AppUtils2.copyIntent(getIntent());
        intent.setComponent(new ComponentName(this, MainActivity.class));
        intent.putExtra("enter_main_from_input_name", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_name);
        // Invite intents try the parcelable extra first and fall back to a network fetch only when
        // it is missing. The fetch passes the "t" query parameter of the intent data to
        // getFamilyInviteDetail.
        if (InviteIntentUtils.isInviteIntent(getIntent())) {
            inviteInfo = getIntent().getParcelableExtra("family_invite_info");
            if (inviteInfo == null) {
                String mi = getIntent().getData().getQueryParameter("t");
                NetManager.getInstance().createService(FamilyNetApi.class)
                        .getFamilyInviteDetail(mi)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((response) -> {
                                    onInviteDetailResponse(response);
                                },
                                (throwable) -> {
                                    onInviteDetailError(throwable);
                                });
            }
        } else if (DeepLinkManager.pendingTicket != null) {
            inviteInfo = getIntent().getParcelableExtra("family_invite_info");
        }

        TextView submitButton = findView(R.id.submit);
        nameEdit = findView(R.id.editText);
        // Posting with zero delay runs the focus request after the current main-thread message,
        // not inline in onCreate.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                nameEdit.requestFocus();
            }
        }, 0);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only an empty field disables submit; a name made only of spaces still enables
                // it.
                submitButton.setEnabled(!(nameEdit.getText() == null || nameEdit.getText().toString().length() == 0));
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The nickname is saved before any invite or family step. If saving fails the user
                // gets a toast and stays here to retry.
                UserApiRequests.setNickname2(nameEdit.getText().toString(), new ResultCallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo result) {
                        // The invite branch is taken when the launch link contains
                        // "/family/invite" or a deep-link ticket is pending, even if inviteInfo
                        // could not be loaded.
                        if ((getIntent().getData() != null &&
                                getIntent().getData().toString().contains("/family/invite")) ||
                                DeepLinkManager.pendingTicket != null) {
                            // 生效邀请
                            if (inviteInfo != null) {
                                FamilyRequests.acceptFamilyInviteAllowingJoined(
                                        inviteInfo.invitation_uuid,
                                        inviteInfo.family_uuid,
                                        new ResultCallback<AcceptFamilyInviteResult>() {
                                            @Override
                                            public void onSuccess(AcceptFamilyInviteResult result) {
                                                // The invited family becomes the current one. The
                                                // link data and the pending ticket are cleared
                                                // before enterMain builds its intent from
                                                // getIntent(), so neither is still set when the main
                                                // screen starts.
                                                UserManager.getInstance().setCurrentFamily(inviteInfo.family_uuid);

                                                getIntent().setData(null);
                                                DeepLinkManager.pendingTicket = null;

                                                enterMain();
                                            }

                                            @Override
                                            public void onError(Throwable throwable) {
                                                // A failed accept still moves on to the main screen;
                                                // the toast only reports the failure.
                                                enterMain();
                                                ToastUtils.showShortToastRes(R.string.accept_family_invite_fail_tip);
                                            }
                                        }, false, true);
                            } else {
                                enterMain();
                            }
                        } else {
                            // Without an invite, the user's family list decides the next screen.
                            FamilyRequests.getFamilyList2(1, 50, new ResultCallback<FamilyListInfo>() {
                                @Override
                                public void onSuccess(FamilyListInfo result) {
                                    // With at least one family, the first entry becomes current
                                    // and the main screen opens. An empty list opens
                                    // LoginInviteFamilyMemberActivity instead, with an intent
                                    // built the same way as in enterMain.
                                    if (result.items.size() > 0) {
                                        // 如果已经有家庭信息，就自动登录
                                        UserManager.getInstance().setCurrentFamily(result.items.get(0).family_uuid);

                                        enterMain();
                                    } else {
                                        // 如果没有家庭信息，就进入邀请家庭成员界面
                                        Intent intent = AppUtils2.copyIntent(getIntent());
                                        intent.setComponent(new ComponentName(InputNameActivity.this, LoginInviteFamilyMemberActivity.class));
                                        intent.putExtra("enter_main_from_input_name", true);
                                        startActivity(intent);
                                        finish();
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    // A failed list request falls back to the main screen without
                                    // choosing a family.
                                    enterMain();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtils.showShortToastRes(R.string.set_name_fail_tip);
                    }
                });

                // Reported as soon as the click is handled, before the nickname request returns,
                // so it counts attempts rather than successes.
                Analytics.reportEvent("login_name_continue", null);
            }
        });
    }

    @Override
    public void onPause() {
        // Hides the keyboard before the pause completes; this pairs with the toggleKeyboard call
        // in onResume.
        KeyboardUtils.hideKeyboard(this, nameEdit.getWindowToken());

        super.onPause();
    }

    @Override
    public void onResume() {
        KeyboardUtils.toggleKeyboard(this);

        super.onResume();
    }
}
