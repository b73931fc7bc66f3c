/*
 * Lists every member of one family in a five-column grid and opens a member's detail screen on
 * tap. onCreate binds the layout, wires the title bar and creates the view model. It builds the
 * adapter over the members list, then copies the members of the FamilyDetailInfo passed in the
 * intent into that list and notifies the adapter. The item decoration and the adapter both assume
 * five columns: the decoration spaces them and the adapter sizes each avatar from the screen width
 * so five fit in a row.
 */
package com.welvetra.recall.android.family;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.databinding.ActivityAllFamilyMembersBinding;
import com.welvetra.recall.android.net.bean.FamilyDetailInfo;
import com.welvetra.recall.android.net.bean.FamilyMemberInfo;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.utils.ScreenUtils2;
import com.welvetra.recall.android.view.adapter.CommonAdapter;
import com.welvetra.recall.android.view.adapter.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AllFamilyMembersActivity extends BaseActivity {
    /**
     * Refilled in place in onCreate rather than replaced, and each refill is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<FamilyMemberInfo> members = new ArrayList<>();
    public FamilyDetailInfo detailInfo;
    public FamilyViewModel viewModel;
    private FamilyMembersAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityAllFamilyMembersBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_all_family_members);
        binding.setLifecycleOwner(this);
        binding.titleBar.setTitle(R.string.all_family_members);
        binding.titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewModel = new ViewModelProvider(this).get(FamilyViewModel.class);
        binding.setViewModel(viewModel);
        // Five spans per row; the decoration's position % 5 and the adapter's width / 5 rely on
        // this same count.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new FamilyMembersAdapter(this, members);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
        // Left offsets shrink column by column; only the first row gets a top offset
        binding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // For a view with no adapter position this is NO_POSITION (-1); in Java -1 % 5 is
                // -1, so no branch below matches and the left offset stays 0.
                int position = parent.getChildAdapterPosition(view);
                // Column index from 0 to 4; the left offset steps down by 3dp per column, from
                // 20dp to 8dp, e.g. position 7 is column 2 and gets 14dp.
                int mode = position % 5;
                if (mode == 0) {
                    outRect.left = DensityUtils.dp2px(20);
                } else if (mode == 1) {
                    outRect.left = DensityUtils.dp2px(17);
                } else if (mode == 2) {
                    outRect.left = DensityUtils.dp2px(14);
                } else if (mode == 3) {
                    outRect.left = DensityUtils.dp2px(11);
                } else if (mode == 4) {
                    outRect.left = DensityUtils.dp2px(8);
                }
                // Positions 0 to 4 make up the first row, so only that row gets 16dp above it;
                // every item gets 20dp below, which also spaces the rows apart.
                if (position == 0 || position == 1 || position == 2 || position == 3 || position == 4) {
                    outRect.top = DensityUtils.dp2px(16);
                }
                outRect.bottom = DensityUtils.dp2px(20);
            }
        });
        // Members appear only if the family_detail_info extra is present with a non-null members
        // list; otherwise the grid stays empty.
        if (getIntent() != null) {
            detailInfo = getIntent().getParcelableExtra("family_detail_info");
        }
        if (detailInfo != null && detailInfo.members != null) {
            // Clearing first keeps the list from holding entries twice if this runs again.
            members.clear();
            members.addAll(detailInfo.members);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds one member per cell; the cell size is computed once, when the adapter is built.
     */
    public class FamilyMembersAdapter extends CommonAdapter<FamilyMemberInfo> {
        public int itemSize;

        public FamilyMembersAdapter(Context context, List<FamilyMemberInfo> data) {
            super(context, data);
            // Screen width minus 140dp, split five ways with integer division: a 1080px screen at
            // density 3 gives (1080 - 420) / 5 = 132px.
            itemSize = (ScreenUtils2.getScreenWidth(context) - DensityUtils.dp2px(140)) / 5;
        }

        @Override
        public void bindItemViewHolder(CommonViewHolder holder, int position) {
            ImageView avatar = (ImageView) holder.getView(R.id.avatar);
            TextView nickName = (TextView) holder.getView(R.id.nick_name);
            ViewGroup.LayoutParams avatarLp = avatar.getLayoutParams();
            // The avatar is forced square and the nickname as wide as it, so the column width
            // follows itemSize whatever the item layout says.
            avatarLp.height = avatarLp.width = itemSize;
            avatar.setLayoutParams(avatarLp);

            ViewGroup.LayoutParams nickNameLp = nickName.getLayoutParams();
            nickNameLp.width = itemSize;
            nickName.setLayoutParams(nickNameLp);

            FamilyMemberInfo member = data.get(position);
            // Glide crops the avatar to a circle.
            Glide.with(holder.itemView.getContext()).load(member.avatar).transform(new CircleCrop()).into(avatar);
            // When use_original_nickname is set the member's username is shown instead of the
            // nickname.
            nickName.setText(member.use_original_nickname ? member.username : member.nickname);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // member is captured per bind, so each row's listener opens the member it
                    // shows, passed whole as the family_member_info extra.
                    Intent intent = new Intent(AllFamilyMembersActivity.this, FamilyMemberDetailActivity.class);
                    intent.putExtra("family_member_info", member);
                    startActivity(intent);
                }
            });
        }

        @Override
        public CommonViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false so the RecyclerView attaches the view itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.family_member_item, parent, false);
            return CommonViewHolder.createHolder(parent.getContext(), itemView);
        }
    }
}
