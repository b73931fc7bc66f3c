/*
 * Shows and edits the signed-in user's profile: avatar, nickname and a link to family management.
 * UserViewModel holds the data, and the activity observes userInfo to paint a circle-cropped
 * avatar and the nickname on every change. Picking an avatar runs the gallery picker with a crop
 * engine and hands the resulting file path to viewModel.uploadAvatar. Cached info is reloaded in
 * onCreate and again in every onResume, so a nickname changed in ChangeMyNameActivity shows up on
 * return.
 */
package com.welvetra.recall.android.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.welvetra.recall.android.GlideImageEngine;
import com.welvetra.recall.android.PictureStyleConfig;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.databinding.ActivityUserInfoBinding;
import com.welvetra.recall.android.family.FamilyManagerActivity;
import com.welvetra.recall.android.net.bean.UserInfo;
import com.welvetra.recall.android.utils.CropHelper;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.PhotoPicker;
import com.welvetra.recall.android.utils.ToastUtils;

import java.util.ArrayList;

public class UserInfoActivity extends BaseActivity {

    public ActivityUserInfoBinding binding;
    public UserViewModel viewModel;

    public void pickAvatar(){
        // Opens an image-only gallery with a crop engine, three thumbnails per row and a camera
        // interceptor from PhotoPicker. The picked result arrives through the callback below.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setSelectorUIStyle(PictureStyleConfig.getStyle())
                .setCropEngine(CropHelper.createCropFileEngine(true))
                .setImageEngine(GlideImageEngine.getInstance())
                .setImageSpanCount(3)
                .setSelectionMode(1)
                .setCameraInterceptListener(new PhotoPicker.CameraInterceptor())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        LogUtils.log("openGallery onResult  result="+result);
                        // Only the first returned item is used; a null or empty result does
                        // nothing.
                        if (result != null && result.size() > 0) {
                            LocalMedia localMedia = result.get(0);
                            if (localMedia != null) {
                                String path = null;
                                // The cropped file wins when the item was cut and has a crop path.
                                // Otherwise the item's real path is used, so an uncropped pick
                                // goes straight to getRealPath.
                                if (localMedia.isCut() && !TextUtils.isEmpty(localMedia.getCutPath())) {
                                    path = localMedia.getCutPath();
                                } else {
                                    //路径
                                    path = localMedia.getRealPath();
                                }

                                // Without a usable path the user sees the select_err toast, and no
                                // upload starts.
                                if (path == null || path.length() == 0) {
                                    //错误
                                    ToastUtils.showLongToastRes(R.string.select_err);
                                    return;
                                }

                                viewModel.uploadAvatar(path);
                            }
                        }
                    }

                    // Cancelling the picker is ignored.
                    @Override
                    public void onCancel() {

                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_user_info);
        binding.setLifecycleOwner(this);

        binding.titleBar.setTitle(R.string.user_info);
        binding.titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        binding.userAvatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickAvatar();
            }
        });

        binding.userNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, ChangeMyNameActivity.class);
                startActivity(intent);
            }
        });

        binding.familyManagementLayout.setOnClickListener((view) -> {
            Intent intent = new Intent(UserInfoActivity.this, FamilyManagerActivity.class);
            startActivity(intent);
        });

        viewModel = new ViewModelProvider(this).get(UserViewModel.class);
        binding.setViewModel(viewModel);

        // Loads before the observer is attached. LiveData hands its latest value to a new observer
        // once the activity is started, so the first value is not missed.
        viewModel.loadCachedUserInfo();

        viewModel.userInfo.observe(this, new Observer<UserInfo>() {
            // Each change reloads the avatar through Glide, tied to this activity and cropped to a
            // circle, then sets the nickname.
            @Override
            public void onChanged(UserInfo result) {
                //load Avatar
                Glide.with(UserInfoActivity.this)
                        .load(result.avatar)
                        .transform(
                                new CircleCrop()
                        )
                        .into(binding.avatarView);

                binding.nameView.setText(result.nickname);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume also runs right after the first onCreate, so on first launch the cache is read
        // twice. Later calls refresh the view after returning from screens such as
        // ChangeMyNameActivity.
        viewModel.loadCachedUserInfo();
    }
}
