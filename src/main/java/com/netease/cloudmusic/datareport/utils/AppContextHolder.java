package com.netease.cloudmusic.datareport.utils;

import android.content.Context;

/**
 * The application context of the reporting SDK; ReportHelper.init sets it when reporting starts.
 */
public class AppContextHolder {
    /**
     * Stays null until ReportHelper.init assigns it; reads before that get null.
     */
    public static Context context;
}
