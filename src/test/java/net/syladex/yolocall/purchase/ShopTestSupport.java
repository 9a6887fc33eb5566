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

import org.robolectric.RuntimeEnvironment;

/**
 * Google Play's side of a purchase for the shop tests: the owned purchases a test's own call made
 * at the billing stand-in, and the record of their payment that Play's servers would give the
 * app's server. Also the credit the server holds for the signed-in account.
 */
public final class ShopTestSupport {

    private ShopTestSupport() {
    }

    /** What Play holds as bought and not yet consumed. */
    public static List<Purchase> ownedAtPlay() {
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
            Class.forName("net.syladex.yolocall.stubserver.StubServer", true, ClassLoader.getSystemClassLoader())
                    .getMethod("recordPlayPurchase", String.class, String.class)
                    .invoke(null, purchase.getPurchaseToken(), purchase.getSku());
        }
    }

    /**
     * Runs the main looper task by task until the billing flow under way has been paid at Play,
     * then has Play report the payment before the app asks its server to verify it.
     */
    public static void payAtPlay() throws Exception {
        for (int tasks = 0; ownedAtPlay().isEmpty(); tasks++) {
            assertTrue("no billing flow", tasks < 1000);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        playReportsPayments();
    }

    /** The signed-in account's credit as the server holds it. */
    public static long serverCredit() throws Exception {
        User user = AuthTestSupport.signedIn();
        JsonObject body = AuthTestSupport.body("uid", user.getUid(), "token", user.getToken());
        return AuthTestSupport.call("credit/info", body).getAsJsonObject("data").get("remain_credit").getAsLong();
    }
}
