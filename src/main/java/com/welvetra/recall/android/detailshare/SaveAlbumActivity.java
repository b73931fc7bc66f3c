/*
 * Lets the user pick photos and videos of one moment and save the chosen ones to the device album.
 * onCreate reads the moment UUID and media list from the intent, copies the media into mediaList,
 * which backs the grid adapter, and wires the listeners; tapping a cell's selector toggles its
 * selected flag. Saving collects the selected UUIDs, clears their flags, shows the progress dialog
 * and asks MomentService for download URLs. A successful response hands those URLs to a
 * DownloadRunnable on a new thread, which later dismisses the dialog through ResultNotifier.
 * Storage permission state decides whether a permission panel is shown, and leaving returns
 * mediaList to the caller.
 */
package com.welvetra.recall.android.detailshare;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.api.MomentService;
import com.welvetra.recall.android.net.base.BaseArrayResponse;
import com.welvetra.recall.android.net.bean.DownloadResponse;
import com.welvetra.recall.android.net.bean.MomentDetailResponse;
import com.welvetra.recall.android.ui.viewall.NineGridListener;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.UserManager;
import com.welvetra.recall.android.view.LoadingDialog;

import imageloader.ImageLoader;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import permission.PermissionUtils;
import settings.AppSettingsUtils;

import java.util.ArrayList;
import java.util.List;

import app.util.ArrayUtils;

public class SaveAlbumActivity extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private TextView selectAllButton;
    private TextView saveAlbumButton;
    private SaveAlbumPhotoAdapter adapter;
    private NestedScrollView scrollView;
    private RelativeLayout permissionView;
    private TextView permissionText;
    private LoadingDialog progressDialog;

    private long momentUuid;
    /**
     * The list exactly as received in the intent; mediaList is the copy the grid shows and
     * selection changes.
     */
    private ArrayList<MomentDetailResponse.Media> photos;
    /**
     * Final, so it is emptied in place by clearMediaList rather than reassigned, and the adapter
     * is given this same reference.
     */
    private final ArrayList<MomentDetailResponse.Media> mediaList = new ArrayList<>();

    /**
     * Joins the UUIDs with commas, e.g. [3, 7] gives "3,7", and sends them with the moment and
     * current user UUIDs; the request runs on the io scheduler and both callbacks run on the main
     * thread, where they can touch the dialog.
     */
    private void requestDownloadUrls(final List<Long> mediaUuids) {
        StringBuffer mediaUuidString = new StringBuffer();
        for (Long mediaUuid : mediaUuids) {
            if (mediaUuidString.length() > 0) {
                mediaUuidString.append(',');
            }
            mediaUuidString.append(mediaUuid);
        }

        NetManager.getInstance().createService(MomentService.class).getDownloadUrls(
                momentUuid, UserManager.getInstance().getUserUuid(), mediaUuidString.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onDownloadUrlsResponse(mediaUuids, response),
                        throwable -> onDownloadUrlsError(throwable));
    }

    private void onDownloadUrlsResponse(final List<Long> mediaUuids, BaseArrayResponse<DownloadResponse> response)
            throws Throwable {
        // A null response, a result_code other than "success" or null data closes the dialog
        // without any toast, unlike the error path.
        if (response == null || !"success".equals(response.result_code) || response.data == null) {
            progressDialog.dismiss();
            return;
        }

        startDownload(mediaUuids, response.data);

        Logger.d("familyUuid = %d, getDownloadUrls() response data = %s",
                momentUuid, JsonUtils.getInstance().toJson(response.data));
    }

    /**
     * Called on a network or parsing failure: closes the dialog and shows a short failure toast.
     */
    private void onDownloadUrlsError(Throwable throwable) throws Throwable {
        progressDialog.dismiss();
        ToastUtils.showShortToastRes(R.string.get_downloadurls_failed);

        Logger.e(throwable, "getMoments() response");
    }

    private void startDownload(final List<Long> mediaUuids, final List<DownloadResponse> downloadResponses) {
        // Each save starts a new plain thread; DownloadRunnable reports back through
        // runOnUiThread.
        new Thread(new DownloadRunnable(this, downloadResponses, mediaUuids)).start();
    }

    public void clearMediaList() {
        // Returns before initRecycler has created the adapter, and returns without a redraw when
        // there is nothing to clear.
        if (adapter == null) return;

        if (ArrayUtils.isEmpty(mediaList)) return;

        mediaList.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Marks every item selected in place, then redraws the whole grid; the view argument is not
     * used.
     */
    private void selectAll(View view) {
        for (MomentDetailResponse.Media media : mediaList) {
            media.selected = true;
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Selected flags are cleared and the grid redrawn before the empty check, so every save
     * attempt leaves all items deselected.
     */
    private void saveSelectedAlbum(View view) {
        List<Long> mediaUuids = new ArrayList<>();
        for (MomentDetailResponse.Media media : mediaList) {
            if (media.selected) {
                mediaUuids.add(media.media_uuid);
                media.selected = false;
            }
        }

        adapter.notifyDataSetChanged();

        // With nothing selected only a hint toast appears; no dialog is shown and no request is
        // sent.
        if (mediaUuids.size() == 0) {
            ToastUtils.showLongToastRes(R.string.select_picture_and_video_to_save_album);

            return;
        }

        // The dialog is shown before the request; it is closed by the failure callbacks or, after
        // downloading, by ResultNotifier.
        progressDialog.show();

        requestDownloadUrls(mediaUuids);
    }

    /**
     * Builds a new array on each call, holding only the external storage write permission.
     */
    public String[] getStoragePermissions() {
        return new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    /**
     * Sends clicks on each given ID to onClick; findViewById must find every ID, so this runs only
     * after setContentView.
     */
    private void setClick(@IdRes int ...ids) {
        for (int id: ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Needs the adapter and both buttons, so it runs after initRecycler and the findViewById calls
     * in onCreate.
     */
    public void initListeners() {
        adapter.setOnNineGridViewListener(new NineGridListener() {
            @Override
            public void loadImage(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView iv) {
                ImageLoader.getInstance().loadImage(context, uri, iv);
            }

            @Override
            public void onPhotoDelete(@NonNull String url, int index) {

            }

            @Override
            public void onAddClick(int count) {

            }

            @Override
            public void onPhotoClick(String url, int index) {
                // With the add cell turned off in initRecycler, index is used directly as a
                // mediaList index; only that cell is redrawn.
                MomentDetailResponse.Media media = mediaList.get(index);
                media.selected = !media.selected;
                adapter.notifyItemChanged(index);
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder, String url, int position) {
            }

            @Override
            public void onVideoPlay(String url, int position) {
            }
        });

        selectAllButton.setOnClickListener(view -> selectAll(view));
        saveAlbumButton.setOnClickListener(view -> saveSelectedAlbum(view));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_album);

        // Falls back to -1 when the caller sent no moment UUID.
        momentUuid = getIntent().getLongExtra("moment_uuid", -1);
        // Unchecked cast: the caller must put an ArrayList of Media under "photos" as a
        // serializable extra.
        photos = (ArrayList<MomentDetailResponse.Media>) getIntent().getSerializableExtra("photos");

        mediaList.addAll(photos);

        selectAllButton = findViewById(R.id.tv_select_all);
        saveAlbumButton = findViewById(R.id.tv_save_album);

        permissionView = (RelativeLayout) findViewById(R.id.rl_permissions_view);
        permissionText = (TextView) findViewById(R.id.tv_permission);

        // initRecycler must create the adapter before initListeners registers on it.
        initRecycler();
        initListeners();
        setClick(R.id.iv_back);

        progressDialog = new LoadingDialog(this);

        // If write access is already granted the panel is hidden; otherwise it is shown and the
        // permission is requested with code 0, whose answer reaches onRequestPermissionsResult.
        if (PermissionUtils.hasPermissions(this, getStoragePermissions())) {
            hidePermissionView();
        } else {
            permissionView.setVisibility(View.VISIBLE);
            ActivityCompat.requestPermissions(this, getStoragePermissions(), 0);
        }
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with request code 14 are handled: the permission is checked again and the
        // panel shown or hidden to match.
        if (requestCode == 14) {
            if (PermissionUtils.hasPermissions(this, getStoragePermissions())) {
                hidePermissionView();
            } else {
                permissionView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // mediaList, with each item's current selected flag, goes back under this key with
        // RESULT_OK; the same result is set by the back arrow in onClick.
        intent.putParcelableArrayListExtra("keyOfEasyPhotosResult", mediaList);
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionUtils sorts the answer into success, denied or failed, and each branch sets up
        // the panel differently.
        PermissionUtils.onPermissionResult(this, permissions, grantResults, new PermissionUtils.PermissionCallback() {
            @Override
            public void onSuccess() {
                hidePermissionView();
            }

            @Override
            public void onDenied() {
                permissionText.setText(2131886830);
                // After a denial, tapping the panel checks again, hides it if access was granted
                // meanwhile, and otherwise asks again with code 0.
                permissionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PermissionUtils.hasPermissions(SaveAlbumActivity.this, getStoragePermissions())) {
                            hidePermissionView();
                        } else {
                            ActivityCompat.requestPermissions(SaveAlbumActivity.this, getStoragePermissions(), 0);
                        }
                    }
                });
            }

            @Override
            public void onFailed() {
                permissionText.setText(2131886833);
                // In the failed case, tapping the panel opens this app's settings screen instead
                // of asking again.
                permissionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppSettingsUtils.showSettingActivity(SaveAlbumActivity.this, getPackageName());
                    }
                });
            }
        });
    }

    /**
     * Only hides the panel; it is shown again only by the branches that set VISIBLE.
     */
    private void hidePermissionView() {
        permissionView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow is registered through setClick, so only that ID is handled here.
        int id = view.getId();
        if (R.id.iv_back == id) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("keyOfEasyPhotosResult", mediaList);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void initRecycler() {
        adapter = new SaveAlbumPhotoAdapter(this);
        adapter.setShowAddButton(false);
        // With the add cell turned off, getItemCount ignores this cap, and onAddClick, the only
        // other reader, is reachable only from the add cell.
        adapter.setMaxCount(50);

        recyclerView = (RecyclerView) findViewById(R.id.pic_rv);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        recyclerView.setAdapter(adapter);
        adapter.setData(mediaList);
    }

    /**
     * Package-private for DownloadRunnable, which sets progress from its worker thread, and for
     * ResultNotifier, which dismisses the dialog on the UI thread.
     */
    LoadingDialog getProgressDialog() {
        return progressDialog;
    }

    long getMomentUuid() {
        return momentUuid;
    }
}
