/*
 * Shows the user's families as a two-column grid of square cards, loaded ten at a time from
 * FamilyViewModel. Pull-to-refresh, a successful creation from the title-bar dialog and five kinds
 * of EventBus events all restart from page 1 through reloadFirstPage. The adapter's load-more
 * callback asks for the following page. Every response arrives in one LiveData observer. It
 * rebuilds the familyInfos list the adapter reads, updates the load-more footer and toggles the
 * create-family placeholder. Tapping a card opens FamilyInfoActivity with that family's uuid.
 */
package com.welvetra.recall.android.family;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.databinding.ActivityFamilyManagerBinding;
import com.welvetra.recall.android.net.bean.FamilyInfo;
import com.welvetra.recall.android.net.bean.FamilyListInfo;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.ScreenUtils2;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.view.InputDialog;
import com.welvetra.recall.android.view.adapter.CommonAdapter;
import com.welvetra.recall.android.view.adapter.CommonViewHolder;
import com.welvetra.recall.android.view.pullrefresh.RefreshCallback;

import app.payload.DissolveFamilyEvent;
import app.payload.ExitFamilyEvent;
import app.payload.FamilyDefaultParam;
import app.payload.FamilyUuidHolder;
import app.payload.FamilyUuidParam;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is registered with the default EventBus from the end of onCreate until onDestroy,
 * and the subscriber methods below run on the main thread only during that span.
 */
public class FamilyManagerActivity extends BaseActivity {
    public FamilyViewModel viewModel;
    private MyAdapter adapter;
    /**
     * The list observer fills and clears this list in place and then calls notifyDataSetChanged.
     * Its size decides whether the footer is hidden and whether the empty-state view shows.
     */
    private ArrayList<FamilyInfo> familyInfos = new ArrayList<>();
    /**
     * One-based page last requested, stepped back when that request fails; the list observer
     * clears the data only when a response reports page 1.
     */
    public int pageNumber = 1;

    /**
     * Advances the page before the request; a failed load steps the counter back, so the next
     * load-more asks for the same page again.
     */
    public void loadNextPage() {
        pageNumber++;
        viewModel.loadFamilyList(pageNumber, 10);
    }

    /**
     * Resetting to 1 means the response reports page 1, so the observer drops the old items before
     * adding new ones. The page size is fixed at 10 here and in loadNextPage.
     */
    public void reloadFirstPage() {
        pageNumber = 1;
        viewModel.loadFamilyList(pageNumber, 10);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityFamilyManagerBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_family_manager);
        binding.setLifecycleOwner(this);
        binding.titleBar.setTitle(R.string.family_manage);
        binding.titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.titleBar.setRightIcon(R.drawable.add);
        binding.titleBar.setOnRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCreateFamily(v);
            }
        });
        viewModel = new ViewModelProvider(this).get(FamilyViewModel.class);
        binding.setViewModel(viewModel);

        // Two columns, so the decoration below treats even adapter positions as the left column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        adapter = new MyAdapter(this, familyInfos);
        adapter.setLoadMoreEnabled(true);
        binding.recyclerView.setLayoutManager(gridLayoutManager);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Together with an item width of (screen - 36dp) / 2, these offsets give equal
                // 12dp gaps. On a 360dp screen items are 162dp: 12 + 162 + 6 in the left cell,
                // then 6 + 162 + 12 in the right cell.
                if (position % 2 == 0) {
                    outRect.left = DensityUtils.dp2px(12);
                } else {
                    outRect.left = DensityUtils.dp2px(6);
                }

                // Only the first row gets a top margin, because every row already gets a 12dp
                // bottom margin that separates it from the next.
                if (position == 0 || position == 1) {
                    outRect.top = DensityUtils.dp2px(12);
                }
                outRect.bottom = DensityUtils.dp2px(12);
            }
        });
        binding.pullRefreshView.setRefreshCallback(new RefreshCallback() {
            @Override
            public void onRefresh() {
                LogUtils.log("FamilyManagerActivity  pullRefreshView startRefresh");
                reloadFirstPage();
            }
        });
        adapter.setLoadMoreListener(new CommonAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                LogUtils.log("MessageFragment  onLoadMore");
                loadNextPage();
            }
        });
        viewModel.familyListLiveData.observe(this, new Observer<FamilyListInfo>() {
            @Override
            public void onChanged(FamilyListInfo familyListInfo) {
                LogUtils.log("FamilyManagerActivity  familyListInfoLiveData onChanged stopRefresh");
                // The same observer serves both refresh and load-more responses, so both
                // indicators are reset first, whatever the outcome.
                binding.pullRefreshView.stopRefresh();
                adapter.setLoadMoreIdle();
                if (familyListInfo != null) {
                    // Clearing follows the page number the server reports, not pageNumber, so any
                    // page-1 response replaces everything appended so far.
                    if (familyListInfo.page_number == 1) {
                        getFamilyInfos(FamilyManagerActivity.this).clear();
                    }
                    if (familyListInfo.items != null && familyListInfo.items.size() > 0) {
                        getFamilyInfos(FamilyManagerActivity.this).addAll(familyListInfo.items);
                    } else{
                        adapter.hideLoadMoreFooter();
                    }
                    // This is an exact match. With total_amount 23 and pages of 10, 10 and 3
                    // items, the footer hides after the third page.
                    if (getFamilyInfos(FamilyManagerActivity.this).size() == familyListInfo.total_amount) {
                        adapter.hideLoadMoreFooter();
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // A null value counts as a failed request: the counter steps back and the
                    // footer shows its failed state.
                    pageNumber--;
                    adapter.showLoadMoreFailed();
                }
                // This check runs after failures too, so a failed first load with an empty list
                // still shows the create-family entry.
                if (getFamilyInfos(FamilyManagerActivity.this).size() == 0) {
                    binding.createFamily.setVisibility(View.VISIBLE);
                } else {
                    binding.createFamily.setVisibility(View.GONE);
                }
            }
        });
        viewModel.createdFamilyLiveData.observe(this, new Observer<FamilyInfo>() {
            @Override
            public void onChanged(FamilyInfo familyInfo) {
                // Null values are ignored. A new family starts the refresh animation and a page-1
                // reload so it appears in the grid.
                if (familyInfo != null) {
                    LogUtils.log("FamilyManagerActivity  createFamilyInfoLiveData onChanged startRefresh");
                    binding.pullRefreshView.startRefresh();
                    reloadFirstPage();
                }
            }
        });
        // Initial page-1 request; the subscribers below receive events only after the registration
        // on the next line.
        reloadFirstPage();
        EventBus.getDefault().register(this);
    }

    /**
     * Each of these subscribers ignores its payload and reloads page 1 after a family is changed,
     * dissolved, left, made default or gains a member.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFamilyInfoEvent(FamilyUuidHolder familyUuidHolder) {
        reloadFirstPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDissolveFamilyEvent(DissolveFamilyEvent payload) {
        reloadFirstPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitFamilyEvent(ExitFamilyEvent payload) {
        reloadFirstPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetDefaultFamilyEvent(FamilyDefaultParam payload) {
        reloadFirstPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInviteFamilyMemberSuccessEvent(FamilyUuidParam payload) {
        reloadFirstPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in onCreate; without it the bus would keep a reference
        // to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Static accessor with a raw return type; the list observer uses it to reach the backing list.
     */
    public static ArrayList getFamilyInfos(FamilyManagerActivity activity) {
        return activity.familyInfos;
    }

    public static MyAdapter getAdapter(FamilyManagerActivity activity) {
        return activity.adapter;
    }

    /**
     * Builds the naming dialog. Only a non-empty name is sent to createFamily, and the created
     * family comes back through createdFamilyLiveData, not here.
     */
    public void onClickCreateFamily(View v) {
        InputDialog dialog = new InputDialog(this);
        dialog.setTitle(R.string.new_create_family);
        dialog.setNegativeButtonText(R.string.cancel);
        dialog.setPositiveButtonText(R.string.create);
        dialog.setHint(R.string.input_new_family_name);
        dialog.setNegativeButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input keeps the dialog open and repeats the hint as a toast.
                if (TextUtils.isEmpty(dialog.getInputText())) {
                    ToastUtils.showLongToastRes(R.string.input_new_family_name);
                } else {
                    dialog.dismiss();
                    viewModel.createFamily(dialog.getInputText(), null);
                }
            }
        });
        dialog.show();
    }

    /**
     * Non-static inner class, so binding can use getString and startActivity from the enclosing
     * activity.
     */
    public class MyAdapter extends CommonAdapter<FamilyInfo> {
        public int itemSize;

        public MyAdapter(Context context, List<FamilyInfo> data) {
            super(context, data);
            // Computed once per adapter as half of the screen width after 36dp of margins. For
            // example, 1080px at density 3 gives (1080 - 108) / 2 = 486px.
            itemSize = (ScreenUtils2.getScreenWidth(context) - DensityUtils.dp2px(36)) / 2;
        }

        @Override
        public void bindItemViewHolder(CommonViewHolder vh, int position) {
            ImageView avatar = (ImageView) vh.getView(R.id.cover);
            TextView title = (TextView) vh.getView(R.id.title);
            TextView describe = (TextView) vh.getView(R.id.describe);
            TextView def = (TextView) vh.getView(R.id.default_family);

            FamilyInfo info = data.get(position);
            // The image is center-cropped to the square first, so the 6dp rounded corners fall on
            // the visible edges.
            Glide.with(vh.itemView.getContext()).load(info.family_avatar)
                    .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(DensityUtils.dp2px(6))).into(avatar);

            title.setText(info.family_name);
            describe.setText(getString(R.string.family_member_count, info.member_count));
            // Visibility is set in both cases because a recycled holder may still show the badge
            // from an earlier item.
            def.setVisibility(info.as_default ? View.VISIBLE : View.GONE);

            // The listener is replaced on every bind and captures this position's info, so a
            // reused view opens the family it now shows.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FamilyManagerActivity.this, FamilyInfoActivity.class);
                    // Only the uuid is passed to the next screen; no other field of the item goes
                    // with it.
                    intent.putExtra("family_uuid", info.family_uuid);
                    startActivity(intent);
                }
            });
        }

        @Override
        public CommonViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.family_item, viewGroup, false);
            // square items sized to half the screen width
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;
            view.setLayoutParams(layoutParams);
            return CommonViewHolder.createHolder(viewGroup.getContext(), view);
        }
    }
}
