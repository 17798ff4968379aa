package com.ralrazo.UI.setting;

import static com.ralrazo.UI.login.LoginSteps.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;

import com.dalneno.adSdk.AdManager;
import com.ralrazo.UI.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each permission row says whether it is granted and leads to the system settings; the personalised-ads switch flips. */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingsTest {

    @Test
    public void permissionStatesAndAdSwitch() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        UISettingPrivacyActivity privacy = Robolectric.buildActivity(UISettingPrivacyActivity.class).setup().get();
        assertEquals("已允许", privacy.tvCamera.getText().toString());
        assertEquals("去设置", privacy.tvLocationState.getText().toString());
        assertEquals("去设置", privacy.tvStorageState.getText().toString());
        assertEquals("去设置", privacy.tvRecordAudio.getText().toString());

        click(privacy.findViewById(R.id.layoutLocation));
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + privacy.getPackageName(), settings.getDataString());

        click(privacy.layoutAdSetting);
        UISettingAdActivity ads = Robolectric.buildActivity(UISettingAdActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        android.widget.ImageView adSwitch = ads.findViewById(R.id.setting_recommend_switch);
        assertEquals(true, SettingsHubTest.on(adSwitch));
        click(ads.findViewById(R.id.setting_ad_content_layout));
        assertEquals(false, SettingsHubTest.on(adSwitch));
        assertEquals(false, AdManager.isAdRecommend(ads));
        click(ads.findViewById(R.id.setting_ad_content_layout));
        assertEquals(true, SettingsHubTest.on(adSwitch));
    }
}
