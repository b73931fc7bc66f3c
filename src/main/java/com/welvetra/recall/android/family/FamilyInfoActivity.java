/*
 * Displays one family's details (avatar, name, invite privilege, the user's nickname in it,
 * default-family flag and a grid of members) and leads to the screens that edit them. familyUuid
 * from the intent drives viewModel.loadFamilyDetail. The familyDetailLiveData observer fills the
 * views, keeps the latest FamilyDetailInfo in a field the click handlers use, and rebuilds the
 * shared members list with optional invite and remove entries. Creator-only controls depend on
 * comparing creator_uuid with the current user. EventBus events trigger a reload, and dissolve or
 * exit results close the screen.
 */
package com.welvetra.recall.android.family;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.databinding.ActivityFamilyInfoBinding;
import com.welvetra.recall.android.PictureStyleConfig;
import com.welvetra.recall.android.net.bean.FamilyDetailInfo;
import com.welvetra.recall.android.net.bean.FamilyMemberInfo;
import com.welvetra.recall.android.utils.CropHelper;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.PhotoPicker;
import com.welvetra.recall.android.utils.ScreenUtils2;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.UserManager;
import com.welvetra.recall.android.GlideImageEngine;
import com.welvetra.recall.android.view.ConfirmDialog;
import com.welvetra.recall.android.view.adapter.CommonAdapter;
import com.welvetra.recall.android.view.adapter.CommonViewHolder;

import app.payload.FamilyUuidParam;
import app.payload.FamilyUuidHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FamilyInfoActivity extends BaseActivity {
    public ActivityFamilyInfoBinding binding;
    public FamilyViewModel viewModel;
    /**
     * Read from the intent with 0 as the default when the extra is absent; every load, dissolve
     * and exit call uses it.
     */
    public long familyUuid;
    /**
     * Latest detail delivered by familyDetailLiveData, null until a load returns one; the click
     * handlers return early while it is null.
     */
    public FamilyDetailInfo familyDetailInfo;
    /**
     * Grid source shared with the adapter; besides real members it may hold synthetic entries
     * marked by add_delete_type.
     */
    private ArrayList<FamilyMemberInfo> members = new ArrayList<>();
    private FamilyMembersAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            familyUuid = getIntent().getLongExtra("family_uuid", 0L);
        }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_family_info);
        binding.setLifecycleOwner(this);

        binding.titleBar.setTitle(R.string.family_info);
        binding.titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewModel = new ViewModelProvider(this).get(FamilyViewModel.class);
        binding.setFamilyViewModel(viewModel);

        // Five columns; the offsets below and the adapter's itemWidth both assume this count.
        LinearLayoutManager layoutManager = new GridLayoutManager(this, 5);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        adapter = new FamilyMembersAdapter(this, members);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);

        binding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // The left inset shrinks by 3dp per column (20, 17, 14, 11, 8 dp), which adds up
                // to 70dp per row. For example, position 7 has spanIndex 2 and gets 14dp. A
                // position of -1 gives -1 % 5 = -1, which matches no branch, so that item gets no
                // left inset.
                int childPosition = parent.getChildAdapterPosition(view);
                int spanIndex = childPosition % 5;
                if(spanIndex == 0) {
                    outRect.left = DensityUtils.dp2px(20);
                } else if(spanIndex == 1) {
                    outRect.left = DensityUtils.dp2px(17);
                } else if(spanIndex == 2) {
                    outRect.left = DensityUtils.dp2px(14);
                } else if(spanIndex == 3) {
                    outRect.left = DensityUtils.dp2px(11);
                } else if(spanIndex == 4) {
                    outRect.left = DensityUtils.dp2px(8);
                }

                // Only the first row (positions 0 to 4) gets a top inset, while every item gets
                // the 20dp bottom inset.
                if(childPosition == 0 || childPosition == 1 || childPosition == 2 || childPosition == 3 || childPosition == 4) {
                    outRect.top = DensityUtils.dp2px(16);
                }

                outRect.bottom = DensityUtils.dp2px(20);

            }
        });

        // LiveData hands its latest value to a newly added observer once the activity is started,
        // so a result that arrives before the observe call below is still shown.
        viewModel.loadFamilyDetail(familyUuid);

        viewModel.familyDetailLiveData.observe(this, new Observer<FamilyDetailInfo>() {
            @Override
            public void onChanged(FamilyDetailInfo familyDetailInfo) {
                // Stored before the null check, so a null result also clears the field and
                // disables the click handlers.
                FamilyInfoActivity.this.familyDetailInfo = familyDetailInfo;
                LogUtils.log("ChangeFamilyAvatarActivity onChanged familyDetailInfo=" + familyDetailInfo);
                if (familyDetailInfo == null) {
                    return;
                }

                binding.setDefaultFamilyCheckbox.setChecked(familyDetailInfo.as_default);

                // 我创建的家庭
                boolean createdByMe = (familyDetailInfo.creator_uuid == UserManager.getInstance().getUserUuid());
                // 家庭邀请权限
                boolean inviteByAll = (familyDetailInfo.invite_privilege == 2);

                Glide.with(FamilyInfoActivity.this)
                        .load(familyDetailInfo.family_avatar)
                        .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(6)))
                        .into(binding.familyAvatar);
                binding.familyName.setText(familyDetailInfo.family_name);

                binding.invitePrivilege.setText(getInvitePrivilegeText(familyDetailInfo.invite_privilege));
                binding.nickNameInFamily.setText(familyDetailInfo.user_family_nickname);

                // The title embeds member_count from the server, not the size of the capped grid
                // list.
                binding.titleBar.setTitle(getString(R.string.family_info2, familyDetailInfo.member_count));
                // The creator sees dissolve, the invite-privilege row and clickable avatar and
                // name rows; anyone else sees exit instead, and those rows are hidden or not
                // clickable.
                binding.dissolveFamily.setVisibility(createdByMe ? View.VISIBLE : View.GONE);
                binding.exitFamily.setVisibility(createdByMe ? View.GONE : View.VISIBLE);
                binding.invitePrivilegeLayout.setVisibility(createdByMe ? View.VISIBLE : View.GONE);
                binding.familyAvatarArrow.setVisibility(createdByMe ? View.VISIBLE : View.GONE);
                binding.familyNameArrow.setVisibility(createdByMe ? View.VISIBLE : View.GONE);
                binding.familyAvatarLayout.setClickable(createdByMe);
                binding.familyNameLayout.setClickable(createdByMe);

                if (familyDetailInfo.members != null) {
                    members.clear();
                    // Show at most 13 members here; the rest are reachable via the "all members" entry
                    if (familyDetailInfo.members.size() > 13) {
                        for (int i = 0; i < 13; i++) {
                            members.add(familyDetailInfo.members.get(i));
                        }
                        binding.goAllMembersLayout.setVisibility(View.VISIBLE);
                    } else {
                        members.addAll(familyDetailInfo.members);
                        binding.goAllMembersLayout.setVisibility(View.GONE);
                    }

                    // For example, the creator of a 20-member family gets 13 members plus invite
                    // and remove entries, 15 items or three full rows. A non-creator in a family
                    // whose invite_privilege is 2 gets only the invite entry.
                    if (createdByMe || inviteByAll) {
                        FamilyMemberInfo addItem = new FamilyMemberInfo();
                        addItem.add_delete_type = FamilyMemberInfo.ADD_MEMBER;
                        members.add(addItem);
                    }
                    // The size test uses the full member list, not the capped one.
                    if (createdByMe && familyDetailInfo.members.size() > 1) {
                        FamilyMemberInfo deleteItem = new FamilyMemberInfo();
                        deleteItem.add_delete_type = FamilyMemberInfo.DELETE_MEMBER;
                        members.add(deleteItem);
                    }

                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Dissolve and exit results close the screen only when true; false leaves it open.
        viewModel.dissolveResultLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if(aBoolean) {
                    finish();
                }
            }
        });

        viewModel.exitResultLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if(aBoolean) {
                    finish();
                }
            }
        });

        viewModel.defaultFamilyLiveData.observe(this, new Observer<Pair<Boolean,Boolean>>() {
            @Override
            public void onChanged(Pair<Boolean,Boolean> result) {
                // Pair.first reports whether the request succeeded and Pair.second the new default
                // state; the stored flag and the checkbox change only on success.
                if(familyDetailInfo == null) {
                    return;
                }
                if(result == null) {
                    return;
                }
                if(result.first) {
                    familyDetailInfo.as_default = result.second;
                    binding.setDefaultFamilyCheckbox.setChecked(result.second);

                    ToastUtils.show(R.string.operation_success);
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            }
        });

        // Registered last and unregistered in onDestroy, so the main-thread subscribers below run
        // only while this activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Both events reload the whole detail for familyUuid; the event payloads are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInviteFamilyMemberSuccessEvent(FamilyUuidParam param) {
        viewModel.loadFamilyDetail(familyUuid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFamilyInfoEvent(FamilyUuidHolder holder) {
        viewModel.loadFamilyDetail(familyUuid);
    }

    /**
     * Maps privilege codes 1, 2 and 3 to their labels; any other value, including 0, shows the
     * unknown text.
     */
    public String getInvitePrivilegeText(int invite_privilege) {
        switch (invite_privilege) {
            case 1:
                return getString(R.string.only_myself);
            case 2:
                return getString(R.string.all_family_member);
            case 3:
                return getString(R.string.special_member);
        }

        return getString(R.string.unknown);
    }

    /**
     * Passes the full FamilyDetailInfo, whose member list is uncapped, so the next screen can list
     * everyone.
     */
    public void onClickGoAllMembersLayout(View v) {
        if (familyDetailInfo == null) {
            return;
        }
        Intent intent = new Intent(FamilyInfoActivity.this, AllFamilyMembersActivity.class);
        intent.putExtra("family_detail_info", familyDetailInfo);
        startActivity(intent);
    }

    public void onClickFamilyAvatarLayout(View v) {
        if(familyDetailInfo == null) {
            return;
        }
        // Opens an image-only gallery in a three-column grid with the crop engine attached; the
        // chosen file goes to viewModel.changeAvatar.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setSelectorUIStyle(PictureStyleConfig.getStyle())
                .setCropEngine(CropHelper.createCropFileEngine(false))
                .setImageEngine(GlideImageEngine.getInstance())
                .setImageSpanCount(3)
                .setSelectionMode(1)
                .setCameraInterceptListener(new PhotoPicker.CameraInterceptor())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        LogUtils.log("openGallery onResult  result=" + result);
                        String srcImagePath = null;
                        if(result != null && result.size() > 0) {
                            LocalMedia localMedia = result.get(0);
                            if (localMedia != null) {
                                // Prefers the cropped file when cropping produced a path,
                                // otherwise the original's real path. An empty result shows an
                                // error toast instead of calling the view model.
                                if (localMedia.isCut() && !TextUtils.isEmpty(localMedia.getCutPath())) {
                                    srcImagePath = localMedia.getCutPath();
                                } else {
                                    srcImagePath = localMedia.getRealPath();
                                }
                                if(srcImagePath == null || srcImagePath.length() == 0) {
                                    ToastUtils.show(R.string.select_err);
                                    return;
                                }
                                viewModel.changeAvatar(familyDetailInfo, srcImagePath);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    public void onClickFamilyNameLayout(View v) {
        if(familyDetailInfo == null) {
            return;
        }
        Intent intent = new Intent(FamilyInfoActivity.this, ChangeFamilyNameActivity.class);
        intent.putExtra("family_detail_info", familyDetailInfo);
        startActivity(intent);
    }

    public void onClickFamilyInvitePrivilegeLayout(View v) {

        if(familyDetailInfo == null) {
            return;
        }
        Intent intent = new Intent(FamilyInfoActivity.this, ChangeFamilyInvitePrivilegeActivity.class);
        intent.putExtra("family_detail_info", familyDetailInfo);
        startActivity(intent);
    }

    public void onClickMyNicknameInFamilyLayout(View v) {
        if(familyDetailInfo == null) {
            return;
        }
        Intent intent = new Intent(FamilyInfoActivity.this, ChangeMyNicknameInFamilyActivity.class);
        intent.putExtra("family_detail_info", familyDetailInfo);
        startActivity(intent);
    }

    /**
     * The family is dissolved only after the positive button; both buttons dismiss the dialog
     * first, and the result arrives through dissolveResultLiveData.
     */
    public void onClickDissolveFamily(View v) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitle(R.string.sure_dissolve_family);
        confirmDialog.setNegativeText(R.string.cancel);
        confirmDialog.setPositiveText(R.string.sure);
        confirmDialog.setMessage(R.string.can_not_withdraw_tip);
        confirmDialog.setNegativeButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();

                viewModel.dissolveFamily(familyUuid);
            }
        });
        confirmDialog.show();
    }

    /**
     * Same confirm flow as dissolving, with the result arriving through exitResultLiveData.
     */
    public void onClickExitFamily(View v) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitle(R.string.sure_exit_family);
        confirmDialog.setNegativeText(R.string.cancel);
        confirmDialog.setPositiveText(R.string.exit);
        confirmDialog.setMessage(R.string.exit_family_tip);
        confirmDialog.setNegativeButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                viewModel.exitFamily(familyUuid);
            }
        });
        confirmDialog.show();
    }

    public void onClickSetDefaultFamily(View v) {
        // The local copy makes the null check and both later reads see the same object even if the
        // observer replaces the field.
        FamilyDetailInfo familyDetailInfo = this.familyDetailInfo;
        if(familyDetailInfo == null) {
            return;
        }
        // Requests the opposite of the current flag; the checkbox itself changes only when
        // defaultFamilyLiveData reports success.
        viewModel.setDefaultFamily(familyDetailInfo.family_uuid, !familyDetailInfo.as_default);
        // The analytics event is sent only when as_default was false here, which is when the
        // request asks to make this family the default.
        if(!familyDetailInfo.as_default) {
            Map<String, Object> param = new HashMap<>();
            param.put("user_uuid", UserManager.getInstance().getUserUuid());
            param.put("set_default_way", "家庭详情");
            Analytics.reportEvent("set_default_family", param);
        }
    }

    /**
     * Builds the member grid, in which each cell's avatar is square and the name has the same
     * width.
     */
    public class FamilyMembersAdapter extends CommonAdapter<FamilyMemberInfo> {

        public int itemWidth;

        public FamilyMembersAdapter(Context mContext, List<FamilyMemberInfo> dataList) {
            super(mContext, dataList);

            // Screen width minus 140dp, split over five columns; for example, a 1080px screen at
            // 3x density gives (1080 - 420) / 5 = 132px per cell.
            itemWidth = (ScreenUtils2.getScreenWidth(mContext) - DensityUtils.dp2px(140)) / 5;
        }

        @Override
        public CommonViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.family_member_item, parent, false);
            return CommonViewHolder.createHolder(parent.getContext(), itemView);
        }

        @Override
        public void bindItemViewHolder(CommonViewHolder holder, int position) {
            ImageView avatarImageView = (ImageView) holder.getView(R.id.avatar);
            TextView nickNameView = (TextView) holder.getView(R.id.nick_name);

            // The avatar is set to itemWidth by itemWidth, and the name view to itemWidth wide.
            ViewGroup.LayoutParams layoutParams = avatarImageView.getLayoutParams();
            layoutParams.width = layoutParams.height = itemWidth;
            avatarImageView.setLayoutParams(layoutParams);

            layoutParams = nickNameView.getLayoutParams();
            layoutParams.width = itemWidth;
            nickNameView.setLayoutParams(layoutParams);

            final FamilyMemberInfo memberInfo = data.get(position);
            // add_delete_type: 1 = invite entry, 2 = remove entry, otherwise a real member
            if (memberInfo.add_delete_type == FamilyMemberInfo.ADD_MEMBER) {
                avatarImageView.setImageResource(R.drawable.family_member_add);
                nickNameView.setText(R.string.invite);
                // Every branch assigns its own click listener, so a recycled cell never keeps
                // another entry's action.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(FamilyInfoActivity.this, InviteFamilyMemberActivity.class);
                        // The invite screen receives only the family's uuid and name.
                        intent.putExtra("family_uuid", familyDetailInfo.family_uuid);
                        intent.putExtra("family_name", familyDetailInfo.family_name);
                        startActivity(intent);
                    }
                });
            } else if (memberInfo.add_delete_type == FamilyMemberInfo.DELETE_MEMBER) {
                avatarImageView.setImageResource(R.drawable.family_member_delete);
                nickNameView.setText(R.string.remove_member);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(FamilyInfoActivity.this, DeleteFamilyMembersActivity.class);
                        // The remove screen gets the whole FamilyDetailInfo, whose member list
                        // holds no synthetic entries and is not capped at 13.
                        intent.putExtra("family_detail_info", familyDetailInfo);
                        startActivity(intent);
                    }
                });
            } else {
                Glide.with(holder.itemView.getContext())
                        .load(memberInfo.avatar)
                        .transform(new CircleCrop())
                        .into(avatarImageView);

                // use_original_nickname chooses the account username over the family nickname.
                if (memberInfo.use_original_nickname) {
                    nickNameView.setText(memberInfo.username);
                } else {
                    nickNameView.setText(memberInfo.nickname);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(FamilyInfoActivity.this, FamilyMemberDetailActivity.class);
                        intent.putExtra("family_member_info", memberInfo);
                        startActivity(intent);
                    }
                });
            }
        }
    }
}
