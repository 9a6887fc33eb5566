/*
 * Checks DialPadFragment on its own, hosted in a bare activity for a newly signed-up phone account
 * instead of inside Home. One test shows dialing gives a toast until the SIP account registers and
 * opens the confirmation afterwards. The other shows the contact button picks from the phone book
 * while the pad is empty and hands the typed number to AddContactActivity once digits are present.
 */
package net.syladex.yolocall.call;

import static net.syladex.yolocall.call.CallTestSupport.text;
import static net.syladex.yolocall.call.CallTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import net.syladex.touchcall.R;
import net.syladex.yolocall.auth.AuthTestSupport;
import net.syladex.yolocall.base.base.BaseActivity;
import net.syladex.yolocall.common.network.ApiTestServer;
import net.syladex.yolocall.contact.AddContactActivity;
import net.syladex.yolocall.core.utils.ConnectionStateMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The other dial pad, which nothing opens: hosted by itself for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class DialPadFragmentTest {

    @Test
    public void theTypedNumberIsCalledOnceTheSipAccountIsRegistered() throws Exception {
        ApiTestServer.start();
        AuthTestSupport.signInNewPhoneAccount("secret1");
        // The pad's views are reached under android.R.id.content whether it is hosted by
        // AuthTestSupport.host or added by hand as in the next test.
        FragmentActivity activity = AuthTestSupport.host(new DialPadFragment());
        View pad = activity.findViewById(android.R.id.content);
        // The region code is filled in asynchronously, so typing waits until +1 shows.
        ApiTestServer.until(() -> "+1".equals(text(pad, R.id.dial_region_code)));
        type(pad, "6502530000");

        pad.findViewById(R.id.dial_btn_dial).performClick();
        // The first tap comes before registration and only produces the not-registered toast.
        ApiTestServer.until(() -> activity.getString(R.string.activity_call_account_not_register)
                .equals(ShadowToast.getTextOfLatestToast()));
        ApiTestServer.until(() -> ConnectionStateMonitor.registered);

        // After registration the same tap opens the confirmation, found by its tag.
        pad.findViewById(R.id.dial_btn_dial).performClick();
        ApiTestServer.until(() -> confirmation(activity) != null && confirmation(activity).getView() != null);
        View confirm = confirmation(activity).getView();
        assertEquals("+1", text(confirm, R.id.code_call_confirm_textView));
        assertEquals("6502530000", text(confirm, R.id.phone_number_call_confirm_textView));
    }

    @Test
    public void theContactButtonPicksFromThePhoneBookUntilANumberIsTypedThenAddsIt() throws Exception {
        ApiTestServer.start();
        AuthTestSupport.signInNewPhoneAccount("secret1");
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist when they are looked
        // up.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DialPadFragment()).commitNow();
        // The permission is granted before the tap so the pick intent starts directly.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        View pad = activity.findViewById(android.R.id.content);
        ApiTestServer.until(() -> "+1".equals(text(pad, R.id.dial_region_code)));

        pad.findViewById(R.id.add_to_contacts_btn).performClick();
        // With the pad empty, the button starts a contact pick.
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        type(pad, "6502530000");
        // With digits typed, the same button opens AddContactActivity with the parsed region and
        // national number.
        pad.findViewById(R.id.add_to_contacts_btn).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddContactActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("US", add.getStringExtra("RegionCode"));
        assertEquals(6502530000L, add.getLongExtra("NationalNumber", -1));
    }

    /**
     * Returns null until the dialog has been shown, which lets the wait above poll it.
     */
    private static Fragment confirmation(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("showCallConfirmDialog");
    }
}
