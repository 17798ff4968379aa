package com.dalneno.felinksdk.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import nordaria.calendar.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** While the service runs an install of a downloaded card's APK sends the card's install report. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveServiceTest {

    @Test
    public void installOfADownloadedCardApkIsReportedWhileTheServiceRuns() throws Exception {
        BlockingQueue<String> reports = new LinkedBlockingQueue<>();
        HttpServer tracker = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tracker.createContext("/", exchange -> {
            reports.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        tracker.start();
        System.setProperty("tq.standin", "127.0.0.1:" + tracker.getAddress().getPort());
        try {
            // A downloaded card: its APK (an APK of package com.ralrazo.UI) and the card beside it.
            File dir = new File(FileUtils.getDownloadDir());
            dir.mkdirs();
            Properties config = new Properties();
            try (InputStream in = getClass().getResourceAsStream("/com/android/tools/test_config.properties")) {
                config.load(in);
            }
            Files.copy(Paths.get(config.getProperty("android_resource_apk")), new File(dir, "pet.apk").toPath());
            Files.write(new File(dir, "pet.txt").toPath(),
                    "{\"onInstalled\":\"https://ad.example/installed?id=7\"}".getBytes(StandardCharsets.UTF_8));
            Application app = RuntimeEnvironment.getApplication();
            Intent installed = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.ralrazo.UI"));

            ServiceController<ReceiveService> service = Robolectric.buildService(ReceiveService.class).create();
            app.sendBroadcast(installed);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("/installed?id=7", reports.poll(10, TimeUnit.SECONDS));

            service.destroy();
            app.sendBroadcast(installed);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shadowOf(app).getReceiversForIntent(installed).isEmpty());
        } finally {
            tracker.stop(0);
            System.clearProperty("tq.standin");
        }
    }
}
