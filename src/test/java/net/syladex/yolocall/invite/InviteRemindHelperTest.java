/*
 * Checks the invite reminder for an inviter code stored on the device. Counted app opens plus a
 * cached code make the reminder due. Showing the dialog puts the code in its text and makes the
 * reminder no longer due. The dialog's button opens the promo code screen, which fetches and shows
 * this account's own code. AppOpenCounter and YoloCache hold the state that the helper reads
 * between these steps.
 */
package net.syladex.yolocall.invite;

import static net.syladex.yolocall.invite.InviteTestSupport.opened;
import static net.syladex.yolocall.auth.AuthTestSupport.signInWithGoogle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.UUID;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.common.network.ApiTestServer;
import net.syladex.yolocall.common.util.AppOpenCounter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InviteRemindHelperTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiTestServer.start();
    }

    @Test
    public void remindsOnceOfTheStoredInviterCodeAndOpensThePromoCodeScreen() throws Exception {
        signInWithGoogle(UUID.randomUUID().toString());
        // Two counted app opens and a stored inviter code are the conditions set up before
        // shouldShowRemind is expected to return true.
        AppOpenCounter.increment();
        AppOpenCounter.increment();
        YoloCache.put(InviteSpKeys.KEY_OTHER_INVITE_CODE, "AB12CD");
        assertTrue(InviteRemindHelper.shouldShowRemind(RuntimeEnvironment.getApplication()));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InviteRemindHelper.showRemindDialog(activity.getSupportFragmentManager());
        // Idling the main looper runs the fragment transaction that show posted, so the dialog can
        // be found by its "invite" tag.
        shadowOf(Looper.getMainLooper()).idle();
        InviteRemindDialog dialog = (InviteRemindDialog) activity.getSupportFragmentManager().findFragmentByTag("invite");
        assertTrue(((TextView) dialog.findView(R.id.tv_invite_remind_desc)).getText().toString().contains("AB12CD"));
        // Once the dialog has been shown, the reminder is no longer due, so it is offered only
        // once.
        assertFalse(InviteRemindHelper.shouldShowRemind(RuntimeEnvironment.getApplication()));

        dialog.findView(R.id.tv_invite_remind_btn).performClick();
        // Idling lets the button's startActivity be recorded before opened reads it.
        shadowOf(Looper.getMainLooper()).idle();
        TextView myCode = opened(PromoCodeActivity.class).findViewById(R.id.code_promo_code_textView);
        // The screen fetches my code; its answer lands in this test, not in a later one.
        ApiTestServer.until(() -> InviteTestSupport.myCode().contentEquals(myCode.getText()));
    }
}
