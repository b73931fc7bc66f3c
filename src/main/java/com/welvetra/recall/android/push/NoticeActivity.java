/*
 * Shows a pull-to-refresh, load-more list fed by UserViewModel.messageNotifications. A refresh
 * resets the paging cursor (lastTime, lastId) to -1 and requests the first page. Each load-more
 * asks for the items after that cursor. Results arrive only through the observer: it moves the
 * cursor to the last item received, replaces the list when the cursor was -1 and appends
 * otherwise. A page shorter than PAGE_SIZE ends loading more.
 */
package com.welvetra.recall.android.push;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.databinding.ActivityNoticeBinding;
import com.welvetra.recall.android.my.UserViewModel;
import com.welvetra.recall.android.net.bean.MessageNotificationItem;
import com.welvetra.recall.android.utils.DateUtils;
import com.welvetra.recall.android.view.adapter.CommonAdapter;
import com.welvetra.recall.android.view.adapter.CommonViewHolder;
import com.welvetra.recall.android.view.pullrefresh.RefreshCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The notices of the messages page (aggregation type 2): the assistant notifications, newest
 * first, paged by the time and id of the last one loaded.
 */
public class NoticeActivity extends BaseActivity {
    /**
     * Used both as the request size and as the test for the last page: a page with fewer items
     * than this ends paging.
     */
    private static final int PAGE_SIZE = 20;

    private ActivityNoticeBinding binding;
    private UserViewModel viewModel;
    private NoticeAdapter adapter;
    /**
     * The adapter gets this same list instance, so the observer only clears and refills it and
     * then calls notifyDataSetChanged; it is never replaced.
     */
    private final List<MessageNotificationItem> notices = new ArrayList<>();
    /**
     * Paging cursor: -1 means no page has been loaded since the last refresh.
     */
    private long lastTime = -1;
    private long lastId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_notice);
        binding.setLifecycleOwner(this);
        viewModel = new ViewModelProvider(this).get(UserViewModel.class);
        binding.setUserViewModel(viewModel);

        initTitleBar(getString(R.string.notice));

        adapter = new NoticeAdapter(this, notices);
        adapter.setLoadMoreEnabled(true);
        adapter.setTotalCount(PAGE_SIZE);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);

        binding.pullRefreshView.setRefreshCallback(new RefreshCallback() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        adapter.setLoadMoreListener(new CommonAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the page after the last loaded item; the result comes back through the
                // messageNotifications observer, not here.
                viewModel.loadMessageNotifications(lastTime, lastId, PAGE_SIZE);
            }
        });

        viewModel.messageNotifications.observe(this, new Observer<List<MessageNotificationItem>>() {
            @Override
            public void onChanged(List<MessageNotificationItem> items) {
                // Runs for both success and failure, so the refresh spinner never stays up after a
                // response.
                binding.pullRefreshView.stopRefresh();
                // null marks a failed page; the toast came from the view model.
                if (items == null) {
                    adapter.showLoadMoreFailed();
                    return;
                }
                adapter.setLoadMoreIdle();
                // The cursor is still -1 only for the first page after refresh(), so the old rows
                // are dropped. Example: 30 rows shown, a refresh returns 20, and the list becomes
                // just those 20.
                if (lastTime == -1) {
                    notices.clear();
                }
                notices.addAll(items);
                // An empty page leaves the cursor where it was.
                if (items.size() > 0) {
                    MessageNotificationItem last = items.get(items.size() - 1);
                    lastTime = last.notification.datetime;
                    lastId = last.notification.notification_id;
                }
                // Example: with PAGE_SIZE 20, a page of 7 ends paging. A full page of 20 keeps
                // load-more on even if nothing follows, so the next request may return 0 items,
                // which then ends it.
                if (items.size() < PAGE_SIZE) {
                    adapter.showAllLoaded();
                }
                adapter.notifyDataSetChanged();
            }
        });

        // Shows the spinner for the first load by hand, since refresh() only resets the cursor and
        // requests data.
        binding.pullRefreshView.startRefresh();
        refresh();
    }

    private void refresh() {
        lastTime = -1;
        lastId = -1;
        viewModel.loadMessageNotifications(-1, -1, PAGE_SIZE);
    }

    /**
     * Binds each notice to notice_item with the sender's nickname, the notification text, its
     * friendly time and the sender's avatar cropped to a circle. A missing sender or notification
     * leaves the matching fields blank.
     */
    private static class NoticeAdapter extends CommonAdapter<MessageNotificationItem> {

        NoticeAdapter(Context context, List<MessageNotificationItem> data) {
            super(context, data);
        }

        @Override
        public CommonViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_item, parent, false);
            return CommonViewHolder.createHolder(parent.getContext(), view);
        }

        @Override
        public void bindItemViewHolder(CommonViewHolder holder, int position) {
            MessageNotificationItem item = data.get(position);
            ImageView avatar = holder.getView(R.id.avatar);
            TextView title = holder.getView(R.id.title);
            TextView content = holder.getView(R.id.content);
            TextView time = holder.getView(R.id.time);
            title.setText(item.sender != null ? item.sender.nickname : "");
            content.setText(item.notification != null ? item.notification.content : "");
            time.setText(item.notification != null ? DateUtils.formatFriendlyTime(item.notification.datetime) : "");
            // Passing null instead of skipping the call still replaces the image a recycled row
            // held before.
            Glide.with(context).load(item.sender != null ? item.sender.avatar : null)
                    .transform(new CircleCrop()).into(avatar);
        }
    }
}
