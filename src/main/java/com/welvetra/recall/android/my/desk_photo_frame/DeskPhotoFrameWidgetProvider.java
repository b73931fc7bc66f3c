package com.welvetra.recall.android.my.desk_photo_frame;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.text.TextUtils;

import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.UserManager;

/**
 * The desk photo frame widgets; each size says which of DeskPhotoFrameWidgetUtil's layouts it is.
 * An update shows the newest moment of the chosen family, or the error state (tap opens the app)
 * while nobody is logged in.
 */
public abstract class DeskPhotoFrameWidgetProvider extends AppWidgetProvider {

    /**
     * Index into DeskPhotoFrameWidgetUtil.WIDGET_LAYOUTS / WIDGET_PROVIDERS.
     */
    public abstract int getWidgetType();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        LogUtils.debug("DeskPhoto onUpdate type=" + getWidgetType());
        // Without a login token there is nothing to load. The widgets are reset to the error state
        // and no refresh is started.
        if (TextUtils.isEmpty(UserManager.getInstance().getLoginToken())) {
            DeskPhotoFrameWidgetUtil.resetWidgets(context);
            return;
        }
        // The application context outlives this broadcast, which the refresh may need.
        DeskPhotoFrameWidgetUtil.refreshDeskPhotoFrame(context.getApplicationContext(), getWidgetType());
    }
}
