package nordaria.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.UI.R;
import com.ralrazo.UI.UIMainActivity;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.request.StandIn;

import java.util.concurrent.TimeUnit;

import nordaria.account.AppConfigManager;
import nordaria.config2.ConfigHelper;
import nordaria.helper.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * On a later start the main screen asks for its splash, pop-up and title ads; with no ad the loading screen
 * closes at once and the pop-up and title ad slots stay hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class PopWinAdTest {

    @Test
    public void loadingClosesAndAdSlotsStayHiddenWhenNoAdComes() throws Exception {
        StandIn.start();
        SettingsPrefs.putSettingBoolean("PERMISSION_USER_ACCEPT", true);
        SettingsPrefs.putSettingBoolean("SERVICE_USER_ACCEPT", true);
        SettingsPrefs.putSettingInt("config_key_guide_setp", -1);
        ConfigHelper.getInstance(RuntimeEnvironment.getApplication()).putBoolean("first_to_weather", false);
        // The app config (with the pop-up ad's slot id) as the welcome screen fetched it.
        AppConfigManager.getInstance().fetchConfig();
        for (int i = 0; i < 300 && AppConfigManager.getInstance().getResponse() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(AppConfigManager.getInstance().getResponse().adConfig.popup.nordaRiaPid);

        // The welcome screen hands on the splash ad's slot id.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), UIMainActivity.class)
                .putExtra("INTENT_KEY_SPLASH_AD_ID", AppConfigManager.getInstance().getResponse().adConfig.loading.nordaRiaPid);
        UIMainActivity main = Robolectric.buildActivity(UIMainActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With a slot id only the ad's end closes the loading screen (without one it waits for the game or 1.5 s).
        assertEquals(View.GONE, main.findViewById(R.id.loading_layout).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        View popUp = main.findViewById(R.id.pop_ad_container);
        assertEquals(0, ((ViewGroup) popUp).getChildCount());
        assertEquals(View.GONE, popUp.getVisibility());
        // The weather tab's title ad slot is hidden too.
        UIWeatherHomeAty weather = (UIWeatherHomeAty) main.getLocalActivityManager().getActivity(UIMainActivity.TAB_WEATHER);
        assertEquals(View.GONE, weather.findViewById(R.id.layoutAd).getVisibility());
    }
}
