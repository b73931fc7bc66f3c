/*
 * Edits the current user's nickname within a family. The FamilyDetailInfo from the intent is kept
 * in detailInfo and set on the view model's familyDetailLiveData, so both point to the same
 * object. The edit box is filled with user_family_nickname. A text watcher enables Save in the
 * title bar only for non-empty text that differs from that nickname. Save writes the text into the
 * shared object and passes it to changeFamilyInfo; the next changeInfoLiveData emission closes the
 * screen.
 */
package com.welvetra.recall.android.family;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.databinding.ActivityChangeMyNicknameInFamilyBinding;
import com.welvetra.recall.android.net.bean.ChangeFamilyInfoResult;
import com.welvetra.recall.android.net.bean.FamilyDetailInfo;

public class ChangeMyNicknameInFamilyActivity extends BaseActivity {
    public FamilyViewModel viewModel;
    public String nickname;
    public FamilyDetailInfo detailInfo;
    public ActivityChangeMyNicknameInFamilyBinding binding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_change_my_nickname_in_family);
        binding.setLifecycleOwner(this);
        viewModel = new ViewModelProvider(this).get(FamilyViewModel.class);
        binding.setViewModel(viewModel);

        binding.titleBar.setTitle(R.string.change_my_nickname_in_family);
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
                // Empty text keeps the old nickname on the object, yet the request below is sent
                // regardless.
                if (binding.editText.getText() != null && binding.editText.getText().length() != 0) {
                    if (viewModel.familyDetailLiveData.getValue() != null) {
                        // Writing through the live data also changes
                        // detailInfo.user_family_nickname, because both hold one object.
                        viewModel.familyDetailLiveData.getValue().user_family_nickname = binding.editText.getText().toString();
                    }
                }
                viewModel.changeFamilyInfo(viewModel.familyDetailLiveData.getValue(), true);
            }
        });

        binding.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                // Save is enabled only for non-empty text that differs from the stored nickname:
                // with stored "Mum", typing "Mum" disables Save and "Mom" enables it.
                int length = binding.editText.getText() == null ? 0 : binding.editText.getText().length();
                String content = binding.editText.getText() == null ? null : binding.editText.getText().toString();
                String originStr = detailInfo != null ? detailInfo.user_family_nickname : null;
                binding.titleBar.setRightTextEnable(!(length == 0 || content == null || content.equals(originStr)));
            }
        });
        // Placed before setText so the watcher triggered by setText already sees detailInfo; the
        // prefilled nickname matches the stored one, so Save starts disabled.
        if (getIntent() != null) {
            detailInfo = getIntent().getParcelableExtra("family_detail_info");
            viewModel.familyDetailLiveData.setValue(detailInfo);
        }
        // Without detailInfo the box starts empty and Save stays disabled.
        binding.editText.setText(detailInfo == null ? "" : detailInfo.user_family_nickname);
        // Closes after any change result, whatever it holds.
        viewModel.changeInfoLiveData.observe(this, new Observer<ChangeFamilyInfoResult>() {
            @Override
            public void onChanged(ChangeFamilyInfoResult changeFamilyInfoResult) {
                finish();
            }
        });
    }
}
