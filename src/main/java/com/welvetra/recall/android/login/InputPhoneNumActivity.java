/*
 * First login step, where the user types a mobile number and agrees to the terms before moving on
 * to InputVerifyCodeActivity with that number. The number is reformatted as it is typed into
 * groups of 3, 4 and 4 characters. Submitting, by the button or the keyboard's next/done action,
 * first checks the network and then the agreement check box, showing an agreement dialog when it
 * is unchecked. Only after both checks does it start the verify-code screen. When the screen was
 * opened from one-key login, a title bar is shown and the JVerification login page is dismissed
 * after the hand-off.
 */
package com.welvetra.recall.android.login;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.AppUtils2;
import com.welvetra.recall.android.utils.KeyboardUtils;
import com.welvetra.recall.android.utils.NetworkUtils;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.UserManager;
import com.welvetra.recall.android.utils.ViewAdjustUtils;
import com.welvetra.recall.android.view.AgreementDialog;
import com.welvetra.recall.android.dsweb.DSWebViewActivity;

public class InputPhoneNumActivity extends BaseActivity {
    private EditText phoneEdit;
    private CheckBox agreeCheckBox;

    /**
     * Calls SdkInitializer.init before the hand-off. It then forwards a copy of this intent plus
     * the number under "phone_num"; the number still contains its two spaces, for example "138
     * 1234 5678". This activity itself is not finished.
     */
    private void goToVerifyCode() {
        SdkInitializer.init(this);

        Intent intent = AppUtils2.copyIntent(getIntent());
        intent.setComponent(new ComponentName(InputPhoneNumActivity.this, InputVerifyCodeActivity.class));
        intent.putExtra("phone_num", phoneEdit.getText().toString());
        startActivity(intent);
        if (getIntent().getBooleanExtra("from_one_key_login", false)) {
            JVerificationInterface.dismissLoginAuthActivity();
        }

        Analytics.reportEvent("login_phone_continue", null);
    }

    /**
     * The order matters: with no network nothing happens beyond a toast, and the agreement dialog
     * is only offered once the network check passes.
     */
    private void onSubmitClick() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShortToastRes(R.string.check_network);
            return;
        }
        if (!agreeCheckBox.isChecked()) {
            showAgreementDialog();
            return;
        }
        goToVerifyCode();
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button. Accepting ticks the box and
     * goes straight on to the verify step; declining only closes the dialog and calls
     * toggleKeyboard. The keyboard is hidden right after the dialog is shown.
     */
    public void showAgreementDialog() {
        final AgreementDialog dialog = new AgreementDialog(InputPhoneNumActivity.this,
                "https://www.vendor.example/about/terms.html",
                "https://www.vendor.example/about/privacy.html",
                false);
        dialog.setCancelable(false);
        dialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                UserManager.getInstance().setAgreementChecked(false);
                agreeCheckBox.setChecked(true);
                goToVerifyCode();
            }
        });
        dialog.setNegativeButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                KeyboardUtils.toggleKeyboard(InputPhoneNumActivity.this);
            }
        });
        dialog.show();
        KeyboardUtils.hideKeyboard(this, phoneEdit.getWindowToken());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_phone_num);

        if (getIntent().getBooleanExtra("from_one_key_login", false)) {
            initTitleBar("");
            titleBar.setVisibility(View.VISIBLE);
        }

        TextView submitButton = findView(R.id.submit);
        TextView userProtocol = findView(R.id.user_protocol);
        TextView privacyPolicy = findView(R.id.privacy_policy);
        phoneEdit = findView(R.id.editText);
        agreeCheckBox = findView(R.id.checkbox);

        ViewAdjustUtils.applyWindowInsets(getWindow().getDecorView(), submitButton);

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                phoneEdit.requestFocus();
            }
        }, 0);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Keeps the number formatted as "xxx xxxx xxxx"
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null || s.length() == 0) {
                    return;
                }

                // Rebuilds the text: spaces are dropped except at indexes 3 and 8, and a space is
                // inserted before any character that becomes the 4th or 9th in the result. Typing
                // "1" after "138" gives s "1381"; the loop appends 1, 3, 8 and 1, sees a length of
                // 4 ending in a digit, and inserts a space to get "138 1".
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    if ((i != 3 && i != 8) && s.charAt(i) == ' ') {
                        continue;
                    } else {
                        sb.append(s.charAt(i));
                        if ((sb.length() == 4 || sb.length() == 9)) {
                            if (sb.charAt(sb.length() - 1) == ' ') {
                                continue;
                            } else {
                                sb.insert(sb.length() - 1, ' ');
                            }
                        }
                    }
                }

                // setText below fires onTextChanged again. This equality check ends that
                // recursion, because the second pass produces the same string.
                if (!sb.toString().equals(s.toString())) {
                    // Picks the cursor position in the new text. For "1381" typed at start 3 with
                    // before 0, sb.charAt(3) is the inserted space, so index becomes 3 + 1 + 1 =
                    // 5, the end of "138 1". If characters were replaced at a space (before not
                    // 0), or one character was replaced elsewhere (before 1), index steps back to
                    // start.
                    int index = start + 1;
                    if (start < sb.length() && sb.charAt(start) == ' ') {
                        // 在分隔的空格处输入一个数字
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else {
                        // 在光标后删除才做处理
                        if (before == 1) {
                            index--;
                        }
                    }
                    phoneEdit.setText(sb.toString());
                    // Clamped so the cursor never goes past the end of the rebuilt text.
                    phoneEdit.setSelection(Math.min(index, sb.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 13 characters is 11 non-space characters plus the two spaces the formatter
                // inserts, so submit is enabled only for a complete number.
                submitButton.setEnabled(!(phoneEdit.getText() == null || phoneEdit.getText().toString().length() != 13));
            }
        });
        phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Returning false, for other actions or while submit is disabled, leaves the
                // keyboard's default handling in place. Returning true marks the action as
                // consumed.
                if (i == EditorInfo.IME_ACTION_NEXT || i == EditorInfo.IME_ACTION_DONE) {
                    if (!submitButton.isEnabled()) {
                        return false;
                    }
                    onSubmitClick();
                    return true;
                }
                return false;
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSubmitClick();
            }
        });
        userProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both links open in DSWebViewActivity, with a localized title under "title" and
                // the page address under "url".
                Intent intent = new Intent(InputPhoneNumActivity.this, DSWebViewActivity.class);
                intent.putExtra("title", getString(R.string.user_protocol));
                intent.putExtra("url", "https://www.vendor.example/about/terms.html");
                startActivity(intent);
            }
        });
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InputPhoneNumActivity.this, DSWebViewActivity.class);
                intent.putExtra("title", getString(R.string.privacy_policy));
                intent.putExtra("url", "https://www.vendor.example/about/privacy.html");
                startActivity(intent);
            }
        });

        if (!UserManager.getInstance().isAgreementChecked()) {
            agreeCheckBox.setChecked(true);
        }
    }

    @Override
    public void onPause() {
        // Hidden on every pause; this pairs with the toggleKeyboard call in onResume.
        KeyboardUtils.hideKeyboard(this, phoneEdit.getWindowToken());

        super.onPause();
    }

    @Override
    public void onResume() {
        KeyboardUtils.toggleKeyboard(this);

        super.onResume();
    }
}
