package nordaria.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.dragon.mobomarket.download.flow.DownloadTaskService;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.host.Online;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import nordaria.download3.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * App download: a cAct 17 link downloads the APK through the download service's engine into the
 * apps folder, the task row in download_info ends finished (also in a DB left by an older version), and the system
 * installer opens for the file. On mobile data the link first asks whether to use the traffic.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {
    private Application app;
    private byte[] apk;
    private HttpServer server;
    private String url;
    private ServiceController<DownloadTaskService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Properties config = new Properties();
        try (InputStream in = getClass().getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        apk = Files.readAllBytes(Paths.get(config.getProperty("android_resource_apk")));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pet.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(apk.length - from));
            if (range != null) {
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
            }
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            exchange.sendResponseHeaders(range == null ? 200 : 206, head ? -1 : apk.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                if (!head) {
                    out.write(apk, from, apk.length - from);
                }
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pet.apk";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
    }

    /** What the main screen does at start-up. */
    private void startDownloadService() {
        DownloadHelper.startDownloadService(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadTaskService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(DownloadTaskService.class, started).create().startCommand(0, 1);
        ShadowStatFs.registerStats(new File(StoragePaths.appsDir).getPath(), 100_000, 50_000, 50_000);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        server.stop(0);
    }

    /** Waits for the downloaded APK to reach the system installer, then checks the file and its finished row. */
    private void assertInstallerOpensForTheDownloadedApk() throws Exception {
        Intent install = null;
        for (int i = 0; i < 1000 && install == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("com.dalneno.PetWeather.fileprovider", install.getData().getAuthority());
        File saved = new File(StoragePaths.appsDir, install.getData().getLastPathSegment());
        assertTrue(saved.getName().endsWith(".apk"));
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));

        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("DOWNLOADDATA.db").getPath(), null, 0);
             Cursor row = db.rawQuery("SELECT url, down_state, suffix FROM download_info", null)) {
            assertTrue(row.moveToFirst());
            assertTrue(row.getString(0).startsWith(url));
            assertEquals(15, row.getInt(1));
            assertEquals(".apk", row.getString(2));
            assertEquals(1, row.getCount());
        }
    }

    @Test
    public void linkDownloadsTheApkRecordsTheTaskAndOpensTheInstaller() throws Exception {
        Online.wifi(app);
        startDownloadService();
        JumpUrlControl.buildJumpIntent(app, url + "?cAct=17&isShowDialog=false");
        assertInstallerOpensForTheDownloadedApk();
    }

    @Test
    public void anOlderDownloadDbGetsTheNewColumnsAndRecordsTheTask() throws Exception {
        // DOWNLOADDATA.db as an older version left it: without the columns that later versions add.
        File dbFile = app.getDatabasePath("DOWNLOADDATA.db");
        dbFile.getParentFile().mkdirs();
        try (SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(dbFile, null)) {
            old.execSQL("CREATE TABLE download_info (rid LARGEINT NOT NULL, package_name TEXT, name TEXT, url TEXT,"
                    + " version_code INTEGER, size INT64, version_name TEXT, down_id INT, down_type INT, down_version INT, logo_url TEXT)");
            old.setVersion(15);
        }
        Online.wifi(app);
        startDownloadService();
        JumpUrlControl.buildJumpIntent(app, url + "?cAct=17&isShowDialog=false");
        assertInstallerOpensForTheDownloadedApk();
    }

    @Test
    public void aLinkToAMissingFileCountsAnErrorAndInstallsNothing() throws Exception {
        Online.wifi(app);
        startDownloadService();
        JumpUrlControl.buildJumpIntent(app, url.replace("pet.apk", "gone.apk") + "?cAct=17&isShowDialog=false");
        int errors = 0;
        String name = null;
        for (int i = 0; i < 1000 && errors == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("DOWNLOADDATA.db").getPath(), null, 0);
                 Cursor row = db.rawQuery("SELECT error_count, down_state, name FROM download_info", null)) {
                if (row.moveToFirst()) {
                    errors = row.getInt(0);
                    assertTrue(row.getInt(1) != 15);
                    name = row.getString(2);
                }
            }
        }
        assertEquals(1, errors);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertFalse(new File(StoragePaths.appsDir, name + ".apk").exists());
    }

    @Test
    public void onMobileDataTheLinkAsksFirstAndDownloadsOnlyOnYes() throws Exception {
        Online.mobile(app);
        startDownloadService();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        JumpUrlControl.buildJumpIntent(page, url + "?cAct=17");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("当前正使用流量下载，是否继续？", ((TextView) ask.findViewById(R.id.txt_msg)).getText().toString());
        ask.findViewById(R.id.btn_neg).performClick();
        assertFalse(ask.isShowing());

        JumpUrlControl.buildJumpIntent(page, url + "?cAct=17");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        // Only the confirmed link is downloaded: one row.
        assertInstallerOpensForTheDownloadedApk();
    }
}
