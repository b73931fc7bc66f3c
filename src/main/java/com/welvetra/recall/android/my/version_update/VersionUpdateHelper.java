/*
 * Static entry points for app updates. checkVersion asks the server for the newest version and, if
 * there is one, shows UpdateDialog through showUpdateDialog. Its buttons either install or
 * download the APK, or dismiss or ignore the version. installApk starts the system installer for a
 * file path or for the shared ApkDownloader's path. downloadApk runs a download in the background,
 * tracked by a DownloadNotification. compareVersions compares dotted version strings on their own.
 */
package com.welvetra.recall.android.my.version_update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.net.ResultCallback;
import com.welvetra.recall.android.net.api.UserApiRequests;
import com.welvetra.recall.android.net.bean.GetAppNewestVersionResult;
import com.welvetra.recall.android.utils.AppUtils2;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.UserManager;

import app.payload.NewVersionRedDotEvent;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VersionUpdateHelper {
    /**
     * isSilent is passed to the request; a null result means there is no newer version.
     */
    public static void checkVersion(Activity activity, boolean isSilent) {
        UserApiRequests.ignoreAppVersion(isSilent, new ResultCallback<GetAppNewestVersionResult>() {
            @Override
            public void onSuccess(final GetAppNewestVersionResult result) {
                if (result == null) {
                    if (isSilent == false) {
                        ToastUtils.showLongToastRes(R.string.newest_version_yet);
                    }
                    return;
                }

                // Only non-silent checks post the red-dot event and store the newest version in
                // UserManager.
                if (!isSilent) {
                    EventBus.getDefault().post(new NewVersionRedDotEvent());
                    UserManager.getInstance().setNewestVersion(result.version);
                }

                // Errors while building or showing the dialog are printed and not rethrown.
                try {
                    showUpdateDialog(activity, result.description, result.force_upgrade, result.download_url, result.version);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable error) {
                if (isSilent == true) {
                    ToastUtils.showLongToastRes(R.string.get_newest_version_info_fail_tip);
                }
            }
        });
    }

    //传入两个版本字符串，比较大小，v1 > v2 return 1; v1 < v2 return -1; equals return 0.
    public static int compareVersions(String v1, String v2) {
        // Holds the difference at the first unequal part, or 0 when the shared parts are equal.
        long diff = 0;

        try {
            if (v1.equals(v2)) {
                return 0;
            }

            // Dots and underscores both separate parts, so "1.2_3" splits like "1.2.3".
            String[] arr1 = v1.split("[._]");
            String[] arr2 = v2.split("[._]");

            int len = Math.min(arr1.length, arr2.length);
            int i = 0;
            while (i < len) {
                diff = Long.parseLong(arr1[i]) - Long.parseLong(arr2[i]);
                if (diff != 0) {
                    break;
                }

                i++;
            }

            // With equal shared parts, any non-zero extra part decides: "1.2" vs "1.2.1" gives -1,
            // while "1.2" vs "1.2.0" gives 0.
            if (diff == 0) {
                for (int j = i; j < arr1.length; j++) {
                    if (Long.parseLong(arr1[j]) > 0) {
                        return 1;
                    }
                }

                for (int j = i; j < arr2.length; j++) {
                    if (Long.parseLong(arr2[j]) > 0) {
                        return -1;
                    }
                }

                return 0;
            }
        }
        catch(Exception e) {
            LogUtils.error(e);
            return 0;
        }

        // Example: "1.2.10" vs "1.2.9" stops at the third part with diff 1 and returns 1.
        return diff > 0 ? 1 : -1;
    }

    /**
     * versionNumber is used only when filePath is empty, to look up the shared downloader's path.
     */
    public static void installApk(Context activity, String versionNumber, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            filePath = ApkDownloader.getInstance(activity, versionNumber).getFilePath();
        }

        final File file = new File(filePath);

        // If there is no file, nothing happens and the caller is not told.
        if (!file.exists()) {
            return;
        }

        String authority = activity.getPackageName() + ".fileProvider";

        final Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
            Uri apkUri = FileProvider.getUriForFile(activity, authority, file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("file://" + file.toString());
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }

        // The installer is started only if some activity resolves the intent; otherwise the call
        // silently does nothing.
        List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, 0);
        if (list.size() > 0) {
            activity.startActivity(intent);
        }
    }

    /**
     * Checks the shared downloader's path, so the version matters only on the first getInstance
     * call.
     */
    public static boolean isApkDownloaded(Context activity, String versionNumber) {
        ApkDownloader apkDownloader = ApkDownloader.getInstance(activity, versionNumber);
        File file = new File(apkDownloader.getFilePath());

        return file.exists() && file.isFile();
    }

    public static void showUpdateDialog(Activity activity, String text, boolean isForce, String downloadUrl, String versionNumber) {
        final UpdateDialog dialog = new UpdateDialog(activity);
        // A forced update cannot be closed with Back or an outside tap.
        dialog.setCancelable(!isForce);
        dialog.setCanceledOnTouchOutside(!isForce);

        UpdateInfo updateInfo = new UpdateInfo();
        updateInfo.is_force = isForce;
        updateInfo.display_version = versionNumber;
        updateInfo.content = text;
        dialog.setUpdateInfo(updateInfo);

        //确认
        dialog.setPositiveButtonOnClickListener(new UpdateClickListener(isForce, dialog, activity, versionNumber, downloadUrl, updateInfo));

        //取消
        dialog.setNegativeButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // For a forced update the negative button kills the app. Otherwise it closes the
                // dialog and tells the server to skip this version, ignoring the reply.
                if (isForce == false) {
                    dialog.dismiss();
                }

                if (updateInfo.is_force) {
                    AppUtils2.killApp();
                }
                else {
                    UserApiRequests.ignoreAppVersion2(versionNumber, new ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(final Boolean result) {
                        }

                        @Override
                        public void onError(final Throwable error) {

                        }
                    });
                }
            }
        });

        dialog.show();
    }

    public static void clearDownloadState(Context context) {
    }

    /**
     * Empty URLs are ignored. The listener set here replaces any earlier one on the shared
     * downloader; completion installs the APK and removes the notification.
     */
    public static void downloadApk(final Context context, String downloadUrl, String versionNumber) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }

        ToastUtils.showLongToastRes(R.string.m_l_download_in_background);

        final DownloadNotification notification = new DownloadNotification(context);
        final ApkDownloader apkDownloader = ApkDownloader.getInstance(context, versionNumber);

        apkDownloader.setListener(new ApkDownloader.ApkDownloadListener() {
            @Override
            public void onProgress(int progress) {
                notification.updateProgress(progress);
            }

            @Override
            public void onError() {
                notification.cancel();
            }

            @Override
            public void onCompleted(String filePath) {
                VersionUpdateHelper.installApk(context, null, filePath);
                notification.cancel();
            }
        });

        // Passing false also makes startDownload show its background toast.
        apkDownloader.download(downloadUrl, false);
    }
}
