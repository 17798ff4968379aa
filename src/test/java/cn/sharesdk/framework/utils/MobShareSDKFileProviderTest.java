package cn.sharesdk.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.nio.file.Files;

import nordaria.helper.SettingsPrefs;
import nordaria.task2.TaskManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ShareSDK file provider serves nothing before consent and the shared files after it. */
@RunWith(RobolectricTestRunner.class)
public class MobShareSDKFileProviderTest {

    @Test
    public void servesSharedFilesOnlyAfterConsent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File card = new File(app.getCacheDir(), "share_card.png");
        Files.write(card.toPath(), new byte[1234]);
        Uri uri = Uri.parse("content://com.ralrazo.UI.cn.sharesdk.ShareSDKFileProvider/cache/share_card.png");

        assertNull(app.getContentResolver().query(uri, null, null, null, null));
        assertNull(app.getContentResolver().getType(uri));

        // The user consents in the privacy guide; the queued start-up tasks then run.
        SettingsPrefs.putSettingBoolean("PERMISSION_USER_ACCEPT", true);
        SettingsPrefs.putSettingBoolean("SERVICE_USER_ACCEPT", true);
        TaskManager.getInstance().runAll();

        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("share_card.png", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(1234, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertEquals("image/png", app.getContentResolver().getType(uri));
    }
}
