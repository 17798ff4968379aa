/*
 * Empty callback type that WeatherWarnHandler passes to showWarningDetail; it declares no methods.
 */
package nordaria.weatherwarn;

public interface WeatherWarnCallback {
}
