/*
 * Covers the purchase paths outside the native grid. The web purchase page talks to the app
 * through a JavaScript bridge registered as "android". The app answers by loading javascript: URLs
 * into the WebView, and the tests read back those URLs to see what the page heard. The web flows
 * covered are buying through the bridge and retrying unfinished orders, where the page hears of
 * each one. The discount reminder dialog lists products and opens the purchase screen. The
 * purchase home pages between the credit tab and the number tab.
 */
package net.syladex.yolocall.purchase;

import static net.syladex.yolocall.auth.AuthTestSupport.idle;
import static net.syladex.yolocall.purchase.ShopTestSupport.payAtPlay;
import static net.syladex.yolocall.purchase.ShopTestSupport.serverCredit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Scanner;

import net.syladex.touchcall.R;
import net.syladex.yolocall.auth.AuthTestSupport;
import net.syladex.yolocall.common.network.ApiTestServer;
import net.syladex.yolocall.core.billing.BillingHelper;
import net.syladex.yolocall.core.config.UrlConstants;
import net.syladex.yolocall.purchase.fragment.PurchaseRemindDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PurchaseScreensTest {

    @Before
    public void signIn() throws Exception {
        ShopTestSupport.signInWithNothingBought();
    }

    @Test
    public void theWebPageBuysThroughTheBridge() throws Exception {
        // The web activity is built directly, and its WebView is read through its shadow.
        PurchaseWebActivity activity = Robolectric.buildActivity(PurchaseWebActivity.class).setup().get();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.wv));
        // The activity loads the purchase page URL on start.
        assertEquals(UrlConstants.PURCHASE_PAGE_URL, web.getLastLoadedUrl());
        String page;
        // The page is fetched from the test server. The "\A" delimiter makes Scanner return the
        // whole stream as one token.
        try (Scanner in = new Scanner(new java.net.URL(UrlConstants.PURCHASE_PAGE_URL).openStream(), "UTF-8")) {
            page = in.useDelimiter("\\A").next();
        }
        // The page buys by calling android.pay with a product id, which is the call the tests
        // below make on the bridge.
        assertTrue(page.contains("android.pay('credits_5500')"));
        // The bridge object is the one registered on the WebView under the name "android".
        PurchaseWebActivity.WebJsInterface android = (PurchaseWebActivity.WebJsInterface) web.getJavascriptInterface("android");
        long before = serverCredit();

        // The uid is answered by loading a getUserId call with the signed-in uid; idling lets that
        // load happen.
        android.getUid();
        idle();
        assertEquals("javascript:getUserId('" + AuthTestSupport.signedIn().getUid() + "')", web.getLastLoadedUrl());
        // Unpaid: the page hears nothing and nothing is credited.
        android.pay("credits_5500");
        idle();
        assertEquals(before, serverCredit());

        BillingClient.setTestPayment("credits_5500");
        // With a payment set, pay and payAtPlay complete at Play. The page is told of success
        // through a Buysuccess call.
        android.pay("credits_5500");
        payAtPlay();
        ApiTestServer.until(() -> web.getLastLoadedUrl().startsWith("javascript:Buysuccess('YC"));
        // Exactly 5500 credits are added for the one successful purchase.
        assertEquals(before + 5500, serverCredit());
    }

    @Test
    public void theWebPageRetriesTheUnfinishedPurchasesAndHearsOfEach() throws Exception {
        // The credits_1000 purchase is reported to the server. The credits_5500 purchase is made
        // after that report, so the server does not know of it.
        Purchase reported = BillingClient.setTestPurchase("credits_1000");
        ShopTestSupport.playReportsPayments();
        Purchase unreported = BillingClient.setTestPurchase("credits_5500");
        PurchaseWebActivity activity = Robolectric.buildActivity(PurchaseWebActivity.class).setup().get();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.wv));
        PurchaseWebActivity.WebJsInterface android = (PurchaseWebActivity.WebJsInterface) web.getJavascriptInterface("android");
        long before = serverCredit();

        // queryNoPayOrder is called with 1. The answer reaches the page as an outstanding(...)
        // call listing the purchase tokens.
        android.queryNoPayOrder(1);
        ApiTestServer.until(() -> web.getLastLoadedUrl().startsWith("javascript:outstanding("));
        assertTrue(web.getLastLoadedUrl().contains(reported.getPurchaseToken()));
        assertTrue(web.getLastLoadedUrl().contains(unreported.getPurchaseToken()));

        // Each order sent for retry carries an id (1 for the reported purchase, 2 for the
        // unreported one), its product id and its purchase token.
        JsonArray retry = new JsonArray();
        int id = 1;
        for (Purchase purchase : new Purchase[] {reported, unreported}) {
            JsonObject order = new JsonObject();
            order.addProperty("id", id++);
            order.addProperty("productId", purchase.getSku());
            order.addProperty("purchaseToken", purchase.getPurchaseToken());
            retry.add(order);
        }
        android.orderRetry(retry.toString());
        // The answer comes back as a suceeful(...) call.
        ApiTestServer.until(() -> web.getLastLoadedUrl().startsWith("javascript:suceeful("));
        String url = web.getLastLoadedUrl();
        // The payload between the first and last single quote is a JSON object whose "data" array
        // holds one status per order.
        JsonArray statuses = JsonParser.parseString(url.substring(url.indexOf('\'') + 1, url.lastIndexOf('\'')))
                .getAsJsonObject().getAsJsonArray("data");
        // The page hears of both orders: the one the server verified, and the one it refused.
        assertEquals(2, statuses.size());
        for (int i = 0; i < 2; i++) {
            JsonObject status = statuses.get(i).getAsJsonObject();
            // Only order 1 is marked bought, and only its 1000 credits are added.
            assertEquals(status.get("id").getAsInt() == 1, status.get("buy").getAsBoolean());
        }
        assertEquals(before + 1000, serverCredit());
    }

    @Test
    public void theReminderOffersTheDiscountedProductsAndOpensThePurchaseScreen() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The products on sale, as the purchase screen's start loads them.
        BillingHelper.getInstance().init(RuntimeEnvironment.getApplication());
        // The reminder is shown as a dialog. Idling runs the show transaction so the fragment can
        // be found by its "remind" tag.
        new PurchaseRemindDialogFragment().show(host.getSupportFragmentManager(), "remind");
        idle();
        RecyclerView list = ((PurchaseRemindDialogFragment) host.getSupportFragmentManager().findFragmentByTag("remind"))
                .getView().findViewById(R.id.ry_purchase_guide);
        // The reminder lists three products. The first is priced at $4.99.
        ApiTestServer.until(() -> list.getChildCount() == 3);
        assertEquals("$4.99", ((TextView) list.getChildAt(0).findViewById(R.id.tv_remind_price)).getText().toString());

        // Tapping a product starts the native purchase screen and dismisses the dialog, so the
        // "remind" tag no longer resolves.
        list.getChildAt(0).performClick();
        idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PurchaseNativeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(null, host.getSupportFragmentManager().findFragmentByTag("remind"));
    }

    @Test
    public void thePurchaseHomeShowsCreditsAndSecondNumbersOnTwoTabs() throws Exception {
        // The credit page reaches the app's context through the Facebook SDK, started at the app's start.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseNativeActivityExt.class).putExtra("fragment", 0);
        // The "fragment" extra of 0 opens the home on the credit tab.
        PurchaseNativeActivityExt activity = Robolectric.buildActivity(PurchaseNativeActivityExt.class, intent).setup().get();
        idle();
        ViewPager pager = activity.findViewById(R.id.purchase_viewpager);
        GridView grid = activity.findViewById(R.id.purchase_grid_view);
        // The credit page's grid fills with the same four products as the native screen.
        ApiTestServer.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        assertEquals(0, pager.getCurrentItem());

        // The number tab moves the pager to page 1, where the second-number card is shown.
        activity.findViewById(R.id.tv_tab_number).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(activity.findViewById(R.id.second_number_buy_second_number_card));
        // The credit tab moves the pager back to page 0.
        activity.findViewById(R.id.tv_tab_credit).performClick();
        idle();
        assertEquals(0, pager.getCurrentItem());
    }
}
