/*
 * Edits a family's name. The FamilyDetailInfo passed in the intent is stored in detailInfo and set
 * on the view model's familyDetailLiveData, so both refer to one object. The edit box starts with
 * that name. A text watcher enables the title bar's Save text only when the box is non-empty and
 * differs from the stored name. Saving writes the text into the object and calls changeFamilyInfo;
 * the screen closes on the next changeInfoLiveData emission.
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
import com.welvetra.recall.android.databinding.ActivityChangeFamilyNameBinding;
import com.welvetra.recall.android.net.bean.ChangeFamilyInfoResult;
import com.welvetra.recall.android.net.bean.FamilyDetailInfo;

public class ChangeFamilyNameActivity extends BaseActivity {
    public ActivityChangeFamilyNameBinding binding;
    public FamilyViewModel viewModel;
    public FamilyDetailInfo detailInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_change_family_name);
        binding.setLifecycleOwner(this);
        viewModel = new ViewModelProvider(this).get(FamilyViewModel.class);
        binding.setViewModel(viewModel);

        binding.titleBar.setTitle(R.string.change_family_name);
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
                // With an empty box the stored name is left as it was, but the request below is
                // still sent.
                if (binding.editText.getText() != null && binding.editText.getText().length() != 0) {
                    if (viewModel.familyDetailLiveData.getValue() != null) {
                        // Since detailInfo is the same object, this also updates
                        // detailInfo.family_name, which the watcher compares against.
                        viewModel.familyDetailLiveData.getValue().family_name = binding.editText.getText().toString();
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
                // Save is disabled when the box is empty or equals the stored name: with name
                // "Home", typing "Home" disables it and "Home 2" enables it.
                int length = binding.editText.getText() == null ? 0 : binding.editText.getText().length();
                String content = binding.editText.getText() == null ? null : binding.editText.getText().toString();
                String originStr = detailInfo != null ? detailInfo.family_name : null;
                binding.titleBar.setRightTextEnable(!(length == 0 || content == null || content.equals(originStr)));
            }
        });
        // Must run before setText below, because setText fires afterTextChanged, which reads
        // detailInfo; the initial text then equals the stored name and Save starts disabled.
        if (getIntent() != null) {
            detailInfo = getIntent().getParcelableExtra("family_detail_info");
            viewModel.familyDetailLiveData.setValue(detailInfo);
        }
        // A missing detailInfo gives an empty box, which also leaves Save disabled.
        binding.editText.setText(detailInfo == null ? "" : detailInfo.family_name);
        // Any result from changeFamilyInfo closes the screen; its content is not read.
        viewModel.changeInfoLiveData.observe(this, new Observer<ChangeFamilyInfoResult>() {
            @Override
            public void onChanged(ChangeFamilyInfoResult changeFamilyInfoResult) {
                finish();
            }
        });
    }
}
