/*
 * Static checks on location state and coordinates: provider switches, permission, coordinate
 * validity and great-circle distance, with toRadians feeding calculateDistance.
 */
package nordaria.util;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;

import nordaria.permissioncheck.PermissionUtils;

public class LocationUtils {
    /**
     * Location counts as disabled only when both the GPS and the network providers are off.
     */
    public static boolean isLocationDisabled(Context context) {
        return !isGpsEnabled(context) && !isNetworkEnabled(context);
    }

    public static boolean isGpsEnabled(Context context) {
        // A missing LocationManager is treated as the provider being off rather than causing a
        // throw.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isNetworkEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean hasLocationPermission(Context context) {
        return PermissionUtils.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Takes longitude first. It rejects an exact 0 or Double.MIN_VALUE on either axis, and also
     * the bounds themselves: (0, 30) and (180, 10) both fail, while (116.4, 39.9) passes.
     */
    public static boolean isValidCoordinate(double longitude, double latitude) {
        return Double.compare(latitude, 0) != 0
                && Double.compare(longitude, 0) != 0
                && Double.compare(latitude, Double.MIN_VALUE) != 0
                && Double.compare(longitude, Double.MIN_VALUE) != 0
                && latitude > -90.0 && latitude < 90.0
                && longitude > -180.0 && longitude < 180.0;
    }

    public static double toRadians(double degree) {
        return degree * Math.PI / 180;
    }

    /**
     * Great-circle distance in meters, rounded to four decimals.
     */
    public static double calculateDistance(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = toRadians(lat1);
        double radLat2 = toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = toRadians(lng1) - toRadians(lng2);
        // Haversine formula on a sphere of radius 6378137 m. Two points one degree of latitude
        // apart on the same meridian give a = π/180 and s ≈ 111319.49 m.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
                Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2))) * 6378137;
        // Multiplying by 10000, rounding and dividing back keeps four decimal places.
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }
}
