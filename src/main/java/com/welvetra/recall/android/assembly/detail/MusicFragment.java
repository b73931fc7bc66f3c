/*
 * Shows one paged, pull-to-refresh list of background music tracks for a genre, highlights the
 * chosen track and, on a tap, announces the choice and starts playing it. The genre and the first
 * chosen id come from the arguments built by newInstance and are read in onCreate. onCreateView
 * wires the list, the refresh callback and the endless-scroll listener, then starts the first
 * load. loadBgms fetches page `page` with 15 items and hands the result to appendBgms, which keeps
 * the list, the id map and the page counter in step. The chosen id is updated from BgmUuidParam
 * events on the bus, including the ones this fragment posts, so every registered fragment redraws
 * its highlight.
 */
package com.welvetra.recall.android.assembly.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.databinding.FragmentMusicBinding;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.api.AssemblyService;
import com.welvetra.recall.android.net.base.BaseArrayResponse;
import com.welvetra.recall.android.net.bean.BgmDownloadResponse;
import com.welvetra.recall.android.net.bean.BgmResponse;
import com.welvetra.recall.android.ui.banner.Banner;
import com.welvetra.recall.android.utils.DateUtils;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.view.EndlessRecyclerViewScrollListener;
import com.welvetra.recall.android.view.pullrefresh.RefreshCallback;

import app.payload.BgmUuidParam;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 背景音乐
 */
public class MusicFragment extends Fragment {

    /**
     * Argument key for the genre. The bgm_uuid key is written literally in both newInstance and
     * onCreate, so those two strings must stay equal.
     */
    private static final String GENRE_KEY = "genre";

    /**
     * Assigned in onCreateView.
     */
    public FragmentMusicBinding binding;

    /**
     * -1 means no genre filter: loadBgms then sends null for the genre, which is how the "all" tab
     * is built.
     */
    private int genre = -1;

    /**
     * Id of the chosen track; the row whose bgm_uuid matches is drawn orange at 18sp.
     */
    private long bgmUuid;

    /**
     * Backing list handed to ItemAdapter by reference, so it must be changed in place
     * (clear/addAll) and never replaced, or the adapter would keep showing the old list.
     */
    private List<BgmResponse.BgmItem> bgmItems = new ArrayList<>();

    /**
     * Filled from bgm_uuid alongside bgmItems; a duplicate id keeps the later item.
     */
    private Map<Long, BgmResponse.BgmItem> bgmItemsById = new HashMap<>();

    private ItemAdapter adapter;

    private EndlessRecyclerViewScrollListener scrollListener;

    private Banner banner;

    private int counter = 0;

    /**
     * Next 1-based page to request; only appendBgms advances it, and only when a page brings
     * items.
     */
    private int page = 1;

    /**
     * Holds the list requests so onDestroyView can cancel them before their callbacks touch a
     * destroyed view.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Merges one page of results into the list. An empty page on a load-more changes nothing, so
     * `page` stays put and the next scroll asks for the same page again.
     */
    private void appendBgms(List<BgmResponse.BgmItem> items, boolean refresh) {
        if (items.size() == 0 && !refresh) {
            return;
        }

        // A refresh drops the old rows before adding the new ones and stops the pull-to-refresh
        // spinner.
        if (refresh) {
            bgmItems.clear();
            bgmItemsById.clear();
            binding.pullRefreshView.finishRefresh();
        }

        bgmItems.addAll(items);
        for (BgmResponse.BgmItem item : items) {
            bgmItemsById.put(item.bgm_uuid, item);
        }
        adapter.notifyDataSetChanged();
        // For example, a refresh that returns 15 items moves page from 1 to 2, so the next
        // load-more asks for page 2. A refresh that returns nothing leaves an empty list and page
        // at 1.
        if (items.size() > 0) {
            page++;
        } else if (refresh) {
            page = 1;
        }
    }

    /**
     * A refresh restarts at page 1; a load-more uses the current counter.
     */
    private void loadBgms(boolean refresh) {
        if (refresh) {
            page = 1;
        }
        // Results are observed on the main thread because appendBgms and the listeners touch
        // views.
        disposables.add(NetManager.getInstance().createService(AssemblyService.class)
                .getBgms(page, 15, genre != -1 ? genre : null)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Only a "success" result with data counts. Any other reply clears the scroll
                    // listener's loading flag so a later scroll can retry.
                    if (response != null && "success".equals(response.result_code) && response.data != null) {
                        appendBgms(response.data.items, refresh);
                        if (refresh) {
                            // The list was rebuilt from page 1, so the scroll listener's state is
                            // reset along with it.
                            scrollListener.resetState();
                        }
                        Logger.d("genre = %d, getBgms() response data = %s", genre, JsonUtils.getInstance().toJson(response.data));
                    } else {
                        scrollListener.setLoading(false);
                        if (refresh) {
                            binding.pullRefreshView.finishRefresh();
                        }
                    }
                }, error -> {
                    // The error path mirrors a failed reply and also shows a toast with the error
                    // message.
                    scrollListener.setLoading(false);
                    if (refresh) {
                        binding.pullRefreshView.finishRefresh();
                    }
                    ToastUtils.showShortToast(getString(R.string.get_music_failed) + "：" + error.getMessage());
                    Logger.e(error, "getBgms() response");
                }));
    }

    public MusicFragment() {
        // Required empty public constructor
    }

    /**
     * Pass -1 as genre for the unfiltered list; bgmUuid sets which row starts highlighted.
     */
    public static MusicFragment newInstance(int genre, long bgmUuid) {
        MusicFragment fragment = new MusicFragment();
        Bundle args = new Bundle();
        args.putInt(GENRE_KEY, genre);
        args.putLong("bgm_uuid", bgmUuid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, genre stays -1 and bgmUuid stays 0.
        if (getArguments() != null) {
            genre = getArguments().getInt(GENRE_KEY);
            bgmUuid = getArguments().getLong("bgm_uuid");
        }
        // Registered for the fragment's whole life and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_music, container, false);
        binding.setLifecycleOwner(getViewLifecycleOwner());

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
        binding.rvPhotos.setLayoutManager(mLinearLayoutManager);
        adapter = new ItemAdapter(bgmItems);
        binding.rvPhotos.setAdapter(adapter);
        // Pull-to-refresh reloads from page 1.
        binding.pullRefreshView.setRefreshCallback(new RefreshCallback() {
            @Override
            public void onRefresh() {
                loadBgms(true);
            }
        });
        // This load's callback runs later on the main thread, after onCreateView returns, so
        // scrollListener is assigned by the time the callback uses it.
        loadBgms(false);

        scrollListener = new EndlessRecyclerViewScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Logger.d("onLoadMore familyUuid = %d, page = %d, totalItemsCount = %d",
                        genre, page, totalItemsCount);
                loadBgms(false);
            }

        };
        binding.rvPhotos.setOnScrollListener(scrollListener);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // clear() cancels pending requests but keeps the container usable, so a recreated view can
        // add new loads to it.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BgmUuidParam onSelectMusicEvent) {
        bgmUuid = onSelectMusicEvent.bgmUuid;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Inner class so that binding rows can read the fragment's bgmUuid and resources.
     */
    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {

        private List<BgmResponse.BgmItem> items;

        public class ViewHolder extends RecyclerView.ViewHolder {

            private final TextView titleView;

            private final TextView durationView;

            public ViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_name);
                durationView = itemView.findViewById(R.id.tv_duration);
            }
        }

        public ItemAdapter(List<BgmResponse.BgmItem> data) {
            this.items = data;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_bgm, viewGroup, false);
            return new ItemAdapter.ViewHolder(v);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {

            // Get element from your dataset at this position and replace the
            // contents of the view with that element
            BgmResponse.BgmItem item = items.get(position);

            // The chosen track gets orange 18sp text and every other row 16sp; both branches set
            // colour and size because row views are reused.
            if (MusicFragment.this.bgmUuid == item.bgm_uuid) {
                viewHolder.titleView.setTextColor(getResources().getColor(R.color.orange1));
                viewHolder.titleView.setTextSize(18);
            } else {
                viewHolder.titleView.setTextColor(getResources().getColor(R.color.color_moment_interact_tab_text));
                viewHolder.titleView.setTextSize(16);
            }

            viewHolder.titleView.setText(item.name);
            viewHolder.durationView.setText(DateUtils.formatDuration(item.duration));
            // The event is posted first, so every registered fragment and the activity record the
            // choice before playback is requested.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new BgmUuidParam(item.bgm_uuid));
                    //获取BGM音频下载地址
                    fetchDownloadUrls(item.bgm_uuid);
                }
            });
        }

        // 获取BGM音频下载地址
        private void fetchDownloadUrls(long bgmUuid) {
            // On success the reply goes to handleDownloadUrlsResponse; on error a toast is shown.
            // Both run on the main thread.
            NetManager.getInstance().createService(AssemblyService.class)
                    .getBgmDownloadUrls(Long.toString(bgmUuid))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> handleDownloadUrlsResponse(response), ItemAdapter::handleDownloadUrlsError);
        }

        private void handleDownloadUrlsResponse(BaseArrayResponse<BgmDownloadResponse> response) throws Throwable {
            if (response != null && "success".equals(response.result_code) && response.data != null) {
                playFirstDownloadUrl(response.data);
                Logger.d("getBgmDownloadUrls() response data = %s", JsonUtils.getInstance().toJson(response.data));
            }
        }

        private static void handleDownloadUrlsError(Throwable error) throws Throwable {
            ToastUtils.showShortToastRes(R.string.get_bgm_download_urls_failed);
            Logger.e(error, "getBgmDownloadUrls() response");
        }

        /**
         * Only the first download address is played; an empty list starts nothing.
         */
        private void playFirstDownloadUrl(List<BgmDownloadResponse> downloadResponses) {
            if (downloadResponses.size() == 0) {
                return;
            }
            sendPlayerCommand(PlayingMusicService.ACTION_START, downloadResponses.get(0).download_url);
        }

        /**
         * PlayingMusicService reads the "action" and "url" extras set here.
         */
        private void sendPlayerCommand(int action, String url) {
            Intent intent = new Intent(getActivity(), PlayingMusicService.class);
            intent.putExtra("action", action);
            intent.putExtra("url", url);
            getContext().startService(intent);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }


}
