/*
 * Runs as a foreground service whose notification shows upload progress. onCreate enters the
 * foreground and then registers with EventBus. Each PublishItem event, delivered on the main
 * thread, rewrites the notification title and bar from index over rank. onDestroy unregisters and
 * cancels the notification; the service does not bind and asks to be restarted if killed.
 */
package com.welvetra.recall.android.face.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import app.publish.model.PublishItem;

import androidx.annotation.Nullable;

import com.netease.cloudmusic.datareport.utils.c_2;
import com.welvetra.recall.android.MainActivity;
import com.welvetra.recall.android.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FaceUploadService extends Service {

    private final static String TAG = FaceUploadService.class.getSimpleName();

    private NotificationManager notificationManager;

    public static final int NOTIFICATION_ID = 100;

    private NotificationCompat.Builder progressBuilder;

    /**
     * Tapping the notification opens MainActivity in a new task; FLAG_UPDATE_CURRENT makes a
     * matching existing PendingIntent take this intent's extras.
     */
    private PendingIntent createContentIntent(Context context) {
        Intent MainActivity = new Intent();
        MainActivity.setClass(context, MainActivity.class);
        MainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, 0, MainActivity, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Fills notificationManager and progressBuilder, which onEvent reuses. An exception leaves
     * progressBuilder unset, which is why onEvent checks it for null.
     */
    private void initNotification(Context context) {
        try {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android O and later require a channel before notifying; this one is created with
                // no lights, vibration or sound.
                NotificationChannel channel = new NotificationChannel("download_channel", "上传", NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(false);
                channel.enableVibration(false);
                channel.setSound(null, null);
                notificationManager.createNotificationChannel(channel);
            }

            // The builder starts at 0% with a determinate bar out of 100 and is kept for later
            // updates.
            progressBuilder = new NotificationCompat.Builder(context, "download_channel");
            progressBuilder
                    .setContentTitle(getResources().getString(R.string.upload_to_familiy_progress,"0") + "%")
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon))
                    .setPriority(2)
                    .setAutoCancel(false).setSound(null)
                    .setProgress(100, 0, false)
                    .setContentIntent(createContentIntent(context));
        } catch (final Exception e) {
            new StringBuilder().append("initNotification error=").append(e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        c_2.f(TAG, "FaceUploadService---->onCreate被调用，启动前台service");
        // Below API 18 an empty Notification is used and initNotification is skipped, so
        // progressBuilder stays null and progress events change nothing.
        if (Build.VERSION.SDK_INT < 18) {
            startForeground(NOTIFICATION_ID, new Notification());
        } else {
            initNotification(this);
            startForeground(NOTIFICATION_ID, progressBuilder.build());
        }
        // Registered only after startForeground, so events never arrive before the notification
        // exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent,int flags,int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // itself is not read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Mirrors the SDK check in onCreate, cancelling only the notification that
        // initNotification built.
        if(Build.VERSION.SDK_INT >= 18) {
            ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        }
        c_2.a(TAG, "FaceUploadService---->onDestroy，前台service被杀死");
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The percentage is index*100.0/rank. Example: index 3 and rank 8 give a title of 37.5% and a
     * bar at 37, since the int cast truncates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PublishItem publishItem) {
        if (progressBuilder!=null) {
            progressBuilder.setContentTitle(getResources().getString(R.string.upload_to_familiy_progress,
                    String.format("%.1f",publishItem.index*100.0/publishItem.rank))+"%");
            progressBuilder.setProgress(100, (int)(publishItem.index*100.0/publishItem.rank), false);
            notificationManager.notify(NOTIFICATION_ID, progressBuilder.build());
        }
    }
}
