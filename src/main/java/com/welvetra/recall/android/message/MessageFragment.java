package com.welvetra.recall.android.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseFragment;
import com.welvetra.recall.android.databinding.FragmentMessageBinding;
import com.welvetra.recall.android.my.UserViewModel;
import com.welvetra.recall.android.net.ResultCallback;
import com.welvetra.recall.android.net.api.UserApiRequests;
import com.welvetra.recall.android.net.bean.MessageAggregationInfo;
import com.welvetra.recall.android.push.MomentNavigator;
import com.welvetra.recall.android.push.NoticeActivity;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.DateUtils;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.ScreenUtils2;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.view.adapter.CommonAdapter;
import com.welvetra.recall.android.view.adapter.CommonViewHolder;
import com.welvetra.recall.android.view.pullrefresh.RefreshCallback;

import app.payload.NewMsgCountEvent;
import event.NewMessageEvent;
import event.RefreshMessageEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MessageFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MessageFragment extends BaseFragment {

    private static final String PARAM_NEW_MSG_NUM = "param1";

    public FragmentMessageBinding binding;
    public UserViewModel viewModel;

    private int unreadCount;

    public long lastMomentUuid;
    public long lastDatetime;

    public ArrayList<MessageAggregationInfo> messages = new ArrayList<>();

    public boolean aggregated = true;
    public boolean hasFolded = false;
    public ArrayList<MessageAggregationInfo> foldedMessages = new ArrayList<>();


    private MyAdapter adapter;


    /**
     * The title count is capped at 99; zero or the -1 default shows plain all-read text.
     */
    private void updateRightText() {
        if (unreadCount <= 0) {
            binding.titleBar.setRightText(R.string.all_read);
        } else if (unreadCount > 99) {
            binding.titleBar.setRightText(getString(R.string.all_read_count, 99));
        } else {
            binding.titleBar.setRightText(getString(R.string.all_read_count, unreadCount));
        }
    }

    public MessageFragment() {
        // Required empty public constructor
    }


    public static MessageFragment newInstance(int newMsgNum) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_NEW_MSG_NUM, newMsgNum);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Stays -1 when the argument is missing, which the title shows the same as no unread
            // messages.
            unreadCount = getArguments().getInt(PARAM_NEW_MSG_NUM, -1);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_message, container, false);
        binding.setLifecycleOwner(getViewLifecycleOwner());
        binding.setMessageFragment(this);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshMessageEvent refreshMessageEvent) {
        // EventBus stays registered from onCreate to onDestroy, so events can arrive while no view
        // exists and binding would be stale or null.
        if (!isAdded()) {
            return;
        }
        binding.recyclerView.scrollToPosition(0);
        binding.pullRefreshView.startRefresh();
        refresh();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.titleBar.setTitle(R.string.tab_message);
        updateRightText();
        binding.titleBar.setRightTextColor(getActivity().getResources().getColor(R.color.black));
        binding.titleBar.setRightTextTypeface(Typeface.BOLD);
        binding.titleBar.setRightTextSize(14);

        viewModel = new ViewModelProvider(this).get(UserViewModel.class);
        binding.setUserViewModel(viewModel);

        RecyclerView recyclerView = binding.recyclerView;

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);


        adapter = new MyAdapter(getContext(), messages);
        adapter.setLoadMoreEnabled(true);
        adapter.setTotalCount(20);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.top = DensityUtils.dp2px(6);
                }
            }
        });


        binding.titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        binding.titleBar.setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.reportEvent("click_read", null);
                // With no unread count there is nothing to send, so the request is skipped.
                if (unreadCount <= 0) {
                    ToastUtils.showLongToastRes(R.string.no_unread_messages);
                    return;
                }

                // 标记所有已读
                UserApiRequests.readMessage2(-1, -1, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        if (result) {
                            // 标记所有的消息为已读
                            if (messages != null) {
                                for (MessageAggregationInfo messageAggregationInfo : messages) {
                                    messageAggregationInfo.unread_amount = 0;
                                }
                                adapter.notifyDataSetChanged();
                            }

                            // The count and title are only reset after the server confirms; a
                            // false result or an error leaves both unchanged.
                            unreadCount = 0;
                            if (!isAdded()) {
                                return;
                            }
                            Intent intent1 = new Intent("clear_unread_msg_num_action");
                            getContext().sendBroadcast(intent1);
                            updateRightText();
                        } else {
                            ToastUtils.showLongToastRes(R.string.operation_failed_and_try_again);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtils.showLongToastRes(R.string.operation_failed_and_try_again);
                    }
                });
            }
        });

        binding.pullRefreshView.setRefreshCallback(new RefreshCallback() {
            @Override
            public void onRefresh() {
                LogUtils.debug("MessageFragment  pullRefreshView startRefresh");
                refresh();
            }
        });

        adapter.setLoadMoreListener(new CommonAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                LogUtils.debug("MessageFragment  onLoadMore");
                loadMore();
            }
        });

        binding.newMsgTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();

                Analytics.reportEvent("click_new_message", null);
            }
        });

        viewModel.messageAggregations.observe(getViewLifecycleOwner(), new Observer<List<MessageAggregationInfo>>() {
            @Override
            public void onChanged(List<MessageAggregationInfo> messageAggregationInfos) {
                LogUtils.debug("MessageFragment getReadMessageListInfoLiveData  messageListInfo=" + messageAggregationInfos);
                binding.pullRefreshView.stopRefresh();
                adapter.setLoadMoreIdle();
                if (messageAggregationInfos != null) {


                    // A list arriving while lastDatetime is -1 answers a refresh, so it replaces
                    // everything shown instead of being appended; folded items and the new-message
                    // tip are reset with it.
                    if (lastDatetime == -1) {
                        // clear all messages
                        messages.clear();
                        binding.newMsgTipLayout.setVisibility(View.GONE);
                        foldedMessages.clear();
                        hasFolded = false;
                        adapter.setLoadMoreEnabled(true);

                        // 刷新未读消息数
                        Intent intent1 = new Intent("update_unread_msg_num_action");
                        getContext().sendBroadcast(intent1);
                    }

                    if (messageAggregationInfos.size() > 0) {
                        // Folding only happens on the first page of an aggregated view with more
                        // than 10 items. With 12 items, indexes 0 to 2 are always shown and the
                        // other 9 are shown only if no older than 14 days.
                        if (aggregated && lastDatetime == -1 && messageAggregationInfos.size() > 10) {
                            // 第一次有很多条时，保留最新的3条，其余超过两周的折叠起来
                            for (int i = 0; i < messageAggregationInfos.size(); i++) {
                                MessageAggregationInfo messageAggregationInfo = messageAggregationInfos.get(i);
                                if (i < 3) {
                                    messages.add(messageAggregationInfo);
                                } else {
                                    long dif = System.currentTimeMillis() - messageAggregationInfo.datetime;
                                    LogUtils.debug("dif day=" + (dif / (24L * 3600L * 1000L)));

                                    if (dif > 14L * 24L * 3600L * 1000L) {  // 大于两周的消息折叠
                                        hasFolded = true;
                                        foldedMessages.add(messageAggregationInfo);
                                        // Paging stays off while items are folded, because the
                                        // next page would be appended after the view-all row and
                                        // come before the hidden older items.
                                        adapter.setLoadMoreEnabled(false);
                                    } else {
                                        messages.add(messageAggregationInfo);
                                    }
                                }
                            }

                            // Counts the visible list after folding, so a first page of 21 or more
                            // recent items still gets the view-all row even when nothing was
                            // folded by age.
                            if (messages.size() > 20) {
                                // 显示的消息超过20条时也显示查看全部
                                hasFolded = true;
                                adapter.setLoadMoreEnabled(false);
                            }
                        } else {
                            messages.addAll(messageAggregationInfos);
                        }


                        // The cursor for the next page is taken from the last item of the page as
                        // received, not from the last visible item, so folded items still advance
                        // paging.
                        MessageAggregationInfo messageAggregationInfo = messageAggregationInfos.get(messageAggregationInfos.size() - 1);
                        if (messageAggregationInfo != null) {
                            lastDatetime = messageAggregationInfo.datetime;
                            lastMomentUuid = messageAggregationInfo.moment_uuid;
                        }
                    } else {
                        // An empty page means the server has nothing after the cursor.
                        adapter.hideLoadMoreFooter();
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    // A null list is treated as a failed load; the cursor is left as it was so
                    // loading more retries the same page.
                    adapter.showLoadMoreFailed();
                }


                if (messages.size() == 0) {
                    binding.emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    binding.emptyLayout.setVisibility(View.GONE);
                }
            }
        });

        viewModel.aggregationUpdate.observe(getViewLifecycleOwner(), new Observer<Pair<Long, Boolean>>() {
            @Override
            public void onChanged(Pair<Long, Boolean> longBooleanPair) {
                if (longBooleanPair == null || longBooleanPair.second == null || !longBooleanPair.second) {
                    ToastUtils.showLongToastRes(R.string.operation_fail_tip);
                    return;
                }

                // 服务端更新成功，从Message中去掉
                for (int i = 0; i < messages.size(); i++) {
                    MessageAggregationInfo messageAggregationInfo1 = messages.get(i);
                    if(messageAggregationInfo1 != null && messageAggregationInfo1.moment_uuid == longBooleanPair.first) {
                        messages.remove(i);
                        // The whole list is redrawn, load-more footer and view-all row included.
                        adapter.notifyDataSetChanged();
                        // The unread total is only asked to update if the removed item still had
                        // unread messages.
                        if (messageAggregationInfo1.unread_amount > 0) {
                            // 刷新未读消息数
                            Intent intent1 = new Intent("update_unread_msg_num_action");
                            getContext().sendBroadcast(intent1);
                        }
                        break;
                    }
                }
            }
        });

        viewModel.operationResult.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if(aBoolean != null && aBoolean) {
                    // 刷新未读消息数
                    Intent intent1 = new Intent("update_unread_msg_num_action");
                    getContext().sendBroadcast(intent1);
                }
            }
        });


        // The first load always starts as a refresh, so the first list received replaces the list.
        binding.pullRefreshView.startRefresh();
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewMessageEvent newMsgEvent) {
        if (!isAdded()) {
            return;
        }

        binding.newMsgTipLayout.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewMsgCountEvent newMsgCountEvent) {
        if (!isAdded()) {
            return;
        }

        unreadCount = newMsgCountEvent.number;

        updateRightText();
    }

    public void loadMore() {
        // The adapter is only set in onViewCreated; before that the view model is not there
        // either, so a call must do nothing.
        if (adapter == null) {
            return;
        }
        viewModel.loadMessageAggregations(lastDatetime, lastMomentUuid, 20);
    }

    public void refresh() {
        if (adapter == null) {
            return;
        }

        // -1 in lastDatetime marks the next result as a first page; the list observer depends on
        // it.
        lastDatetime = -1;
        lastMomentUuid = -1;
        viewModel.loadMessageAggregations(-1, -1, 20);
    }

    /**
     * Hiding goes through the view model; the row is removed only when aggregationUpdate reports
     * success.
     */
    public void showHideMessagePopup(View anchorView, int aggregationType, long momentUuid) {

        View popup = LayoutInflater.from(getActivity()).inflate(R.layout.hide_message, null);
        PopupWindow popupWindow = new PopupWindow(popup, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                viewModel.updateAggregationStatus(aggregationType, momentUuid);

                Analytics.reportEvent("click_dismiss_message", null);
            }
        });

        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        // 设置可以触摸popupwindow内部
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Places the popup near the horizontal middle of the screen and 65 dp up, so it sits over
        // the long-pressed row.
        popupWindow.showAsDropDown(anchorView, ScreenUtils2.getScreenWidth(anchorView.getContext()) / 2  - DensityUtils.dp2px(20), -DensityUtils.dp2px(65));
    }

    public class MyAdapter extends CommonAdapter<MessageAggregationInfo> {

        private static final int TYPE_NORMAL = 0;
        private static final int TYPE_VIEW_ALL = 1;

        public MyAdapter(Context context, List<MessageAggregationInfo> dataList) {
            super(context, dataList);
        }

        @Override
        public void bindItemViewHolder(CommonViewHolder holder, int position) {
            int type = getBaseItemViewType(position);
            if (type == TYPE_VIEW_ALL) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leaving aggregated mode is permanent for this fragment, so later
                        // refreshes append whole pages and never fold again.
                        aggregated = false;
                        hasFolded = false;
                        adapter.setLoadMoreEnabled(true);
                        messages.addAll(foldedMessages);
                        foldedMessages.clear();
                        notifyDataSetChanged();

                        // With more than 20 items after expanding, the next page is requested at
                        // once from the cursor saved by the first page.
                        if (messages.size() > 20) {
                            loadMore();
                        }

                        Analytics.reportEvent("click_all_message", null);
                    }
                });
            } else {
                ImageView image = (ImageView) holder.getView(R.id.cover);
                TextView title = (TextView) holder.getView(R.id.title);
                TextView summary = (TextView)  holder.getView(R.id.content);
                TextView time = (TextView)  holder.getView(R.id.time);
                TextView redTip = (TextView)  holder.getView(R.id.red_dot);

                // Holders are reused, so the previous item's listener and texts are cleared before
                // a null item can return early.
                holder.itemView.setOnClickListener(null);

                title.setText("");
                summary.setText("");
                time.setText("");
                redTip.setVisibility(View.GONE);

                MessageAggregationInfo item = data.get(position);
                if (item == null) {
                    return;
                }

                Glide.with(MessageFragment.this.getContext())
                        .load(item.thumbnail)
                        .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(5)))
                        .into(image);

                title.setText(item.title);
                summary.setText(item.summary_content);
                time.setText(DateUtils.formatRelativeTime(item.datetime, "yyyy年MM月dd日"));
                redTip.setVisibility(item.unread_amount > 0 ? View.VISIBLE : View.GONE);
                redTip.setText(String.valueOf(item.unread_amount));

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opening depends on type: 10, 11 and 12 or 14 each pass a different
                        // second argument to openMoment. Other types open nothing but are still
                        // marked read.
                        if (item.aggregation_type == 1) {  // 动态消息
                            if (item.type == 10) {
                                MomentNavigator.openMoment(item.moment_uuid, -1);
                            } else if (item.type == 11) {
                                MomentNavigator.openMoment(item.moment_uuid, 1);
                            } else if (item.type == 12 || item.type == 14) {
                                MomentNavigator.openMoment(item.moment_uuid, 0);
                            }
                        } else if (item.aggregation_type == 2) { // 通知
                            Intent i = new Intent(getActivity(), NoticeActivity.class);
                            getActivity().startActivity(i);
                        }

                        // The red dot and unread count are cleared locally first and the server is
                        // told only once; a second tap sends nothing.
                        if (item.unread_amount > 0) {
                            item.unread_amount = 0;
                            redTip.setVisibility(View.GONE);
                            viewModel.updateMessageStatus(item.aggregation_type, item.moment_uuid);
                        }

                        Map<String, Object> params = new HashMap<>();
                        if (item.aggregation_type == 1) {  // 动态消息
                            if (item.type == 10) {
                                params.put("message_type", "发布");
                            } else if (item.type == 11) {
                                params.put("message_type", "点赞");
                            } else if (item.type == 12 || item.type == 14) {
                                params.put("message_type", "评论");
                            }
                        } else if (item.aggregation_type == 2) { // 通知
                            params.put("message_type", "通知");
                        }

                        Analytics.reportEvent("click_app_message", params);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showHideMessagePopup(holder.itemView, item.aggregation_type, item.moment_uuid);
                        return true;
                    }
                });

            }
        }


        @Override
        public CommonViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_VIEW_ALL) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_view_all_item, parent, false);
                return CommonViewHolder.createHolder(parent.getContext(), view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item, parent, false);
                return CommonViewHolder.createHolder(parent.getContext(), view);
            }
        }

        @Override
        public int getDataSize() {
            // The view-all row is one extra position after the data, and only while something is
            // folded and the list is not empty. Its position must never be read from dataList.
            if (hasFolded && super.getDataSize() > 0) {
                return super.getDataSize() + 1;
            }
            return super.getDataSize();
        }

        @Override
        public int getBaseItemViewType(int position) {
            // Must agree with getDataSize: the view-all row is always the last position.
            if (hasFolded && super.getDataSize() > 0 && position == getDataSize() - 1) {
                return TYPE_VIEW_ALL;
            } else {
                return TYPE_NORMAL;
            }
        }
    }

}
