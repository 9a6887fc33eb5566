/*
 * Drives the native purchase screen against the test server and the test billing client. A product
 * is credited only after Play has been paid and the server has verified the payment. A refused
 * verification can be retried from the result page. A purchase left unfinished blocks new buys
 * until it is verified from its page. Verified orders appear in the history. Every test starts
 * signed in with nothing bought, and credit is measured as the change in the server's balance.
 */
package net.syladex.yolocall.purchase;

import static net.syladex.yolocall.auth.AuthTestSupport.idle;
import static net.syladex.yolocall.auth.AuthTestSupport.shown;
import static net.syladex.yolocall.auth.AuthTestSupport.text;
import static net.syladex.yolocall.purchase.ShopTestSupport.payAtPlay;
import static net.syladex.yolocall.purchase.ShopTestSupport.serverCredit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;

import net.syladex.touchcall.R;
import net.syladex.yolocall.auth.AuthTestSupport;
import net.syladex.yolocall.common.network.ApiTestServer;
import net.syladex.yolocall.credit.util.CreditFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PurchaseNativeActivityTest {

    @Before
    public void signIn() throws Exception {
        // Each test starts from an account with nothing bought, so balances and order lists begin
        // empty.
        ShopTestSupport.signInWithNothingBought();
    }

    /** The purchase screen as PurchaseLauncher opens it, with the products loaded. */
    static PurchaseNativeActivity openPurchaseScreen() throws Exception {
        // A bare activity stands in for whatever screen calls the launcher.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PurchaseLauncher.launch(from);
        // The launcher's startActivity is recorded, and the intent is replayed to build the
        // screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PurchaseNativeActivity activity = Robolectric.buildActivity(PurchaseNativeActivity.class, intent).setup().get();
        // Products load asynchronously. The adapter is checked for null before its count is read.
        ApiTestServer.until(() -> grid(activity).getAdapter() != null && grid(activity).getAdapter().getCount() > 0);
        return activity;
    }

    static GridView grid(Activity activity) {
        return activity.findViewById(R.id.purchase_grid_view);
    }

    /** Taps the card of a product, as the grid hands the tap on. */
    static void tapCard(Activity activity, int position) {
        GridView grid = grid(activity);
        // getView with a null convertView builds a fresh card, which performItemClick hands to the
        // grid's listener.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
    }

    @Test
    public void aCardIsBoughtOnlyWhenPlayWasPaidAndTheServerVerifiedIt() throws Exception {
        PurchaseNativeActivity activity = openPurchaseScreen();
        // The grid offers four products.
        assertEquals(4, grid(activity).getAdapter().getCount());
        // With nothing unfinished, the error banner stays hidden.
        assertFalse(shown(activity, R.id.rl_purchase_error_notify));
        long before = serverCredit();

        // Unpaid: the payment sheet is closed, nothing is credited and the grid stays.
        tapCard(activity, 1);
        // Without a test payment the payment sheet closes unpaid. Idling lets that outcome settle
        // before the balance is checked.
        idle();
        assertEquals(before, serverCredit());
        assertTrue(shown(activity, R.id.purchase_grid_view));

        // With a test payment set for credits_5500, the next tap followed by payAtPlay completes
        // the payment at Play.
        BillingClient.setTestPayment("credits_5500");
        tapCard(activity, 1);
        payAtPlay();
        // The success page's credit number appears only once the server has verified and credited
        // the order.
        ApiTestServer.until(() -> activity.findViewById(R.id.tv_buy_success_sce_num) != null);
        assertEquals(before + 5500, serverCredit());
        // The success page shows the amount through CreditFormatter.format, here with 5500.
        assertEquals(CreditFormatter.format(5500), text(activity, R.id.tv_buy_success_sce_num));
        // After crediting, the purchase has been consumed, so Play holds nothing owned.
        assertTrue(ShopTestSupport.ownedAtPlay().isEmpty());
    }

    @Test
    public void aFailedPurchaseIsRetriedFromItsResultPage() throws Exception {
        PurchaseNativeActivity activity = openPurchaseScreen();
        long before = serverCredit();
        // Paid at Play, but Play has not told the server yet: the server refuses to credit it.
        BillingClient.setTestPayment("credits_1000");
        // Card 0 is the credits_1000 product, as the expected rise of 1000 shows.
        tapCard(activity, 0);
        ApiTestServer.until(() -> activity.findViewById(R.id.tv_purchase_result) != null);
        // The result page shows the fail title while the balance stays unchanged.
        assertEquals(activity.getString(R.string.purchase_buy_result_fail_title), text(activity, R.id.tv_purchase_result));
        assertEquals(before, serverCredit());

        // Once Play has reported the payment, pressing the result button retries, and the server
        // can now verify it.
        ShopTestSupport.playReportsPayments();
        activity.findViewById(R.id.tv_purchase_result_btn).performClick();
        ApiTestServer.until(() -> activity.getString(R.string.purchase_buy_result_success_title)
                .equals(text(activity, R.id.tv_purchase_result)));
        assertEquals(before + 1000, serverCredit());
        assertEquals(CreditFormatter.format(1000), text(activity, R.id.tv_buy_success_sce_num));
    }

    @Test
    public void anUnfinishedPurchaseIsVerifiedFromTheUnfinishedPage() throws Exception {
        // A purchase owned at Play and already reported, but never credited, is present before the
        // screen opens.
        BillingClient.setTestPurchase("credits_12000");
        ShopTestSupport.playReportsPayments();
        PurchaseNativeActivity activity = openPurchaseScreen();
        // The screen finds the unfinished purchase on its own and shows the error banner.
        ApiTestServer.until(() -> shown(activity, R.id.rl_purchase_error_notify));
        long before = serverCredit();

        // A card is not bought while a purchase is unfinished: the unfinished page opens instead.
        tapCard(activity, 0);
        // Idling lets the tap open the unfinished-orders page instead of a new purchase.
        idle();
        RecyclerView orders = activity.findViewById(R.id.recycler_unusual_orders);
        ApiTestServer.until(() -> orders.getChildCount() == 1);
        assertEquals("credits_12000", ((TextView) orders.getChildAt(0).findViewById(R.id.tv_order_product)).getText().toString());
        // The row shows the product id, and its credits through formatCredits, a different
        // formatter from the success page's.
        assertEquals(CreditFormatter.formatCredits(12000), ((TextView) orders.getChildAt(0).findViewById(R.id.tv_order_credits)).getText().toString());

        // Verify on the row sends this order to the server.
        orders.getChildAt(0).findViewById(R.id.tv_order_verify).performClick();
        // Verified and consumed, it leaves the unfinished list.
        ApiTestServer.until(() -> orders.getChildCount() == 0);
        // The old purchase adds its 12000 credits.
        assertEquals(before + 12000, serverCredit());
        assertTrue(ShopTestSupport.ownedAtPlay().isEmpty());
    }

    @Test
    public void theHistoryListsTheVerifiedOrders() throws Exception {
        PurchaseNativeActivity activity = openPurchaseScreen();
        BillingClient.setTestPayment("credits_26000");
        // Card 3 is the credits_26000 product, priced at $19.99.
        tapCard(activity, 3);
        payAtPlay();
        ApiTestServer.until(() -> activity.findViewById(R.id.tv_buy_success_sce_num) != null);
        // The done button leaves the success page, so that the history icon can be reached.
        activity.findViewById(R.id.tv_purchase_done_btn).performClick();
        idle();

        // The record icon opens the history list, which loads from the server.
        activity.findViewById(R.id.img_purchase_record).performClick();
        idle();
        RecyclerView history = activity.findViewById(R.id.recycler_purchase_history);
        ApiTestServer.until(() -> history.getChildCount() == 1);
        assertEquals(CreditFormatter.formatCredits(26000), ((TextView) history.getChildAt(0).findViewById(R.id.tv_history_credits)).getText().toString());
        // The history row shows the product's price string.
        assertEquals("$19.99", ((TextView) history.getChildAt(0).findViewById(R.id.tv_history_price)).getText().toString());
    }
}
