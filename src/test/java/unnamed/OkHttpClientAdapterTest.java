/*
 * Checks the adapter against a real HTTP server on the loopback address. A request the adapter
 * creates carries the factory's client, and its URL reaches the server with path and query intact.
 * The answer's status and body come back through the response wrapper. A 404 is returned as a code
 * and does not throw, while a refused connection after the server stops surfaces as an
 * IOException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class OkHttpClientAdapterTest {

    @Test
    public void sendsTheRequestsUrlThroughTheFactorysClientAndWrapsTheAnswer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("asked for " + exchange.getRequestURI()).getBytes(StandardCharsets.UTF_8);
            // Echoing the URI lets the test see exactly what reached the server; only "/missing"
            // answers 404, so a non-success code can be checked.
            boolean missing = exchange.getRequestURI().getPath().equals("/missing");
            exchange.sendResponseHeaders(missing ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        HttpClients.Factory factory = new HttpClients.Factory();
        OkHttpClientAdapter adapter = new OkHttpClientAdapter(factory);
        try {
            HttpRequest request = adapter.createRequest().setUrl(base + "/user?id=7");
            // The cast exposes the request's client field, so the test can show that the adapter
            // reuses the factory's client rather than building its own.
            assertSame(factory.getClient(), ((HttpClientRequest) request).client);
            HttpResponse response = adapter.execute(request);
            assertEquals(200, response.getCode());
            assertEquals("asked for /user?id=7", response.getBody());
            assertEquals(404, adapter.execute(adapter.createRequest().setUrl(base + "/missing")).getCode());
        } finally {
            // Stopping in finally frees the port even when an assertion fails; the call that
            // follows relies on the server being gone.
            server.stop(0);
        }
        try {
            adapter.execute(adapter.createRequest().setUrl(base + "/user"));
            fail("the server is gone");
        } catch (IOException expected) {
        }
    }
}
