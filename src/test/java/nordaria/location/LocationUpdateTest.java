package nordaria.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.Widget.TimeService;
import com.ralrazo.request.StandIn;
import com.ralrazo.weather.NewCityInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import nordaria.city.CityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The auto-location city is located, resolved to a city by the server and reported. */
@RunWith(RobolectricTestRunner.class)
public class LocationUpdateTest {

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static Intent locate(Context context, String code) {
        return new Intent(context, UpdateWeatherService.class).putExtra("type", 3).putExtra("code", code)
                .putExtra("param_is_location_city", true);
    }

    @Test
    public void theAutoCityGetsTheLocatedCityThenStaysOnIt() throws Exception {
        StandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        NewCityInfo auto = new NewCityInfo();
        auto.setCityName("自动定位");
        auto.setCityCode("000000000");
        auto.setAutoLocation(true);
        CityManager.getInstance().loadCities("[]");
        CityManager.getInstance().addCity(auto);
        final List<String> states = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getIntExtra("state", -1) + ":" + intent.getStringExtra("cityCode"));
            }
        }, new IntentFilter("com.ralrazo.action.ACTION_LOCATION_STATE_CHANGE"));

        ServiceController<UpdateWeatherService> service = Robolectric.buildService(UpdateWeatherService.class, locate(app, "000000000"))
                .create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.91);
        fix.setLongitude(116.39);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        idleUntil(() -> states.contains("3:101010100"));

        NewCityInfo located = CityManager.getInstance().getAutoLocationCity();
        assertEquals("101010100", located.getCityCode());
        assertEquals("北京", located.getCityName());
        assertEquals("39.91", located.getLat());
        assertEquals("3:101010100", states.get(states.size() - 1));
        Intent toTimeService = shadowOf(app).getNextStartedService();
        assertEquals(TimeService.class.getName(), toTimeService.getComponent().getClassName());
        assertEquals(41, toTimeService.getIntExtra("action_type", 0));

        // Locating again in the same place keeps the city (state 4), from the fix and city caches.
        states.clear();
        service.withIntent(locate(app, "101010100")).startCommand(0, 2);
        idleUntil(() -> states.contains("4:101010100"));
        assertEquals("[2:101010100, 4:101010100]", states.toString());
        assertEquals("101010100", CityManager.getInstance().getAutoLocationCity().getCityCode());
    }

    @Test
    public void aSavedLocationWithoutAnAutoCityBecomesTheFirstCity() {
        CityManager.getInstance().loadCities("[]");
        LocationUpdateManager.getInstance(RuntimeEnvironment.getApplication()).saveLocation("101010100", "北京", 116.39, 39.91);
        assertEquals("101010100", CityManager.getInstance().getCityCodeAt(0));
        assertTrue(nordaria.helper.SettingsPrefs.getStringOrEmpty("city_manager_setting", "city_manager_setting_key_all_city_info").contains("101010100"));
        assertEquals("39.91", CityManager.getInstance().getAutoLocationCity().getLat());
    }
}
