package nordaria.http2;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The HTTP client library: a POST really reaches the address and its reply comes back as text. */
@RunWith(RobolectricTestRunner.class)
public class HttpPostClientTest {
    private HttpServer server;
    private String base;
    private final List<String> results = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("User-Agent")
                    + " " + form).getBytes(StandardCharsets.UTF_8);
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

    private TextResponseHandler recorder() {
        return new TextResponseHandler() {
            @Override
            public void onText(String text) {
                results.add("text:" + text);
            }

            @Override
            public void onError(String message, String type) {
                results.add("error:" + message + "/" + type);
            }
        };
    }

    @Test
    public void postSendsFormAndUserAgentAndReturnsBody() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("city", "北京");
        params.put("code", 101010100);
        new HttpPostClient(base + "/echo", RuntimeEnvironment.getApplication()).post(params, recorder(), false, "pet/1.0");
        assertEquals("[text:POST pet/1.0 city=%E5%8C%97%E4%BA%AC&code=101010100]", results.toString());
    }

    @Test
    public void statusOutside2xxEndsInErrorWithTheCode() {
        new HttpPostClient(base + "/missing", RuntimeEnvironment.getApplication()).post(null, recorder(), false, null);
        assertEquals("[error:404/404]", results.toString());
    }
}
