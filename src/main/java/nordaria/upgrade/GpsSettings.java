/*
 * Contract for reading and writing a boolean GPS-enabled setting.
 */
package nordaria.upgrade;

public interface GpsSettings {
    boolean isGpsEnabled();

    void setGpsEnabled(boolean isEnabled);
}
