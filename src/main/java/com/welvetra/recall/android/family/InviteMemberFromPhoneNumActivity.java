/*
 * Lets the user type one phone number and invite its owner into the family named by the launching
 * intent. Typed text is kept in phoneNum and normalized by formatPhoneNum on submit. If eleven
 * characters result, the number is sent as a one-element list to the view model's
 * inviteByPhoneNums together with familyUuid. The view model answers through phoneInviteLiveData,
 * and each non-null result opens a success dialog that either stays for another invite or closes
 * the screen.
 */
package com.welvetra.recall.android.family;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.databinding.ActivityInviteMemberFromPhoneNumBinding;
import com.welvetra.recall.android.net.bean.PhoneNumFamilyInviteResult;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class InviteMemberFromPhoneNumActivity extends BaseActivity {
    public ActivityInviteMemberFromPhoneNumBinding binding;
    public FamilyViewModel viewModel;
    public long familyUuid;
    public String phoneNum;

    // Drops a leading "+86" and, if the number is still not 11 characters long, keeps only its digits.
    public static String formatPhoneNum(String num) {
        if (num == null || num.length() == 0) {
            return "";
        }

        // An input that is already eleven characters long is returned as it is, before any prefix
        // stripping or digit filtering.
        if (num.length() == 11) {
            return num;
        }

        if (num.startsWith("+86")) {
            num = num.substring(3);
        }

        if (num.length() == 11) {
            return num;
        }

        // Example: "123-4567-8901" has 13 characters and no prefix, so only its digits are kept,
        // giving "12345678901".
        StringBuilder phone = new StringBuilder();
        char[] phoneChar = num.toCharArray();

        for (char c : phoneChar) {
            if (Character.isDigit(c)) {
                // Subtracting '0' gives the digit's value as an int, and appending that int writes
                // the same decimal digit back into the builder.
                phone.append(c - '0');
            }
        }

        return phone.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_invite_member_from_phone_num);

        binding.setLifecycleOwner(this);

        binding.titleBar.setTitle(R.string.fill_phone_num);

        binding.titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewModel = new ViewModelProvider(this).get(FamilyViewModel.class);
        binding.setViewModel(viewModel);

        if (getIntent() != null) {
            // A missing family_uuid extra leaves familyUuid at 0, and a missing phone_num extra
            // leaves phoneNum null.
            familyUuid = getIntent().getLongExtra("family_uuid", 0);
            phoneNum = getIntent().getStringExtra("phone_num");
            if (!TextUtils.isEmpty(phoneNum)) {
                binding.editText.setText(phoneNum);
                binding.submit.setEnabled(true);
            }
        }

        binding.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (binding.editText.getText() != null) {
                    // Each edit overwrites phoneNum, so the submit handler reads the latest text
                    // rather than the number preset from the intent.
                    phoneNum = binding.editText.getText().toString();
                    binding.submit.setEnabled(true);
                } else {
                    binding.submit.setEnabled(false);
                }
            }
        });

        binding.submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If phoneNum is still null because there was no preset and no edit,
                // formatPhoneNum returns "" and the error toast is shown instead of sending.
                String phone = formatPhoneNum(phoneNum);
                if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                    List<String> phones = new ArrayList<>();
                    phones.add(phone);
                    // The outcome is not returned here; it arrives later through
                    // phoneInviteLiveData, observed below.
                    viewModel.inviteByPhoneNums(phones, familyUuid);
                } else {
                    ToastUtils.showShortToastRes(R.string.input_num_err_tip);
                }
            }
        });

        // This activity is the lifecycle owner, so LiveData delivers results only while the
        // activity is started and drops the observer when it is destroyed.
        viewModel.phoneInviteLiveData.observe(this, new Observer<PhoneNumFamilyInviteResult>() {
            @Override
            public void onChanged(PhoneNumFamilyInviteResult phoneNumFamilyInviteResult) {
                if (phoneNumFamilyInviteResult != null) {
                    ConfirmDialog dialog = new ConfirmDialog(InviteMemberFromPhoneNumActivity.this);
                    dialog.setTitle(R.string.invite_success);
                    dialog.setNegativeButtonText(R.string.continue_invite);
                    dialog.setPositiveButtonText(R.string.complete);

                    // The negative button only dismisses, leaving the screen and its entered
                    // number in place for a further invite; the positive button also finishes the
                    // activity.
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
                            finish();
                        }
                    });

                    dialog.show();
                }
            }
        });
    }
}
