package com.ralrazo.UI.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.ralrazo.scenelib.activity.view.SystemWebView;

import java.io.File;
import java.nio.file.Files;

import nordaria.config2.ConfigHelper;
import nordaria.web.BrowserUrlHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

/** Web download: an .apk link in a web page becomes a system download; when it completes the installer opens. */
@RunWith(RobolectricTestRunner.class)
public class DownloadReceiverTest {

    @Test
    public void completedWebApkDownloadOpensTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // On a device the public folders lie inside the external storage; the host keeps them apart.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());

        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The host numbers downloads from 0, a device from 1: take 0 with another download.
        downloads.enqueue(new DownloadManager.Request(android.net.Uri.parse("https://apps.example/other.zip")));

        // The user taps a download link in a page.
        BrowserUrlHandler pageClient = new BrowserUrlHandler(app);
        assertTrue(pageClient.shouldOverrideLoad(new SystemWebView(app, null), "https://apps.example/files/pet.apk"));

        ShadowDownloadManager system = shadowOf(downloads);
        assertEquals(2, system.getRequestCount());
        long id = 1;
        assertTrue(ConfigHelper.getInstance(app).getBoolean("web_download" + id, false));

        // The system finishes the download into the public apps folder and says so.
        ShadowDownloadManager.ShadowRequest request = shadowOf(system.getRequest(id));
        File apk = new File(request.getDestination().getPath());
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[]{'P', 'K'});
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("com.dalneno.PetWeather.fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/Download/.91Calendar/apps/pet.apk"));

        // A download the app did not start from a page is not installed.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
