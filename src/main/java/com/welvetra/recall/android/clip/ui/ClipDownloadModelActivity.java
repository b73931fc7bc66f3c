/*
 * Screen that obtains the CLIP model files once the user has granted storage read permission. The
 * download runs as a chain: the model list is requested, the RN50 entry's checksum is kept and its
 * download address resolved by a second request, and ModelDownloader then fetches and extracts the
 * file while its callbacks update the progress bar and text. On success it opens
 * ClipIndexActivity, preloads ClipSearchEngine, finishes and records the download in ClipPrefs.
 * The finished flag, set in finish, lets callbacks tell whether the screen is still shown, and the
 * keep-screen-on flag lasts from the start of the flow until finish.
 */
package com.welvetra.recall.android.clip.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.clip.model.ClipPrefs;
import com.welvetra.recall.android.clip.model.ClipSearchEngine;
import com.welvetra.recall.android.clip.model.ModelDownloader;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.api.ClipService;
import com.welvetra.recall.android.net.base.BaseArrayResponse;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.bean.ClipModelResponse;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.UserManager;
import com.welvetra.recall.android.view.ConfirmDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import permission.PermissionUtils;
import settings.AppSettingsUtils;

/**
 * 下载 CLIP 模型
 */
public class ClipDownloadModelActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set from the RN50 entry of the model list and handed to the downloader as its md5 argument.
     */
    private String checksum;
    /**
     * Read from the launching intent and passed on unchanged to ClipIndexActivity.
     */
    private String searchKeywordHint;

    private RelativeLayout permissionView;
    private TextView permissionText;
    private ProgressBar progressBar;
    private TextView progressText;

    /**
     * Kept so the cancel button can stop the transfer; null until a download address has arrived.
     */
    private ModelDownloader downloader;
    /**
     * Becomes true in finish; download callbacks check it so a download that continues after the
     * user leaves opens no screens or dialogs and skips progress updates.
     */
    private boolean finished = false;

    private void fetchClipModels() {
        // Runs on the io scheduler and delivers on the main thread. A non-success or empty
        // response, or one with no RN50 entry, ends the flow silently; every RN50 entry starts its
        // own address request.
        NetManager.getInstance().createService(ClipService.class)
                .getClipModels(UserManager.getInstance().getUserUuid(), "1.6.2", null, "mnn")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            if (response != null && "success".equals(response.result_code) && response.data != null) {
                                for (ClipModelResponse clipModelResponse : response.data) {
                                    if (clipModelResponse.model.equals("RN50")) {
                                        checksum = clipModelResponse.checksum;
                                        fetchDownloadUrl(clipModelResponse.download_url);
                                    }
                                }
                                Logger.d("getClipModels() response data = %s", JsonUtils.getInstance().toJson(response.data));
                            }
                        },
                        throwable -> {
                            // Request errors only show a toast; the retry dialog appears only for
                            // downloader errors.
                            ToastUtils.showShortToastRes(R.string.get_clip_models_failed);
                            Logger.e(throwable, "getClipModels() response");
                        }
                );
    }

    private void fetchDownloadUrl(String downloadUrl) {
        // 获取 CLIP 模型的下载链接
        NetManager.getInstance().createService(ClipService.class)
                .getDownloadUrl(UserManager.getInstance().getUserUuid(), downloadUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            // checksum is read from the field at the moment this response arrives.
                            if (response != null && "success".equals(response.result_code) && response.data != null) {
                                String modelUrl = response.data;
                                downloadModel(modelUrl, checksum);
                                Logger.d("getDownloadUrl() response data = %s", JsonUtils.getInstance().toJson(response.data));
                            }
                        },
                        throwable -> {
                            ToastUtils.showShortToastRes(R.string.get_clip_model_download_url_failed);
                            Logger.e(throwable, "getDownloadUrl() response");
                        }
                );
    }

    /**
     * 开始下载流程
     * 获取模型列表->获取下载链接->下载模型文件
     */
    private void startDownloadFlow() {
        // Used by onCreate, onActivityResult, the permission callbacks and the retry button; each
        // call restarts from the model list request.
        permissionView.setVisibility(View.GONE);
        fetchClipModels();

        // 下载期间保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Cancel finishes the screen; retry dismisses and restarts the whole chain, not just the file
     * transfer.
     */
    private void showRetryDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle(R.string.download_model_failed);
        dialog.setNegativeButtonText(R.string.cancel);
        dialog.setPositiveButtonText(R.string.retry);
        dialog.setNegativeButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ClipDownloadModelActivity.this.finish();
            }
        });
        dialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startDownloadFlow();
            }
        });
        dialog.show();
    }

    /**
     * Called only from the success callback, just before finish, carrying the search hint forward.
     */
    private void openIndexActivity() {
        Intent intent = new Intent(this, ClipIndexActivity.class);
        intent.putExtra("search_keyword_hint", searchKeywordHint);
        startActivity(intent);
        ClipSearchEngine.getInstance().preload(this);
    }

    /**
     * Every listed view must exist in the layout, since a null from findViewById would throw here.
     */
    private void setClick(@IdRes int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Listener callbacks post their UI work through runOnUiThread, so the listener may be invoked
     * off the main thread.
     */
    public void downloadModel(String downloadUrl, String md5) {
        downloader = ModelDownloader.obtain(downloadUrl, md5, new ModelDownloader.DownloadListener() {

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The toast and the downloaded flag happen even after the user left with
                        // run in background; only the navigation is skipped.
                        if (!finished) {
                            openIndexActivity();
                            finish();
                        }
                        ToastUtils.showShortToastRes(R.string.downloaded_model_toast);
                        ClipPrefs.getInstance().setModelDownloaded(true);
                    }
                });

                // The analytics event is reported on the listener's own thread, outside the posted
                // block.
                Analytics.reportEvent("download_clip", null);
            }

            @Override
            public void onTotalSize(final int totalSize) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Integer division gives whole megabytes, truncating: 157286400 gives 150,
                        // and anything under 1048576 shows 0.
                        progressText.setText(getString(R.string.encode_image_download_model_progress, totalSize / (1024 * 1024)));
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // While the screen is shown the user gets retry or cancel; after finish
                        // only a toast reports the failure.
                        if (!finished) {
                            showRetryDialog();
                        } else {
                            ToastUtils.showShortToast("模型下载失败");
                        }
                    }
                });
            }

            @Override
            public void onExtracting() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressText.setText(getString(R.string.encode_image_unzip_model));
                    }
                });
            }

            @Override
            public void onProgress(final int progress) {
                // Checked before posting, so progress after finish is dropped without queuing work
                // on the UI thread.
                if (!finished) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                        }
                    });
                }
            }
        });

        // A downloader that is already running is not started a second time.
        if (!downloader.isRunning()) {
            downloader.start();
        }
    }

    /**
     * The flag is set before super.finish so any callback arriving afterwards sees the screen as
     * gone.
     */
    @Override
    public void finish() {
        // 取消屏幕长亮标志
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        finished = true;
        super.finish();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 14 is handled, and the permission is rechecked directly rather than
        // read from resultCode.
        if (requestCode == 14) {
            if (PermissionUtils.hasPermissions(this, getRequiredPermissions())) {
                startDownloadFlow();
            } else {
                permissionView.setVisibility(View.VISIBLE);
            }
        }
    }

    public String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back and run in background finish without cancelling the downloader; only the cancel
        // button stops it first.
        if (R.id.iv_back == id) {
            finish();
        } else if (R.id.tv_cancel_download == id) {
            if (downloader != null) {
                downloader.cancel();
            }
            finish();
        } else if (R.id.tv_run_in_background == id) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_download_model);

        permissionView = findViewById(R.id.rl_permissions_view);
        permissionText = findViewById(R.id.tv_permission);
        progressBar = findViewById(R.id.progress_bar);
        progressText = findViewById(R.id.tv_index_progress);

        Intent intent = getIntent();
        searchKeywordHint = intent.getStringExtra("search_keyword_hint");

        setClick(R.id.iv_back, R.id.tv_cancel_download, R.id.tv_run_in_background);

        // With permission already granted the flow starts at once; otherwise the permission view
        // stays visible while the system request, code 0, is pending.
        if (PermissionUtils.hasPermissions(this, getRequiredPermissions())) {
            startDownloadFlow();
        } else {
            permissionView.setVisibility(View.VISIBLE);
            ActivityCompat.requestPermissions(this, getRequiredPermissions(), 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The request code is not checked; the helper picks one of three outcomes from the grant
        // results.
        PermissionUtils.handlePermissionResult(this, permissions, grantResults, new PermissionUtils.PermissionCallback() {
            @Override
            public void onSuccess() {
                // 获取权限成功
                startDownloadFlow();
            }

            @Override
            public void onFailed() {
                // 获取权限失败，用户选择了不再提醒
                permissionText.setText(2131886833);
                // After a permanent denial the system dialog no longer appears, so tapping the
                // view opens this app's settings page instead.
                permissionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppSettingsUtils.openAppSettings(ClipDownloadModelActivity.this, getPackageName());
                    }
                });
            }

            @Override
            public void onDenied() {
                // 获取权限失败
                permissionText.setText(2131886830);
                // Tapping rechecks first, so a permission granted elsewhere starts the flow
                // without asking again.
                permissionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (PermissionUtils.hasPermissions(ClipDownloadModelActivity.this, getRequiredPermissions())) {
                            startDownloadFlow();
                        } else {
                            ActivityCompat.requestPermissions(ClipDownloadModelActivity.this, getRequiredPermissions(), 0);
                        }
                    }
                });
            }
        });
    }
}
