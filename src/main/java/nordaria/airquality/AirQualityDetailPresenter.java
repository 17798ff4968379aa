package nordaria.airquality;

import android.content.Intent;

/**
 * Loads the air quality of one city for the detail screen.
 */
public interface AirQualityDetailPresenter {
    /**
     * The screen was opened again, possibly for another city.
     */
    void onNewIntent(Intent intent);
}
