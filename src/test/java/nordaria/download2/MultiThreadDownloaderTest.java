package nordaria.download2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.ralrazo.UI.CalendarApp;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The multi-thread download engine fetches a file by ranges from the server and resumes a partial one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiThreadDownloaderTest {
    private final byte[] body = new byte[100_000];
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<>());
    private final List<String> events = new ArrayList<>();
    private HttpServer server;
    private String url;
    private File dir;

    @Before
    public void setUp() throws Exception {
        new Random(3).nextBytes(body);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
                return;
            }
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(range);
            String[] pos = range.substring("bytes=".length()).split("-");
            int from = Integer.parseInt(pos[0]);
            int to = Integer.parseInt(pos[1]);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            exchange.sendResponseHeaders(206, to - from + 1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body, from, to - from + 1);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
        CalendarApp.appContext = RuntimeEnvironment.getApplication();
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "apps");
        dir.mkdirs();
        // The engine checks the free space of the folder and of mounted external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(dir, 100_000, 50_000, 50_000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private MultiThreadDownloader downloader() {
        return new MultiThreadDownloader(url, dir.getPath(), "app.apk", new DownloadListener() {
            public void onStart() { events.add("start"); }
            public void onProgress(long total, long done, double speed) { events.add("progress " + done + "/" + total); }
            public void onSuccess() { events.add("success"); }
            public void onError(int errorCode, String msg) { events.add("error " + errorCode); }
            public void onPaused() { events.add("paused"); }
        });
    }

    @Test
    public void downloadsTheWholeFileAndDropsThePartSuffix() throws Exception {
        MultiThreadDownloader d = downloader();
        d.start();

        assertEquals("success", events.get(events.size() - 1));
        assertTrue(events.contains("progress " + body.length + "/" + body.length));
        assertEquals(Collections.singletonList("bytes=0-" + (body.length - 1)), ranges);
        assertArrayEquals(body, Files.readAllBytes(new File(dir, "app.apk").toPath()));
        assertFalse(new File(dir, "app.apk.md").exists());
        assertFalse(new File(dir, "app.apk.md.cfg").exists());
        assertFalse("still running after the download ended", d.isRunning());
    }

    @Test
    public void resumesFromTheSavedRangeOfAPartialFile() throws Exception {
        int half = 40_000;
        MultiThreadDownloader.DownloadInfo info = downloader().createTaskInfo(body.length);
        info.range.doneSize = half;
        MultiThreadDownloader.saveTaskInfo(new File(dir, "app.apk.md.cfg"), info);
        try (RandomAccessFile part = new RandomAccessFile(new File(dir, "app.apk.md"), "rw")) {
            part.write(Arrays.copyOf(body, half));
            part.setLength(body.length);
        }

        downloader().start();

        assertEquals(Collections.singletonList("bytes=" + half + "-" + (body.length - 1)), ranges);
        assertEquals("success", events.get(events.size() - 1));
        assertArrayEquals(body, Files.readAllBytes(new File(dir, "app.apk").toPath()));
    }

    @Test
    public void resumesAPartialFileWithOneByteLeft() throws Exception {
        MultiThreadDownloader.DownloadInfo info = downloader().createTaskInfo(body.length);
        info.range.doneSize = body.length - 1;
        MultiThreadDownloader.saveTaskInfo(new File(dir, "app.apk.md.cfg"), info);
        try (RandomAccessFile part = new RandomAccessFile(new File(dir, "app.apk.md"), "rw")) {
            part.write(Arrays.copyOf(body, body.length - 1));
            part.setLength(body.length);
        }

        downloader().start();

        assertEquals(Collections.singletonList("bytes=" + (body.length - 1) + "-" + (body.length - 1)), ranges);
        assertEquals("success", events.get(events.size() - 1));
        assertArrayEquals(body, Files.readAllBytes(new File(dir, "app.apk").toPath()));
    }

    @Test
    public void runningOutOfSpaceWhileWritingReportsOneErrorAndNoPause() throws Exception {
        // About 8 KiB left on external storage; the download folder itself still passes the pre-check.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 2, 2);
        MultiThreadDownloader d = downloader();

        d.start();
        // The writer thread reports the error; wait for it to finish.
        d.writeTask.thread.join(5_000);

        assertEquals(events.toString(), 1, Collections.frequency(events, "error -14"));
        assertFalse(events.toString(), events.contains("paused"));
        assertFalse(events.contains("success"));
    }

    @Test
    public void aMissingFileWithNoBackupUrlReportsNotFound() throws Exception {
        url = url.replace("app.apk", "gone.apk");
        MultiThreadDownloader d = downloader();

        d.start();

        assertEquals("error -409", events.get(events.size() - 1));
        assertFalse("still running after the download ended", d.isRunning());
    }
}
