/*
 * Collects a description, location, visible scope and media for one moment, and hands them to the
 * current publish task from TaskFactory. That task holds the state shared with the location and
 * scope picker screens. Mode 1 works on local LocalMedia passed in the intent and shown in a
 * draggable grid; on Done it fills the task and finishes, leaving the upload to the task. Mode 2
 * works on media already known by uuid: it fetches play credentials, then on Done posts a
 * PublishMomentRequest as JSON and finishes only after a success response. On create, the family
 * list is loaded to preselect a visible scope when none is set, and picker results come back
 * through onActivityResult.
 */
package com.welvetra.recall.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.huantansheng.easyphotos.ui.widget.PressedTextView;
import com.luck.picture.lib.R;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.config.PictureMimeType;
import java.io.File;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.ComponentManager;
import com.welvetra.recall.android.GlideImageEngine;
import com.welvetra.recall.android.PictureStyleConfig;
import com.welvetra.recall.android.net.base.BaseArrayResponse;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.bean.ChildPlayCredentialResponse;
import com.welvetra.recall.android.net.bean.FamilyInfo;
import com.welvetra.recall.android.net.bean.FamilyListInfo;
import com.welvetra.recall.android.publish.net.PublishService;
import com.welvetra.recall.android.publish.net.bean.CoverInfo;
import com.welvetra.recall.android.publish.net.bean.PublishMomentRequest;
import com.welvetra.recall.android.publish.task.ChildUploadTask;
import com.welvetra.recall.android.publish.task.PublishTaskBase;
import com.welvetra.recall.android.publish.task.TaskFactory;
import com.welvetra.recall.android.ui.banner.VideoSourceInfo;
import com.welvetra.recall.android.ui.loc.Address;
import com.welvetra.recall.android.ui.loc.SelectCurrentLocActivity;
import com.welvetra.recall.android.ui.viewall.ItemTouchHelperCallback;
import com.welvetra.recall.android.ui.viewall.NineGridListener;
import com.welvetra.recall.android.ui.viewall.ViewAllPhotoAdapter;
import com.welvetra.recall.android.ui.visiblescope.SelectVisibleScopeActivity;
import com.welvetra.recall.android.utils.EditTextUtils;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.StatusBarUtils;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.view.ConfirmDialog;

import imageloader.ImageLoader;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import color.ColorUtils;
import statusbar.ImmersiveBarHelper;

public class PublishActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so every launcher method shares it: the time in milliseconds of the last launch that
     * isDoubleClick accepted.
     */
    public static long lastClickTime;
    /**
     * Read from the "publish_mode" extra with default 1. It decides whether selectedMedia or
     * mediaUuids is filled and which branch submitPublish takes on Done.
     */
    private int publishMode;
    /**
     * Mode 1 media list. The same instance goes to the adapter and the drag callback, and the
     * gallery picker refills it in place.
     */
    private ArrayList<LocalMedia> selectedMedia;
    /**
     * Mode 2 media ids. Their order sets the order of the credential query and of mediaUuids in
     * the publish request.
     */
    private Long [] mediaUuids;
    private EditText descriptionEditText;
    private ImageView locationIcon;
    private TextView locationText;
    private View visibleScopeRow;
    private ImageView visibleScopeIcon;
    private TextView visibleScopeText;
    private View scopeRowUnused;
    private RecyclerView picRecyclerView;
    private NestedScrollView scrollView;
    private ViewAllPhotoAdapter photoAdapter;
    private ItemTouchHelper itemTouchHelper;
    private ItemTouchHelperCallback itemTouchHelperCallback;
    /**
     * Filled from the play credential response and handed to the ChildUploadTask on Done in mode
     * 2.
     */
    private ArrayList<ChildPlayCredentialResponse> playCredentials;
    private PressedTextView doneButton;
    private View cancelView;

    public static final String REQUEST_CODE_KEY = "request_code";
    public static final String DESCRIPTION_KEY = "description";

    /**
     * Request code for the location picker; onActivityResult matches on it to read the returned
     * Address.
     */
    public static final int REQUEST_CODE_LOCATION = 151;
    /**
     * Request code for the scope picker. It is also sent to that screen as an extra under
     * REQUEST_CODE_KEY.
     */
    public static final int REQUEST_CODE_VISIBLE_SCOPE = 152;

    /**
     * initialize status bar
     */
    private void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int color = getWindow().getStatusBarColor();
            if (color == Color.TRANSPARENT) {
                color = androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimaryDark);
            }
            boolean isDarkColor = ColorUtils.isDarkColor(color);
            if (isDarkColor) {
                ImmersiveBarHelper.getInstance().setStatusBarMode(this, true);
            }
        }
    }


    /**
     * Handles Done by checking the description and the visible scope, then, by publishMode, either
     * filling the current task and closing (mode 1) or filling the ChildUploadTask and sending the
     * request (mode 2).
     */
    private void submitPublish() {
        final PublishTaskBase task = TaskFactory.getCurrentTask();
        // Trimmed before the length check, so only inner text counts: 1001 characters after
        // trimming shows the max-length toast and keeps the screen open.
        final String description = descriptionEditText.getText().toString().trim();
        if (description.length() > 1000) {
            ToastUtils.showLongToastFormat(R.string.publish_desc_max_length, 1000);
            return;
        }
        // -1 means no scope has been chosen yet. Done then opens the scope picker instead of
        // publishing, and the user must press Done again afterwards.
        if (task.getVisibleScope(true) == -1) {
            openVisibleScopePicker();
        } else {
            if (publishMode == 1) {
                // A task that already carries an error is reported with its own message, or the
                // exception message, and nothing is published.
                if (task.getError() != null) {
                    String errorMessage = task.getErrorMessage() != null ? task.getErrorMessage() : task.getError().getMessage();
                    ToastUtils.showShortToast(getString(R.string.publish_fail) + errorMessage);
                    return;
                }
                task.setContentDesc(description);
                task.setPhotos(selectedMedia);
                task.setStartTime(System.currentTimeMillis());
                Logger.d("PublishMomentTask %d is running", task.hashCode());
                task.stop();
                // Posts the task and its current progress on EventBus before the screen closes, so
                // subscribers get the task without waiting for this activity.
                EventBus.getDefault().post(new TaskCountHolder(task, task.getProgress()));
                setResult(RESULT_OK, new Intent());
                finish();
            } else if (publishMode == 2) {
                // In mode 2 the current task must be a ChildUploadTask, or this cast throws
                // ClassCastException.
                ChildUploadTask childUploadTask = (ChildUploadTask) task;
                childUploadTask.setContentDesc(description);
                childUploadTask.setChildUuids(mediaUuids);
                childUploadTask.setCredentials(playCredentials);
                // Unlike mode 1, the screen stays open here until publishMoment's response decides
                // whether to finish.
                publishMoment();
            }
        }
    }

    /**
     * Prevent multiple submissions
     */
    public static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long deltaTime = currentTime - lastClickTime;
        // A call within 600 ms counts as a double click: last accepted at 1000, call at 1400 gives
        // a delta of 400, so it returns true.
        if (deltaTime < 600) {
            return true;
        }
        // Updated only on accepted calls, so the 600 ms window counts from the last accepted
        // launch, not from the last tap.
        lastClickTime = currentTime;
        return false;
    }

    private void loadFamilyList() {
        // Requests page 1 with up to 30 families for the current user. Results are observed on the
        // main thread because onFamilyListLoaded updates views.
        TaskFactory.getPublishService()
                .getFamilyList(1, 30, ComponentManager.getInstance().getUserComponent().getUserUuid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFamilyListLoaded, PublishActivity::onFamilyListError);
    }

    private void loadPlayCredentials() {
        // Builds a comma-joined id list for the query, for example uuids 7 and 9 give "7,9". It
        // needs mediaUuids to have been set from the intent in onCreate.
        StringBuffer uuids = new StringBuffer();
        for (Long media_uuid: mediaUuids) {
            // The separator is added only before the second and later ids, so there is no leading
            // or trailing comma.
            if (uuids.length() > 0) {
                uuids.append(',');
            }
            uuids.append(media_uuid);
        }

        TaskFactory.getPublishService()
                .getPlayCredential(ComponentManager.getInstance().getUserComponent().getUserUuid(), uuids.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> this.onPlayCredentialLoaded(uuids, response), PublishActivity::onPlayCredentialError);
    }

    private void hideActionBarTitle() {
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Initialization image display control
     */
    private void initPhotoList() {
        photoAdapter = new ViewAllPhotoAdapter(this);
        photoAdapter.setShowAddButton(true);
        // The grid limit of 50 matches the picker limits set in onAddClick.
        photoAdapter.setMaxCount(50);
        picRecyclerView = (RecyclerView) findViewById(R.id.pic_rv);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        // The drag callback gets the same selectedMedia list, scroll view and adapter that the
        // grid displays.
        itemTouchHelperCallback = new ItemTouchHelperCallback(false, selectedMedia, scrollView, photoAdapter);
        itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(picRecyclerView);
        picRecyclerView.setAdapter(photoAdapter);
        photoAdapter.setData(selectedMedia);
        photoAdapter.setOnNineGridViewListener(new NineGridListener() {
            @Override
            public void onPhotoClick(@NonNull String url, int position) {}

            @Override
            public void loadImage(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
                ImageLoader.getInstance().loadImage(context, uri, imageView);
            }

            @Override
            public void onPhotoDelete(String url, int position) {
            }

            @Override
            public void onAddClick(int position) {
                // Opens the gallery for images and videos. setSelectedData preselects the current
                // list, so the user edits the existing selection instead of appending to it.
                PictureSelector.create(PublishActivity.this)
                        .openGallery(SelectMimeType.ofAll())
                        .setSelectorUIStyle(PictureStyleConfig.getStyle())
                        .setImageSpanCount(3)
                        .setImageEngine(GlideImageEngine.getInstance())
                        .isWithSelectVideoImage(true)
                        .setMaxSelectNum(50)
                        .setMaxVideoSelectNum(50)
                        .setSelectedData(selectedMedia)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                // clear and addAll keep the same list instance that was given to
                                // the adapter and the drag callback, instead of replacing the
                                // field.
                                selectedMedia.clear();
                                selectedMedia.addAll(result);
                                // A full refresh, because the picker result may add, remove or
                                // reorder any item.
                                photoAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            }

            @Override
            public void onVideoPlay(@NonNull String url, int position) {
            }

            /**
             * Picture long click to activate sort mode
             * @param holder The view holder that was long clicked.
             * @param url   The target url that was long clicked.
             * @param position   The position of the item that was clicked.
             */
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder, String url, int position) {
                // Layout position selectedMedia.size() is past the last media item, so a long
                // press there starts no drag.
                if (holder.getLayoutPosition() != selectedMedia.size()) {
                    // Delete icons are turned on only by the first long press; later long presses
                    // just start a drag.
                    if (!photoAdapter.isDeleteIconShown()) {
                        photoAdapter.setShowDeleteIcon(true);
                        int size = selectedMedia.size();
                        for (int i = 0; i < size; ++i) {
                            // A payload Bundle makes notifyItemChanged a partial rebind carrying
                            // "KEY_BOOLEAN" instead of a full rebind of each item.
                            Bundle payload = new Bundle();
                            payload.putBoolean("KEY_BOOLEAN", true);
                            photoAdapter.notifyItemChanged(i, payload);
                        }
                    }
                    itemTouchHelper.startDrag(holder);
                }
            }
        });
    }

    private void initViews() {
        // Must run after setContentView in onCreate, because each lookup reads the
        // activity_publish layout.
        descriptionEditText = (EditText) this.findViewById(R.id.et_desc);
        locationIcon = (ImageView) this.findViewById(R.id.iv_select_location);
        locationText = (TextView) this.findViewById(R.id.tv_select_location);
        visibleScopeRow = this.findViewById(R.id.rl_select_visible_scope);
        visibleScopeIcon = (ImageView) this.findViewById(R.id.iv_select_visible_scope);
        visibleScopeText = (TextView) this.findViewById(R.id.tv_select_visible_scope);

        // Caps typing at 1000 characters, the same limit submitPublish checks after trimming.
        EditTextUtils.setMaxLength(descriptionEditText, 1000);

        initPhotoList();

        ComponentManager.getInstance().getUserComponent();
        // Wires these four views to this activity's onClick, which dispatches on the view id. Each
        // id must exist in the layout.
        setClick(R.id.tv_cancel, R.id.tv_done, R.id.rl_select_location, R.id.rl_select_visible_scope);

        if (publishMode == 1) {

        } else if (publishMode == 2) {
            // Play credentials are needed only in mode 2, where the media are known only by uuid.
            loadPlayCredentials();
        }
    }


    /**
     * Picks a default family and makes it the visible scope. Responses whose result_code is not
     * "success", or that carry null data, are ignored.
     */
    private void onFamilyListLoaded(BaseResponse response) throws Throwable {
        if (response != null && "success".equals(response.result_code)) {
            if (response.data == null) {
                return;
            }
            FamilyListInfo familyListInfo = (FamilyListInfo)response.data;
            FamilyInfo defaultFamily = null;
            PublishTaskBase task = TaskFactory.getCurrentTask();
            // With exactly one family, that family is the default and the scope row is hidden,
            // since there is nothing to choose.
            if (familyListInfo.items.size() == 1) {
                defaultFamily = familyListInfo.items.get(0);
                visibleScopeRow.setVisibility(View.GONE);
            } else if (familyListInfo.items.size() > 1) {
                // With several families, the first one marked as_default wins. If none is marked,
                // or the list is empty, no default is set.
                for (FamilyInfo item: familyListInfo.items) {
                    if (item.as_default) {
                        defaultFamily = item;
                        break;
                    }
                }
            }

            // Applies only when the task has no scope yet (-1), so a scope the user already chose
            // is kept.
            if (defaultFamily != null && task.getVisibleScope(true) == -1) {
                String name = defaultFamily.family_name;
                showVisibleScope(name);
                // Stores scope 0 with a one-element family array, the same pairing
                // onActivityResult stores when the picker returns scope 0.
                int visibleScope = 0;
                Logger.d("visibleScope = %d", visibleScope);
                task.setVisibleScope(visibleScope);

                task.setVisibleScopeName(name);

                Long [] familiyUuids = { defaultFamily.family_uuid };
                Logger.d("familiyUuids.size() = %d", familiyUuids.length);
                task.setFamilyUuids(familiyUuids);
                // Posts a LoginDialog event on EventBus once a default family has been applied.
                EventBus.getDefault().post(new LoginDialog());
            }
            Logger.d("getFamilyList() response data = %s", JsonUtils.getInstance().toJson(response.data));
        }
    }
    /**
     * Failures are only logged, so the scope stays unset and Done opens the scope picker instead.
     */
    private static void onFamilyListError(Throwable t) throws Throwable {
        Logger.e(t, "getFamilyList() response");
    }

    /**
     * Stores the credentials for submitPublish. A non-success code or null data leaves
     * playCredentials unchanged.
     */
    private void onPlayCredentialLoaded(StringBuffer uuids, BaseArrayResponse response) throws Throwable {
        if (response != null && "success".equals(response.result_code)) {
            if (response.data == null) {
                return;
            }
            playCredentials = response.data;

            // An empty list is kept in the field but skips building media items.
            if (playCredentials != null && playCredentials.size() > 0) {
                buildMediaItems(playCredentials);
            }
            Logger.d("mediaUuids = %s, getPlayCredential() response data = %s", uuids.toString(), JsonUtils.getInstance().toJson(response.data));
        }
    }

    private static void onPlayCredentialError(Throwable t) throws Throwable {
        // Tells the user with a toast and logs the error; playCredentials stays as it was.
        ToastUtils.showShortToastRes(com.welvetra.recall.android.base.R.string.get_play_credential_failed);
        Logger.e(t, "getPlayCredential() response");
    }


    /**
     * The screen finishes only on a "success" code with non-null data, after the moment uuid is
     * set on the task and a TaskBeanHolder is posted. Otherwise it stays open.
     */
    private void onPublishChildSuccess(final PublishTaskBase task, BaseResponse response) throws Throwable {
        if (response != null && "success".equals(response.result_code)) {
            if (response.data != null) {
                CoverInfo cover = (CoverInfo)response.data;
                task.setTargetUuid(cover.momentUuid);
                EventBus.getDefault().post(new TaskBeanHolder((ChildUploadTask)task, cover));
                Logger.d("publishChildPhotoMoment() response data = %s", JsonUtils.getInstance().toJson(response.data));
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }
        // Runs after every success callback, including non-success codes, so the task is released
        // whatever the outcome.
        task.release();
    }

    private void onPublishChildError(final PublishTaskBase task, Throwable e) throws Throwable {
        // Shows the failure with the exception message, logs it and releases the task while the
        // screen stays open.
        ToastUtils.showShortToast(getString(R.string.publish_fail) + e.getMessage());
        Logger.e(e, "publishChildPhotoMoment() response");
        task.release();
    }

    private void publishMoment() {
        final PublishTaskBase task = TaskFactory.getCurrentTask();
        PublishService publishService = TaskFactory.getPublishService();
        PublishMomentRequest request = new PublishMomentRequest();
        // Family uuids go into the request only for scope 1, copied from the task's array into a
        // list for serialization.
        request.visibleScope = task.getVisibleScope(false);
        if (request.visibleScope == 1) {
            ArrayList<Long> familyUuids = new ArrayList<>();
            for (int i = 0; i < task.getFamilyUuids().length; i++) {
                familyUuids.add(task.getFamilyUuids()[i]);
            }
            request.visibleFamilyUuids = familyUuids;
        }

        request.locationMode = task.getLocationMode(false);
        // A local list shadows the field: the uuids are copied so Gson writes them as a JSON array
        // in the request.
        ArrayList<Long> mediaUuids = new ArrayList<>();
        for (Long uuid: this.mediaUuids) {
            mediaUuids.add(uuid);
        }
        request.mediaUuids = mediaUuids;
        request.userUuid = ComponentManager.getInstance().getUserComponent().getUserUuid();
        // A task with no location mode (-1) is sent as mode 1.
        if (request.locationMode == -1) {
            request.locationMode = 1;
        }
        // Mode 2 is set by a location picker result. The Address stored on the task, including its
        // aoi, must then be non-null.
        if (request.locationMode == 2) {
            Address addr = task.getAddress();
            request.address = new PublishMomentRequest.LocationAddress(addr.countryCode, addr.provinceCode, addr.cityCode, addr.districtCode, addr.township,
                    new PublishMomentRequest.PlaceInfo(addr.aoi.name, addr.aoi.address));
        }
        request.description = task.getContentDesc();

        Gson gson = new Gson();
        // The same Gson output is sent as an application/json body and written to the log on the
        // next line.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),  gson.toJson(request));
        Logger.d("publishChildPhotoMoment() request = %s", gson.toJson(request));

        // The user uuid is sent both as a call argument and inside the request body. Both
        // callbacks run on the main thread because they show toasts and may finish the activity.
        publishService.publishChildPhotoMoment(ComponentManager.getInstance().getUserComponent().getUserUuid(), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(in -> {
                    onPublishChildSuccess(task, in);
                    }, throwable -> {
                    onPublishChildError(task, throwable);
                    });
    }

    private void buildBannerItems() {
        List<VideoSourceInfo> dataSource = new ArrayList<>();
        for (LocalMedia media: selectedMedia) {
            dataSource.add(new VideoSourceInfo((PictureMimeType.isContent(media.getPath()) ? Uri.parse(media.getPath()) : Uri.fromFile(new File(media.getPath()))), PictureMimeType.isHasVideo(media.getMimeType()), null));
        }
    }

    private void buildMediaItems(final List<ChildPlayCredentialResponse> credentials) {
        // Indexes the credentials by media_uuid; if two share an id, the later one wins.
        Map<Long, ChildPlayCredentialResponse> responseMap = new HashMap<>();
        for (ChildPlayCredentialResponse credential: credentials) {
            responseMap.put(credential.media_uuid, credential);
        }

        List<VideoSourceInfo> dataSource = new ArrayList<>();
        // Walks mediaUuids rather than the response, so items follow the original uuid order.
        // Media types other than 1 or 2 add no item.
        for (Long mediaUuid: mediaUuids) {
            // Every uuid must have a credential in the response, since a missing one gives null
            // here.
            ChildPlayCredentialResponse response = responseMap.get(mediaUuid);
            if (response.media_type == 1) {
                VideoSourceInfo info = new VideoSourceInfo(Uri.parse(response.image_url), false, null);
                info.setBitrate(response.width);
                info.setQuality(response.height);
                dataSource.add(info);
            } else if (response.media_type == 2) {
                VideoSourceInfo info = new VideoSourceInfo(null, true, response.cover_url);
                info.setVid(response.media_id);
                info.setPlayAuth(response.play_auth);
                info.setWidth(0);
                info.setHeight(response.media_duration);
                info.setBitrate(response.width);
                info.setQuality(response.height);
                dataSource.add(info);
            }
        }
    }

    private void setClickListeners(View... views) {
        for (View v: views) {
            v.setOnClickListener(this);
        }
    }

    private void showVisibleScope(String visibleScope) {
        // Switches the scope icon to its selected state and shows the name; both the
        // default-family path and the picker result use this.
        visibleScopeIcon.setImageResource(R.drawable.select_visible_scope_selected);
        visibleScopeText.setText(visibleScope);
    }

    //***************************************************Static Methods*************************************

    public static void startWithPhotos(Activity activity, int requestCode, ArrayList<LocalMedia> photos) {
        // All launchers share the 600 ms guard; a rejected launch returns without starting
        // anything.
        if (isDoubleClick()) {
            return;
        }
        Intent intent = new Intent(activity, PublishActivity.class);
        // Mode 1, with the photos list read back in onCreate from the "photos" extra.
        intent.putExtra("publish_mode", 1);
        intent.putExtra("photos", photos);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startWithMediaUuids(Activity activity, int requestCode, Long [] mediaUuids) {
        if (isDoubleClick()) {
            return;
        }
        Intent intent = new Intent(activity, PublishActivity.class);
        // Mode 2, with the uuid array read back in onCreate from the "media_uuids" extra.
        intent.putExtra("publish_mode", 2);
        intent.putExtra("media_uuids", mediaUuids);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * No mode or media is put in this intent, so onCreate uses mode 1 with an empty selectedMedia.
     */
    public static void startFromFragment(Fragment fragment, int requestCode) {
        if (isDoubleClick()) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), PublishActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startFromSupportFragment(androidx.fragment.app.Fragment fragment, int requestCode) {
        if (isDoubleClick()) {
            return;
        }
        // No extras are added, so onCreate falls back to mode 1 with an empty selectedMedia.
        Intent intent = new Intent(fragment.getContext(), PublishActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    private void openLocationPicker() {
        Intent intent = new Intent(this, SelectCurrentLocActivity.class);
        // The chosen Address comes back in onActivityResult under REQUEST_CODE_LOCATION.
        startActivityForResult(intent, REQUEST_CODE_LOCATION);
    }

    private void openVisibleScopePicker() {
        Intent intent = new Intent(this, SelectVisibleScopeActivity.class);
        PublishTaskBase task = TaskFactory.getCurrentTask();
        // Passes the current scope so the picker can show it. Family uuids are added only for
        // scope 0, the value that carries a family list.
        int visibleScope = task.getVisibleScope(true);
        intent.putExtra("visible_scope", visibleScope);
        if (visibleScope == 0) {
            intent.putExtra("family_uuids", task.getFamilyUuids());
        }
        intent.putExtra(REQUEST_CODE_KEY, REQUEST_CODE_VISIBLE_SCOPE);
        startActivityForResult(intent, REQUEST_CODE_VISIBLE_SCOPE);
    }

    private void setClick(@IdRes int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    //***************************************************Override Methods*************************************
    @Override
    @SuppressLint("MissingSuperCall")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so a cancelled picker leaves the task
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (REQUEST_CODE_LOCATION == requestCode) {
                final PublishTaskBase task = TaskFactory.getCurrentTask();
                // Location mode 2 makes publishMoment send this Address in the request.
                task.setLocationMode(2);
                // Expects a non-null intent carrying an Address with an aoi, since the name is
                // read at once for logging and display.
                Address addr = (Address) data.getParcelableExtra("address");
                Logger.d("address.aoi.name = %s", addr.aoi.name);
                task.setAddress(addr);
                String locName = addr.aoi.name;
                locationIcon.setImageResource(R.drawable.select_location_selected);
                locationText.setText(locName);

            } else if (REQUEST_CODE_VISIBLE_SCOPE == requestCode){
                // Defaults to -1, the "unset" value that makes Done open the scope picker again.
                int visibleScope = data.getIntExtra("visible_scope", -1);
                String visibleScopeName = data.getStringExtra("visible_scope_name");
                showVisibleScope(visibleScopeName);
                Logger.d("visibleScope = %d", visibleScope);
                PublishTaskBase task = TaskFactory.getCurrentTask();
                task.setVisibleScope(visibleScope);

                task.setVisibleScopeName(visibleScopeName);
                if (visibleScope == 0) {
                    // A family array is read only for scope 0, matching what
                    // openVisibleScopePicker sends.
                    Long[] familyUuids = (Long[]) data.getSerializableExtra("family_uuids");
                    Logger.d("familiyUuids.size() = %d", familyUuids.length);
                    task.setFamilyUuids(familyUuids);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving. Cancel only dismisses the dialog; the exit button cancels the
        // current task, sets RESULT_CANCELED and finishes.
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle(R.string.ps_prompt);
        dialog.setNegativeText(R.string.ps_cancel);
        dialog.setPositiveText(R.string.exit);
        dialog.setContentText(getString(R.string.exit_publish));
        dialog.setNegativeButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                setResult(RESULT_CANCELED);
                TaskFactory.getCurrentTask().cancel();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.tv_cancel == id) {
            // The cancel text goes through the same confirmation as the back key.
            onBackPressed();
        } else if (R.id.tv_done == id) {
            submitPublish();
        } else if( R.id.rl_select_location == id) {
            openLocationPicker();
        } else if( R.id.rl_select_visible_scope == id) {
            openVisibleScopePicker();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        // Defaults to 1, so launches without extras, as from the fragment helpers, run in mode 1.
        publishMode = getIntent().getIntExtra("publish_mode", 1);
        if (publishMode == 1) {
            selectedMedia = (ArrayList<LocalMedia>) getIntent().getSerializableExtra("photos");
            // Falls back to an empty list so the adapter, drag callback and picker always get a
            // list in mode 1.
            if (selectedMedia == null) {
                selectedMedia = new ArrayList<>();
            }
        } else if (publishMode == 2) {
            mediaUuids = (Long[])getIntent().getSerializableExtra("media_uuids");
        }

        // Runs after the intent is read, because initViews builds the grid from selectedMedia and,
        // in mode 2, starts the credential request from mediaUuids.
        initViews();
        StatusBarUtils.setImmersive(this, false);
        // Called last so the scope views exist by the time onFamilyListLoaded updates them.
        loadFamilyList();
    }
}
