/*
 * Covers second numbers end to end against the API test server. The areas are: listing and
 * refreshing owned numbers; the buy wizard's region, number and price steps; buying with credits
 * or through Play; renewal; the first-visit guide; choosing a number to message from; paging a
 * number's SMS; and retrying a Play purchase left unverified. Each test starts signed in to a new
 * account with nothing bought. It seeds server state through serverCall, boughtCredits, ownNumber
 * or deliverSms before opening any screen. The public static helpers also serve other test classes
 * that need an account with a number loaded into SecondNumberManager.
 */
package net.syladex.yolocall.secondnumber;

import static net.syladex.yolocall.auth.AuthTestSupport.idle;
import static net.syladex.yolocall.auth.AuthTestSupport.text;
import static net.syladex.yolocall.purchase.ShopTestSupport.boughtCredits;
import static net.syladex.yolocall.purchase.ShopTestSupport.serverCall;
import static net.syladex.yolocall.purchase.ShopTestSupport.serverCredit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.google.gson.JsonArray;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import net.syladex.touchcall.R;
import net.syladex.yolocall.auth.AuthTestSupport;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.common.network.ApiTestServer;
import net.syladex.yolocall.purchase.PurchaseNativeActivityExt;
import net.syladex.yolocall.secondnumber.fragment.ChooseSecNumDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecondNumberTest {

    @Before
    public void signIn() throws Exception {
        net.syladex.yolocall.purchase.ShopTestSupport.signInWithNothingBought();
    }

    /** Buys, on the server, the first number a region offers; gives its phone number. */
    public static String ownNumber(String region) throws Exception {
        // Takes the first entry of the region's list on the server. Callers buy credits
        // beforehand, since the buy must return error 0.
        JsonArray offer = serverCall("number/list", "region", region).getAsJsonObject("data").getAsJsonArray("numbers");
        String phone = offer.get(0).getAsJsonObject().get("phone_number").getAsString();
        // The "1 month" price, which the tests below show costs 3000 credits.
        assertEquals(0, serverCall("number/buy", "phone", phone, "price_name", "1 month").get("error").getAsInt());
        return phone;
    }

    static int rows(Activity activity, int list) {
        RecyclerView view = activity.findViewById(list);
        // Returns -1 while the list is not in the activity, so a waited-for count stays false
        // instead of throwing.
        return view == null ? -1 : view.getAdapter().getItemCount();
    }

    static View row(Activity activity, int list, int position) {
        // Takes the laid-out child at that index. This matches the adapter position only while the
        // list is scrolled to its top.
        return ((RecyclerView) activity.findViewById(list)).getChildAt(position);
    }

    static String rowText(Activity activity, int list, int position, int id) {
        return ((TextView) row(activity, list, position).findViewById(id)).getText().toString();
    }

    /** Builds the activity that the last startActivity asked for, as the system would. */
    static <T extends Activity> T opened(Class<T> type) {
        // Reads the next start request from the application's shadow, which also removes it from
        // the queue.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The purchase home's second-number tab. */
    public static PurchaseNativeActivityExt openMyNumbers() throws Exception {
        // Built with "fragment" set to 0. The tab tap then brings up the second-number list, and
        // idle() lets it start loading.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseNativeActivityExt.class).putExtra("fragment", 0);
        PurchaseNativeActivityExt activity = Robolectric.buildActivity(PurchaseNativeActivityExt.class, intent).setup().get();
        activity.findViewById(R.id.tv_tab_number).performClick();
        idle();
        return activity;
    }

    @Test
    public void myNumbersAreListedAndRefreshedAndTheCardOpensTheWizard() throws Exception {
        // 12000 credits cover both numbers below at 3000 each.
        boughtCredits("credits_12000");
        String first = ownNumber("GB");
        PurchaseNativeActivityExt activity = openMyNumbers();
        ApiTestServer.until(() -> rows(activity, R.id.second_number_bought_number_list) == 1);
        assertEquals(first, SecondNumberManager.getOwnNumberList().numbers.get(0).phoneNumber);

        String second = ownNumber("FR");
        ((TwinklingRefreshLayout) activity.findViewById(R.id.second_number_list_refresh_layout)).startRefresh();
        ApiTestServer.until(() -> rows(activity, R.id.second_number_bought_number_list) == 2);
        // The FR number, bought second, is expected at index 1 of the manager's list.
        assertEquals(second, SecondNumberManager.getOwnNumberList().numbers.get(1).phoneNumber);

        activity.findViewById(R.id.buy_second_number_action_btn).performClick();
        idle();
        assertNotNull(opened(BuySecondNumberActivity.class));
    }

    /** The wizard as the buy card opens it, past the guide that shows on the first visit. */
    static BuySecondNumberActivity openWizard() {
        BuySecondNumberActivity activity = Robolectric.buildActivity(BuySecondNumberActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BuySecondNumberActivity.class)).setup().get();
        idle();
        // The guide shows only on a first visit (see the guide test), so it may be absent.
        // Dismissing it brings the wizard's first step to the front.
        DialogFragment guide = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("guide_sec_num");
        if (guide != null) {
            guide.dismiss();
            idle();
        }
        return activity;
    }

    /** Taps the credit price of the price row, on the detail page. */
    static void tapCreditPrice(Activity activity, int position) {
        ((ViewGroup) activity.findViewById(R.id.ll_buy_sec_container)).getChildAt(position)
                .findViewById(R.id.num_price_detail_credit).performClick();
        idle();
    }

    static View confirmButton(FragmentActivity activity) {
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("buy_confirm");
        // Returns null once the dialog is gone, which lets tests wait for the confirmation to
        // close.
        return confirm == null ? null : confirm.getView().findViewById(R.id.fl_start_buy_btn);
    }

    /** Picks a region, then its first number on offer: the detail page opens. */
    static void pickNumber(BuySecondNumberActivity activity, int region) throws Exception {
        // Six regions are on offer, and region is an index into that list.
        ApiTestServer.until(() -> rows(activity, R.id.recycler_view_buy_select_region) == 6);
        row(activity, R.id.recycler_view_buy_select_region, region).performClick();
        ApiTestServer.until(() -> rows(activity, R.id.recycler_view_buy_select_number) > 0);
        // Clicks the first offered number; idle() lets the detail page come up.
        row(activity, R.id.recycler_view_buy_select_number, 0).performClick();
        idle();
    }

    @Test
    public void anOfferThatRunsOutOnTheDetailPageGoesBackToTheRegions() throws Exception {
        BuySecondNumberActivity activity = openWizard();
        pickNumber(activity, 3);
        assertNotNull(activity.findViewById(R.id.ll_buy_sec_container));
        // The detail page counts down from 10:00, which is 600 seconds (see the credit test's
        // 09:5x|10:00 check). Advancing the clock 602 seconds passes the end.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(602));
        assertEquals(activity.getString(R.string.second_number_not_available_tips), ShadowToast.getTextOfLatestToast());
        assertNull(activity.findViewById(R.id.ll_buy_sec_container));
        assertNotNull(activity.findViewById(R.id.recycler_view_buy_select_region));
    }

    @Test
    public void theWizardKeepsItsStepWhenRecreated() throws Exception {
        // Set before the wizard is built, in place of the guide dismissal that openWizard
        // performs.
        YoloCache.put("sp_key_sec_num_sec_num_show_guide_dialog", true);
        ActivityController<BuySecondNumberActivity> wizard = Robolectric.buildActivity(BuySecondNumberActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BuySecondNumberActivity.class)).setup();
        pickNumber(wizard.get(), 0);
        // The back stack depth after picking is the step that recreation must keep.
        int steps = wizard.get().getSupportFragmentManager().getBackStackEntryCount();
        wizard.recreate();
        idle();
        assertNotNull(wizard.get().findViewById(R.id.ll_buy_sec_container));
        assertEquals(steps, wizard.get().getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void aNumberIsPickedAndBoughtWithCreditsInTheWizard() throws Exception {
        boughtCredits("credits_5500");
        // Credit is read after the top-up, so the check below measures only the buy's cost.
        long before = serverCredit();
        BuySecondNumberActivity activity = openWizard();
        pickNumber(activity, 0);

        // Three price rows are expected. Row 0, tapped below, costs 3000 credits.
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.ll_buy_sec_container)).getChildCount());
        assertTrue(activity.findViewById(R.id.ll_pay_remain_time).getVisibility() == View.VISIBLE);
        ApiTestServer.until(() -> !text(activity, R.id.tv_sec_num_country_name).isEmpty());
        // The countdown shows 10:00 or a few seconds less, depending on how long the page took to
        // come up.
        assertTrue(text(activity, R.id.tv_pay_remain_time).matches("09:5\\d|10:00"));
        tapCreditPrice(activity, 0);
        confirmButton(activity).performClick();
        ApiTestServer.until(() -> activity.findViewById(R.id.tv_purchase_result) != null);
        assertEquals(before - 3000, serverCredit());
        assertEquals(1, serverCall("number/own").getAsJsonObject("data").getAsJsonArray("numbers").size());
        assertNull(confirmButton(activity));

        activity.findViewById(R.id.tv_purchase_done_btn).performClick();
        assertEquals(9001, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNumberIsBoughtThroughPlayOnlyWhenPlayWasPaid() throws Exception {
        long before = serverCredit();
        BuySecondNumberActivity activity = openWizard();
        // Region index 2; the Play price of its first row is tapped below.
        pickNumber(activity, 2);
        String phone = text(activity, R.id.tv_sec_num_detail_num);
        // Unpaid: the payment sheet is closed, the Play result page says it failed, no number is given.
        ((ViewGroup) activity.findViewById(R.id.ll_buy_sec_container)).getChildAt(0)
                .findViewById(R.id.num_price_detail_money).performClick();
        ApiTestServer.until(() -> activity.findViewById(R.id.tv_purchase_result) != null);
        assertEquals(activity.getString(R.string.purchase_buy_result_fail_title), text(activity, R.id.tv_purchase_result));
        assertEquals(0, serverCall("number/own").getAsJsonObject("data").getAsJsonArray("numbers").size());

        // From here the billing class pays for number_1m_299, so the retried flow ends in an owned
        // purchase.
        BillingClient.setTestPayment("number_1m_299");
        activity.findViewById(R.id.tv_purchase_result_btn).performClick();
        net.syladex.yolocall.purchase.ShopTestSupport.payAtPlay();
        ApiTestServer.until(() -> activity.getString(R.string.purchase_buy_result_success_title)
                .equals(text(activity, R.id.tv_purchase_result)));
        assertEquals(phone, text(activity, R.id.tv_buy_success_sce_num));
        assertEquals("Your second number is ready to use.", text(activity, R.id.tv_purchase_success_desc));
        assertEquals(1, serverCall("number/own").getAsJsonObject("data").getAsJsonArray("numbers").size());
        // The number was paid through Play, so the credit is unchanged.
        assertEquals(before, serverCredit());
    }

    @Test
    public void aFailedCreditBuyIsRetriedFromItsResultPage() throws Exception {
        BuySecondNumberActivity activity = openWizard();
        pickNumber(activity, 1);
        // 500 credits do not pay for a month (3000).
        tapCreditPrice(activity, 0);
        confirmButton(activity).performClick();
        ApiTestServer.until(() -> activity.findViewById(R.id.tv_purchase_result) != null);
        assertFalse(activity.findViewById(R.id.tv_buy_success_sce_num).getVisibility() == View.VISIBLE);

        // Credits are added on the server while the failure page is still open. The retry button
        // then brings the confirmation back.
        boughtCredits("credits_5500");
        activity.findViewById(R.id.tv_purchase_result_btn).performClick();
        idle();
        confirmButton(activity).performClick();
        // The app's own reply closes the confirmation (a reply left pending would land in the next test).
        ApiTestServer.until(() -> confirmButton(activity) == null);
        assertEquals(1, serverCall("number/own").getAsJsonObject("data").getAsJsonArray("numbers").size());
    }

    @Test
    public void anOwnNumberIsRenewedWithCreditsFromMyNumbers() throws Exception {
        boughtCredits("credits_5500");
        ownNumber("CA");
        long expire = serverCall("number/own").getAsJsonObject("data").getAsJsonArray("numbers").get(0)
                .getAsJsonObject().get("expire").getAsLong();
        long before = serverCredit();
        PurchaseNativeActivityExt home = openMyNumbers();
        ApiTestServer.until(() -> rows(home, R.id.second_number_bought_number_list) == 1);
        row(home, R.id.second_number_bought_number_list, 0).findViewById(R.id.tv_row_action).performClick();
        idle();
        // Set after the row tap but before opened() builds the wizard from the pending start
        // request.
        YoloCache.put("sp_key_sec_num_sec_num_show_guide_dialog", true);
        BuySecondNumberActivity activity = opened(BuySecondNumberActivity.class);
        idle();

        // A renewal has no offer to run out: no countdown.
        assertFalse(activity.findViewById(R.id.ll_pay_remain_time).getVisibility() == View.VISIBLE);
        // Renewal goes straight to the price rows, with no region or number to pick.
        tapCreditPrice(activity, 0);
        View confirm = confirmButton(activity);
        assertEquals(activity.getString(R.string.second_number_pay_confirm_renewal),
                ((TextView) confirm.findViewById(R.id.tv_start_buy_btn)).getText().toString());
        confirm.performClick();
        ApiTestServer.until(() -> activity.findViewById(R.id.tv_purchase_result) != null);
        assertEquals(before - 3000, serverCredit());
        // One month adds 30 days in milliseconds: 30 × 24 × 3600 × 1000 = 2,592,000,000. The 30L
        // keeps the product in long, since it exceeds Integer.MAX_VALUE.
        assertEquals(expire + 30L * 24 * 3600 * 1000, serverCall("number/own").getAsJsonObject("data")
                .getAsJsonArray("numbers").get(0).getAsJsonObject().get("expire").getAsLong());
    }

    @Test
    public void theGuideShowsOnTheFirstVisitAndFromTheToolbar() throws Exception {
        // Nothing in this test has set the guide flag, so the first build shows the guide.
        BuySecondNumberActivity first = Robolectric.buildActivity(BuySecondNumberActivity.class).setup().get();
        idle();
        DialogFragment guide = (DialogFragment) first.getSupportFragmentManager().findFragmentByTag("guide_sec_num");
        assertNotNull(guide);
        // Next pages through the three pages, then closes.
        for (int page = 0; page < 3; page++) {
            guide.getView().findViewById(R.id.second_number_guide_page_next_btn).performClick();
            idle();
        }
        assertNull(first.getSupportFragmentManager().findFragmentByTag("guide_sec_num"));

        // A second build in the same test finds the guide already seen.
        BuySecondNumberActivity again = Robolectric.buildActivity(BuySecondNumberActivity.class).setup().get();
        idle();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("guide_sec_num"));
        ViewGroup toolbar = again.findViewById(R.id.common_toolbar);
        // The guide button is taken to be the toolbar's last child.
        toolbar.getChildAt(toolbar.getChildCount() - 1).performClick();
        idle();
        assertNotNull(again.getSupportFragmentManager().findFragmentByTag("guide_sec_num"));
    }

    @Test
    public void oneOfMyNumbersIsChosenToMessageFrom() throws Exception {
        boughtCredits("credits_5500");
        String mine = ownNumber("AU");
        // My numbers as the app last read them (the second-number tab reads them).
        PurchaseNativeActivityExt activity = openMyNumbers();
        ApiTestServer.until(() -> SecondNumberManager.getOwnNumberList() != null);

        // Shown by hand under the same tag the record detail's message button uses.
        new ChooseSecNumDialogFragment("US", 6502001234L).show(activity.getSupportFragmentManager(), "show_my_sec_num");
        idle();
        DialogFragment chooser = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("show_my_sec_num");
        RecyclerView list = chooser.getView().findViewById(R.id.display_user_all_second_number_list_view);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("show_my_sec_num"));
        OwnNumberActivity messages = opened(OwnNumberActivity.class);
        assertEquals(mine, messages.getIntent().getStringExtra("MY_SEC_NUMBER"));
    }

    private static void deliverSms(String phone, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // Uses the same reflective route as ShopTestSupport's recordPlayPurchase. It calls a
            // static StubServer method once per message, with texts from "code 0" upward.
            Class.forName("net.syladex.yolocall.stubserver.StubServer", true, ClassLoader.getSystemClassLoader())
                    .getMethod("deliverSms", String.class, String.class, String.class).invoke(null, phone, "+15550100", "code " + i);
        }
    }

    @Test
    public void theSmsOfANumberAreListedRefreshedAndLoadedPageByPage() throws Exception {
        boughtCredits("credits_5500");
        String mine = ownNumber("US");
        deliverSms(mine, 25);
        OwnNumberActivity activity = Robolectric.buildActivity(OwnNumberActivity.class,
                OwnNumberActivity.intent(RuntimeEnvironment.getApplication(), mine)).setup().get();
        // The first load shows 20 of the 25 messages.
        ApiTestServer.until(() -> rows(activity, R.id.recycler_message_list) == 20);

        // Pulled up: the older page.
        TwinklingRefreshLayout layout = activity.findViewById(R.id.twinkling_message_list_refresh);
        // A down at y 800 followed by an up at y 0 is an upward drag, which the layout takes as a
        // pull for the older page.
        layout.onInterceptTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 800, 0));
        layout.onTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        ApiTestServer.until(() -> rows(activity, R.id.recycler_message_list) == 25);

        deliverSms(mine, 1);
        // A top refresh picks up the newly delivered message, bringing the count to 26.
        layout.startRefresh();
        ApiTestServer.until(() -> rows(activity, R.id.recycler_message_list) == 26);
    }

    @Test
    public void anUnfinishedPlayPurchaseIsRetriedFromTheWizard() throws Exception {
        // Creates an owned Play purchase the app has not verified. The server is told it was paid,
        // so verifying it later can succeed.
        BillingClient.setTestPurchase("credits_1000");
        net.syladex.yolocall.purchase.ShopTestSupport.playReportsPayments();
        long before = serverCredit();
        BuySecondNumberActivity activity = openWizard();
        ApiTestServer.until(() -> activity.findViewById(R.id.rl_purchase_error_notify).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.rl_purchase_error_notify).performClick();
        idle();
        // The single unverified purchase is listed under its product id.
        assertEquals(1, rows(activity, R.id.recycler_unusual_orders));
        assertEquals("credits_1000", rowText(activity, R.id.recycler_unusual_orders, 0, R.id.tv_row_title));
        row(activity, R.id.recycler_unusual_orders, 0).findViewById(R.id.tv_row_action).performClick();
        String verified = activity.getString(R.string.purchase_order_status_verified);
        ApiTestServer.until(() -> verified.equals(rowText(activity, R.id.recycler_unusual_orders, 0, R.id.tv_row_desc)));
        // Retrying the row verified the purchase, and the account gained its 1000 credits.
        assertEquals(before + 1000, serverCredit());
    }
}
