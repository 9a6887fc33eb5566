/*
 * Sends real requests from JsonHttpClient to a JDK HttpServer on a loopback port and records what
 * arrives. The handler stores the method, content type, a custom header and the body, and replies
 * with a fixed JSON body. A POST with a header map and a JSON string is checked in full. A GET
 * with a null config and null headers is checked only for its method.
 */
package net.syladex.yolocall.base.http;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import okhttp3.Response;

public class JsonHttpClientTest {

    @Test
    public void postsJsonWithHeadersAndReadsReply() throws Exception {
        // The slots hold, in order, the method, the Content-Type, the X-Sign header and the
        // request body, and each request overwrites them.
        final String[] seen = new String[4];
        // Port 0 lets the system choose a free port, which is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            seen[0] = exchange.getRequestMethod();
            seen[1] = exchange.getRequestHeaders().getFirst("Content-Type");
            seen[2] = exchange.getRequestHeaders().getFirst("X-Sign");
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Reads until read returns -1 at the end of the body and stops at 0 as well.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            seen[3] = body.toString("UTF-8");
            byte[] reply = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            // The reply length is known in advance, so the response is sent with a fixed length.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
            HttpConfig config = new HttpConfig();
            config.readTimeout = 5000;
            try (Response response = new JsonHttpClient(config)
                    .post(url, Collections.singletonMap("X-Sign", "abc"), "{\"uid\":\"7\"}").execute()) {
                assertEquals("{\"code\":0}", response.body().string());
            }
            assertEquals("POST", seen[0]);
            // The client labels the JSON body as "application/json; charset=utf-8".
            assertEquals("application/json; charset=utf-8", seen[1]);
            assertEquals("abc", seen[2]);
            assertEquals("{\"uid\":\"7\"}", seen[3]);

            // A null config and null headers must still work, and the response is closed at once
            // to free the connection.
            new JsonHttpClient(null).get(url, null).execute().close();
            assertEquals("GET", seen[0]);
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
