/*
 * Shows the user's families as a paged, pull-to-refresh list with one row checked, and returns the
 * checked family to the caller. The checked family starts from the family_uuid extra; tapping a
 * row moves the check, and the Complete button sends the matching FamilyInfo back under
 * "family_info". Pages of ten are requested through FamilyViewModel and merged into the list by
 * the familyListLiveData observer, which also drives the load-more footer. On the checked,
 * non-default row a link asks the view model to make that family the default; its answer on
 * defaultFamilyLiveData shows a toast and reloads from the first page.
 */
package com.welvetra.recall.android.family;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.databinding.ActivitySelectFamilyListBinding;
import com.welvetra.recall.android.net.bean.FamilyInfo;
import com.welvetra.recall.android.net.bean.FamilyListInfo;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.UserManager;
import com.welvetra.recall.android.view.adapter.CommonAdapter;
import com.welvetra.recall.android.view.adapter.CommonViewHolder;
import com.welvetra.recall.android.view.pullrefresh.RefreshCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectFamilyListActivity extends BaseActivity {
    /**
     * Backing list shared with the adapter by reference; the list observer changes it in place and
     * then notifies the adapter.
     */
    private ArrayList<FamilyInfo> families = new ArrayList<>();
    public ActivitySelectFamilyListBinding binding;
    public FamilyViewModel viewModel;

    private MyAdapter adapter;
    /**
     * Pages are 1-based and fixed at 10 items; pageNumber tracks the last page received, and is
     * reset to 0 when the first page is requested.
     */
    public int pageNumber = 1;
    /**
     * Uuid of the checked family; it starts from the intent extra, or 0 if that is absent, and is
     * changed by row taps inside MyAdapter.
     */
    public long familyUuid;

    public void loadNextPage() {
        // The counter is advanced only when a page arrives, so a failed load is retried with the
        // same page.
        viewModel.loadFamilyList(pageNumber + 1, 10);
    }

    public void loadFirstPage() {
        // Resetting to 0 first means a load-more fired before the first page answers asks for page
        // 1 again rather than page 2.
        pageNumber = 0;
        viewModel.loadFamilyList(1, 10);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            familyUuid = getIntent().getLongExtra("family_uuid", 0);
        }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_select_family_list);

        binding.setLifecycleOwner(this);

        binding.titleBar.setTitle(R.string.select_family);
        binding.titleBar.setLeftText(R.string.cancel);
        binding.titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        binding.titleBar.setRightButtonText(R.string.complete);
        binding.titleBar.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no loaded family has the checked uuid, no result is set and the caller
                // receives the activity's default canceled result.
                for (FamilyInfo info : families) {
                    if (info.family_uuid == familyUuid) {
                        Intent intent = new Intent();
                        intent.putExtra("family_info", info);
                        setResult(Activity.RESULT_OK, intent);
                        break;
                    }
                }
                finish();
            }
        });

        viewModel = new ViewModelProvider(this).get(FamilyViewModel.class);
        binding.setViewModel(viewModel);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        adapter = new MyAdapter(this, families);
        adapter.setLoadMoreEnabled(true);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);

        binding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // The first row gets 10dp above it and every row gets 5dp below, so neighbouring
                // rows are 5dp apart.
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.top = DensityUtils.dp2px(10);
                }
                outRect.bottom = DensityUtils.dp2px(5);
            }
        });

        binding.pullRefreshView.setRefreshCallback(new RefreshCallback() {
            @Override
            public void onRefresh() {
                LogUtils.log("SelectFamilyListActivity  pullRefreshView startRefresh");

                loadFirstPage();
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
                LogUtils.log("SelectFamilyListActivity  familyListInfoLiveData onChanged stopRefresh");
                // The refresh spinner and the footer are both reset before the result is
                // inspected, so neither stays in its loading state whatever the outcome.
                binding.pullRefreshView.stopRefresh();
                adapter.setLoadMoreIdle();
                if (familyListInfo != null) {
                    // The page number reported back becomes the counter, so the next load-more
                    // asks for the page after it.
                    pageNumber = familyListInfo.page_number;
                    // Page 1 replaces the list rather than appending to it, which covers both the
                    // first load and pull-to-refresh.
                    if (familyListInfo.page_number == 1) {
                        families.clear();
                    }
                    if (familyListInfo.items != null && familyListInfo.items.size() > 0) {
                        families.addAll(familyListInfo.items);
                    } else {
                        adapter.hideLoadMoreFooter();
                    }
                    // Example: with total_amount 23, pages of 10, 10 and 3 bring families to 23,
                    // and the footer is hidden after the third page.
                    if (families.size() == familyListInfo.total_amount) {
                        adapter.hideLoadMoreFooter();
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // A null value is treated as a failed load and shown as a failure on the
                    // footer, leaving the current list untouched.
                    adapter.showLoadMoreFailed();
                }
            }
        });

        viewModel.defaultFamilyLiveData.observe(this, new Observer<Pair<Boolean, Boolean>>() {
            @Override
            public void onChanged(Pair<Boolean, Boolean> booleanBooleanPair) {
                if (booleanBooleanPair == null) {
                    return;
                }

                // first tells whether the default change succeeded; second is not read here.
                if (booleanBooleanPair.first) {
                    ToastUtils.showShortToastRes(R.string.operation_success);
                } else {
                    ToastUtils.showShortToastRes(R.string.operation_fail);
                }

                // Reloading runs after success and failure alike, so the as_default flags and
                // default icons are read afresh from the list.
                loadFirstPage();
            }
        });

        loadFirstPage();
    }

    /**
     * Binds each FamilyInfo row from the shared families list and reads and writes the activity's
     * familyUuid, so the selection lives in the activity rather than in the rows or their
     * checkboxes.
     */
    public class MyAdapter extends CommonAdapter<FamilyInfo> {
        public MyAdapter(Context context, List<FamilyInfo> data) {
            super(context, data);
        }

        @Override
        public void bindItemViewHolder(CommonViewHolder holder, int position) {
            TextView familyName = holder.getView(R.id.family_name);
            TextView familyNum = holder.getView(R.id.family_num);
            TextView setDefaultFamily = holder.getView(R.id.set_default_family);
            CheckBox checkBox = holder.getView(R.id.checkbox);
            ImageView defaultFamily = holder.getView(R.id.default_family);

            FamilyInfo familyInfo = data.get(position);

            familyName.setText(familyInfo.family_name);
            familyNum.setText(getString(R.string.family_member_count2, familyInfo.member_count));

            defaultFamily.setVisibility(familyInfo.as_default ? View.VISIBLE : View.GONE);

            // The set-default link appears only on the checked row, and only while that family is
            // not already the default.
            if (familyUuid == familyInfo.family_uuid) {
                checkBox.setChecked(true);
                setDefaultFamily.setVisibility(familyInfo.as_default ? View.GONE : View.VISIBLE);
            } else {
                checkBox.setChecked(false);
                setDefaultFamily.setVisibility(View.GONE);
            }

            setDefaultFamily.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link can only be tapped while as_default is false, so this passes true
                    // and asks for the checked family to become the default.
                    viewModel.setDefaultFamily(familyInfo.family_uuid, !familyInfo.as_default);

                    Map<String, Object> properties = new HashMap<>();
                    // The analytics event records the current user and a fixed set_default_way
                    // label.
                    properties.put("user_uuid", UserManager.getInstance().getUserUuid());
                    properties.put("set_default_way", "提醒编辑");
                    Analytics.reportEvent("set_default_family", properties);
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row that is already checked does nothing; otherwise the new uuid
                    // is stored and a full rebind clears the check on the previously selected row.
                    if (!checkBox.isChecked()) {
                        checkBox.setChecked(true);
                        familyUuid = familyInfo.family_uuid;
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public CommonViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // The view is inflated with attachToRoot false because the RecyclerView attaches item
            // views itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_family_item, parent, false);
            return CommonViewHolder.createHolder(parent.getContext(), itemView);
        }
    }
}
