/*
 * Lets the user type the six-digit code sent to the phone number from the "phone_num" extra, and
 * logs in with it. onCreate keeps only the digits of the number, requests a code at once and
 * starts a 60-second countdown. The fields verifyCode, sendFailed and countdownSeconds are shared
 * by the timer, the text watcher and the network callbacks. Together they decide what the submit
 * button shows and whether it is enabled. They also decide whether login() submits the code or
 * asks for a new one. After a successful login the user goes to name entry if there is no nickname
 * yet; otherwise a pending family invite is accepted before the main screen opens.
 */
package com.welvetra.recall.android.login;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.AppUtils2;
import com.welvetra.recall.android.utils.ContextHolder;
import com.welvetra.recall.android.utils.InviteIntentUtils;
import com.welvetra.recall.android.utils.KeyboardUtils;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.UserManager;
import com.welvetra.recall.android.utils.ViewAdjustUtils;

public class InputVerifyCodeActivity extends BaseActivity {

    /**
     * Read from the "family_invite_info" extra in onCreate, but only when the intent is an invite
     * or a deep-link ticket is pending. It stays null otherwise, and login then opens the main
     * screen without accepting any invite.
     */
    private GetFamilyInviteDetailResult inviteDetail;
    public EditText codeEditText;
    public TextView verifyTip;
    public ImageView editBackground;
    public TextView submitButton;
    /**
     * Kept as typed so the tip can show it; digitsPhone holds only its digits and is what gets
     * sent to the server.
     */
    public String phoneNum;
    public String digitsPhone;
    /**
     * Mirrors the edit text and is updated in afterTextChanged, so it is null until the first
     * edit.
     */
    public String verifyCode;
    public long countdownSeconds;
    /**
     * Set when fetching a code or logging in fails, and cleared on any edit of the code. While it
     * is set, a full six-digit code still leads login() to request a new code instead of
     * submitting.
     */
    public boolean sendFailed;
    /**
     * Runs for 60 seconds and ticks once a second; calling start() again restarts it from the full
     * 60 seconds.
     */
    public CountDownTimer countDownTimer = new CountDownTimer(60000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Holds whole seconds, so 59999 ms gives 59. It is reset to 0 in onFinish, so it is 0
            // before the first tick and after the countdown ends.
            countdownSeconds = millisUntilFinished / 1000;
            // The button is locked only when the typed code is incomplete (or nothing is typed
            // yet) or the last send or login failed. A complete six-digit code keeps it free to
            // submit during the countdown.
            if (verifyCode == null || verifyCode.length() != 6 || sendFailed) {
                submitButton.setText(getString(R.string.time_send_again, countdownSeconds));
                submitButton.setEnabled(false);
            }
        }

        @Override
        public void onFinish() {
            countdownSeconds = 0;
            // Uses the same test as login(), so the label matches what a tap will do: "continue"
            // submits the code, "get code" requests a new one.
            if ((verifyCode != null && verifyCode.length() == 6) && !sendFailed) {
                submitButton.setText(R.string.continues);
            } else {
                submitButton.setText(R.string.get_verify_code);
            }
            submitButton.setEnabled(true);
        }
    };

    /**
     * The launching intent is copied so its extras and data, such as the invite, reach the main
     * screen.
     */
    private void navigateToMain() {
        Intent intent = AppUtils2.copyIntent(getIntent());
        intent.setComponent(new ComponentName(this, MainActivity.class));
        startActivity(intent);
        ContextHolder.finishActivitiesDelayed();
    }

    private void login() {
        // A complete code that was not rejected is submitted; otherwise a new code is requested.
        if ((verifyCode != null && verifyCode.length() == 6) && !sendFailed) {
            UserApiRequests.loginByMobile(digitsPhone, verifyCode, new ResultCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult result) {
                    // With no nickname yet, the copied intent goes to name entry, so any invite
                    // data travels along with it.
                    if (TextUtils.isEmpty(UserManager.getInstance().getNickname())) {
                        Intent intent = AppUtils2.copyIntent(getIntent());
                        intent.setComponent(new ComponentName(InputVerifyCodeActivity.this, InputNameActivity.class));
                        startActivity(intent);
                        ContextHolder.finishActivitiesDelayed();
                    } else {
                        // Opens the main screen directly when the intent holds no invite link and
                        // no deep-link ticket is pending. If there is an invite but inviteDetail
                        // is null, the last branch opens the main screen too.
                        if ((getIntent().getData() == null || !InviteIntentUtils.isInviteIntent(getIntent())) && DeepLinkManager.pendingTicket == null) {
                            navigateToMain();
                        } else if (inviteDetail != null) {
                            FamilyRequests.acceptFamilyInviteAllowingJoined(inviteDetail.invitation_uuid,
                                    inviteDetail.family_uuid, new ResultCallback<AcceptFamilyInviteResult>() {
                                        @Override
                                        public void onSuccess(AcceptFamilyInviteResult result) {
                                            // The data and the ticket are cleared before
                                            // navigateToMain copies the intent, so the main screen
                                            // gets no invite to handle a second time. On error
                                            // they are kept and only a toast is added.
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
                    ToastUtils.showLongToastRes(R.string.verify_fail_tip);
                    // The button stays on the retry path until the user edits the code, because
                    // afterTextChanged clears this flag.
                    sendFailed = true;
                    // The timer is restarted only if it has not ticked yet or has finished.
                    // Otherwise the running countdown is kept and the button is locked.
                    if (countdownSeconds == 0) {
                        countDownTimer.start();
                    } else {
                        submitButton.setText(getString(R.string.time_send_again, countdownSeconds));
                        submitButton.setEnabled(false);
                    }
                }
            });

            // Reported when the request is sent, not when it answers.
            Analytics.reportEvent("login_code_continue", null);
        } else {
            sendVerifyCode();
        }
    }

    /**
     * Asks the server to send a code to digitsPhone. The countdown starts right away without
     * waiting for the reply. On error the timer is restarted if countdownSeconds is 0; otherwise
     * the remaining seconds are shown and the button is locked.
     */
    public void sendVerifyCode() {
        UserApiRequests.fetchVerifyCode(digitsPhone, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                verifyTip.setText(getString(R.string.verify_code_send_to, phoneNum));
                ToastUtils.showLongToastRes(R.string.verify_code_send_yet);

            }

            @Override
            public void onError(Throwable t) {
                verifyTip.setText(R.string.get_verify_code_fail_tip);
                ToastUtils.showLongToastRes(R.string.get_verify_code_fail_tip);
                sendFailed = true;
                if (countdownSeconds == 0) {
                    countDownTimer.start();
                } else {
                    submitButton.setText(getString(R.string.time_send_again, countdownSeconds));
                    submitButton.setEnabled(false);
                }
            }
        });
        // Starts, or restarts from 60 s, as soon as the request is issued.
        countDownTimer.start();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_verify_code);

        // Both branches read the same extra.
        if (InviteIntentUtils.isInviteIntent(getIntent())) {
            inviteDetail = getIntent().getParcelableExtra("family_invite_info");
        }else if (DeepLinkManager.pendingTicket != null) {
            inviteDetail = getIntent().getParcelableExtra("family_invite_info");
        }

        submitButton = findView(R.id.submit);
        verifyTip = findView(R.id.verify_tip);
        TextView changePhoneNum = findView(R.id.change_phone_num);
        editBackground = findView(R.id.editTextBg);
        codeEditText = findView(R.id.editText);
        ViewAdjustUtils.applyWindowInsets(getWindow().getDecorView(), submitButton);

        // Posting the focus request runs it after onCreate has returned, not while the views are
        // still being set up.
        mainHandler.postDelayed(()->{
            codeEditText.requestFocus();
        }, 0L);

        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (codeEditText.getText() != null) {
                    verifyCode = codeEditText.getText().toString();
                }
                // A complete code enables "continue". Any edit clears sendFailed, so a rejected
                // code can be retyped and submitted.
                if (verifyCode != null && verifyCode.length() == 6) {
                    sendFailed = false;
                    submitButton.setEnabled(true);
                    submitButton.setText(R.string.continues);
                } else {
                    sendFailed = false;
                    submitButton.setEnabled(false);
                    // With an incomplete code, the button is disabled and shows the seconds left
                    // during the countdown. After the countdown it offers "get code" and stays
                    // enabled.
                    if (countdownSeconds != 0) {
                        submitButton.setText(getString(R.string.time_send_again, countdownSeconds));
                    } else {
                        submitButton.setEnabled(true);
                        submitButton.setText(R.string.get_verify_code);
                    }
                }
                // The background image is visible only while the field is empty.
                editBackground.setVisibility(verifyCode == null || verifyCode.length() == 0 ? View.VISIBLE : View.GONE);
            }
        });

        codeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Next and Done on the keyboard act like tapping submit, but only when it is
                // enabled. Returning false leaves the action to the default handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!submitButton.isEnabled()) {
                        return false;
                    }
                    login();
                    return true;
                }
                return false;
            }
        });
        if (getIntent() != null) {
            phoneNum = getIntent().getStringExtra("phone_num");
            // Keeps only the digits, so "+1 (555) 010-2000" becomes "15550102000". If the extra is
            // missing, digitsPhone stays null.
            StringBuilder builder = new StringBuilder();
            if (phoneNum != null) {
                for (char c : phoneNum.toCharArray()) {
                    if (Character.isDigit(c)) {
                        builder.append(c);
                    }
                }
                digitsPhone = builder.toString();
            }
        }

        // A code is requested as soon as the screen opens.
        sendVerifyCode();

        changePhoneNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the number just closes this screen and returns to the previous one.
                finish();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops later ticks from touching views after the activity is gone.
        countDownTimer.cancel();
    }

    @Override
    public void onPause() {
        KeyboardUtils.hideKeyboard(this, codeEditText.getWindowToken());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Runs each time the screen comes back, pairing with the keyboard being hidden in onPause.
        KeyboardUtils.toggleKeyboard(this);
        super.onResume();
    }
}
