/*
 * Sets up and inspects Play purchases for the shop tests, along with the server-side records that
 * depend on them. Owned purchases are read from a new billing client. Each purchase's token and
 * product are recorded with the server through a reflective static call, which the app's own
 * verify request then relies on. boughtCredits handles both sides itself: it records a fresh token
 * and verifies it as the signed-in account. Every server call needs a signed-in account, so
 * signInWithNothingBought must run first.
 */
package net.syladex.yolocall.purchase;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonObject;

import java.util.List;

import net.syladex.yolocall.auth.AuthTestSupport;
import net.syladex.yolocall.common.auth.User;
import net.syladex.yolocall.common.network.ApiTestServer;

import org.robolectric.RuntimeEnvironment;

/**
 * Google Play's side of a purchase for the shop tests: the owned purchases a test's own call made
 * at the billing stand-in, and the record of their payment that Play's servers would give the
 * app's server. Also the credit the server holds for the signed-in account.
 */
public final class ShopTestSupport {

    private ShopTestSupport() {
    }

    /** The shop tests' start: a new phone account signed in, and nothing bought at Play. */
    public static void signInWithNothingBought() throws Exception {
        ApiTestServer.start();
        // Purchases are cleared after the server starts and before sign-in, so the new account
        // begins with nothing owned at Play.
        BillingClient.clearTestPurchases();
        AuthTestSupport.signInNewPhoneAccount("secret1");
    }

    /** What Play holds as bought and not yet consumed. */
    public static List<Purchase> ownedAtPlay() {
        // A new client is built on each call, with a listener that ignores updates. The setup
        // callbacks below are empty and the query runs straight after startConnection without
        // waiting for them.
        BillingClient play = BillingClient.newBuilder(RuntimeEnvironment.getApplication())
                .setListener((result, purchases) -> { }).build();
        play.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(com.android.billingclient.api.BillingResult result) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        return play.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
    }

    /** Tells the API server replacement that Play was paid for each owned purchase. */
    public static void playReportsPayments() throws Exception {
        for (Purchase purchase : ownedAtPlay()) {
            recordPlayPurchase(purchase.getPurchaseToken(), purchase.getSku());
        }
    }

    private static void recordPlayPurchase(String token, String sku) throws Exception {
        // The class is loaded through the system class loader rather than the test's own loader,
        // and its static method is invoked, hence the null receiver.
        Class.forName("net.syladex.yolocall.stubserver.StubServer", true, ClassLoader.getSystemClassLoader())
                .getMethod("recordPlayPurchase", String.class, String.class).invoke(null, token, sku);
    }

    /** Credits bought earlier (paid at Play, verified and consumed) by the signed-in account. */
    public static void boughtCredits(String sku) throws Exception {
        // A random token means two calls never share a purchase token.
        String token = "bought-" + java.util.UUID.randomUUID();
        recordPlayPurchase(token, sku);
        // The test itself, not the app, asks the server to verify. An error value of 0 is the only
        // result accepted.
        assertTrue(serverCall("purchase/verify", "product_id", sku, "purchase_token", token).get("error").getAsInt() == 0);
    }

    /** A request of the signed-in account to the API server replacement. */
    public static JsonObject serverCall(String path, String... keysAndValues) throws Exception {
        User user = AuthTestSupport.signedIn();
        JsonObject body = AuthTestSupport.body(keysAndValues);
        // Gson's addProperty replaces an existing key, so any uid or token passed in keysAndValues
        // is overwritten by the signed-in account's values.
        body.addProperty("uid", user.getUid());
        body.addProperty("token", user.getToken());
        return AuthTestSupport.call(path, body);
    }

    /**
     * Runs the main looper task by task until the billing flow under way has been paid at Play,
     * then has Play report the payment before the app asks its server to verify it.
     */
    public static void payAtPlay() throws Exception {
        // Runs one task at a time rather than idling the whole looper, so it stops as soon as a
        // purchase is owned. After 1000 tasks with none, it fails with "no billing flow".
        for (int tasks = 0; ownedAtPlay().isEmpty(); tasks++) {
            assertTrue("no billing flow", tasks < 1000);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        playReportsPayments();
    }

    /** The signed-in account's credit as the server holds it. */
    public static long serverCredit() throws Exception {
        // Reads data.remain_credit from the credit/info reply as a long.
        return serverCall("credit/info").getAsJsonObject("data").get("remain_credit").getAsLong();
    }
}
