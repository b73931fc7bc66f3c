package com.welvetra.recall.android.my;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Robolectric's widget manager plus the by-provider update the widgets use (every widget of that provider). */
@Implements(AppWidgetManager.class)
public class ShadowWidgetManager extends ShadowAppWidgetManager {
    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        // Sends the views to every widget id of that provider, so each widget the test created
        // receives the update.
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
