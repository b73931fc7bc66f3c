/*
 * Shows one progress notification for a background download. The constructor sets up the channel
 * and a single builder. updateProgress changes that builder and reposts it under one fixed id, so
 * each update replaces the last. cancel removes it by the same id.
 */
package com.welvetra.recall.android.my.version_update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.aliyun.utils.AppUtils;
import com.welvetra.recall.android.R;

public class DownloadNotification {

    private static final int NOTIFICATION_ID = 1537;

    private Context context;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;

    /**
     * The channel id is the app's package name, shared by every instance.
     */
    private String channelId;
    private String channelName;

    public DownloadNotification(Context context) {
        this.context = context;
        initNotification(context);
    }

    private void initNotification(Context context) {
        channelId = AppUtils.getPackageName(context);
        channelName = "download";
        notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from Android O on; this one is created with lights,
        // vibration and sound turned off so progress updates stay quiet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);

            builder = new NotificationCompat.Builder(context, channelId);
        } else {
            // Before Android O the builder is made without a channel.
            builder = new NotificationCompat.Builder(context);
        }

        builder.setContentTitle(context.getString(R.string.downloading))
               .setSmallIcon(R.mipmap.ic_launcher)
               .setDefaults(4)
               .setPriority(2)
               .setAutoCancel(false)
               .setContentText("下载进度:0%")
               .setProgress(100, 0, false);
    }

    public final void cancel() {
        notificationManager.cancel(NOTIFICATION_ID);
    }

    public final void updateProgress(int progress) {
        // Updates arrive many times during a download, so the notification alerts only once and is
        // kept ongoing so it cannot be swiped away while the download runs.
        builder.setOnlyAlertOnce(true);
        builder.setDefaults(8);
        builder.setProgress(100, progress, false);
        builder.setContentText("下载进度:" + progress + "%");
        builder.setWhen(System.currentTimeMillis());
        builder.setOngoing(true);
        Notification notification = builder.build();
        // Posting under the same id replaces the earlier notification rather than adding a new
        // one.
        notificationManager.notify(NOTIFICATION_ID, notification);
    }
}
