/*
 * Holds one resolved location in a form Gson can store as JSON, so new coordinates can be matched
 * against it to skip a network lookup. The one-letter serialized names keep the stored JSON short.
 * If they are changed, previously saved entries will load with default values.
 */
package nordaria.location;

import com.google.gson.annotations.SerializedName;

public class CachedLocation {
    @SerializedName("c")
    public String cityName;
    @SerializedName("d")
    public String provinceName;

    @SerializedName("a")
    public double latitude;
    @SerializedName("b")
    public double longitude;
    /**
     * Milliseconds since the epoch when the entry was made. Entries more than 24 hours away from
     * now count as stale.
     */
    @SerializedName("e")
    public long timestamp;

    public String getCityName() {
        return cityName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
