/*
 * Stands in for the app's backend API server, which can't be had: a small HTTPS server on port 443 of this
 * machine that speaks the app's protocol (signed JSON POSTs, GETs with query params, replies
 * {"error": int, "data": ..., "msg": "..."}). Its state lives in memory (Backend).
 */
package net.syladex.yolocall.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer
{
    public static final int PORT = 443;
    /** The header that carries the request signature (the app's ApiPaths.AUTH_HEADER). */
    public static final String SIGN_HEADER = "X-Sign";
    /** The key the app's ApiClient signs with. */
    static final String SIGN_KEY = "YOUR_SIGN_KEY";
    static final String KEYSTORE = "stubs/stubserver-keystore.p12";
    static final String KEYSTORE_PASSWORD = "stubserver";

    private static HttpsServer server;
    private static final Backend backend = new Backend();

    private StubServer()
    {
    }

    /** Starts the server and keeps it running. */
    public static void main(String[] args) throws Exception
    {
        ensureStarted();
        System.out.println("[stubserver] listening on https://127.0.0.1:" + PORT + "/");
        Thread.currentThread().join();
    }

    /** Starts the server in this process unless it is already running. */
    public static synchronized void ensureStarted()
    {
        if (server != null)
        {
            return;
        }
        try
        {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(new File(System.getProperty("stubserver.keystore", KEYSTORE))))
            {
                keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            HttpsServer https = bind();
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", StubServer::handle);
            https.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            }));
            https.start();
            server = https;
        }
        catch (Exception e)
        {
            throw new IllegalStateException("stub server could not start on port " + PORT, e);
        }
    }

    /**
     * Binds port 443 of the loopback address. Test runs of other work trees on this machine may hold it for a
     * while, so a busy port is tried again for up to ten minutes.
     */
    private static HttpsServer bind() throws IOException, InterruptedException
    {
        long deadline = System.currentTimeMillis() + 10 * 60 * 1000L;
        for (boolean told = false; ; told = true)
        {
            try
            {
                return HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            }
            catch (BindException busy)
            {
                if (System.currentTimeMillis() > deadline)
                {
                    throw busy;
                }
                if (!told)
                {
                    System.out.println("[stubserver] port " + PORT + " is busy, waiting for it");
                }
                Thread.sleep(5000);
            }
        }
    }

    /**
     * The last code made for a phone or an e-mail address: what the SMS gateway or the mail would
     * have delivered.
     */
    public static String smsCodeFor(String phone)
    {
        return backend.smsCodeFor(phone);
    }

    /**
     * Records that Google Play was paid for a product under this purchase token, as Play's own records would
     * tell the real server; only a test's own call does so. The shop credits such a purchase once.
     */
    public static void recordPlayPurchase(String purchaseToken, String productId)
    {
        backend.recordPlayPurchase(purchaseToken, productId);
    }

    /** An SMS reaches one of the second numbers, as a carrier would hand it to the real server. */
    public static void deliverSms(String phone, String from, String content)
    {
        backend.deliverSms(phone, from, content);
    }

    /** Moves the server's clock forward, so that day and cooldown rules can be seen to pass. */
    public static void advanceClock(long millis)
    {
        backend.advanceClock(millis);
    }

    /** Lowercase hex HMAC-SHA256 of the UTF-8 body under the key, as the app's RequestSigner makes it. */
    public static String sign(String body, String key)
    {
        try
        {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(body.getBytes(StandardCharsets.UTF_8)))
            {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException
    {
        try
        {
            String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            String method = exchange.getRequestMethod();
            byte[] raw = readAll(exchange.getRequestBody());

            if (path.startsWith(Backend.AVATAR_PREFIX))
            {
                Backend.Avatar avatar = backend.avatar(method, path, raw, exchange.getRequestHeaders().getFirst("Content-Type"));
                if (avatar == null)
                {
                    send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
                }
                else
                {
                    send(exchange, 200, avatar.contentType, avatar.bytes);
                }
                return;
            }

            if ("GET".equals(method) && Shop.PAGE_PATH.equals(path))
            {
                send(exchange, 200, "text/html; charset=utf-8", Shop.page().getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject params;
            if ("GET".equals(method))
            {
                params = queryParams(exchange.getRequestURI().getRawQuery());
            }
            else if ("POST".equals(method))
            {
                String body = new String(raw, StandardCharsets.UTF_8);
                String signature = exchange.getRequestHeaders().getFirst(SIGN_HEADER);
                if (signature == null || !MessageDigest.isEqual(
                    signature.getBytes(StandardCharsets.UTF_8), sign(body, SIGN_KEY).getBytes(StandardCharsets.UTF_8)))
                {
                    System.out.println("[stubserver] refused " + path + ": bad signature");
                    send(exchange, 403, "text/plain", "Forbidden".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                params = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            }
            else
            {
                send(exchange, 405, "text/plain", "Method Not Allowed".getBytes(StandardCharsets.UTF_8));
                return;
            }

            String host = exchange.getRequestHeaders().getFirst("Host");
            JsonObject reply = backend.call(path, method, params, host == null ? "127.0.0.1" : host);
            if (reply == null)
            {
                send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
            send(exchange, 400, "text/plain", "Bad Request".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject queryParams(String rawQuery) throws IOException
    {
        JsonObject params = new JsonObject();
        if (rawQuery == null)
        {
            return params;
        }
        for (String pair : rawQuery.split("&"))
        {
            int eq = pair.indexOf('=');
            if (eq > 0)
            {
                params.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                    URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
        {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException
    {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }
}
