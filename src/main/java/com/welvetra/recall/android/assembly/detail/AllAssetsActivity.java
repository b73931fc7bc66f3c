/*
 * Shows the pages of one assembly, passed in through the intent, as an image grid where the user
 * can drag to reorder, sort by time, drag a cell into a delete area to remove it, or add gallery
 * media. A time sort or a drag is saved as a JSON array of uuid and order_mode pairs in list
 * order. In only-sort mode that save closes the screen, while in normal mode the screen stays
 * open. Adding media runs through a TaskFactory task, and event-bus events for that task show a
 * progress mask and then reload the pages. Any change the server accepts sets `altered`, and
 * finish() turns that into RESULT_OK for the caller.
 */
package com.welvetra.recall.android.assembly.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.PictureStyleConfig;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.databinding.ActivityAllAssetsBinding;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.api.AssemblyService;
import com.welvetra.recall.android.net.base.BaseArrayResponse;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.bean.AssemblyPageResponse;
import com.welvetra.recall.android.publish.task.MediaTask;
import com.welvetra.recall.android.publish.task.PublishTaskBase;
import com.welvetra.recall.android.publish.task.TaskFactory;
import com.welvetra.recall.android.ui.viewall.NineGridListener;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.UserManager;
import com.welvetra.recall.android.GlideImageEngine;
import com.welvetra.recall.android.view.Tspv;

import event.AddAssetFinishedEvent;
import event.AddAssetProgressEvent;
import event.AddAssetStartEvent;

import app.util.ArrayUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllAssetsActivity extends BaseActivity {

    public ActivityAllAssetsBinding binding;

    private AllAssetsAdapter adapter;
    /**
     * Pages in display order. The same list is given to the touch callback and the adapter. It is
     * sorted or refilled in place and then followed by notifyDataSetChanged, and its order at save
     * time is the order sent to the server.
     */
    private final ArrayList<AssemblyPageResponse> pages = new ArrayList<>();
    /**
     * Taken from the first page in the intent. It is used in every request and to ignore add-task
     * events that belong to other assemblies.
     */
    private long assemblyUuid;
    private AllAssetsItemTouchHelperCallback itemTouchCallback;

    /**
     * True while drag sorting is switched on from normal mode. The right title-bar text toggles
     * it.
     */
    public boolean sortMode;
    /**
     * Read from the "only_sort_mode" extra. The screen then opens in the sort state, and the right
     * button saves and closes instead of toggling.
     */
    public boolean onlySortMode;

    private RecyclerView recyclerView;
    private NestedScrollView scrollView;

    /**
     * Set by any drag move. Together with `sorted`, it decides whether leaving sort mode sends an
     * order request at all.
     */
    public boolean orderChanged;

    /**
     * Set after a successful order, add or delete. finish() reads it to decide whether to report
     * RESULT_OK.
     */
    public boolean altered;

    private void onAddClick() {
        // The mask is shown by the add-start event and hidden by the add-finished event, so taps
        // are ignored while an add for this assembly is still running.
        if (binding.flMask.getVisibility() == View.VISIBLE) return;

        TaskFactory.createAssemblyTask();
        // The task's target uuid holds the assembly uuid. The event handlers compare against it to
        // filter events.
        TaskFactory.getCurrentTask().setTargetUuid(assemblyUuid);

        // The gallery allows mixed images and videos, with up to 50 of each, in a three-column
        // picker.
        PictureSelector.create(this).openGallery(SelectMimeType.ofAll())
                .setSelectorUIStyle(PictureStyleConfig.getStyle()).setImageSpanCount(3).setImageEngine(
                        GlideImageEngine.getInstance()).isWithSelectVideoImage(true)
                .setMaxSelectNum(50).setMaxVideoSelectNum(50).forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onCancel() {
                        // Backing out of the picker cancels the task that was just created, so it
                        // never starts.
                        TaskFactory.getCurrentTask().cancel();
                    }

                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        PublishTaskBase task = TaskFactory.getCurrentTask();
                        // If the task already failed, its own message is shown, or the throwable's
                        // message when it has none, and no media is submitted.
                        if (task.getError() != null) {
                            String errorMsg = (task.getErrorMessage() != null) ? task.getErrorMessage() : task.getError().getMessage();
                            ToastUtils.showShortToast(getString(R.string.task_failed) + errorMsg);
                            return;
                        }
                        task.setPhotos(result);
                        task.setStartTime(System.currentTimeMillis());

                        Logger.d("AddAssetTask %d is running", task.hashCode());

                        // Each picked item becomes its own MediaTask on the shared task, which is
                        // then stopped. Only after that is the start event posted that raises the
                        // mask.
                        for (LocalMedia media : result) {
                            task.resubmit(new MediaTask(media));
                        }
                        task.stop();
                        EventBus.getDefault().post(new AddAssetStartEvent(task, task.getProgress()));
                    }
                });
    }

    private LinearLayout deleteAreaView;
    private TextView deleteAreaText;

    public String pageTitle;
    public String assemblyName;

    public boolean sorted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_all_assets);
        binding.setLifecycleOwner(this);
        binding.titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Default right text for normal mode. It is replaced with the complete text further down
        // when only-sort mode is on.
        binding.titleBar.setRightText(R.string.sort2);

        binding.titleBar.setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In only-sort mode, if there was no drag and no time sort, there is nothing to
                // save, so the screen just closes.
                if (onlySortMode) {
                    if (!orderChanged && !sorted) {
                        finish();
                        return;
                    }
                    // One map per page in the current list order, each holding "uuid" and
                    // "order_mode". The order of the array is what carries the new arrangement.
                    ArrayList<HashMap<String, Object>> assemblyPages = new ArrayList<>();
                    for (AssemblyPageResponse pageBean : pages) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("uuid", pageBean.assembly_page.uuid);
                        map.put("order_mode", pageBean.order_mode);
                        assemblyPages.add(map);
                    }
                    Gson gson = new Gson();
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), gson.toJson(assemblyPages));
                    // Both the success and the failure callback close the screen. `sorted` is
                    // passed so the server can tell a time sort from a manual order.
                    NetManager.getInstance().createService(AssemblyService.class).orderAsset(assemblyUuid, UserManager.getInstance().getUserUuid(), sorted, requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onOrderResponse, this::onOrderFailure);
                } else {
                    // In normal mode the right text toggles sort mode. Leaving it restores the
                    // count title, brings back the add button and turns swapping off, and only
                    // then sends the order if anything changed.
                    if (sortMode) {
                        sortMode = false;
                        pageTitle = getString(R.string.assembly_detail_title, assemblyName, pages.size());
                        binding.titleBar.setTitle(pageTitle);
                        binding.titleBar.setRightText(R.string.sort2);

                        binding.addAssetButton.setVisibility(View.VISIBLE);
                        binding.sortByTimeButton.setVisibility(View.GONE);
                        itemTouchCallback.setCanSwap(false);
                        LogUtils.debug("  canSwap=" + itemTouchCallback.getCanSwap());
                        if (!orderChanged && !sorted) return;

                        ArrayList<HashMap<String, Object>> assemblyPages = new ArrayList<>();
                        for (AssemblyPageResponse pageBean : pages) {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("uuid", pageBean.assembly_page.uuid);
                            map.put("order_mode", pageBean.order_mode);
                            assemblyPages.add(map);
                        }
                        Gson gson = new Gson();
                        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), gson.toJson(assemblyPages));
                        // These callbacks keep the screen open, unlike the only-sort path.
                        NetManager.getInstance().createService(AssemblyService.class).orderAsset(assemblyUuid, UserManager.getInstance().getUserUuid(), sorted, requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onSortResponse, this::onSortFailure);
                    } else {
                        // Entering sort mode hides the add button, shows the sort-by-time button
                        // and enables swapping. Nothing is sent until sort mode is left again.
                        sortMode = true;
                        binding.titleBar.setRightText(R.string.complete);
                        binding.titleBar.setTitle(R.string.drag_sort2);
                        binding.addAssetButton.setVisibility(View.GONE);
                        binding.sortByTimeButton.setVisibility(View.VISIBLE);

                        itemTouchCallback.setCanSwap(true);
                        LogUtils.debug("  canSwap=" + itemTouchCallback.getCanSwap());

                    }
                }

            }

            // On "success" the change flags are cleared and `altered` is set before finish(), so
            // the caller gets RESULT_OK. Any other result shows a toast and still closes.
            private void onOrderResponse(BaseResponse response) throws Throwable {
                if (response != null && "success".equals(response.result_code)) {

                    altered = true;
                    orderChanged = false;
                    sorted = false;
                    finish();
                } else {
                    ToastUtils.showLongToastRes(R.string.operation_fail_tip);
                    finish();
                }
            }

            private void onOrderFailure(Throwable throwable) throws Throwable {
                LogUtils.error(throwable);
                ToastUtils.showLongToastRes(R.string.operation_fail_tip);
                finish();
            }

            // If saving fails, orderChanged and sorted stay set, so the next exit from sort mode
            // sends the order again.
            private void onSortResponse(BaseResponse response) throws Throwable {
                if (response != null && "success".equals(response.result_code)) {

                    altered = true;
                    orderChanged = false;
                    sorted = false;

                } else {
                    ToastUtils.showLongToastRes(R.string.operation_fail_tip);
                }
            }

            private void onSortFailure(Throwable throwable) throws Throwable {
                LogUtils.error(throwable);
                ToastUtils.showLongToastRes(R.string.operation_fail_tip);
            }
        });

        assemblyName = getIntent().getStringExtra("title");
        // The pages arrive serialized in the intent, and the title extra supplies the assembly
        // name used in the page-count title.
        @SuppressWarnings({"unchecked"}) ArrayList<AssemblyPageResponse> assemblyPages = (ArrayList<AssemblyPageResponse>) getIntent().getSerializableExtra("assembly_pages");
        onlySortMode = getIntent().getBooleanExtra("only_sort_mode", false);
        // Without at least one page no assembly uuid can be derived, so the screen closes. It
        // returns before the event bus registration further down.
        if (assemblyPages == null || assemblyPages.size() == 0) {
            finish();
            return;
        }

        // All pages are treated as belonging to the assembly of the first one.
        assemblyUuid = assemblyPages.get(0).assembly_page.assembly_uuid;
        pages.addAll(assemblyPages);
        deleteAreaView = findViewById(R.id.delete_area_view);
        deleteAreaText = findViewById(R.id.delete_area_tv);

        // setupRecycler must run first, because setupListeners uses the adapter and the touch
        // callback that it creates.
        setupRecycler();
        setupListeners();

        pageTitle = getString(R.string.assembly_detail_title, assemblyName, pages.size());
        binding.titleBar.setTitle(pageTitle);

        binding.addAssetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddClick();
            }
        });

        // Swapping is off by default and is only enabled together with the sort UI, either here
        // for only-sort mode or by the title-bar toggle.
        itemTouchCallback.setCanSwap(false);
        if (onlySortMode) {
            binding.addAssetButton.setVisibility(View.GONE);
            binding.sortByTimeButton.setVisibility(View.VISIBLE);
            binding.titleBar.setRightText(R.string.complete);
            binding.titleBar.setTitle(R.string.drag_sort2);
            itemTouchCallback.setCanSwap(true);
        }
        LogUtils.debug("  canSwap=" + itemTouchCallback.getCanSwap());

        binding.sortByTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sorts in place, oldest first. For example, a page with display_time 0 and
                // createTime 100 compares as 100 and so comes after a page with display_time 50.
                Collections.sort(pages, new Comparator<AssemblyPageResponse>() {
                    @Override
                    public int compare(AssemblyPageResponse o1, AssemblyPageResponse o2) {
                        // 每页有显示时间时取显示时间，否则取创建时间，再按该时间排序
                        long t1 = o1.assembly_page.display_time != 0 ? o1.assembly_page.display_time : o1.assembly_page.createTime;
                        long t2 = o2.assembly_page.display_time != 0 ? o2.assembly_page.display_time : o2.assembly_page.createTime;
                        // The long values are compared directly, so gaps of any size keep
                        // their sign.
                        return Long.compare(t1, t2);
                    }
                });
                // After a time sort every page gets order_mode 1, and that value goes into the
                // saved payload.
                for (AssemblyPageResponse page : pages) {
                    page.order_mode = 1;
                }
                // Marks the list as changed, so the next save is sent even without any drag.
                sorted = true;
                adapter.notifyDataSetChanged();
            }
        });

        // Registered last, so events only arrive once the adapter, the touch callback and
        // assemblyUuid are ready.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddAssetStartEvent publishEvent) {
        PublishTaskBase task = publishEvent.getTask();
        // Only tasks whose target uuid equals this assembly's uuid are handled.
        if (assemblyUuid != task.getTargetUuid()) return;
        // The mask covers the grid while the add runs and also blocks new add taps through the
        // check in onAddClick.
        binding.flMask.setVisibility(View.VISIBLE);
        ((TextView) binding.flMask.findViewById(R.id.tv_mask)).setText(R.string.adding);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddAssetProgressEvent addAssetProgressEvent) {
        PublishTaskBase task = addAssetProgressEvent.getTask();
        if (assemblyUuid != task.getTargetUuid()) return;
        ((Tspv) binding.flMask.findViewById(R.id.tspv)).setPercent(addAssetProgressEvent.percent);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddAssetFinishedEvent addedAssetEvent) {
        PublishTaskBase task = addedAssetEvent.getTask();
        if (assemblyUuid != task.getTargetUuid()) return;
        // Hides the mask, marks the assembly as changed and fetches the server's page list so the
        // new assets appear.
        binding.flMask.setVisibility(View.GONE);
        altered = true;
        loadPages(assemblyUuid);
    }

    private void setupListeners() {

        adapter.setOnNineGridViewListener(new NineGridListener() {
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder, String picInfo, int oldPosition) {
                // A position equal to pages.size() would be the add-button slot, so no drag is
                // started for it.
                if (holder.getLayoutPosition() != pages.size()) {
                    itemTouchHelper.startDrag(holder);
                }

            }

            @Override
            public void onPhotoClick(@NonNull String picInfo, int oldPosition) {

            }

            @Override
            public void loadImage(@NonNull Context context, @NonNull Uri picPath, @NonNull ImageView imageView) {

            }

            @Override
            public void onVideoPlay(String picInfo, int oldPosition) {
            }

            @Override
            public void onAddClick(int canClickCount) {
            }

            @Override
            public void onPhotoDelete(@NonNull String picInfo, int oldPosition) {

            }
        });

        // The delete area is visible only during a drag. Its text switches while the dragged cell
        // is over the delete zone.
        itemTouchCallback.setDragListener(new AllAssetsItemTouchHelperCallback.DragListener() {
            @Override
            public void onDeleteZoneChanged(boolean inDeleteZone) {
                if (inDeleteZone) {
                    deleteAreaText.setText(getString(R.string.delete_area_tip_withdraw));
                } else {
                    deleteAreaText.setText(R.string.delete_area_tip);
                }
            }

            @Override
            public void onDraggingChanged(boolean isDragging) {
                if (isDragging) {
                    deleteAreaView.setVisibility(View.VISIBLE);
                } else {
                    deleteAreaView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onItemRemoved(AssemblyPageResponse data) {
                // Deletes the page's first asset on the server, using that page's own assembly and
                // page uuids.
                NetManager.getInstance().createService(AssemblyService.class).deleteAsset(data.assembly_page.assembly_uuid, data.assembly_page.uuid, data.assembly_page.assets.get(0).uuid, UserManager.getInstance().getUserUuid()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onDeleteResponse, this::onDeleteFailure);
            }

            @Override
            public void clearView() {
            }

            @Override
            public void onItemMoved() {
                // Any swap marks the order as dirty for the next save.
                orderChanged = true;
            }

            private void onDeleteResponse(BaseResponse response) throws Throwable {
                // A delete only counts as done when the result code is "success" and data is true.
                // The list is then reloaded from the server rather than kept from the local
                // removal.
                if (response != null && "success".equals(response.result_code) && (Boolean) response.data) {
                    loadPages(assemblyUuid);
                    altered = true;
                } else {
                    // On a rejected or failed delete the screen closes, so the caller reloads
                    // instead of showing a grid that may be out of date.
                    finish();

                    ToastUtils.showLongToastRes(R.string.operation_fail_tip);
                }
            }

            private void onDeleteFailure(Throwable throwable) throws Throwable {
                finish();
                ToastUtils.showLongToastRes(R.string.operation_fail_tip);
                Logger.e(throwable, "deleteAsset() response");
            }
        });

    }

    @Override
    public void finish() {

        LogUtils.debug("-------------finish  altered=" + altered);

        // When nothing was changed no result is set, so the caller gets the default cancelled
        // result.
        if (altered) {
            Intent resultData = new Intent();

            setResult(RESULT_OK, resultData);
        }
        super.finish();
    }

    private void loadPages(long assembly_uuid) {
        // The request runs on the io scheduler, and its result is handled on the main thread,
        // where the views and `pages` are touched.
        NetManager.getInstance().createService(AssemblyService.class).getPages(assembly_uuid, UserManager.getInstance().getUserUuid()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onPagesLoaded, this::onPagesLoadFailed);
    }

    private void setupRecycler() {
        adapter = new AllAssetsAdapter(this);
        // No add cell is shown here, because adding goes through the separate add button, and the
        // grid is capped at 50.
        adapter.setShowAddButton(false);
        adapter.setMaxCount(50);
        recyclerView = (RecyclerView) findViewById(R.id.pic_rv);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);

        // The callback gets the same `pages` list to reorder, along with the scroll view and the
        // adapter.
        itemTouchCallback = new AllAssetsItemTouchHelperCallback(false, pages, scrollView, adapter);
        itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        // 绑定
        itemTouchHelper.attachToRecyclerView(recyclerView);

        recyclerView.setAdapter(adapter);
        adapter.setData(pages);
    }

    private ItemTouchHelper itemTouchHelper;

    public void clearPages() {
        // Does nothing before setupRecycler has run or when there is nothing to clear.
        if (adapter == null) return;

        if (ArrayUtils.isEmpty(pages)) return;

        pages.clear();
        adapter.notifyDataSetChanged();
    }

    private void onPagesLoaded(BaseArrayResponse response) throws Throwable {
        // A missing, unsuccessful or empty-data response closes the screen instead of showing a
        // partial list.
        if (response == null || !"success".equals(response.result_code) || response.data == null) {
            finish();

            return;
        }

        // The list is refilled in place rather than replaced, so the adapter and the touch
        // callback keep the same object.
        pages.clear();
        pages.addAll(response.data);
        adapter.notifyDataSetChanged();
        // In either sort mode the title shows the drag hint, so the count title is only refreshed
        // outside them.
        if (!onlySortMode && !sortMode) {
            pageTitle = getString(R.string.assembly_detail_title, assemblyName, pages.size());
            binding.titleBar.setTitle(pageTitle);
        }

        Logger.d("getPages() response data = %s", JsonUtils.getInstance().toJson(response.data));
    }

    private void onPagesLoadFailed(Throwable throwable) throws Throwable {
        // A failed reload shows a toast and closes the screen.
        ToastUtils.showShortToastRes(R.string.get_assembly_pages_failed);
        Logger.e(throwable, "getPages() response");
        finish();
    }
}
