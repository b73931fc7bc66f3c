/*
 * Fetches the latest moment and draws it on the three sizes of the desk photo frame home-screen
 * widget. refreshDeskPhotoFrame reads the family filter and diary flag from
 * DeskPhotoFrameSettings, requests a moment on an IO thread and passes the response to
 * updateWidgets on the main thread. updateWidgets shows the moment's cover, title and time, or a
 * publish prompt when the list is empty, and showErrorWidgets shows the error panel.
 * WIDGET_LAYOUTS and WIDGET_PROVIDERS are indexed together, and a position of -1 means all three
 * sizes.
 */
package com.welvetra.recall.android.my.desk_photo_frame;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.api.MomentService;
import com.welvetra.recall.android.net.base.BaseArrayResponse;
import com.welvetra.recall.android.net.bean.MomentResponse;
import com.welvetra.recall.android.utils.AppLogger;
import com.welvetra.recall.android.utils.AppUtils2;
import com.welvetra.recall.android.utils.DateUtils;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.UserManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Date;

public class DeskPhotoFrameWidgetUtil {
    /**
     * Index i here must match index i in WIDGET_PROVIDERS, because every loop builds the layout
     * and the provider component from the same i.
     */
    public static final int WIDGET_LAYOUTS[] = {R.layout.desk_photo_frame22, R.layout.desk_photo_frame42, R.layout.desk_photo_frame44};
    public static final Class WIDGET_PROVIDERS[] = {DeskPhotoFrameWidgetProvider22.class, DeskPhotoFrameWidgetProvider42.class, DeskPhotoFrameWidgetProvider44.class};

    /**
     * Returns 6 times the real display pixel count, the limit onResourceReady compares against; a
     * 1080×2400 screen gives 15,552,000.
     */
    public static long getScreenArea(Context context) {
        int widthInPixels;
        int heightInPixels;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        Point realSize = new Point();
        display.getRealSize(realSize);
        widthInPixels = realSize.x;
        heightInPixels = realSize.y;
        return 3L * 2L * widthInPixels * heightInPixels;
    }

    public static String getWidgetProviderKey() {
        return AppUtils2.getPackageName() + ":widgetProvider";
    }

    /**
     * Only a "success" result changes the widgets: a non-empty list draws its first moment, a null
     * or empty list draws the publish prompt, and any other response leaves the widgets as they
     * were.
     */
    private static void updateWidgets(final Context context, int position, BaseArrayResponse response) throws Throwable {
        if (response != null && "success".equals(response.result_code)) {
            if (response.data != null && response.data.size() > 0) {
                MomentResponse momentResponse = (MomentResponse) response.data.get(0);
                if (momentResponse != null) {
                    MomentResponse.Moment moment = momentResponse.moment;
                    // A first entry without a moment draws nothing, unlike an empty list.
                    if (moment == null) {
                        return;
                    }

                    final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    // With position -1 all three sizes are drawn; with 0, 1 or 2 only that size is
                    // drawn; any other value draws nothing.
                    for (int i = 0; i < 3; i++) {
                        if (position != -1 && position != i) {
                            continue;
                        }
                        // A fresh RemoteViews per size is needed because the Glide callback for
                        // this size later sets the cover on this same object.
                        final RemoteViews views = new RemoteViews(context.getPackageName(), WIDGET_LAYOUTS[i]);
                        final ComponentName titleComponent = new ComponentName(context, WIDGET_PROVIDERS[i]);
                        views.setOnClickPendingIntent(R.id.frame, PendingIntent.getActivity(context, 0,
                                new Intent(Intent.ACTION_VIEW, Uri.parse("welvetra://moment?moment_uuid=" + (moment != null ? moment.moment_uuid : ""))), PendingIntent.FLAG_IMMUTABLE));
                        // The smallest layout, index 0, gets no shoot button; the larger two show
                        // it and open quick post from it.
                        if (i > 0) {
                            views.setOnClickPendingIntent(R.id.shoot, PendingIntent.getActivity(context, 0,
                                    new Intent(Intent.ACTION_VIEW, Uri.parse("welvetra://quick_post")), PendingIntent.FLAG_IMMUTABLE));
                            views.setViewVisibility(R.id.shoot, View.VISIBLE);
                        }
                        // The publish and error panels from the other branches are hidden again,
                        // since a full update replaces whatever those branches last set.
                        views.setViewVisibility(R.id.rl_publish, View.GONE);
                        views.setViewVisibility(R.id.rl_error, View.GONE);
                        views.setViewVisibility(R.id.cover, View.VISIBLE);
                        views.setViewVisibility(R.id.shadow, View.VISIBLE);
                        views.setViewVisibility(R.id.title, View.VISIBLE);
                        views.setViewVisibility(R.id.time, View.VISIBLE);
                        if (!TextUtils.isEmpty(moment.description)) {
                            views.setTextViewText(R.id.title, moment.description);
                        } else {
                            // A null or empty description becomes a single space.
                            views.setTextViewText(R.id.title, " ");
                        }
                        views.setTextViewText(R.id.time, DateUtils.formatRelativeTime(moment.post_time, "yyyy年MM月dd日"));
                        // The load is asynchronous, so the widget is pushed twice: first without
                        // the cover by the update at the end of the loop, then again from
                        // onResourceReady with the bitmap set.
                        Glide.with(context.getApplicationContext())
                                .asBitmap()
                                .load(moment.cover_url)
                                .into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        // Example: a 4000×3000 bitmap at 4 bytes per pixel needs
                                        // 96,000,000; against 15,552,000 the scale is
                                        // sqrt(0.8×15,552,000/96,000,000) = 0.36, giving
                                        // 1440×1080, whose doubled byte count 12,441,600 is 80% of
                                        // the limit.
                                        long needArea = 2L * resource.getByteCount();
                                        long freeArea = getScreenArea(context);
                                        Bitmap result = resource;
                                        if (needArea >= freeArea) {
                                            // 位图过大时按比例缩小，使其占用降到屏幕面积上限的80%左右
                                            double scale = Math.sqrt(0.8f * (float) freeArea / needArea);
                                            Matrix bitmapMatrix = new Matrix();
                                            bitmapMatrix.setScale((float) scale, (float) scale);
                                            result = Bitmap.createBitmap(resource, 0, 0,
                                                    resource.getWidth(),
                                                    resource.getHeight(),
                                                    bitmapMatrix, true);
                                            result.getByteCount();
                                        }
                                        // Failures while setting the bitmap or updating are logged
                                        // here, so the callback does not throw.
                                        try {
                                            views.setImageViewBitmap(R.id.cover, result);
                                            appWidgetManager.updateAppWidget(titleComponent, views);
                                        } catch (Exception e) {
                                            LogUtils.logException(e);
                                        }
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                    }
                                });
                        // Each placed instance of this size gets an options bundle with event code
                        // "other" and the current time before the update below.
                        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(titleComponent);
                        if (ids != null && ids.length != 0) {
                            for (int ii : ids) {
                                Bundle bundle = new Bundle();
                                bundle.putString("miuiWidgetEventCode", "other");
                                bundle.putString("miuiWidgetTimestamp", String.valueOf(System.currentTimeMillis()));
                                appWidgetManager.updateAppWidgetOptions(ii, bundle);
                            }
                        }
                        // This first push has no cover bitmap; the cover appears when the Glide
                        // callback pushes the same views again.
                        appWidgetManager.updateAppWidget(titleComponent, views);
                    }
                }
            } else {
                // 没有历史片段
                final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                // Title, time and shadow visibility are not set here, so they keep the layout's
                // defaults; tapping the frame opens quick post.
                for (int i = 0; i < 3; i++) {
                    if (position != -1 && position != i) {
                        continue;
                    }
                    final RemoteViews views = new RemoteViews(context.getPackageName(), WIDGET_LAYOUTS[i]);
                    final ComponentName titleComponent = new ComponentName(context, WIDGET_PROVIDERS[i]);
                    views.setOnClickPendingIntent(R.id.frame, PendingIntent.getActivity(context, 0,
                            new Intent(Intent.ACTION_VIEW, Uri.parse("welvetra://quick_post")), PendingIntent.FLAG_IMMUTABLE));
                    views.setViewVisibility(R.id.rl_publish, View.VISIBLE);
                    views.setViewVisibility(R.id.rl_error, View.GONE);
                    views.setViewVisibility(R.id.cover, View.GONE);
                    AppWidgetManager.getInstance(context).getAppWidgetIds(titleComponent);
                    appWidgetManager.updateAppWidget(titleComponent, views);
                }
            }
        }
    }

    private static void logRefreshError(Throwable e) throws Throwable {
        LogUtils.logError(e);
    }

    /**
     * Writes the current time and a stack trace of the caller to AppLogger, then shows the error
     * panel on all three sizes.
     */
    public static void resetWidgets(final Context context) {
        Date date = new Date();
        AppLogger.writeLog(DateUtils.DOT_DATE_TIME_SECONDS_FORMAT.format(date));
        AppLogger.logException(new Throwable());

        showErrorWidgets(context, -1);
    }

    public static void refreshAllWidgets(final Context context) {
        refreshDeskPhotoFrame(context, -1);
    }

    /**
     * index follows the same rule as position in updateWidgets. A stored family id of -1 becomes
     * an empty string, any other id its decimal text.
     */
    public static void refreshDeskPhotoFrame(final Context context, final int index) {
        LogUtils.log("DeskPhoto DeskPhotoFrameUtil refreshDeskPhotoFrame  index=" + index);
        String family_uuid = "";
        if (DeskPhotoFrameSettings.getInstance().getFamilyUuid() != -1)
            family_uuid = Long.toString(DeskPhotoFrameSettings.getInstance().getFamilyUuid());
        boolean diary_only = DeskPhotoFrameSettings.getInstance().isShowMyDiary();
        NetManager.getInstance()
                .createService(MomentService.class)
                .getMoments2(-1L, 1, UserManager.getInstance().getUserUuid(), family_uuid, diary_only)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> updateWidgets(context, index, response),
                        e -> logRefreshError(e));
    }

    /**
     * Shows the error panel and hides the cover and publish panel; tapping the frame opens the app
     * through the open link.
     */
    private static void showErrorWidgets(Context context, int position) {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        for (int i = 0; i < 3; i++) {
            if (position != -1 && position != i) {
                continue;
            }
            final RemoteViews views = new RemoteViews(context.getPackageName(), WIDGET_LAYOUTS[i]);
            ComponentName titleComponent = new ComponentName(context, WIDGET_PROVIDERS[i]);
            views.setOnClickPendingIntent(R.id.frame, PendingIntent.getActivity(context, 0,
                    new Intent(Intent.ACTION_VIEW, Uri.parse("welvetra://open")), PendingIntent.FLAG_IMMUTABLE));
            views.setViewVisibility(R.id.rl_publish, View.GONE);
            views.setViewVisibility(R.id.rl_error, View.VISIBLE);
            views.setViewVisibility(R.id.cover, View.GONE);

            AppWidgetManager.getInstance(context).getAppWidgetIds(titleComponent);
            appWidgetManager.updateAppWidget(titleComponent, views);
        }
    }
}
