package com.ralrazo.UI.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UIMainActivity;
import com.ralrazo.UI.UIWarningDetailAty;
import com.ralrazo.UI.UIWeatherSetAty;
import com.ralrazo.UI.weather.view.PullRefreshWeatherNewsListView;
import com.ralrazo.host.Online;
import com.ralrazo.request.StandIn;
import com.ralrazo.weather.NewCityInfo;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import nordaria.city.CityManager;
import nordaria.helper.SettingsPrefs;
import nordaria.location.WeatherDbManager;
import nordaria.weather3.CityWeatherPage;
import nordaria.weather5.CityInfo;
import nordaria.weather5.WeatherManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The weather tab shows each city's weather from the home-page request, swipes and refreshes. */
@RunWith(RobolectricTestRunner.class)
public class WeatherHomeTest {

    @Before
    public void consented() throws Exception {
        StandIn.start();
        CalendarApp.instance = (CalendarApp) RuntimeEnvironment.getApplication();
        SettingsPrefs.putSettingBoolean("PERMISSION_USER_ACCEPT", true);
        SettingsPrefs.putSettingBoolean("SERVICE_USER_ACCEPT", true);
        SettingsPrefs.putSettingInt("config_key_guide_setp", -1);
        CityManager.getInstance().loadCities("[]");
    }

    private static NewCityInfo city(String name, String code) {
        NewCityInfo info = new NewCityInfo();
        info.setCityName(name);
        info.setCityCode(code);
        return info;
    }

    private static UIWeatherHomeAty weatherTab() {
        UIMainActivity main = Robolectric.buildActivity(UIMainActivity.class, new Intent()).setup().get();
        return (UIWeatherHomeAty) main.getLocalActivityManager().getActivity(UIMainActivity.TAB_WEATHER);
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    @Test
    public void showsEachCitysWeatherSwipesAndRefreshes() throws Exception {
        CityManager.getInstance().addCity(city("北京", "101010100"));
        CityManager.getInstance().addCity(city("上海", "101020100"));
        UIWeatherHomeAty home = weatherTab();
        idleUntil(() -> text(home.contentLayout, R.id.tvHumidity).startsWith("湿度"));

        assertEquals("北京", home.cityNameView.getText().toString());
        assertEquals("北京", SettingsPrefs.getSettingString("currentcity", ""));
        assertEquals("湿度 35%", text(home.contentLayout, R.id.tvHumidity));
        assertEquals("26°", text(home.contentLayout, R.id.tvHeighTemp));
        assertEquals("空气质量预报", text(home.contentLayout, R.id.tvTitle));
        assertEquals("日出 05:46", text(home.contentLayout, R.id.tvSunRise));
        assertEquals("日落 19:12", text(home.contentLayout, R.id.tvSunset));
        // The life indices card lists the city's four indices.
        GridView indices = home.contentLayout.findViewById(R.id.gvItems);
        assertEquals(View.VISIBLE, indices.getVisibility());
        assertEquals(4, indices.getAdapter().getCount());
        // Once the main screen is loaded, the app's own picture of the weather covers the page.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        assertNotNull(((ImageView) home.contentLayout.findViewById(R.id.loading_weather_cover)).getDrawable());

        home.cityPager.setCurrentItem(1, false);
        idleUntil(() -> text(home.contentLayout, R.id.tvHumidity).equals("湿度 70%"));
        assertEquals("上海", home.cityNameView.getText().toString());
        assertEquals("湿度 70%", text(home.contentLayout, R.id.tvHumidity));
        assertEquals(1, WeatherDbManager.getInstance(home).getStateCode());

        // Pull to refresh asks the server again for the page's city.
        Online.wifi(home);
        WeatherManager weather = WeatherManager.getInstance(home);
        CityInfo before = weather.cityCache.get("101020100");
        PullRefreshWeatherNewsListView list = home.findViewById(R.id.weather_refresh_root);
        list.startRefresh();
        idleUntil(() -> weather.cityCache.get("101020100") != before && !list.getPullListView().isPullRefreshing());
        assertNotSame(before, weather.cityCache.get("101020100"));
        assertFalse(list.getPullListView().isPullRefreshing());
    }

    @Test
    public void withNoCityTheCityManagerOpens() {
        weatherTab();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UIWeatherSetAty.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anAutoCityWithoutLocationPermissionShowsTheLocationError() throws Exception {
        NewCityInfo auto = city("自动定位", "000000000");
        auto.setAutoLocation(true);
        auto.setLocationState(1);
        CityManager.getInstance().addCity(auto);
        UIWeatherHomeAty home = weatherTab();
        Intent update;
        while ((update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (UpdateWeatherService.class.getName().equals(update.getComponent().getClassName())) {
                Robolectric.buildService(UpdateWeatherService.class, update).create().startCommand(0, 1);
            }
        }
        idleUntil(() -> home.statusController.errorLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.statusController.errorLayout.getVisibility());
        assertEquals(home.getString(R.string.grant_position), home.statusController.errorTip.getText().toString());
        assertEquals(5, CityManager.getInstance().getAutoLocationCity().getLocationState());
    }

    @Test
    public void aCityRefreshedAfterSwipingAwayLeavesThePageOnDisplayAlone() throws Exception {
        CityManager.getInstance().addCity(city("北京", "101010100"));
        CityManager.getInstance().addCity(city("上海", "101020100"));
        UIWeatherHomeAty home = weatherTab();
        idleUntil(() -> text(home.contentLayout, R.id.tvHumidity).startsWith("湿度"));
        home.cityPager.setCurrentItem(1, false);
        idleUntil(() -> text(home.contentLayout, R.id.tvHumidity).equals("湿度 70%"));

        // Pull to refresh on 上海 (the call the pull list makes), then swipe back to 北京 before 上海's answer arrives.
        Online.wifi(home);
        WeatherManager weather = WeatherManager.getInstance(home);
        CityInfo before = weather.cityCache.get("101020100");
        home.cityAdapter.getWeatherHome().refreshCallback.onRefresh();
        home.cityPager.setCurrentItem(0, false);
        idleUntil(() -> weather.cityCache.get("101020100") != before);
        assertNotSame(before, weather.cityCache.get("101020100"));
        assertEquals("北京", home.cityNameView.getText().toString());
        assertEquals("湿度 35%", text(home.contentLayout, R.id.tvHumidity));
    }

    @Test
    public void anAnswerArrivingBeforeANewMainScreenShowsItsPageIsNoCrash() throws Exception {
        CityManager.getInstance().addCity(city("北京", "101010100"));
        UIWeatherHomeAty home = weatherTab();
        idleUntil(() -> text(home.contentLayout, R.id.tvHumidity).startsWith("湿度"));

        // The main screen is made again while a refresh is on its way; the answer reaches both screens.
        Online.wifi(home);
        WeatherManager weather = WeatherManager.getInstance(home);
        CityInfo before = weather.cityCache.get("101010100");
        home.cityAdapter.getWeatherHome().refreshCallback.onRefresh();
        Robolectric.buildActivity(UIMainActivity.class, new Intent()).create();
        idleUntil(() -> weather.cityCache.get("101010100") != before);
        assertNotSame(before, weather.cityCache.get("101010100"));
        assertEquals("湿度 35%", text(home.contentLayout, R.id.tvHumidity));
    }

    @Test
    public void offlineTheWeatherPageSaysThereIsNoNetwork() throws Exception {
        // A city no other case loads, so the app holds no weather of it in memory.
        CityManager.getInstance().addCity(city("成都", "101270101"));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        UIWeatherHomeAty home = weatherTab();
        CityWeatherPage page = home.cityAdapter.getWeatherHome();
        idleUntil(() -> page.refreshButton.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.errorLayout.getVisibility());
        assertEquals("无网络", page.refreshTip.getText().toString());
    }

    @Test
    public void aWarningShortcutForTheFirstCityOpensTheWarningPageOnce() {
        CityManager.getInstance().addCity(city("北京", "101010100"));
        Intent shortcut = new Intent(RuntimeEnvironment.getApplication(), UIMainActivity.class)
                .setAction("show_first_city#warning").putExtra("situs", "101010100");
        Robolectric.buildActivity(UIMainActivity.class, shortcut).setup();
        int warningPages = 0;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && UIWarningDetailAty.class.getName().equals(next.getComponent().getClassName())) {
                warningPages++;
            }
        }
        assertEquals(1, warningPages);
    }
}
