/*
 * Computes great-circle distances between coordinates and wraps LocationManager for last-known
 * fixes, provider checks and opening location settings. distanceMeters applies the haversine
 * formula on a sphere of radius 6371000 m and rounds the result to four decimals. distanceBetween
 * feeds it from float pairs. Each helper looks up the location service itself, so no state is
 * shared between calls.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

public class LocationUtils {
    /**
     * Mean Earth radius in metres, used to turn the central angle in radians into a distance.
     */
    private static double EARTH_RADIUS = 6371000.0;
    private static double toRadians(double latOrLon) {
        return (latOrLon * Math.PI) / 180;
    }
    /**
     * 计算两个经纬度点之间的球面距离
     * @param slon //第一个点lon经度
     * @param slat //第一个点lat纬度
     * @param elon //第二个点lon经度
     * @param elat//第二个点lat纬度
     * @return 距离 米（m）
     */
    public static double distanceMeters(double slon, double slat,double elon,double elat){
        double slatRad = toRadians(slat);
        double elatRad = toRadians(elat);
        //计算两个纬度间的差值
        double a = slatRad-elatRad;
        //计算两个经度间的差值
        double b = toRadians(slon) - toRadians(elon);
        //带入公式计算
        double s = 2*Math.asin(Math.sqrt(Math.pow(Math.sin(a/2), 2)+Math.cos(slatRad)*Math.cos(elatRad)*Math.pow(Math.sin(b/2), 2)));
        // Example: two points one degree of latitude apart on the same meridian give an angle of
        // about 0.0174533 rad, which is about 111194.93 m.
        s = s*EARTH_RADIUS;
        //四舍五入保留4位小数
        s = Math.round(s*10000)/10000.0;
        // Rounding keeps four decimals: 1234.56789 becomes 12345678.9, then 12345679, then
        // 1234.5679 m.
        return s;
    }

    public static double distanceBetween(float[] frompoint, float[] endpoint) {
        // Index 0 is read as latitude and index 1 as longitude, matching how MediaLocations fills
        // its array.
        return distanceMeters(frompoint[1], frompoint[0], endpoint[1], endpoint[0]);
    }

    public static Location getLastKnownLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // first use GPS
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // Falls back to the network provider only when GPS has no cached fix; if neither has one,
        // null is returned.
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gpsEnabled || networkEnabled;
    }

    public static void openLocationSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Settings open only if some activity handles the intent; otherwise nothing starts and no
        // result arrives for requestCode.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
