/*
 * Prefills the field with the stored nickname. Each edit keeps the length counter and the Save
 * button's enabled state in step. Save sends the trimmed text, and the screen closes with a toast
 * when the view model reports success.
 */
package com.welvetra.recall.android.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.databinding.ActivityChangeMyNameBinding;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.UserManager;

/**
 * Edits the user's nickname; Save is enabled for a non-empty name that differs from the current
 * one. UserInfoActivity shows the new name when it resumes.
 */
public class ChangeMyNameActivity extends BaseActivity {
    // The same limit as a family name made from the nickname.
    private static final int MAX_LENGTH = 16;

    public ActivityChangeMyNameBinding binding;
    public UserViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_change_my_name);
        binding.setLifecycleOwner(this);
        viewModel = new ViewModelProvider(this).get(UserViewModel.class);
        binding.setUserViewModel(viewModel);

        binding.titleBar.setTitle(R.string.change_name);
        binding.titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.titleBar.setRightText(R.string.save);
        binding.titleBar.setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.updateNickname(binding.editText.getText().toString().trim());
            }
        });

        // Set before the setText below, so the filter also cuts a stored nickname longer than 16
        // characters.
        binding.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        // Added before the prefill so that setText runs afterTextChanged once; with the stored
        // nickname unchanged, Save starts disabled.
        binding.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString().trim();
                // The counter counts the raw text while the enable check uses the trimmed text.
                // For example, "  Ann " shows 6/16 and enables Save only if the nickname is not
                // "Ann".
                binding.numTip.setText(s.length() + "/" + MAX_LENGTH);
                binding.titleBar.setRightTextEnable(content.length() > 0
                        && !content.equals(UserManager.getInstance().getNickname()));
            }
        });
        String nickname = UserManager.getInstance().getNickname();
        // A null nickname becomes empty text, which leaves Save disabled and the counter at 0/16.
        binding.editText.setText(nickname == null ? "" : nickname);
        // Puts the cursor after the prefilled name.
        binding.editText.setSelection(binding.editText.getText().length());

        viewModel.updateSucceeded.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean succeeded) {
                // A false result keeps the screen open with the text as typed.
                if (succeeded) {
                    ToastUtils.showShortToastRes(R.string.change_name_succeed_tip);
                    finish();
                }
            }
        });
    }
}
