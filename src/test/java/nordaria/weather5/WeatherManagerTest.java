package nordaria.weather5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ralrazo.request.StandIn;
import com.ralrazo.weather.NewCityInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nordaria.calendar.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The weather page's cache: fetched once, kept for 600 s, answered on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class WeatherManagerTest {

    private final List<String> results = new ArrayList<>();

    private void idleUntilResults(int count) throws InterruptedException {
        for (int i = 0; i < 1500 && results.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void fetchesOnceThenServesTheCacheUntilItIsTenMinutesOld() throws Exception {
        StandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        WeatherManager weather = WeatherManager.getInstance(context);
        weather.addListener((city, code, mode, gps, info, error) -> results.add(city + " " + code + " " + mode
                + " " + (info != null && !info.items.isEmpty()) + " " + (Looper.myLooper() == Looper.getMainLooper())));
        NewCityInfo beijing = new NewCityInfo();
        beijing.setCityName("北京");
        beijing.setCityCode("101010100");

        // Nothing cached yet: cache, then network.
        weather.dispatchCity(beijing, null);
        idleUntilResults(1);
        assertEquals("101010100 0 " + WeatherFetchTask.MODE_CACHE_THEN_NETWORK + " true true", results.get(0));
        // The task stores its copy and the copy's date after it answered.
        for (int i = 0; i < 500 && PrefsCache.getValue(context, "101010100" + WeatherFetchTask.CACHE_DATE_SUFFIX).isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertFalse(PrefsCache.getValue(context, "101010100").isEmpty());
        assertFalse(weather.requestIfExpired("101010100", "北京", 0));

        // In memory now: answered at once from the cache.
        weather.dispatchCity(beijing, null);
        assertEquals("101010100 0 " + WeatherFetchTask.MODE_CACHE + " true true", results.get(1));

        // Eleven minutes later the stored copy is stale and a network fetch is queued.
        PrefsCache.putValue(context, "101010100" + WeatherFetchTask.CACHE_DATE_SUFFIX,
                CommonUtils.formatDateTime(new Date(System.currentTimeMillis() - 11 * 60 * 1000)));
        assertTrue(weather.requestIfExpired("101010100", "北京", 0));
        idleUntilResults(3);
        assertEquals("101010100 0 " + WeatherFetchTask.MODE_NETWORK + " true true", results.get(2));
        assertFalse(weather.requestIfExpired("101010100", "北京", 0));
    }
}
