/*
 * Lets the user choose who may invite people into a family: only themself or all members. The
 * FamilyDetailInfo from the intent is kept in detailInfo and also set on the view model's
 * familyDetailLiveData, so both refer to the same object. Tapping a row ticks its checkbox and
 * writes invite_privilege on that object. Submit sends the live data value to changeFamilyInfo,
 * and any emission on changeInfoLiveData closes the screen.
 */
package com.welvetra.recall.android.family;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.databinding.ActivityChangeFamilyInvitePrivilegeBinding;
import com.welvetra.recall.android.net.bean.ChangeFamilyInfoResult;
import com.welvetra.recall.android.net.bean.FamilyDetailInfo;

public class ChangeFamilyInvitePrivilegeActivity extends BaseActivity {
    public FamilyViewModel viewModel;
    public String privilegeText;
    public ActivityChangeFamilyInvitePrivilegeBinding binding;
    public FamilyDetailInfo detailInfo;

    /**
     * Does nothing when no detail info arrived; otherwise submits the live data's object, which is
     * the one the row listeners edited.
     */
    public void onClickSubmit(View view) {
        if (detailInfo == null) {
            return;
        }
        viewModel.changeFamilyInfo(viewModel.familyDetailLiveData.getValue(), false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_change_family_invite_privilege);
        binding.setLifecycleOwner(this);
        binding.titleBar.setTitle(R.string.invite_privilege);
        binding.titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewModel = new ViewModelProvider(this).get(FamilyViewModel.class);
        binding.setViewModel(viewModel);
        if (getIntent() != null) {
            detailInfo = getIntent().getParcelableExtra("family_detail_info");
            viewModel.familyDetailLiveData.setValue(detailInfo);
        }
        if (detailInfo != null) {
            // Privilege 1 ticks only-myself; any other value ticks all-members.
            if (detailInfo.invite_privilege == 1) {
                binding.onlyMyselfCheckbox.setChecked(true);
                binding.allFamilyMemberCheckbox.setChecked(false);
            } else {
                binding.onlyMyselfCheckbox.setChecked(false);
                binding.allFamilyMemberCheckbox.setChecked(true);
            }
        }
        binding.onlyMyselfLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.onlyMyselfCheckbox.setChecked(true);
                binding.allFamilyMemberCheckbox.setChecked(false);
                // Writes straight into the shared FamilyDetailInfo; nothing is sent until submit.
                detailInfo.invite_privilege = 1;
            }
        });
        binding.allFamilyMemberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.onlyMyselfCheckbox.setChecked(false);
                binding.allFamilyMemberCheckbox.setChecked(true);
                // 2 is the value stored for all members.
                detailInfo.invite_privilege = 2;
            }
        });
        // Closes on any result from changeFamilyInfo; the result object itself is not read.
        viewModel.changeInfoLiveData.observe(this, new Observer<ChangeFamilyInfoResult>() {
            @Override
            public void onChanged(ChangeFamilyInfoResult changeFamilyInfoResult) {
                finish();
            }
        });
    }
}
