package nordaria.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;

import com.dragon.mobomarket.download.flow.DownloadTaskService;
import com.ralrazo.Control.JumpUrlControl;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * S6 and J27 (app download): a cAct 17 link downloads the APK through the download service's engine into the
 * apps folder, the task row in download_info ends finished, and the system installer opens for the file.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {

    @Test
    public void linkDownloadsTheApkRecordsTheTaskAndOpensTheInstaller() throws Exception {
        Properties config = new Properties();
        try (InputStream in = getClass().getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        byte[] apk = Files.readAllBytes(Paths.get(config.getProperty("android_resource_apk")));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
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
        try {
            Application app = RuntimeEnvironment.getApplication();
            Online.wifi(app);
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
            // The main screen starts the download service at start-up.
            DownloadHelper.startDownloadService(app);
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(DownloadTaskService.class.getName(), started.getComponent().getClassName());
            Robolectric.buildService(DownloadTaskService.class, started).create().startCommand(0, 1);
            ShadowStatFs.registerStats(new File(StoragePaths.appsDir).getPath(), 100_000, 50_000, 50_000);

            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pet.apk";
            JumpUrlControl.buildJumpIntent(app, url + "?cAct=17&isShowDialog=false");

            Intent install = null;
            for (int i = 0; i < 1000 && install == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                install = shadowOf(app).getNextStartedActivity();
            }
            assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
            assertEquals("com.dalneno.PetWeather.fileprovider", install.getData().getAuthority());
            File[] saved = new File(StoragePaths.appsDir).listFiles((dir, name) -> name.endsWith(".apk"));
            assertEquals(1, saved.length);
            assertTrue(install.getData().getPath().endsWith(saved[0].getName()));
            assertArrayEquals(apk, Files.readAllBytes(saved[0].toPath()));

            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("DOWNLOADDATA.db").getPath(), null, 0);
                 Cursor row = db.rawQuery("SELECT url, down_state, suffix FROM download_info", null)) {
                assertTrue(row.moveToFirst());
                assertTrue(row.getString(0).startsWith(url));
                assertEquals(15, row.getInt(1));
                assertEquals(".apk", row.getString(2));
                assertEquals(1, row.getCount());
            }
        } finally {
            server.stop(0);
        }
    }
}
