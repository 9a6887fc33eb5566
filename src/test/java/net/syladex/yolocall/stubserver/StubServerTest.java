package net.syladex.yolocall.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.UUID;

/** Hits the API server replacement over HTTPS, as the app does. */
public class StubServerTest
{
    /**
     * Runs once before any test; every test below reaches the server through static StubServer
     * calls, so its state carries over from one test to the next.
     */
    @BeforeClass
    public static void start()
    {
        StubServer.ensureStarted();
    }

    @Test
    public void registerThenLoginRefusesBadPassword() throws Exception
    {
        // The number varies per run through the nanosecond clock, so a rerun does not reuse an
        // account; there is no zero padding, so a remainder of 42 gives "155542", which is shorter
        // than a remainder of 1234567 giving "15551234567".
        String phone = "1555" + (System.nanoTime() % 10000000);
        assertEquals(0, call("sms/code", body("phone", phone, "todo", "register")).get("error").getAsInt());
        // A wrong code must be refused with error 22 before the real one is tried, which shows the
        // code is actually checked.
        assertEquals(22, call("register", body("phone", phone, "pwd", "secret1", "code", "000000x")).get("error").getAsInt());
        // smsCodeFor reads back the code the server issued for this phone, so no SMS has to be
        // received.
        JsonObject registered = call("register", body("phone", phone, "pwd", "secret1", "code", StubServer.smsCodeFor(phone)));
        assertEquals(0, registered.get("error").getAsInt());
        assertEquals(Backend.REGISTER_CREDIT, registered.getAsJsonObject("data").get("regcredit").getAsLong());

        // The wrong password gets error 21, and the account still works, as the next login shows.
        assertEquals(21, call("login/pwd", body("phone", phone, "pwd", "wrong")).get("error").getAsInt());
        JsonObject login = call("login/pwd", body("phone", phone, "pwd", "secret1")).getAsJsonObject("data");
        String oldToken = registered.getAsJsonObject("data").get("token").getAsString();
        // Logging in issues a new token, so the registration token must differ from it and is then
        // expected to get error 5.
        assertNotEquals(oldToken, login.get("token").getAsString());
        // the earlier session has ended
        assertEquals(5, call("profile", body("uid", login.get("uid").getAsString(), "token", oldToken)).get("error").getAsInt());
        assertEquals(phone, call("profile", session(login)).getAsJsonObject("data").get("phone").getAsString());
    }

    @Test
    public void badSignatureIsRefused() throws Exception
    {
        String body = body("phone", "15550001111", "todo", "register").toString();
        // Signed with another key, then unsigned: both are refused with HTTP 403, which is why
        // post is used here, since call asserts 200.
        assertEquals(403, post("sms/code", body, StubServer.sign(body, "another key")).getResponseCode());
        assertEquals(403, post("sms/code", body, null).getResponseCode());
    }

    @Test
    public void signInPaysTheStreakOnceADay() throws Exception
    {
        // A random Google token creates a new user each time, so its streak starts at 1.
        JsonObject user = call("login/google", body("gtoken", UUID.randomUUID().toString())).getAsJsonObject("data");
        JsonObject first = call("sign", session(user));
        assertEquals(0, first.get("error").getAsInt());
        assertEquals(1, first.getAsJsonObject("data").get("continue").getAsInt());
        // A second sign-in on the same day gets error 8.
        assertEquals(8, call("sign", session(user)).get("error").getAsInt());

        // Moves the server clock ahead by 86,400,000 ms, one day, so the next sign-in counts as
        // the following day and the streak becomes 2.
        StubServer.advanceClock(24L * 3600 * 1000);
        assertEquals(2, call("sign", session(user)).getAsJsonObject("data").get("continue").getAsInt());
        // register credit, then 100 and 200 from credit_feed_list
        assertEquals(Backend.REGISTER_CREDIT + 300,
            call("credit/info", session(user)).getAsJsonObject("data").get("remain_credit").getAsLong());
    }

    @Test
    public void boxCoolsDown() throws Exception
    {
        JsonObject user = call("login/facebook", body("ftoken", UUID.randomUUID().toString())).getAsJsonObject("data");
        assertEquals(0, call("box/1", session(user)).get("error").getAsInt());
        JsonObject again = call("box/1", session(user));
        assertEquals(8, again.get("error").getAsInt());
        assertTrue(again.getAsJsonObject("data").get("cooldown").getAsLong() > 0);

        // The cooldown constant is in seconds; one second past it, converted to milliseconds,
        // opens the box again.
        StubServer.advanceClock((Backend.PLAY_BOX_COOLDOWN_SECONDS + 1) * 1000);
        assertEquals(0, call("box/1", session(user)).get("error").getAsInt());
    }

    @Test
    public void playPurchaseIsCreditedOnceAndOnlyWhenPaid() throws Exception
    {
        JsonObject user = call("login/google", body("gtoken", UUID.randomUUID().toString())).getAsJsonObject("data");
        JsonObject purchase = session(user);
        purchase.addProperty("product_id", "credits_1000");
        purchase.addProperty("purchase_token", "token-" + UUID.randomUUID());
        // The server does not yet know this purchase token, so verification fails with error 3.
        assertEquals(3, call("purchase/verify", purchase).get("error").getAsInt());

        // Once the token is recorded as paid, the first verify succeeds and a repeat with the same
        // token fails again, so the credits are granted once.
        StubServer.recordPlayPurchase(purchase.get("purchase_token").getAsString(), "credits_1000");
        assertEquals(0, call("purchase/verify", purchase).get("error").getAsInt());
        assertEquals(3, call("purchase/verify", purchase).get("error").getAsInt());
        assertEquals(Backend.REGISTER_CREDIT + 1000,
            call("credit/info", session(user)).getAsJsonObject("data").get("remain_credit").getAsLong());
    }

    /**
     * Builds a flat JSON object from alternating keys and values; an odd count throws
     * ArrayIndexOutOfBoundsException at pairs[i + 1], and a repeated key keeps its last value.
     */
    private static JsonObject body(String... pairs)
    {
        JsonObject body = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2)
        {
            body.addProperty(pairs[i], pairs[i + 1]);
        }
        return body;
    }

    /**
     * Copies uid and token into a new object, so callers can add properties without changing the
     * login data.
     */
    private static JsonObject session(JsonObject login)
    {
        return body("uid", login.get("uid").getAsString(), "token", login.get("token").getAsString());
    }

    /**
     * Signs with the real key, requires HTTP 200, and parses the whole reply; the "\\A" delimiter
     * makes Scanner return the entire stream as one token.
     */
    private static JsonObject call(String path, JsonObject body) throws Exception
    {
        String json = body.toString();
        HttpURLConnection connection = post(path, json, StubServer.sign(json, StubServer.SIGN_KEY));
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream(); Scanner s = new Scanner(in, "UTF-8"))
        {
            return JsonParser.parseString(s.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    private static HttpURLConnection post(String path, String json, String signature) throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://127.0.0.1/" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // A null signature leaves the header out altogether, which the unsigned case in
        // badSignatureIsRefused relies on.
        if (signature != null)
        {
            connection.setRequestProperty(StubServer.SIGN_HEADER, signature);
        }
        // The body is written as UTF-8, matching the charset declared in Content-Type; callers
        // read the reply afterwards through getResponseCode.
        try (OutputStream out = connection.getOutputStream())
        {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return connection;
    }
}
