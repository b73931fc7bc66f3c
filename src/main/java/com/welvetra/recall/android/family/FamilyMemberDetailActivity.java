/*
 * Shows one family member's avatar and display name, read from a FamilyMemberInfo parcelable
 * passed in the launching intent under "family_member_info". If that extra is absent, both views
 * stay as the layout inflated them.
 */
package com.welvetra.recall.android.family;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.databinding.ActivityFamilyMemberDetailBinding;
import com.welvetra.recall.android.net.bean.FamilyMemberInfo;

public class FamilyMemberDetailActivity extends BaseActivity {
    public FamilyViewModel viewModel;
    public FamilyMemberInfo memberInfo;
    public ActivityFamilyMemberDetailBinding binding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_family_member_detail);
        binding.setLifecycleOwner(this);
        binding.titleBar.setTitle(R.string.member_detail);
        binding.titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewModel = new ViewModelProvider(this).get(FamilyViewModel.class);
        binding.setViewModel(viewModel);

        if (getIntent() != null) {
            memberInfo = getIntent().getParcelableExtra("family_member_info");
        }
        // A missing or empty avatar URL skips Glide entirely; otherwise the image is
        // circle-cropped into the avatar view.
        if (memberInfo != null && !TextUtils.isEmpty(memberInfo.avatar)) {
            Glide.with(this)
                    .load(memberInfo.avatar)
                    .transform(new CircleCrop())
                    .into(binding.avatar);
        }

        if (memberInfo != null) {
            // When use_original_nickname is true the account username is shown; otherwise the
            // nickname field is shown.
            binding.nickName.setText(memberInfo.use_original_nickname ? memberInfo.username : memberInfo.nickname);
        }
    }
}
