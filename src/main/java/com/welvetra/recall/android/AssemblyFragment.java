/*
 * Shows a two-column grid of assemblies fetched for the current user uuid, 15 per page, with
 * pull-to-refresh and endless scrolling. Loaded items live in the ordered list `assemblies`, which
 * the adapter shares by reference, and in `assemblyByUuid`, an index for lookups by uuid. Results
 * from the create (101), edit (102) and detail (103) screens come back through onActivityResult
 * and patch those two structures in place. Long-clicking an item owned by the current user reveals
 * its edit/delete buttons, and at most one such panel is tracked as open. EventBus events update a
 * background-music uuid or force a reload from page 1.
 */
package com.welvetra.recall.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.payload.AssemblyBgmParam;
import app.payload.RefreshAssemblyEvent;

import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.assembly.AssemblyInfoActivity;
import com.welvetra.recall.android.assembly.detail.AssemblyDetailActivity;
import com.welvetra.recall.android.base.BaseFragment;
import com.welvetra.recall.android.databinding.FragmentAssemblyBinding;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.api.AssemblyService;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.bean.AssemblyResponse;
import com.welvetra.recall.android.net.bean.EditAssemblyResponse;
import com.welvetra.recall.android.utils.FeatureMath;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.ScreenUtils2;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.UserManager;
import com.welvetra.recall.android.view.ConfirmDialog;
import com.welvetra.recall.android.view.EndlessRecyclerViewScrollListener;
import com.welvetra.recall.android.view.pullrefresh.RefreshCallback;

import imageloader.ImageLoader;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AssemblyFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AssemblyFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    public FragmentAssemblyBinding binding;
    /**
     * Same instance the adapter reads from, so edits here only need a notify call to appear.
     */
    private List<AssemblyResponse.AssemblyItem> assemblies = new ArrayList<>();
    /**
     * Keyed by assembly uuid; a duplicate uuid overwrites the entry while the list keeps both
     * copies.
     */
    private Map<Long, AssemblyResponse.AssemblyItem> assemblyByUuid = new HashMap<>();
    /**
     * Next page to request; it is advanced only when a page brings at least one item.
     */
    private int currentPage = 1;
    private ItemAdapter adapter;
    // Edit/delete buttons of the item currently opened by a long click
    private LinearLayout openedButtonLayout;
    private EndlessRecyclerViewScrollListener scrollListener;

    public AssemblyFragment() {
        // Required empty public constructor
    }

    /**
     * An empty page that is not a reload changes nothing. A reload first resets the page counter
     * and both collections and stops the refresh spinner, then appends. Example: a reload
     * returning 15 items leaves currentPage at 2, so the next scroll-triggered request asks for
     * page 2. A reload returning 0 items leaves an empty list and currentPage at 1.
     */
    private void addAssemblies(ArrayList<AssemblyResponse.AssemblyItem> items, boolean reload) {
        if (items.size() == 0 && !reload) {
            return;
        } else if (reload) {
            currentPage = 1;
            assemblies.clear();
            assemblyByUuid.clear();
            binding.pullRefreshView.finishRefresh();
        }
        assemblies.addAll(items);
        for (AssemblyResponse.AssemblyItem item : items) {
            assemblyByUuid.put(item.assembly.uuid, item);
        }
        adapter.notifyDataSetChanged();
        // The counter moves only when data arrived, so an empty last page is asked for again on
        // the next load-more.
        if (items.size() > 0) {
            currentPage ++;
        } else {
            if (reload) {
                currentPage = 1;
            }
        }
    }

    /**
     * Page size is fixed at 15. A reload requests page 1; the counter is reset only when that page
     * arrives, so a failed reload keeps paging where the shown list ends.
     */
    private void requestAssemblies(boolean reload) {
        int page = currentPage;
        if (reload) {
            page = 1;
        }

        // Both callbacks are delivered through the main-thread scheduler, so they may touch views
        // and the adapter directly.
        NetManager.getInstance().createService(AssemblyService.class)
                .getAssemblies(page, 15, UserManager.getInstance().getUserUuid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    handleAssembliesResponse(reload, response);
                }, throwable -> {
                    // Only a reload started the refresh spinner, so only a reload stops it here.
                    if (reload) {
                        binding.pullRefreshView.finishRefresh();
                    }
                    handleAssembliesError(throwable);
                });
    }

    /**
     * Fetches one assembly, with the result used only to refresh its cover images; see
     * handleDetailResponse.
     */
    private void requestAssemblyDetail(long assemblyUuid) {
        NetManager.getInstance().createService(AssemblyService.class)
                .getDetail(assemblyUuid, UserManager.getInstance().getUserUuid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    handleDetailResponse(response);
                }, throwable -> {
                    handleDetailError(throwable);
                });
    }

    /**
     * A response counts as usable only with result_code "success" and non-null data. Any other
     * response ends a reload's spinner and clears the scroll listener's loading flag so a later
     * scroll can retry.
     */
    private void handleAssembliesResponse(boolean reload, BaseResponse<AssemblyResponse> response) throws Throwable {
        if (response != null
                && "success".equals(response.result_code)
                && response.data != null) {
            addAssemblies(response.data.items, reload);
            if (reload) {
                // After a reload the endless listener's own counters no longer match the list, so
                // they start again.
                scrollListener.resetState();
            }
            Logger.d("getAssemblies() response data = %s",
                    JsonUtils.getInstance().toJson(response.data));
        } else {
            if (reload) {
                binding.pullRefreshView.finishRefresh();
            }
            scrollListener.setLoading(false);
        }
    }

    /**
     * Network failure path; clears the loading flag so the next scroll can trigger another
     * attempt.
     */
    private void handleAssembliesError(Throwable throwable) throws Throwable {
        scrollListener.setLoading(false);
        ToastUtils.showShortToastRes(R.string.get_assemblies_failed);
        Logger.e(throwable, "getAssemblies() response");
    }

    private void handleDetailResponse(BaseResponse<AssemblyResponse.AssemblyItem> response) throws Throwable {
        if (response != null
                && "success".equals(response.result_code)
                && response.data != null) {
            AssemblyResponse.AssemblyItem serverItem = response.data;
            // The detail is expected for an item already loaded; it is skipped when the item is
            // no longer indexed.
            AssemblyResponse.AssemblyItem localItem = assemblyByUuid.get(serverItem.assembly.uuid);
            // Only cover_urls are copied from the server item; other server fields are ignored.
            // The list is compared through FeatureMath.isSameList so an unchanged cover causes no
            // redraw.
            if (localItem != null
                    && !FeatureMath.isSameList(localItem.assembly.cover_urls, serverItem.assembly.cover_urls)) {
                localItem.assembly.cover_urls = serverItem.assembly.cover_urls;
                int index = assemblies.indexOf(assemblyByUuid.get(serverItem.assembly.uuid));
                if (index >= 0) {
                    // Redraws just that cell instead of rebinding the whole grid.
                    adapter.notifyItemChanged(index);
                }
            }
            Logger.d("getDetail() response data = %s",
                    JsonUtils.getInstance().toJson(response.data));
        }
    }

    private void handleDetailError(Throwable throwable) throws Throwable {
        ToastUtils.showShortToastRes(R.string.get_assembly_detail_failed);
        Logger.e(throwable, "getDetail() response");
    }

    /**
     * The two strings travel in the arguments bundle and are read back in onCreate.
     */
    public static AssemblyFragment newInstance(String param1, String param2) {
        AssemblyFragment fragment = new AssemblyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null item opens the screen for creating (code 101); a non-null item opens it for editing
     * (code 102). The code is also sent as an extra so the opened screen can tell which mode it is
     * in.
     */
    private void startAssemblyInfo(AssemblyResponse.AssemblyItem item, int requestCode) {
        Intent intent = new Intent(getActivity(), AssemblyInfoActivity.class);
        if (item != null) {
            intent.putExtra("assembly_item", item);
        }
        intent.putExtra("request_code", requestCode);
        startActivityForResult(intent, requestCode);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, including a cancel from any of the three
        // screens.
        if (resultCode == Activity.RESULT_OK) {
            if (101 == requestCode) {
                AssemblyResponse.AssemblyItem item = data.getParcelableExtra("assembly_item");
                // A newly created assembly goes to the top, which shifts every position, hence the
                // full data-set notify.
                assemblies.add(0, item);
                assemblyByUuid.put(item.assembly.uuid, item);
                adapter.notifyDataSetChanged();
            } else if (102 == requestCode) {
                EditAssemblyResponse response = data.getParcelableExtra("edit_assembly_response");
                // The edited item is found by uuid, then its name and visibility are overwritten
                // in place.
                AssemblyResponse.AssemblyItem item = assemblyByUuid.get(response.uuid);
                item.assembly.name = response.name;
                item.assembly.visibility = response.visibility;
                // When visibility is 1, the family list is rebuilt from two parallel arrays paired
                // by index, so the names array must be at least as long as the uuids array. For
                // any other visibility, item.families is left unchanged.
                if (response.visibility == 1) {
                    Long[] familyUuids = (Long[]) data.getSerializableExtra("family_uuids");
                    String[] familyNames = (String[]) data.getSerializableExtra("family_names");
                    ArrayList<AssemblyResponse.Family> families = new ArrayList<>();
                    for (int i = 0; i < familyUuids.length; ++i) {
                        AssemblyResponse.Family family = new AssemblyResponse.Family();
                        family.family_uuid = familyUuids[i];
                        family.family_name = familyNames[i];
                        families.add(family);
                    }
                    item.families = families;
                }
                adapter.notifyItemChanged(assemblies.indexOf(item));
            } else if (103 == requestCode) {
                // Returning from the detail screen refetches that assembly so changed cover images
                // show; -1 is used when the extra is absent.
                requestAssemblyDetail(data.getLongExtra("assembly_uuid", -1L));
            }
        }
    }

    /**
     * Binds the list passed in, which is the fragment's `assemblies`, and drives the per-item
     * actions: open, edit, delete.
     */
    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {

        private List<AssemblyResponse.AssemblyItem> items;

        public ItemAdapter(List<AssemblyResponse.AssemblyItem> data) {
            items = data;
        }

        @Override
        public ItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_assembly, parent, false);
            return new ItemAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemAdapter.ViewHolder holder, int position) {
            AssemblyResponse.AssemblyItem item = items.get(position);
            ImageView coverView = holder.getCoverView(holder);
            // Each cell is half of the screen width minus DensityUtils.dp2px(24), matching the two
            // grid columns. For example, with a width of 1080 and a dp2px result of 72, the height
            // is (1080 - 72) / 2 = 504. The cover is square-ish per column, and the button
            // container gets the same height so the overlay spans the whole image.
            float coverHeight = ((ScreenUtils2.getScreenWidth(getContext()) - DensityUtils.dp2px(24)) / 2);
            ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams();
            layoutParams.height = (int) coverHeight;
            coverView.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams layoutParams2 = holder.getButtonContainer(holder).getLayoutParams();
            layoutParams2.height = (int) coverHeight;
            holder.getButtonContainer(holder).setLayoutParams(layoutParams2);
            // A missing or empty cover list falls back to the bundled drawable; otherwise only the
            // first URL is loaded, center-cropped.
            if (item.assembly.cover_urls == null || item.assembly.cover_urls.size() == 0) {
                coverView.setImageResource(R.drawable.assembly);
            } else {
                ImageLoader.getInstance().load(getContext(), Uri.parse(item.assembly.cover_urls.get(0)), coverView,
                        new com.bumptech.glide.load.resource.bitmap.CenterCrop(), 6);
            }
            holder.getNameView(holder).setText(item.assembly.name);
            holder.userView.setText(getString(R.string.user_created, item.user.nickname));
            // Views are recycled, so a panel left visible from a previous item is hidden on every
            // bind.
            holder.getButtonLayout(holder).setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAssemblyDetail(item);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Closes whichever item's panel was opened before, so only one panel is
                    // visible at a time.
                    if (openedButtonLayout != null) {
                        openedButtonLayout.setVisibility(View.GONE);
                    }
                    // Only the owner of the assembly gets the buttons. The click listeners are
                    // attached at this point, so they capture the item bound when the long click
                    // happens.
                    if (item.user.user_uuid == UserManager.getInstance().getUserUuid()) {
                        holder.getButtonLayout(holder).setVisibility(View.VISIBLE);
                        holder.getCloseView(holder).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                holder.getButtonLayout(holder).setVisibility(View.GONE);
                                openedButtonLayout = null;
                            }
                        });
                        holder.getEditView(holder).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startAssemblyInfo(item, 102);
                            }
                        });
                        holder.getDeleteView(holder).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDeleteDialog(item);
                            }
                        });
                        openedButtonLayout = holder.getButtonLayout(holder);
                    } else {
                        holder.getButtonLayout(holder).setVisibility(View.GONE);
                        openedButtonLayout = null;
                    }
                    // Returning true consumes the long press, so the plain click that opens the
                    // detail screen does not also fire.
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reflects `assemblies` directly, because `items` is that same list.
            return items.size();
        }

        /**
         * The deleted item is captured so the response handler can find its current position,
         * which may have shifted since the dialog opened.
         */
        private void deleteAssembly(AssemblyResponse.AssemblyItem item) {
            NetManager.getInstance().createService(AssemblyService.class)
                    .deleteAssembly(item.assembly.uuid, UserManager.getInstance().getUserUuid())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        handleDeleteResponse(item, response);
                    }, throwable -> {
                        handleDeleteError(throwable);
                    });
        }

        private void handleDeleteResponse(AssemblyResponse.AssemblyItem item, BaseResponse<AssemblyResponse.Assembly> response) throws Throwable {
            if (response != null
                    && "success".equals(response.result_code)
                    && response.data != null) {
                // The position is looked up again at response time; if the item is already gone,
                // nothing is removed or notified.
                int index = assemblies.indexOf(item);
                if (index >= 0) {
                    assemblies.remove(item);
                    adapter.notifyItemRemoved(index);
                }
                // The open panel belonged to the removed item, so nothing is left open.
                openedButtonLayout = null;
                Logger.d("assemblyUuid = %d, deleteAssembly() response data = %s",
                    item.assembly.uuid, JsonUtils.getInstance().toJson(response.data));
            }
        }

        private void handleDeleteError(Throwable throwable) throws Throwable {
            ToastUtils.showShortToastRes(R.string.delete_assembly_failed);
            Logger.e(throwable, "deleteAssembly() response");
        }

        /**
         * The positive button starts the asynchronous delete and closes the dialog right away,
         * without waiting for the server.
         */
        private void showDeleteDialog(AssemblyResponse.AssemblyItem item) {
            ConfirmDialog dialog = new ConfirmDialog(getActivity());
            dialog.setTitle(R.string.confirm_delete);
            dialog.setNegativeButtonText(R.string.cancel);
            dialog.setPositiveButtonText(R.string.delete);
            dialog.setMessage(getString(R.string.delete_desc));
            dialog.setNegativeButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteAssembly(item);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        /**
         * Opened with code 103 so that onActivityResult refetches this assembly's detail on
         * return.
         */
        private void openAssemblyDetail(AssemblyResponse.AssemblyItem item) {
            Intent intent = new Intent(getContext(), AssemblyDetailActivity.class);
            intent.putExtra("assembly", item);
            startActivityForResult(intent, 103);
        }

        /**
         * Looks up each child view once per holder. The static getters take the holder explicitly
         * and return those cached views.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            private final RelativeLayout buttonContainer;
            public TextView userView;
            private final ImageView coverView;
            private final TextView nameView;
            private final LinearLayout buttonLayout;
            private final ImageView closeView;
            private final TextView editView;
            private final TextView deleteTextView;

            public ViewHolder(View itemView) {
                super(itemView);
                coverView = itemView.findViewById(R.id.iv_content);
                nameView = itemView.findViewById(R.id.tv_name);
                userView = itemView.findViewById(R.id.tv_user);
                buttonLayout = itemView.findViewById(R.id.ll_button);
                buttonContainer = itemView.findViewById(R.id.rl_button);
                editView = itemView.findViewById(R.id.tv_edit);
                deleteTextView = itemView.findViewById(R.id.tv_delete);
                closeView = itemView.findViewById(R.id.iv_close);
            }

            public static TextView getDeleteView(ViewHolder holder) {
                return holder.deleteTextView;
            }

            public static ImageView getCoverView(AssemblyFragment.ItemAdapter.ViewHolder holder) {
                return holder.coverView;
            }

            public static RelativeLayout getButtonContainer(AssemblyFragment.ItemAdapter.ViewHolder holder) {
                return holder.buttonContainer;
            }

            public static TextView getNameView(AssemblyFragment.ItemAdapter.ViewHolder holder) {
                return holder.nameView;
            }

            public static LinearLayout getButtonLayout(AssemblyFragment.ItemAdapter.ViewHolder holder) {
                return holder.buttonLayout;
            }

            public static ImageView getCloseView(AssemblyFragment.ItemAdapter.ViewHolder holder) {
                return holder.closeView;
            }

            public static TextView getEditView(AssemblyFragment.ItemAdapter.ViewHolder holder) {
                return holder.editView;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Registration here is paired with unregister in onDestroy, so events can arrive even
        // while no view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = DataBindingUtil
                .inflate(inflater, R.layout.fragment_assembly, container, false);
        binding.setLifecycleOwner(getViewLifecycleOwner());
        // Two columns, which the cover-height formula in onBindViewHolder assumes.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        binding.rvAssemblies.setLayoutManager(layoutManager);
        // The adapter and the list share one instance; see the field `assemblies`.
        adapter = new ItemAdapter(assemblies);
        binding.rvAssemblies.setAdapter(adapter);
        binding.pullRefreshView.setRefreshCallback(new RefreshCallback() {

            @Override
            public void onRefresh() {
                requestAssemblies(true);
            }
        });
        // Starts the first page before scrollListener is assigned below. This works because the
        // response is posted to the main thread and handled after this method has returned.
        requestAssemblies(false);
        binding.tvCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAssemblyInfo(null, 101);
            }
        });
        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Logger.d("onLoadMore page = %d, totalItemsCount = %d", page, totalItemsCount);
                // The page argument from the listener is only logged; the request uses the
                // fragment's own currentPage.
                requestAssemblies(false);
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Any scroll closes an open edit/delete panel before the listener's normal
                // load-more check runs.
                if (openedButtonLayout != null) {
                    openedButtonLayout.setVisibility(View.GONE);
                    openedButtonLayout = null;
                }
                super.onScrolled(view, dx, dy);
            }
        };
        binding.rvAssemblies.setOnScrollListener(scrollListener);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // Mirrors the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Stores the new music uuid in memory only. The grid does not show it, so no notify call is
     * made; an unknown uuid is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AssemblyBgmParam onChangeMusicEvent) {
        AssemblyResponse.AssemblyItem item = assemblyByUuid.get(onChangeMusicEvent.assemblyUuid);
        if (item != null) {
            item.assembly.bgm_uuid = onChangeMusicEvent.bgmUuid;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Scrolls to the top, shows the refresh spinner, then reloads page 1. This uses `binding`, so
     * it relies on the view having been created.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshAssemblyEvent refreshAssemblyEvent) {
        binding.rvAssemblies.scrollToPosition(0);
        binding.pullRefreshView.startRefresh();
        requestAssemblies(true);
    }
}
