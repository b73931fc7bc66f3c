/*
 * Modal dialog that starts the APK download through the shared ApkDownloader and shows its
 * progress. Listener callbacks are posted to the main thread under a tag built from this dialog,
 * so dismiss can drop any that are still pending. On completion it launches the installer, and for
 * a forced update it kills the app one second later. Closing a non-forced dialog hands the
 * download to VersionUpdateHelper.downloadApk, which tracks it with a notification instead.
 */
package com.welvetra.recall.android.my.version_update;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.utils.AppUtils2;

public class DownloadProgressDialog extends Dialog {
    private Context context;
    private String downloadUrl;
    private boolean isForce;
    private String versionNumber;

    private ApkDownloader apkDownloader;

    private TextView bottomButton;
    private ProgressBar progressBar;


    public DownloadProgressDialog(Context context, String downloadUrl, boolean isForce, String versionNumber) {
        super(context, R.style.custom_dialog);
        this.context = context;
        this.downloadUrl = downloadUrl;
        this.isForce = isForce;
        this.versionNumber = versionNumber;

        setContentView(R.layout.version_update_progress_dialog);
        // A forced update cannot be closed with Back.
        setCancelable(!isForce);
        setCanceledOnTouchOutside(false);

        bottomButton = (TextView) findViewById(R.id.bottom_button);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setMax(100);

        // setListener replaces any listener set earlier on the shared downloader, for example by
        // downloadApk.
        apkDownloader = ApkDownloader.getInstance(context, versionNumber);
        apkDownloader.setListener(new ApkDownloader.ApkDownloadListener() {
            @Override
            public void onProgress(int progress) {
                updateProgress(progress, false);
            }

            @Override
            public void onError() {
                showErrorState(context.getString(R.string.m_l_update_download_failed));
            }

            @Override
            public void onCompleted(String filePath) {
                updateProgress(100, true);
            }
        });
        // Passing true suppresses the background-download toast. If the file already exists it is
        // installed without any callback, so the bar does not advance.
        apkDownloader.download(downloadUrl, true);

        //关闭
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();

                VersionUpdateHelper.downloadApk(context, downloadUrl, versionNumber);
            }
        });

        bottomButton.setVisibility(isForce ? View.GONE : View.VISIBLE);
    }

    /**
     * Each call builds a new but equal string; MainThreadExecutor interns strings, so posts and
     * removeByTag match the same token.
     */
    private Object createTag() {
        return getClass().getName() + "@" + Integer.toHexString(hashCode());
    }

    /**
     * Posted to the main thread because it changes views.
     */
    private void showErrorState(final String tips) {
        MainThreadExecutor.postWithTag(createTag(), new Runnable() {
            @Override
            public void run() {
                // Replaces the close listener; the new one acts only for forced updates, where it
                // logs out and restarts the app.
                bottomButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isForce) {
                            AppUtils2.logoutAndRestart();
                        }
                    }
                });
                progressBar.setVisibility(View.GONE);
                bottomButton.setVisibility(View.VISIBLE);
            }
        });
    }

    private void updateProgress(final int progress, final boolean completed) {
        MainThreadExecutor.postWithTag(createTag(), new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progress);
                if (completed) {
                    //开始安装
                    VersionUpdateHelper.installApk(context, null, apkDownloader.getFilePath());

                    // For a forced update the app is killed one second after the installer is
                    // launched.
                    if (isForce) {
                        MainThreadExecutor.postDelayedWithTag(createTag(), new Runnable() {
                            @Override
                            public void run() {
                                AppUtils2.killApp();
                            }
                        }, 1000);
                    }
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // The download is paused and the listener detached first, so no new progress is posted;
        // then runnables still pending under this dialog's tag are removed.
        apkDownloader.cancelDownload();
        super.dismiss();

        MainThreadExecutor.removeByTag(createTag());
    }
}
