package nordaria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.ralrazo.request.StandIn;

import nordaria.config2.ConfigHelper;
import nordaria.config2.DeviceInfo;
import nordaria.helper.PermissionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After consent push starts (the stand-in registers nothing); a device token reaches the server once. */
@RunWith(RobolectricTestRunner.class)
public class PushTokenHelperTest {

    @Test
    public void pushStartsAfterConsentAndAKnownTokenIsUploadedOnce() throws Exception {
        StandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        ConfigHelper config = ConfigHelper.getInstance(app);

        PermissionHelper.getInstance().initSdk(app);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel("push"));
        assertEquals("aliyun", PushTokenHelper.getPushType());
        // The stand-in push channel fails to register, so there is no token to upload.
        assertEquals(0, config.getInt("push_response_code", 0));

        PushTokenHelper.bindToken(app, "token-1");
        for (int i = 0; i < 300 && config.getInt("push_response_code", 0) == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(200, config.getInt("push_response_code", 0));
        assertEquals("token-1", config.getStringWithDefault("push_channel_id", ""));
        assertFalse(PushTokenHelper.needsUpload("token-1", DeviceInfo.userId));
        assertTrue(PushTokenHelper.needsUpload("token-2", DeviceInfo.userId));

        app.onTerminate();
        assertEquals("unknow", PushTokenHelper.getPushType());
    }
}
