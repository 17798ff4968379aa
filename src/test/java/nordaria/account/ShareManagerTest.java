package nordaria.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

import nordaria.calendar.FileUtils;
import nordaria.share.ShareContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The system share sheet gets the text and the screenshot as a JPEG; each share replaces the last image. */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    private static Uri shareScreenshot(Activity activity, String text) {
        ShareContent content = new ShareContent();
        content.text = text;
        content.image = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        ShareManager.getInstance(activity).share(activity, content);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
        // Another app reads the image through the app's file provider (a file: URI throws on 7+).
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return stream;
    }

    private static File saved(Uri stream) {
        return new File(FileUtils.resolvePath(stream.getLastPathSegment()));
    }

    @Test
    public void shareSheetGetsTheScreenshotAndTheLastImageIsReplaced() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        File first = saved(shareScreenshot(activity, "晴 25°"));
        assertTrue(first.isFile());
        assertTrue(first.getName().endsWith(".jpeg"));

        Thread.sleep(2);
        File second = saved(shareScreenshot(activity, "多云 18°"));
        assertTrue(second.isFile());
        assertFalse(first.exists());
    }
}
