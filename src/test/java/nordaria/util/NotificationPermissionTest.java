package nordaria.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import com.ralrazo.UI.R;
import com.ralrazo.UI.setting.UISettingAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** With the app's notifications off, the permission dialog's confirm opens the app's notification settings. */
@RunWith(RobolectricTestRunner.class)
public class NotificationPermissionTest {

    @Test
    public void confirmOpensTheAppsNotificationSettings() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "NotificationSettings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS), settings);

        UISettingAty hub = Robolectric.buildActivity(UISettingAty.class).setup().get();
        hub.findViewById(R.id.setting_notify).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, opened.getAction());
        assertEquals(app.getPackageName(), opened.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
