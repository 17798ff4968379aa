package nordaria.k6;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The file-download library: a queued download writes the served bytes; a failing one is retried, then reported. */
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
        r.j(app);
        dir = new File(app.getCacheDir(), "game");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private a download(String url, String name) throws InterruptedException {
        a task = r.e().d(url).r(name).h(new File(dir, name).getPath());
        m queue = new m(new i() {
            public void g(a t, int soFar, int total) { events.add("pending"); }
            public void h(a t, int soFar, int total) { events.add("progress"); }
            public void b(a t) { events.add("completed"); }
            public void f(a t, int soFar, int total) { events.add("paused"); }
            public void d(a t, Throwable e) { events.add("error " + e.getMessage()); }
            public void k(a t) { events.add("warn"); }
        });
        queue.a();
        queue.c(2);
        queue.b(Collections.singletonList(task));
        queue.e();
        for (int i = 0; i < 500 && events.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return task;
    }

    @Test
    public void downloadWritesTheServedBytes() throws Exception {
        a task = download(base + "/res.zip", "res.zip");
        assertEquals("[pending, completed]", events.toString());
        assertArrayEquals(body, Files.readAllBytes(new File(task.j()).toPath()));
        assertFalse(new File(task.j() + ".temp").exists());
    }

    @Test
    public void failingDownloadIsRetriedThenReportedWithoutAFile() throws Exception {
        a task = download(base + "/gone.zip", "gone.zip");
        assertEquals("[pending, error HTTP 404 for " + base + "/gone.zip]", events.toString());
        assertEquals(3, hits.get());
        assertFalse(new File(task.j()).exists());
    }
}
