/*
 * Covers the screen shown after a call. It checks the summary with name, talk time, charge and
 * remaining credit, plus its redial and add contact buttons. It checks which card follows a longer
 * call, invite or share, depending on the profile. It also checks the offer of the HD line after
 * an unanswered call. open() goes through CallManager.showCallResult and replays the intent it
 * starts, so the screen is built from the same extras the call screen would pass.
 */
package net.syladex.yolocall.call.result;

import static net.syladex.yolocall.call.CallTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import net.syladex.touchcall.R;
import net.syladex.yolocall.auth.AuthTestSupport;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.call.CallManager;
import net.syladex.yolocall.call.CallTestSupport;
import net.syladex.yolocall.call.CallingInfo;
import net.syladex.yolocall.call.result.fragment.InviteResultFragment;
import net.syladex.yolocall.call.result.fragment.ShareResultFragment;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.User;
import net.syladex.yolocall.common.call.Callee;
import net.syladex.yolocall.common.call.CalleeInfo;
import net.syladex.yolocall.common.contact.ContactData;
import net.syladex.yolocall.common.network.ApiTestServer;
import net.syladex.yolocall.contact.AddContactActivity;
import net.syladex.yolocall.core.utils.ConnectionStateMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallResultActivityTest {

    /** The result screen as the call screen opens it (CallManager.showCallResult), after a call of this many seconds to a UK number at 8 a minute. */
    private static CallResultActivity open(long seconds) {
        // A bare activity acts as the caller so that the intent showCallResult starts can be
        // captured.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Callee callee = new Callee();
        callee.contactData = new ContactData("Ann Lee", new PhoneNumber("GB", 44, 2071234567L));
        callee.info = new Gson().fromJson("{\"dial_main_line\":8,\"dial_hd_line\":16,\"callback_main_line\":62,"
                + "\"callback_hd_line\":31,\"dial_number\":\"442071234567\"}", CalleeInfo.class);
        CallingInfo info = new CallingInfo();
        info.duration = seconds;
        // The charge uses the main line rate of 8. For 130 seconds the summary shows 24, that is 3
        // started minutes times 8.
        info.charge = CallingInfo.calculateCharge(seconds, 8);
        CallManager.showCallResult(caller, callee, info);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        CallResultActivity screen = Robolectric.buildActivity(CallResultActivity.class, intent).setup().get();
        CallTestSupport.idle();
        return screen;
    }

    private static Fragment card(CallResultActivity screen, int container) {
        return screen.getSupportFragmentManager().findFragmentById(container);
    }

    @Test
    public void theSummaryOffersRedialAndAddContactWithTheCreditRefreshed() throws Exception {
        // home() signs in and opens Home, so the SIP account registers and redial can reach the
        // confirmation.
        CallTestSupport.home();
        ApiTestServer.until(() -> ConnectionStateMonitor.registered);
        User user = AuthTestSupport.signedIn();
        // Marking an ad video done on the server adds credit. The refreshed balance then reads
        // 550, that is 500 plus 50, and the 24 shown as charged is not taken from it.
        AuthTestSupport.call("ad/video", AuthTestSupport.body("uid", user.getUid(), "token", user.getToken(), "is_done", "true"));

        final CallResultActivity screen = open(130);
        final View summary = screen.findViewById(R.id.message_call_result_layout);
        assertEquals("Ann Lee", text(summary, R.id.name_call_result_textView));
        // 130 seconds splits into 2 minutes and 10 seconds.
        assertEquals("2", text(summary, R.id.minute_call_result_textView));
        assertEquals("10", text(summary, R.id.second_call_result_textView));
        assertEquals("24", text(summary, R.id.point_call_result_textView));
        ApiTestServer.until(() -> "550".equals(text(summary, R.id.point_remained_call_result_textView)));

        summary.findViewById(R.id.call_contact_call_result_imageView).performClick();
        // Redial opens the confirmation on the result screen itself.
        ApiTestServer.until(() -> screen.getSupportFragmentManager().findFragmentByTag("showCallConfirmDialog") != null);

        // The add contact listener is attached later, so the test waits for it before tapping.
        ApiTestServer.until(() -> summary.findViewById(R.id.add_contact_call_result_imageView).hasOnClickListeners());
        summary.findViewById(R.id.add_contact_call_result_imageView).performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddContactActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("GB", add.getStringExtra("RegionCode"));
        assertEquals(2071234567L, add.getLongExtra("NationalNumber", -1));
        assertEquals("Ann Lee", add.getStringExtra("contact_name"));
        // Opening add contact also finishes the result screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aLongCallInvitesFriendsWhileTheProfileShowsTheInviteRewardAndOtherwiseShares() throws Exception {
        ApiTestServer.start();
        AuthTestSupport.signInNewPhoneAccount("secret1");
        // The new account's profile shows the invite reward, so a 75 second call gets the invite
        // card and no share card.
        assertTrue(AuthTestSupport.signedIn().getUserProfile().isVisibleRewardInvite());
        CallResultActivity screen = open(75);
        assertTrue(card(screen, R.id.invite_call_result_layout) instanceof InviteResultFragment);
        assertNull(card(screen, R.id.share_call_result_layout));

        // Changing the flag on the signed-in user is enough; the next screen shows the share card
        // instead.
        AuthManager.getInstance(screen).getUser().getUserProfile().setVisibleRewardInvite(false);
        screen = open(75);
        assertTrue(card(screen, R.id.share_call_result_layout) instanceof ShareResultFragment);
        assertNull(card(screen, R.id.invite_call_result_layout));
    }

    @Test
    public void anUnansweredCallOffersTheHqLineUntilItIsOn() {
        // A zero-second call brings up the HD line offer, with the HD rate 16 and the main rate 8
        // taken from the callee info.
        View offer = open(0).findViewById(R.id.dial_hq_line_call_result_layout);
        assertEquals("16", text(offer, R.id.fragment_result_dial_hq_line_hq_rate_des));
        assertEquals("Ordinary line: 8 credits/min", text(offer, R.id.fragment_result_dial_hq_line_ordinary_rate_des));

        // Redial turns the HD switch on in the cache. With it on, a new unanswered call shows no
        // offer.
        offer.findViewById(R.id.fragment_result_dial_hq_line_redial_btn).performClick();
        assertTrue(YoloCache.getBoolean("sp_key_call_key_for_hd_line_switch", false));
        assertNull(card(open(0), R.id.dial_hq_line_call_result_layout));
    }
}
