package nordaria.http;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;

/** The HTTP client: a GET run as a named task reaches a loopback server and returns its body. */
public class NamedRunnableTest {

    @Test
    public void getRunsUnderItsNameAndReturnsTheBody() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/page", exchange -> {
            byte[] reply = ("body of " + exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page?id=7";
        final List<String> seen = new ArrayList<>();
        try {
            Thread thread = new Thread(new NamedRunnable("OkHttp %s", "get") {
                @Override
                public void execute() {
                    try {
                        seen.add(Thread.currentThread().getName());
                        Request request = new Request.Builder().get().url(url).build();
                        seen.add(new OkHttpClient.Builder().build().newCall(request).execute().body().string());
                    } catch (Exception e) {
                        seen.add(e.toString());
                    }
                }
            }, "worker");
            thread.start();
            thread.join(10000);
        } finally {
            server.stop(0);
        }
        assertEquals("[OkHttp get, body of id=7]", seen.toString());
    }
}
