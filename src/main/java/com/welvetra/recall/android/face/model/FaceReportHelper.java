/*
 * Static reporting hooks for the face scan, each taking the scan callback: week start, one week's
 * image count, and errors with details.
 */
package com.welvetra.recall.android.face.model;

public final class FaceReportHelper {

    public static void logWeekStart(FaceIndexManager.FaceScanCallback callback) {

    }

    public static void logOneWeekImageCount(FaceIndexManager.FaceScanCallback callback, int imageCount) {

    }

    public static void logError(FaceIndexManager.FaceScanCallback callback, Exception exception, String details) {

    }
}
