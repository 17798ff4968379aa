package com.ralrazo.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.air.AirQualityDetailActivity;
import com.ralrazo.UI.weather.detail.WeatherDetailActivity;
import com.ralrazo.UI.weather.detail.WeatherDetailPager;
import com.ralrazo.request.RequestManager;
import com.ralrazo.request.StandIn;
import com.ralrazo.weather.NewCityInfo;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import nordaria.city.CityManager;
import nordaria.helper.SettingsPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Weather warnings and air quality, each opened from an act link as a push or H5 page does; the day detail, from a day of the weather tab's forecast. */
@RunWith(RobolectricTestRunner.class)
public class WeatherDetailScreensTest {

    @Before
    public void guangzhouInTheList() throws Exception {
        StandIn.start();
        CityManager.getInstance().loadCities("[]");
        NewCityInfo city = new NewCityInfo();
        city.setCityName("广州");
        city.setCityCode("101280101");
        CityManager.getInstance().addCity(city);
    }

    private static Intent act(String query) {
        return JumpUrlControl.buildJumpIntent(RuntimeEnvironment.getApplication(), "https://h5.example/page?" + query);
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static List<String> texts(View view, int id) {
        List<String> out = new ArrayList<>();
        for (TextView text : labels(view, id)) {
            out.add(text.getText().toString());
        }
        return out;
    }

    private static List<TextView> labels(View view, int id) {
        List<TextView> out = new ArrayList<>();
        collect(view, id, out);
        return out;
    }

    private static void collect(View view, int id, List<TextView> out) {
        if (view.getId() == id && view instanceof TextView) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void warningsShowOnePagePerWarning() throws Exception {
        UIWarningDetailAty screen = Robolectric.buildActivity(UIWarningDetailAty.class, act("cAct=6&situs=101280101")).setup().get();
        idleUntil(() -> screen.pagerAdapter != null);
        View pager = screen.findViewById(R.id.warning_list);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(2, screen.pagerAdapter.getCount());
        assertEquals("[广州市气象台发布暴雨黄色预警信号, 广州市气象台发布雷电蓝色预警信号]", texts(pager, R.id.warning_detail_title).toString());
        assertEquals("注意防范城市内涝，避免前往低洼地带，减少户外活动。", texts(pager, R.id.warning_defence_content).get(0));
        // The yellow warning marks the second swatch of the four-level scale.
        ViewGroup levels = pager.findViewById(R.id.level_layout);
        List<Integer> marked = new ArrayList<>();
        for (int i = 0; i < levels.getChildCount(); i++) {
            if (levels.getChildAt(i).findViewById(R.id.indicate).getVisibility() == View.VISIBLE) {
                marked.add(i);
            }
        }
        assertEquals(4, levels.getChildCount());
        assertEquals("[1]", marked.toString());
    }

    @Test
    public void warningsOfflineAskForTheNetwork() throws Exception {
        System.setProperty(RequestManager.STAND_IN_SERVER, "127.0.0.1:1");
        UIWarningDetailAty screen = Robolectric.buildActivity(UIWarningDetailAty.class, act("cAct=6&situs=101280101")).setup().get();
        String refusal = screen.getString(R.string.please_connect_network);
        idleUntil(() -> refusal.equals(text(screen, R.id.tv_nodate_state)));
        assertEquals(refusal, text(screen, R.id.tv_nodate_state));
        assertEquals(View.GONE, screen.findViewById(R.id.warning_list).getVisibility());
    }

    @Test
    public void airQualityShowsTheCitysIndexAndPollutants() throws Exception {
        AirQualityDetailActivity screen = Robolectric.buildActivity(AirQualityDetailActivity.class, act("cAct=3&situs=101280101")).setup().get();
        idleUntil(() -> screen.hourCard != null);
        assertEquals("广州", text(screen, R.id.tv_city_name));
        assertEquals("36", text(screen, R.id.tv_aqi_value));
        assertEquals("优", text(screen, R.id.tv_aqi_level));
        // Each pollutant value stands under its own name (now.txt: pm25 20, pm10 31, o3 70, so2 4, no2 18, co 1).
        int[] items = {R.id.item_0, R.id.item_1, R.id.item_2, R.id.item_3, R.id.item_4, R.id.item_5};
        List<String> shown = new ArrayList<>();
        for (int item : items) {
            View view = screen.findViewById(item);
            shown.add(texts(view, R.id.tv_title).get(0) + "=" + texts(view, R.id.tv_value).get(0));
        }
        assertEquals("[PM2.5=20, PM10=31, O₃=70, SO₂=4, NO₂=18, CO=1]", shown.toString());
        View hours = screen.hourCard.getView().findViewById(R.id.layoutDay);
        assertEquals(24, ((ViewGroup) hours).getChildCount());
        // The 24 hourly columns scroll sideways, the curve as wide as their row.
        assertTrue(((View) hours.getParent().getParent()).canScrollHorizontally(1));
        assertEquals(hours.getWidth(), screen.hourCard.getView().findViewById(R.id.viewAqi).getWidth());
    }

    @Test
    public void airQualityFailsSoftly() throws Exception {
        // A city not in the list opens nothing.
        assertNull(act("cAct=3&situs=101010100"));

        System.setProperty(RequestManager.STAND_IN_SERVER, "127.0.0.1:1");
        AirQualityDetailActivity screen = Robolectric.buildActivity(AirQualityDetailActivity.class, act("cAct=26&situs=101280101")).setup().get();
        idleUntil(() -> "数据加载失败".equals(text(screen, R.id.tv_hint)));
        assertEquals("数据加载失败", text(screen, R.id.tv_hint));
        assertEquals("-", text(screen, R.id.tv_aqi_value));
    }

    private static WeatherDetailPager page(WeatherDetailActivity screen, int position) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WeatherDetailPager && ((WeatherDetailPager) fragment).mPosition == position) {
                return (WeatherDetailPager) fragment;
            }
        }
        return null;
    }

    /** The top of a view in its window's coordinates. */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aTapOnADaysColumnInTheWeatherTabOpensItsDetailOnItsTab() throws Exception {
        SettingsPrefs.putSettingBoolean("PERMISSION_USER_ACCEPT", true);
        SettingsPrefs.putSettingBoolean("SERVICE_USER_ACCEPT", true);
        SettingsPrefs.putSettingInt("config_key_guide_setp", -1);
        UIMainActivity main = Robolectric.buildActivity(UIMainActivity.class, new Intent()).setup().get();
        Activity weather = main.getLocalActivityManager().getActivity(UIMainActivity.TAB_WEATHER);
        idleUntil(() -> ((ViewGroup) weather.findViewById(R.id.ll_temp_weather_btn)).getChildCount() > 2);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The columns and the detail's tabs both run from yesterday: tomorrow is column 2 and tab 2.
        ((ViewGroup) weather.findViewById(R.id.ll_temp_weather_btn)).getChildAt(2).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://api.weather.example/api/weather/detail?situs=101280101&date=" + LocalDate.now().plusDays(1),
                intent.getStringExtra(WeatherDetailActivity.PARAM_ACT));
        WeatherDetailActivity screen = Robolectric.buildActivity(WeatherDetailActivity.class, intent).setup().get();
        idleUntil(() -> page(screen, 2) != null && page(screen, 2).getWeaterIndexAdapter() != null);
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.view_pager)).getCurrentItem());
        WeatherDetailPager tomorrow = page(screen, 2);
        List<String> tabs = texts(screen.indicator, R.id.tv_week);
        assertTrue(tabs.get(0).startsWith("昨天\n") && tabs.get(1).startsWith("今天\n"));
        assertEquals("25~32℃", tomorrow.tvTemp.getText().toString());
        assertTrue(tomorrow.publish.getText().toString().matches("中央气象台\\d\\d:00发布"));
        // Life indices of the city, in their two groups.
        assertEquals(2, tomorrow.getWeaterIndexAdapter().getGroupCount());

        // Laid out: the day's label inside the tab row, the summary under it, inside the window and above the indices.
        shadowOf(Looper.getMainLooper()).idle();
        View row = screen.indicator;
        TextView label = labels(row, R.id.tv_week).get(2);
        assertTrue(top(label) >= top(row) && top(label) + label.getHeight() <= top(row) + row.getHeight());
        View temp = tomorrow.tvTemp;
        assertTrue(top(temp) >= top(row) + row.getHeight());
        assertTrue(top(temp) + temp.getHeight() <= screen.getWindow().getDecorView().getHeight());
        View firstGroup = tomorrow.listView.getChildAt(tomorrow.listView.getHeaderViewsCount() - tomorrow.listView.getFirstVisiblePosition());
        assertTrue(top(temp) + temp.getHeight() <= top(firstGroup));
    }

    /** Tomorrow's detail as its column in the weather tab opens it, once page 2 shows its life indices. */
    private static WeatherDetailActivity tomorrowsDetail() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeatherDetailActivity.class)
                .putExtra(WeatherDetailActivity.PARAM_ACT, "https://api.weather.example/api/weather/detail?situs=101280101&date=" + LocalDate.now().plusDays(1))
                .putExtra("index", 2);
        WeatherDetailActivity screen = Robolectric.buildActivity(WeatherDetailActivity.class, intent).setup().get();
        idleUntil(() -> page(screen, 2) != null && page(screen, 2).getWeaterIndexAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void starringAnIndexKeepsEveryIndexGroupOpen() throws Exception {
        WeatherDetailActivity screen = tomorrowsDetail();
        ExpandableListView list = page(screen, 2).listView;
        assertEquals(2, page(screen, 2).getWeaterIndexAdapter().getGroupCount());
        assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
        // The star of the first index on screen adds the "特别关注" group on top of the two.
        list.findViewById(R.id.favoriteLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, page(screen, 2).getWeaterIndexAdapter().getGroupCount());
        assertTrue("first index group still open", list.isGroupExpanded(1));
        assertTrue("second index group still open", list.isGroupExpanded(2));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aDayPageShownAgainHasOneHeader() throws Exception {
        WeatherDetailActivity screen = tomorrowsDetail();
        assertEquals(1, page(screen, 2).listView.getHeaderViewsCount());
        // Two tabs away the page is let go, then shown again.
        ViewPager pager = screen.findViewById(R.id.view_pager);
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page(screen, 2));
        pager.setCurrentItem(2, false);
        idleUntil(() -> page(screen, 2) != null && page(screen, 2).getView() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page(screen, 2).listView.getHeaderViewsCount());
    }
}
