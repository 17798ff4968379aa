/*
 * Fallback lookup used when no provider is enabled. It reads the network provider's last known fix
 * and, if there is none, reads the CDMA base station's coordinates. It returns a LocationInfo only
 * when the coordinates pass LocationUtils.isValidCoordinate, and null otherwise.
 */
package nordaria.location2;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.util.Log;

import nordaria.util.LocationUtils;

public class LocationProvider {

    public Context context = null;
    public TelephonyManager telephonyManager = null;
    public LocationManager locationManager = null;


    public LocationProvider(Context context) {
        this.context = context;
        locationManager = (LocationManager) this.context
                .getSystemService(Context.LOCATION_SERVICE);
        telephonyManager = (TelephonyManager) this.context
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Returns null for non-CDMA phones, or if reading the cell location throws, which includes a
     * failed cast.
     */
    public final CdmaCellLocation getCdmaLocation() {
        int type = telephonyManager.getPhoneType();
        CdmaCellLocation cdmaCellLocation = null;
        if (TelephonyManager.PHONE_TYPE_CDMA == type) {
            try {
                // 如果手机是电信制式
                cdmaCellLocation = (CdmaCellLocation) telephonyManager.getCellLocation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cdmaCellLocation;
    }

    public final boolean isValid(LocationInfo locationInfo) {
        return locationInfo != null
                && LocationUtils.isValidCoordinate(locationInfo.longitude, locationInfo.latitude);
    }

    /**
     * Copies only longitude and latitude; returns null when the provider has no fix or the lookup
     * throws.
     */
    public final LocationInfo getLastKnown(String provider) {
        LocationInfo locationInfo = null;
        try {
            Location sysLocation = locationManager.getLastKnownLocation(provider);
            if (sysLocation != null) {
                locationInfo = new LocationInfo();
                locationInfo.longitude = sysLocation.getLongitude();
                locationInfo.latitude = sysLocation.getLatitude();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return locationInfo;
    }

    public LocationInfo getLocation() {
        LocationInfo locationInfo = getLastKnown("network");

        // The base-station lookup runs only when there was no network fix at all; a network fix
        // with invalid coordinates skips it and is rejected below.
        if (!isValid(locationInfo) && locationInfo == null) {
            try {
                Log.i("LocManager", "第三种 CDMA基站定位");
                CdmaCellLocation location = getCdmaLocation();
                if (location != null) {
                    locationInfo = new LocationInfo();

                    // 基站坐标单位为 0.25 秒
                    try {
                        // Base-station values are in 0.25-second units, and a degree holds 3600 *
                        // 4 = 14400 of them, so 576000 / 14400.0 = 40.0 degrees. If reading
                        // throws, the coordinates stay 0.0 and are judged by isValid.
                        locationInfo.latitude = location.getBaseStationLatitude()
                                / 14400.0;
                        locationInfo.longitude = location.getBaseStationLongitude()
                                / 14400.0;
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e2) {
            }
        }

        if (!isValid(locationInfo)) {
            return null;
        }

        return locationInfo;
    }

    /**
     * clone is Object's field-by-field copy; the fields are primitives and Strings, so a clone
     * shares only immutable strings with the original.
     */
    public static class LocationInfo implements Cloneable {
        public int status = 0;

        public double latitude;
        public double longitude;
        public String address;
        public String street, city, district;
        public String countryCode;

        @NonNull
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }
}
