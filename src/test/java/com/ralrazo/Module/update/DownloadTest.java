package com.ralrazo.Module.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** FileDownloader, driven as GameUpdateDownload drives it: a queued download writes the served bytes; a failing one is retried, then reported. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final byte[] body = new byte[150_000];
    private final AtomicInteger hits = new AtomicInteger();
    private final List<String> events = new ArrayList<>();
    private HttpServer server;
    private String base;
    private File dir;

    @Before
    public void setUp() throws Exception {
        new Random(7).nextBytes(body);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            boolean found = exchange.getRequestURI().getPath().equals("/res.zip");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    out.write(body);
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        Application app = RuntimeEnvironment.getApplication();
        FileDownloader.setup(app);
        dir = new File(app.getCacheDir(), "game");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private BaseDownloadTask download(String url, String name) throws InterruptedException {
        BaseDownloadTask task = FileDownloader.getImpl().create(url).setTag(name).setPath(new File(dir, name).getPath());
        FileDownloadQueueSet queue = new FileDownloadQueueSet(new FileDownloadListener() {
            protected void pending(BaseDownloadTask t, int soFar, int total) { events.add("pending"); }
            protected void progress(BaseDownloadTask t, int soFar, int total) { events.add("progress"); }
            protected void retry(BaseDownloadTask t, Throwable e, int retryingTimes, int soFar) { events.add("retry " + retryingTimes); }
            protected void completed(BaseDownloadTask t) { events.add("completed"); }
            protected void paused(BaseDownloadTask t, int soFar, int total) { events.add("paused"); }
            protected void error(BaseDownloadTask t, Throwable e) { events.add("error " + e.getClass().getSimpleName()); }
            protected void warn(BaseDownloadTask t) { events.add("warn"); }
        });
        queue.disableCallbackProgressTimes();
        queue.setAutoRetryTimes(2);
        queue.downloadTogether(Collections.singletonList(task));
        queue.start();
        for (int i = 0; i < 500 && !ended(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        }
        return task;
    }

    private boolean ended() {
        return events.stream().anyMatch(e -> e.equals("completed") || e.startsWith("error") || e.equals("warn"));
    }

    @Test
    public void downloadWritesTheServedBytes() throws Exception {
        BaseDownloadTask task = download(base + "/res.zip", "res.zip");
        assertEquals("[pending, completed]", events.toString());
        assertArrayEquals(body, Files.readAllBytes(new File(task.getPath()).toPath()));
        assertFalse(new File(task.getPath() + ".temp").exists());
    }

    @Test
    public void failingDownloadIsRetriedThenReportedWithoutAFile() throws Exception {
        BaseDownloadTask task = download(base + "/gone.zip", "gone.zip");
        assertEquals("[pending, retry 1, retry 2, error FileDownloadHttpException]", events.toString());
        assertEquals(3, hits.get());
        assertFalse(new File(task.getPath()).exists());
    }
}
