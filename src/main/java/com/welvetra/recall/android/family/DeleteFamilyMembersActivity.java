/*
 * Shows a family's members as a checklist, lets the user pick some for removal, sends them to
 * FamilyViewModel, and drops them from the list when the result arrives. The members come from a
 * parcelable FamilyDetailInfo in the intent. members is the one list shared by the activity and
 * its adapter, so the screen updates by changing that list in place and then calling
 * notifyDataSetChanged. Checkbox changes set the selected flag on each FamilyMemberInfo and adjust
 * a running selectedCount that gates the submit button. onClickSubmit collects the flagged
 * members, and the deleteMembersLiveData observer resets the count and prunes the list.
 */
package com.welvetra.recall.android.family;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.databinding.ActivityDeleteFamilyMembersBinding;
import com.welvetra.recall.android.net.bean.DeleteFamilyMemberInfo;
import com.welvetra.recall.android.net.bean.DeleteFamilyMembersResult;
import com.welvetra.recall.android.net.bean.FamilyDetailInfo;
import com.welvetra.recall.android.net.bean.FamilyMemberInfo;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.UserManager;
import com.welvetra.recall.android.view.adapter.CommonAdapter;
import com.welvetra.recall.android.view.adapter.CommonViewHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeleteFamilyMembersActivity extends BaseActivity {
    public  ActivityDeleteFamilyMembersBinding binding;
    public FamilyViewModel viewModel;
    public FamilyDetailInfo familyDetailInfo;
    /**
     * Shared with the adapter by reference, so it must be changed in place (clear, addAll, remove)
     * rather than reassigned, or the adapter would keep showing the old list.
     */
    private ArrayList<FamilyMemberInfo> members = new ArrayList<>();
    private FamilyMembersAdapter adapter;
    /**
     * Number of currently ticked checkboxes, raised and lowered by the adapter's listener; submit
     * is enabled only while it is above zero.
     */
    public int selectedCount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_delete_family_members);
        binding.setLifecycleOwner(this);

        binding.titleBar.setTitle(R.string.delete_family_members);
        binding.titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewModel = new ViewModelProvider(this).get(FamilyViewModel.class);
        binding.setFamilyViewModel(viewModel);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        adapter = new FamilyMembersAdapter(this, members);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);

        // getParcelableExtra gives null when the extra is absent, in which case the list simply
        // stays empty.
        if (getIntent() != null) {
            familyDetailInfo = getIntent().getParcelableExtra("family_detail_info");
        }
        if (familyDetailInfo != null && familyDetailInfo.members != null) {
            members.clear();
            members.addAll(familyDetailInfo.members);
            adapter.notifyDataSetChanged();
        }

        viewModel.deleteMembersLiveData.observe(this, new Observer<DeleteFamilyMembersResult>() {
            @Override
            public void onChanged(DeleteFamilyMembersResult deleteFamilyMembersResult) {
                // A null result or null member list is ignored, leaving the list and the submit
                // state untouched.
                if(deleteFamilyMembersResult == null || deleteFamilyMembersResult.members == null) {
                    return;
                }
                // The count restarts at zero and submit is disabled until a box is ticked again.
                binding.submit.setEnabled(false);
                selectedCount = 0;
                // Removal goes through the Iterator because removing from members inside a
                // for-each would throw ConcurrentModificationException. Each remaining member is
                // compared with every returned user_uuid; for example, members A, B, C with a
                // result of [B] leaves A, C.
                Iterator<FamilyMemberInfo> iterator = members.iterator();
                while(iterator.hasNext()) {
                    FamilyMemberInfo familyMemberInfo = iterator.next();
                    for(DeleteFamilyMemberInfo deleteFamilyMemberInfo:deleteFamilyMembersResult.members) {
                        if(deleteFamilyMemberInfo.user_uuid == familyMemberInfo.user_uuid) {
                            iterator.remove();
                        }
                    }
                }

                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds one DeleteFamilyMemberInfo carrying only user_uuid for each member whose selected
     * flag is set, then asks the view model to delete them from familyDetailInfo's family; the
     * outcome comes back through deleteMembersLiveData.
     */
    public void onClickSubmit(View v) {
        ArrayList<DeleteFamilyMemberInfo> deleteFamilyMemberInfoList = new ArrayList<>();
        for(FamilyMemberInfo familyMemberInfo : members) {
            if(!familyMemberInfo.selected) {
                continue;
            }
            DeleteFamilyMemberInfo deleteFamilyMemberInfo = new DeleteFamilyMemberInfo();
            deleteFamilyMemberInfo.user_uuid = familyMemberInfo.user_uuid;
            deleteFamilyMemberInfoList.add(deleteFamilyMemberInfo);
        }
        viewModel.deleteMembers(familyDetailInfo.family_uuid, deleteFamilyMemberInfoList);
    }

    /**
     * Binds each row to a circular avatar, a display name and a removal checkbox whose state lives
     * in FamilyMemberInfo.selected, not in the view, so a recycled view cannot carry over another
     * row's tick.
     */
    public class FamilyMembersAdapter extends CommonAdapter<FamilyMemberInfo> {

        public FamilyMembersAdapter(Context mContext, List<FamilyMemberInfo> dataList) {
            super(mContext, dataList);
            LogUtils.log("DeleteFamilyMembersActivity data=" + dataList);
        }

        @Override
        public CommonViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.family_member_delete_item, parent, false);
            return CommonViewHolder.createHolder(parent.getContext(), itemView);
        }

        @Override
        public void bindItemViewHolder(CommonViewHolder holder, int position) {
            LogUtils.log("DeleteFamilyMembersActivity position=" + position);
            ImageView avatarImageView = (ImageView) holder.getView(R.id.avatar);
            TextView nickNameView = (TextView) holder.getView(R.id.nick_name);
            CheckBox deleteCheckBox = (CheckBox) holder.getView(R.id.delete_checkbox);
            FamilyMemberInfo familyMemberInfo = data.get(position);
            LogUtils.log("DeleteFamilyMembersActivity familyMemberInfo=" + familyMemberInfo);

            Glide.with(holder.itemView.getContext())
                    .load(familyMemberInfo.avatar)
                    .transform(new CircleCrop())
                    .into(avatarImageView);

            // use_original_nickname chooses the account username over the family nickname.
            if (familyMemberInfo.use_original_nickname) {
                nickNameView.setText(familyMemberInfo.username);
            } else {
                nickNameView.setText(familyMemberInfo.nickname);
            }

            // The listener is cleared first because setChecked on a recycled view would otherwise
            // fire the previous row's listener, flipping that member's selected flag and shifting
            // selectedCount.
            deleteCheckBox.setOnCheckedChangeListener(null);
            deleteCheckBox.setChecked(familyMemberInfo.selected);
            deleteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    familyMemberInfo.selected = isChecked;
                    if(isChecked) {
                        selectedCount++;
                    } else {
                        selectedCount--;
                    }
                    binding.submit.setEnabled(selectedCount > 0);
                }
            });

            // The current user cannot remove themselves
            deleteCheckBox.setVisibility(familyMemberInfo.user_uuid == UserManager.getInstance().getUserUuid() ? View.GONE : View.VISIBLE);
        }
    }
}
