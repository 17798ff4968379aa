package com.ralrazo.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.request.RequestManager;
import com.ralrazo.request.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import nordaria.city.CityManager;
import com.ralrazo.weather.NewCityInfo;
import nordaria.helper.SettingsPrefs;
import nordaria.util.PushTokenHelper;

/** The city manager lists the stored cities and keeps at least one, with no server; the reminder city chosen there reaches the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CityManagerScreenTest {

    @Before
    public void setUp() {
        CalendarApp.appContext = RuntimeEnvironment.getApplication();
        // A closed loopback port: the weather requests fail at once and reach nothing outside.
        System.setProperty(RequestManager.STAND_IN_SERVER, "127.0.0.1:1");
        RequestManager.getInstance().init(RuntimeEnvironment.getApplication());
        CityManager.getInstance().loadCities("[]");
        CityManager.getInstance().addCity(city("北京", "101010100"));
        CityManager.getInstance().addCity(city("上海", "101020100"));
    }

    @After
    public void tearDown() {
        System.clearProperty(RequestManager.STAND_IN_SERVER);
    }

    private static NewCityInfo city(String name, String code) {
        NewCityInfo info = new NewCityInfo();
        info.setCityName(name);
        info.setCityCode(code);
        return info;
    }

    private static void collectTexts(View view, int id, List<String> out) {
        if (view.getId() == id && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    private static View firstShown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstShown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listShowsTheStoredCitiesInOrderAndAnUnloadedRowDoesNotOpen() {
        UIWeatherSetAty activity = Robolectric.buildActivity(UIWeatherSetAty.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_city);
        layout(list);

        List<String> names = new ArrayList<>();
        collectTexts(list, R.id.loading_city_name, names);
        assertEquals("[北京, 上海]", names.toString());

        // No weather has arrived, so tapping a row keeps the screen open.
        list.getChildAt(list.getChildCount() - 2).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deleteRemovesTheCityAndTheLastCityStays() {
        UIWeatherSetAty activity = Robolectric.buildActivity(UIWeatherSetAty.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_city);
        activity.findViewById(R.id.iv_weather_edit).performClick();
        layout(list);

        firstShown(list, R.id.iv_delete).performClick();
        layout(list);
        assertEquals(1, CityManager.getInstance().getCityCount());
        assertEquals("101020100", CityManager.getInstance().getCityCodeAt(0));
        String stored = SettingsPrefs.getStringOrEmpty("city_manager_setting", "city_manager_setting_key_all_city_info");
        assertTrue(stored.contains("101020100") && !stored.contains("101010100"));

        firstShown(list, R.id.iv_delete).performClick();
        assertEquals(1, CityManager.getInstance().getCityCount());
        assertEquals("至少保留一个城市", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theReminderCityIsChosenInEditModeAndSentOnLeavingIt() throws Exception {
        StandIn.start();
        PushTokenHelper.initPush(RuntimeEnvironment.getApplication());
        UIWeatherSetAty activity = Robolectric.buildActivity(UIWeatherSetAty.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_city);
        activity.findViewById(R.id.iv_weather_edit).performClick();
        layout(list);
        // No city here was located, so none shows the location mark.
        assertNull(firstShown(list, R.id.iv_auto_location));
        View toggle = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.edit_city_name);
            if (name != null && "上海".contentEquals(name.getText())) {
                toggle = list.getChildAt(i).findViewById(R.id.iv_reminder_city);
            }
        }
        assertTrue(toggle.isShown() && toggle.getWidth() > 0 && !toggle.isSelected());
        toggle.performClick();
        activity.findViewById(R.id.iv_weather_edit).performClick();

        List<String> sent = new ArrayList<>();
        for (int i = 0; i < 1000 && sent.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RemindCity")) {
                sent.add(item.msg);
            }
        }
        // The success listener runs only on the server's answer.
        assertEquals("[reminder city sent: 101020100]", sent.toString());
    }
}
