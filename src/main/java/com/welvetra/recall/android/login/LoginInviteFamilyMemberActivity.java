/*
 * Login-time screen where a user invites family members by phone number, QR code or WeChat, or
 * joins another family by scanning a code. Every invite path first runs through ensureFamily,
 * which creates a family named after the user when none exists yet. Invite results arrive on the
 * view model's inviteLiveData and are routed by toType. Joining through the scan handler sets the
 * joined family as current, dissolves the family created here, and then opens the main screen.
 * Submit does the same move to the main screen, keeping the created family.
 */
package com.welvetra.recall.android.login;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.welvetra.recall.android.MainActivity;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.databinding.ActivityLoginInviteFamilyMemberBinding;
import com.welvetra.recall.android.family.FamilyQRCodeActivity;
import com.welvetra.recall.android.family.FamilyViewModel;
import com.welvetra.recall.android.family.InviteMemberFromPhoneNumActivity;
import com.welvetra.recall.android.net.ResultCallback;
import com.welvetra.recall.android.net.api.FamilyRequests;
import com.welvetra.recall.android.net.bean.AcceptFamilyInviteResult;
import com.welvetra.recall.android.net.bean.CreateFamilyInviteResult;
import com.welvetra.recall.android.net.bean.FamilyInfo;
import com.welvetra.recall.android.utils.AppUtils2;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.UserManager;
import com.welvetra.recall.android.wxapi.WeChatShare;

public class LoginInviteFamilyMemberActivity extends BaseActivity {

    public ActivityLoginInviteFamilyMemberBinding binding;
    public FamilyViewModel viewModel;
    /**
     * Null until a createFamily2 call succeeds. The click actions read family_uuid only inside the
     * Runnables that ensureFamily runs after it is set.
     */
    private FamilyInfo family;
    /**
     * Created in onCreate, and sent every activity result so the scan result can reach it.
     */
    private FamilyInviteHandler inviteHandler;

    // Creates a default family for the current user first if there is none yet
    private void ensureFamily(Runnable action) {
        if (family != null) {
            action.run();
            return;
        }
        String nickName = UserManager.getInstance().getNickname();
        String fName;
        // The nickname is cut to its first 16 characters. For example, a 20-character nickname
        // keeps only its first 16 in the family name.
        if (nickName.length() <= 16) {
            fName = getString(R.string.family_of, nickName);
        } else {
            fName = getString(R.string.family_of, nickName.substring(0, 16));
        }
        // On error the family stays null and the action is skipped, so the next click tries
        // creation again.
        FamilyRequests.createFamily2(fName, null, new ResultCallback<FamilyInfo>() {
            @Override
            public void onSuccess(FamilyInfo info) {
                family = info;
                if (action != null) {
                    action.run();
                }
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.showLongToastRes(R.string.create_family_fail_tip);
            }
        });
    }

    private void goToMain() {
        // The launching intent is copied, with its extras, and pointed at MainActivity. finish()
        // then removes this screen from the back stack.
        Intent intent1 = AppUtils2.copyIntent(getIntent());
        intent1.setComponent(new ComponentName(this, MainActivity.class));
        startActivity(intent1);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first so the scan request code is handled by the handler. Code 204 is the
        // FamilyQRCodeActivity launch made in the invite observer.
        inviteHandler.handleActivityResult(requestCode, resultCode, data);
        if (requestCode == 204 && resultCode == RESULT_OK) {
            finish();
        }
    }

    public void onClickInputPhoneNum(View view) {
        ensureFamily(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(LoginInviteFamilyMemberActivity.this, InviteMemberFromPhoneNumActivity.class);
                i.putExtra("family_uuid", family.family_uuid);
                startActivity(i);
                // Submit is enabled only after a family exists and an invite action has started.
                binding.submit.setEnabled(true);
            }
        });
        // The event is reported on every click, even when family creation then fails.
        Analytics.reportEvent("invite_member_phone", null);
    }

    public void onClickQRCode(View view) {
        ensureFamily(new Runnable() {
            @Override
            public void run() {
                // The created invite is delivered to the inviteLiveData observer set up in
                // onCreate.
                viewModel.createInvite(family.family_uuid, 2);
                binding.submit.setEnabled(true);
            }
        });
        Analytics.reportEvent("invite_member_qrcode", null);
    }

    public void onClickScanQRCode(View view) {
        inviteHandler.requestScan();
        Analytics.reportEvent("scan_qrcode", null);
    }

    public void onClickShareToWX(View view) {
        ensureFamily(new Runnable() {
            @Override
            public void run() {
                viewModel.createInvite(family.family_uuid, 1);
                binding.submit.setEnabled(true);
            }
        });
        Analytics.reportEvent("invite_member_wechat", null);
    }

    public void onClickSubmit(View view) {
        // With no family created, the current family is left unchanged before going to the main
        // screen.
        if (family != null) {
            UserManager.getInstance().setCurrentFamilyUuid(family.family_uuid);
        }
        goToMain();
        Analytics.reportEvent("enter_recall", null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login_invite_family_member);
        binding.setLifecycleOwner(this);
        // The view model is scoped to this activity, so it survives configuration changes while
        // keeping its LiveData values.
        viewModel = new ViewModelProvider(this).get(FamilyViewModel.class);
        binding.setViewModel(viewModel);
        inviteHandler = new FamilyInviteHandler(this) {

            @Override
            public void onInviteAccepted(AcceptFamilyInviteResult result) {
                // The joined family is made current before the dissolve request, so the switch
                // holds even if dissolving fails.
                UserManager.getInstance().setCurrentFamilyUuid(result.family_uuid);
                // The family created beforehand is no longer needed after joining another one
                if (family != null) {
                    // Both outcomes go to the main screen, so a failed dissolve never blocks the
                    // user.
                    FamilyRequests.dissolveFamily2(family.family_uuid, new ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean param) {
                            goToMain();
                        }

                        @Override
                        public void onError(Throwable t) {
                            goToMain();
                        }
                    });

                } else {
                    goToMain();
                }
            }
        };
        // A value already held by the view model belongs to an earlier instance of this screen.
        final CreateFamilyInviteResult staleInvite = viewModel.inviteLiveData.getValue();
        viewModel.inviteLiveData.observe(this, new Observer<CreateFamilyInviteResult>() {
            @Override
            public void onChanged(CreateFamilyInviteResult result) {
                // LiveData gives its current value to a newly added observer. This reference
                // comparison skips that replayed invite so the clipboard, QR screen or share does
                // not fire again.
                if (result == staleInvite) {
                    return;
                }
                // toType 0 copies the invitation message to the clipboard. toType 2 opens the QR
                // screen for result 204, passing the message, the family uuid and name, and mode
                // 1. toType 1 shares the message through WeChatShare.
                if (result.toType == 0) {
                    ClipboardManager cm = (ClipboardManager) getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData cd = ClipData.newPlainText(getString(R.string.copy_link), result.invitation_msg);
                    cm.setPrimaryClip(cd);
                    ToastUtils.showLongToastRes(R.string.copy_already);
                } else if (result.toType == 2) {
                    Intent i = AppUtils2.copyIntent(getIntent());
                    i.setComponent(new ComponentName(LoginInviteFamilyMemberActivity.this, FamilyQRCodeActivity.class));
                    i.putExtra("invitation_msg", result.invitation_msg);
                    i.putExtra("family_uuid", family.family_uuid);
                    i.putExtra("family_name", family.family_name);
                    i.putExtra("mode", 1);
                    startActivityForResult(i, 204);
                } else if (result.toType == 1) {
                    WeChatShare.getInstance().shareText(result.invitation_msg, 0);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
