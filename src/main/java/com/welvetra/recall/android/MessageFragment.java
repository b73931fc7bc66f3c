package com.welvetra.recall.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import annotation.NonNull;
import annotation.Nullable;

import com.bumptech.glide.Glide;
import com.welvetra.recall.android.aide.AideChatActivity;
import com.welvetra.recall.android.base.BaseFragment;
import com.welvetra.recall.android.databinding.FragmentMessageBinding;
import com.welvetra.recall.android.my.UserViewModel;
import com.welvetra.recall.android.net.bean.MessageItemInfo;
import com.welvetra.recall.android.net.bean.MessageListInfo;
import com.welvetra.recall.android.view.adapter.CommonAdapter;
import com.welvetra.recall.android.view.adapter.CommonViewHolder;

import helper.NotificationHelper;

import java.util.ArrayList;
import java.util.List;

import refresh.RefreshCallback;

import transformation.CenterCrop;
import transformation.CircleCrop;
import transformation.RoundedCorners;

import util.DisplayUtil;
import util.LogUtil;
import util.TimeUtil;

public class MessageFragment extends BaseFragment {

    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";

    public String mParam1;
    public String mParam2;
    public FragmentMessageBinding binding;
    public UserViewModel viewModel;
    public MyAdapter adapter;
    public ArrayList<MessageItemInfo> items = new ArrayList<>();
    public long lastNotificationId = 0;

    public MessageFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MessageFragment.
     */
    public static MessageFragment newInstance(String param1, String param2) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_message, container, false);
        binding.setLifecycleOwner(getViewLifecycleOwner());
        binding.setFragment(this);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.titleText.setText(R.string.tab_message);
        binding.aideEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AideChatActivity.class);
                startActivity(intent);
            }
        });

        viewModel = new ViewModelProvider(this).get(UserViewModel.class);
        binding.setViewModel(viewModel);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new MyAdapter(getContext(), items);
        adapter.setLoadMoreEnabled(false);
        adapter.setShowHistoryItem(true);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
        binding.pullRefreshView.setRefreshCallback(new RefreshCallback() {
            @Override
            public void onRefresh() {
                LogUtil.debug("MessageFragment  pullRefreshView startRefresh");
                loadUnreadMessages();
            }
        });
        adapter.setOnLoadMoreListener(new CommonAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                LogUtil.debug("MessageFragment  onLoadMore");
                if(lastNotificationId != 0) {
                    loadMoreMessages();
                }
            }
        });

        viewModel.unreadMessageListInfoLiveData.observe(getViewLifecycleOwner(),new Observer<MessageListInfo>() {
            @Override
            public void onChanged(MessageListInfo messageListInfo) {
                LogUtil.debug("MessageFragment  getUnReadMessageListInfoLiveData messageListInfo=" + messageListInfo);
                binding.pullRefreshView.stopRefresh();
                binding.emptyView.setVisibility(View.VISIBLE);
                binding.queryHistoryView.setVisibility(View.VISIBLE);
                if (messageListInfo != null) {
                    lastNotificationId = 0;
                    items.clear();
                    if(messageListInfo.items != null && messageListInfo.items.size() > 0) {
                        binding.emptyView.setVisibility(View.GONE);
                        binding.queryHistoryView.setVisibility(View.GONE);
                        items.addAll(messageListInfo.items);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

        viewModel.readMessageListInfoLiveData.observe(getViewLifecycleOwner(),new Observer<MessageListInfo>() {
            @Override
            public void onChanged(MessageListInfo messageListInfo) {
                LogUtil.debug("MessageFragment getReadMessageListInfoLiveData  messageListInfo=" + messageListInfo);
                adapter.finishLoadMore();
                if (messageListInfo != null) {
                    if(lastNotificationId == 0){
                        items.clear();
                    }
                    binding.emptyView.setVisibility(View.GONE);
                    binding.queryHistoryView.setVisibility(View.GONE);
                    if(messageListInfo.items != null && messageListInfo.items.size() > 0) {
                        MessageItemInfo itemInfo = messageListInfo.items.get(messageListInfo.items.size() - 1);
                        if(itemInfo != null && itemInfo.notification != null) {
                            lastNotificationId = itemInfo.notification.notification_id;
                        }
                        items.addAll(messageListInfo.items);
                    }else {
                        adapter.setNoMoreData();
                    }
                    if(messageListInfo.total_amount == items.size()){
                        adapter.setNoMoreData();
                    }
                    adapter.notifyDataSetChanged();

                }else {
                    adapter.loadMoreFailed();
                }
            }
        });
        binding.queryHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadMoreMessages();
            }
        });
        binding.pullRefreshView.startRefresh();
        loadUnreadMessages();
    }


    public void loadMoreMessages(){
        adapter.setLoadMoreEnabled(true);
        adapter.setShowHistoryItem(false);
        viewModel.loadMessageList(lastNotificationId,15,"read");
    }

    public void loadUnreadMessages(){
        adapter.setLoadMoreEnabled(false);
        adapter.setShowHistoryItem(true);
        viewModel.loadMessageList(0,100,"unread");
    }

    public class MyAdapter extends CommonAdapter<MessageItemInfo> {
        public static final int TYPE_ITEM = 0;
        public static final int TYPE_HISTORY = 1;

        public boolean showHistoryItem;

        public void setShowHistoryItem(boolean showHistoryItem){
            this.showHistoryItem = showHistoryItem;
        }

        public MyAdapter(Context context, List<MessageItemInfo> datas) {
            super(context, datas);
        }

        @Override
        public void bindItem(CommonViewHolder holder, final int position) {
            if(getViewType(position) == TYPE_HISTORY){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadMoreMessages();
                    }
                });
                return;
            }

            ImageView avatar = (ImageView) holder.getView(R.id.avatar);
            ImageView cover = (ImageView) holder.getView(R.id.cover);
            TextView nickName = (TextView) holder.getView(R.id.nick_name);
            TextView content = (TextView) holder.getView(R.id.content);
            TextView describe = (TextView) holder.getView(R.id.describe);
            TextView timeTop = (TextView) holder.getView(R.id.time_top);

            holder.itemView.setOnClickListener(null);
            nickName.setText("");
            content.setText("");
            describe.setVisibility(View.GONE);
            timeTop.setVisibility(View.GONE);

            final MessageItemInfo item = dataList.get(position);
            if (item == null) {
                return;
            }

            if (item.sender != null) {
                Glide.with(MessageFragment.this.getContext()).load(item.sender.avatar)
                        .transform(new CircleCrop()).into(avatar);
                nickName.setText(item.sender.nickname);
            }

            if (item.notification != null) {
                Glide.with(holder.itemView.getContext()).load(item.notification.thumbnail)
                        .transform(new CenterCrop(),new RoundedCorners(DisplayUtil.dpToPx(10))).into(cover);
                content.setText(item.notification.content);
                if(TextUtils.isEmpty(item.notification.type)){
                    return;
                }

                timeTop.setVisibility(View.VISIBLE);
                timeTop.setText(TimeUtil.format(item.notification.datetime, "yyyy年MM月dd日"));

                switch (item.notification.type) {
                    case "12":
                    case "14": {
                        describe.setVisibility(View.VISIBLE);
                        describe.setText(R.string.interactive);
                    }
                    break;
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NotificationHelper.open(item.notification,false);
                    }
                });
            }
        }

        @Override
        public CommonViewHolder createItemHolder(ViewGroup parent, int viewType) {
            if(viewType == TYPE_HISTORY){
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_query_history_item, parent, false);
                return CommonViewHolder.create(parent.getContext(),itemView);
            }
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item, parent, false);
            return CommonViewHolder.create(parent.getContext(),itemView);
        }

        // One extra row for the "query history" entry when it is shown
        @Override
        public int getCount() {
            if(!showHistoryItem){
                return super.getCount();
            }
            return super.getCount() > 0 ? super.getCount() + 1 : super.getCount();
        }

        @Override
        public int getViewType(int position) {
            if(showHistoryItem && super.getCount() > 0 && position == getCount() - 1){
                return TYPE_HISTORY;
            }
            return TYPE_ITEM;
        }
    }
}
