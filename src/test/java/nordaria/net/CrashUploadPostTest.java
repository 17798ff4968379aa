package nordaria.net;

import static org.junit.Assert.assertEquals;

import com.nd.crashcollection.lib.UploadCrashInfoService;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.InflaterInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** S1: the crash report goes out deflated through HttpSender and the server's answer comes back; a failed post answers "". */
@RunWith(RobolectricTestRunner.class)
public class CrashUploadPostTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/collect", exchange -> {
            byte[] raw = exchange.getRequestBody().readAllBytes();
            String report = new String(new InflaterInputStream(new ByteArrayInputStream(raw)).readAllBytes(),
                    StandardCharsets.ISO_8859_1);
            byte[] reply = ("{\"method\":\"" + exchange.getRequestMethod() + "\",\"got\":" + report + "}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void reportIsPostedDeflatedAndTheReplyReturned() {
        UploadCrashInfoService service = Robolectric.buildService(UploadCrashInfoService.class).get();
        String reply = service.postData("[{\"id\":7}]", base + "/collect");
        assertEquals("{\"method\":\"POST\",\"got\":[{\"id\":7}]}", reply);
        assertEquals("", service.postData("[{\"id\":7}]", base + "/missing"));
    }
}
