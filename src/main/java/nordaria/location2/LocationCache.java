/*
 * Keeps a single location and the time it was stored. store and get both work on clones, so a
 * caller that edits what it passed in or got back does not change the cached entry.
 */
package nordaria.location2;

import nordaria.util.LocationUtils;

public class LocationCache {
    public LocationProvider.LocationInfo location;
    public long timestamp = 0;

    public void store(LocationProvider.LocationInfo lastLocation) {
        if (lastLocation == null) {
            return;
        }

        // A null or invalid location is dropped before the timestamp is touched, so the previous
        // entry and its age stay as they were.
        if (!LocationUtils.isValidCoordinate(lastLocation.longitude, lastLocation.latitude)) {
            return;
        }

        try {
            location = (LocationProvider.LocationInfo) lastLocation.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        timestamp = System.currentTimeMillis();
    }

    public LocationProvider.LocationInfo get() {
        if (location == null) {
            return null;
        }

        LocationProvider.LocationInfo locationInfo = null;
        try {
            locationInfo = (LocationProvider.LocationInfo) location.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return locationInfo;
    }

    public boolean isFresh() {
        // A value counts as fresh for 5 * 60 * 1000 = 300000 ms after store; a timestamp of 0
        // means nothing valid was ever stored, so the cache is never fresh then.
        return timestamp > 0 && (System.currentTimeMillis() - timestamp) < 5 * 60 * 1000;
    }
}
