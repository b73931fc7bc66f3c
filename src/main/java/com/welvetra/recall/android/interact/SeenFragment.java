/*
 * Lists the users who have viewed one moment, identified by a uuid passed in through the fragment
 * arguments. Each time the view is created the fragment asks MomentService for the viewers on an
 * IO thread. On the main thread it merges the reply into a list that the fragment and its
 * RecyclerView adapter share by reference, re-sorts that list and redraws. After each successful
 * load the number of viewers in that reply is posted on the default EventBus as a SeenAmountParam.
 */
package com.welvetra.recall.android.interact;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.payload.SeenAmountParam;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.databinding.FragmentSeenBinding;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.api.MomentService;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.bean.ViewResponse;
import com.welvetra.recall.android.utils.ApplicationHolder;
import com.welvetra.recall.android.utils.DateUtils;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.UserManager;

import imageloader.ImageLoader;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SeenFragment extends Fragment {
    /**
     * Read from the "moment_uuid" argument in onCreate; stays 0 when the fragment was built
     * without arguments.
     */
    private long momentUuid;
    private FragmentSeenBinding binding;

    /**
     * The same list object is handed to SeenAdapter, so changes made here are what the adapter
     * shows once notified. It lives on the fragment, so it outlives each view.
     */
    private List<ViewResponse.Item> items = new ArrayList<>();
    private SeenAdapter adapter;

    public SeenFragment() {
        // Required empty public constructor
    }

    /**
     * On a refresh the list is cleared first, so a reload does not stack a second copy of the
     * viewers onto the old ones. Without refresh the new items are appended and the whole list is
     * re-sorted.
     */
    private void updateItems(ViewResponse response, boolean isRefresh) {
        if (isRefresh) {
            items.clear();
        }
        items.addAll(response.items);
        // Most recently seen first
        Collections.sort(items, new Comparator<ViewResponse.Item>() {
            @Override
            public int compare(ViewResponse.Item a, ViewResponse.Item b) {
                // Sorts by view.update_time, newest first: for an item a at time 100 and b at time
                // 200, compare gives 200 - 100 = 100, a positive value, so b is placed before a.
                return (int) (b.view.update_time - a.view.update_time);
            }
        });

        adapter.notifyDataSetChanged();

        // The count is the size of this reply alone, not of the accumulated list, so an appending
        // load reports only the new batch.
        EventBus.getDefault().post(new SeenAmountParam(response.items.size()));
    }

    /**
     * A reply is dropped without notice if it is null, has any result_code other than "success",
     * or has no data. Only errors raised by the stream reach the second consumer, which shows a
     * toast with the throwable's message.
     */
    private void loadSeenUsers(final boolean isRefresh) {
        NetManager.getInstance().createService(MomentService.class)
                .getSeenUsers(momentUuid, UserManager.getInstance().getUserUuid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse<ViewResponse>>() {
                    @Override
                    public void accept(BaseResponse<ViewResponse> viewResponseBaseResponse) throws Throwable {
                        if (viewResponseBaseResponse != null && "success".equals(viewResponseBaseResponse.result_code) && viewResponseBaseResponse.data != null) {
                            // Runs on the main thread because of observeOn, so the list and the
                            // adapter are only touched from there.
                            updateItems(viewResponseBaseResponse.data, isRefresh);
                            Logger.d("momentUuid = %d, getSeenUsers() response data = %s", momentUuid, JsonUtils.getGson().toJson(viewResponseBaseResponse.data));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        ToastUtils.showShortToast(ApplicationHolder.application.getString(R.string.get_seen_users_failed) + "：" + throwable.getMessage());
                        Logger.e(throwable, "getSeenUsers() response");
                    }
                });
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param momentUuid uuid of the moment whose viewers are listed.
     * @return A new instance of fragment SeenFragment.
     */
    public static SeenFragment newInstance(long momentUuid) {
        SeenFragment fragment = new SeenFragment();
        Bundle args = new Bundle();
        // The key must match the one read back in onCreate.
        args.putLong("moment_uuid", momentUuid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            momentUuid = getArguments().getLong("moment_uuid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_seen, container, false);
        // Ties the binding to the view lifecycle rather than the fragment's, so it stops with the
        // destroyed view.
        binding.setLifecycleOwner(getViewLifecycleOwner());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        binding.rvSeen.setLayoutManager(layoutManager);

        // A new adapter is made for every view but wraps the fragment's existing items. A
        // recreated view therefore starts with the previous rows until the reload replaces them.
        adapter = new SeenAdapter(getContext(), items);
        binding.rvSeen.setAdapter(adapter);

        // Loads on every view creation; isRefresh true means the items kept from an earlier view
        // are replaced rather than appended to.
        loadSeenUsers(true);
        return binding.getRoot();
    }

    /**
     * Inner, non-static class that calls the fragment's getContext() and getString(), so binding
     * rows needs the fragment to be attached.
     */
    public class SeenAdapter extends RecyclerView.Adapter<SeenViewHolder> {
        private List<ViewResponse.Item> items;
        private Context context;

        public SeenAdapter(Context context, List<ViewResponse.Item> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public void onBindViewHolder(SeenViewHolder holder, int position) {
            // The avatar URI comes straight from user.avatar and the image is cropped to a circle.
            ImageLoader.getInstance().load(getContext(), Uri.parse(items.get(position).user.avatar), holder.avatarView, new CircleCrop());
            holder.nameView.setText(items.get(position).user.nickname);
            String date = DateUtils.formatRelativeTime(items.get(position).view.update_time, "yyyy.MM.dd");
            // Fills the moment_interact_seen string with the item's seen_amount and its update
            // time, formatted by DateUtils.formatRelativeTime with the pattern "yyyy.MM.dd".
            holder.seenView.setText(getString(R.string.moment_interact_seen, items.get(position).view.seen_amount, date));
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null list.
            return (items == null ? 0 : items.size());
        }

        @Override
        public SeenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.item_seen, parent, false);
            return new SeenViewHolder(view);
        }
    }

    public class SeenViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;
        public TextView nameView;
        public TextView seenView;

        /**
         * Looks up the three child views once per holder, so binding only sets their content.
         */
        public SeenViewHolder(View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.iv_user);
            nameView = itemView.findViewById(R.id.tv_user);
            seenView = itemView.findViewById(R.id.tv_seen);
        }
    }
}
