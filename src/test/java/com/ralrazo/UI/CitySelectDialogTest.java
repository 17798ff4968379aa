package com.ralrazo.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListAdapter;

import com.ralrazo.CommData.SearchInfo;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.host.Online;
import com.ralrazo.request.StandIn;
import com.ralrazo.weather.NewCityInfo;


import nordaria.city.CityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The add-city dialog of the city manager: hot cities, online search, the pick. */
@RunWith(RobolectricTestRunner.class)
public class CitySelectDialogTest {

    @Before
    public void oneCity() throws Exception {
        StandIn.start();
        // Each test gets a new application; the app keeps the first one in a static field.
        CalendarApp.instance = (CalendarApp) RuntimeEnvironment.getApplication();
        NewCityInfo beijing = new NewCityInfo();
        beijing.setCityName("北京");
        beijing.setCityCode("101010100");
        CityManager.getInstance().addCity(beijing);
    }

    private static UICitySelectDialog openDialog(UIWeatherSetAty screen) throws InterruptedException {
        screen.findViewById(R.id.city_add_bar).performClick();
        final UICitySelectDialog dialog = screen.addCityDialog;
        idleUntil(() -> dialog.cityAdapter != null);
        return dialog;
    }

    /** Runs the main looper until the server's answer has been shown. */
    private static void idleUntil(java.util.function.BooleanSupplier shown) throws InterruptedException {
        for (int i = 0; i < 1000 && !shown.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static String row(UICitySelectDialog dialog, int position) {
        return ((SearchInfo) dialog.citySearchList.getAdapter().getItem(position)).getText();
    }

    @Test
    public void searchAndPickAppendsTheCityAndSelectsIt() throws Exception {
        Online.wifi(RuntimeEnvironment.getApplication());
        UIWeatherSetAty screen = Robolectric.buildActivity(UIWeatherSetAty.class).setup().get();
        UICitySelectDialog dialog = openDialog(screen);
        assertTrue(dialog.isShowing());
        assertEquals("自动定位", dialog.cityAdapter.getChild(0, 0).getName());
        assertEquals("000000000", dialog.cityAdapter.getChild(0, 0).getCode());
        assertEquals("热门城市", dialog.cityAdapter.getGroup(1).first);
        assertEquals("北京", dialog.cityAdapter.getChild(1, 0).getName());

        dialog.searchEdit.setText("上");
        dialog.searchEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("正在搜索地点", row(dialog, 0));
        idleUntil(() -> dialog.searchResults.get(0).getTag() != null);
        ListAdapter results = dialog.citySearchList.getAdapter();
        assertEquals(1, results.getCount());
        assertEquals("上海", row(dialog, 0));
        assertEquals("上海，中国", ((SearchInfo) results.getItem(0)).getNote());
        // The results cover the hot-city list under them.
        assertEquals(PixelFormat.OPAQUE, dialog.citySearchList.getBackground().getOpacity());

        dialog.citySearchList.performItemClick(results.getView(0, null, dialog.citySearchList), 0, 0);
        assertEquals(2, CityManager.getInstance().getCityCount());
        assertEquals("101020100", CityManager.getInstance().getCityCodeAt(1));
        assertEquals(1, UIWeatherHomeAty.selectedCityIndex);
        assertTrue(UIWeatherHomeAty.refreshPending);
        // Once the new city's weather is in, the manager closes onto the weather page.
        idleUntil(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals(1, UIWeatherHomeAty.selectedCityIndex);
    }

    @Test
    public void offlineSearchSaysSoAndBackWithoutACityKeepsTheDialog() throws Exception {
        CityManager.getInstance().loadCities("[]");
        UIWeatherSetAty screen = Robolectric.buildActivity(UIWeatherSetAty.class).setup().get();
        UICitySelectDialog dialog = openDialog(screen);

        dialog.searchEdit.setText("shang");
        dialog.searchEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("网络请求失败，请确认当前网络状态", row(dialog, 0));

        // Back first clears the search, then refuses to close while no city was added.
        dialog.findViewById(R.id.back).performClick();
        assertEquals("", dialog.searchEdit.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.back).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("请添加一个城市", ShadowToast.getTextOfLatestToast());
    }
}
