/*
 * Started service that refreshes every photo frame widget each time it receives a start command.
 * It cannot be bound, because onBind returns null. Apart from that one refresh it only logs
 * lifecycle events, and it returns the superclass's default restart mode from onStartCommand.
 */
package com.welvetra.recall.android.my.desk_photo_frame;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.welvetra.recall.android.utils.LogUtils;

public class DeskPhotoFrameService extends Service {

    public DeskPhotoFrameService() {
    }

    @Override
    public @Nullable IBinder onBind(Intent intent) {
        LogUtils.debug("DeskPhoto DeskPhotoFrameService onBind");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.debug("DeskPhoto DeskPhotoFrameService onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug("DeskPhoto DeskPhotoFrameService onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.debug("DeskPhoto DeskPhotoFrameService onStartCommand");
        DeskPhotoFrameWidgetUtil.refreshAllWidgets(getApplicationContext());

        return super.onStartCommand(intent, flags, startId);
    }
}
