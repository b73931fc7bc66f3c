/*
 * Shows a first-run screen where the user names and creates a family, then offers to invite
 * members or publish a photo. Creation goes through FamilyViewModel.createFamily. When
 * createdFamilyLiveData delivers a family, the screen stores it, shows its name and swaps content1
 * for content2. The invite button opens InviteFamilyMemberActivity for that family, and a
 * TaskCountHolder event on the EventBus closes the screen.
 */
package com.welvetra.recall.android.family;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.databinding.ActivityFirstEnterCreateFamilyBinding;
import com.welvetra.recall.android.net.bean.FamilyInfo;
import com.welvetra.recall.android.ui.TaskCountHolder;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.PhotoPicker;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.view.InputDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FirstEnterCreateFamilyActivity extends BaseActivity {
    public ActivityFirstEnterCreateFamilyBinding binding;
    public FamilyInfo familyInfo; // 家庭空间信息
    public FamilyViewModel viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_first_enter_create_family);
        // Lets layout expressions bound to the viewModel variable observe its LiveData with this
        // activity's lifecycle.
        binding.setLifecycleOwner(this);
        binding.titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewModel = new ViewModelProvider(this).get(FamilyViewModel.class);
        binding.setViewModel(viewModel);


        binding.createFamily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputDialog dialog = new InputDialog(FirstEnterCreateFamilyActivity.this);
                dialog.setTitle(R.string.new_create_family);
                dialog.setNegativeButtonText(R.string.cancel);
                dialog.setPositiveButtonText(R.string.create);
                dialog.setInputHint(R.string.input_new_family_name);
                dialog.setNegativeButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // TextUtils.isEmpty rejects only null and "", so a name made of spaces is
                        // accepted. On rejection the dialog stays open.
                        if (TextUtils.isEmpty(dialog.getInputText())) {
                            ToastUtils.showLongToastRes(R.string.input_new_family_name);
                            return;
                        }
                        dialog.dismiss();
                        // No avatar is supplied at first run. The name is read again after
                        // dismiss, from the same dialog instance.
                        viewModel.createFamily(dialog.getInputText(), null);
                        Analytics.reportEvent("guide_home_create", null);
                    }
                });
                dialog.show();
                Analytics.reportEvent("guide_home_new_create", null);
            }
        });

        viewModel.createdFamilyLiveData.observe(this, new Observer<FamilyInfo>() {
            @Override
            public void onChanged(FamilyInfo familyInfo) {
                // A null value is ignored, leaving content1 visible.
                if (familyInfo != null) {
                    binding.familyName.setText(getString(R.string.family_name_of, familyInfo.family_name));
                    // Qualified with the class name because the parameter shadows the field. The
                    // invite button below depends on this assignment.
                    FirstEnterCreateFamilyActivity.this.familyInfo = familyInfo;
                    binding.content1.setVisibility(View.GONE);
                    binding.content2.setVisibility(View.VISIBLE);
                }
            }
        });

        binding.invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a family has been created, the invite button does nothing.
                if (familyInfo == null) {
                    return;
                }
                Intent intent = new Intent(FirstEnterCreateFamilyActivity.this, InviteFamilyMemberActivity.class);
                // InviteFamilyMemberActivity reads these back with getLongExtra and getStringExtra
                // under the same keys.
                intent.putExtra("family_uuid", familyInfo.family_uuid);
                intent.putExtra("family_name", familyInfo.family_name);
                startActivity(intent);
                Analytics.reportEvent("guide_home_invite", null);
            }
        });

        binding.publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPicker.openPhotoPicker(FirstEnterCreateFamilyActivity.this);
                Analytics.reportEvent("guide_home_publish", null);
            }
        });

        // Registered at the end of onCreate and unregistered in onDestroy, so the subscriber is
        // live only for this activity's lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Any TaskCountHolder posted while registered closes the screen on the main thread. The
     * event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaskCountHolder publishEvent) {
        finish();
    }
}
