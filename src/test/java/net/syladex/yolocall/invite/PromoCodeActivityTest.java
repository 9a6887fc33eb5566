/*
 * Follows a friend's invite code from redemption to the inviter's totals. The inviter's code is
 * recorded, a new user signs in, and the promo screen loads and copies the new user's own code.
 * The friend's code is then applied, raising the credit once. A second try is refused with a
 * toast. Signed in again as the inviter, the invite stats show one invite, and a total equal to
 * what the invitee received.
 */
package net.syladex.yolocall.invite;

import static net.syladex.yolocall.invite.InviteTestSupport.opened;
import static net.syladex.yolocall.auth.AuthTestSupport.signInWithGoogle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.common.credit.CreditManager;
import net.syladex.yolocall.common.network.ApiTestServer;
import net.syladex.yolocall.common.share.response.InviteStats;
import net.syladex.yolocall.invite.manager.InviteCountManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PromoCodeActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiTestServer.start();
    }

    @Test
    public void applyingAFriendsCodeCreditsUsBothOnce() throws Exception {
        String inviter = UUID.randomUUID().toString();
        signInWithGoogle(inviter);
        // The code is read while the inviter is signed in; after the next sign-in, myCode returns
        // the invitee's code instead.
        String friendsCode = InviteTestSupport.myCode();
        signInWithGoogle(UUID.randomUUID().toString());
        // This is the baseline for the reward. For example, a balance of 500 before and 2500 after
        // gives a reward of 2000.
        long before = CreditManager.getInstance().getCredit();

        PromoCodeActivity.startPromoCodeActivity(RuntimeEnvironment.getApplication());
        PromoCodeActivity activity = opened(PromoCodeActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        final android.widget.TextView code = activity.findViewById(R.id.code_promo_code_textView);
        // The screen fetches its own code from the server, so the test waits until the text view
        // matches it.
        ApiTestServer.until(() -> InviteTestSupport.myCode().contentEquals(code.getText()));
        activity.findViewById(R.id.copy_promo_code_relativeLayout).performClick();
        // The copy row puts exactly the user's own code on the clipboard as its first item.
        assertEquals(InviteTestSupport.myCode(), ((android.content.ClipboardManager) activity.getSystemService(
                android.content.Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        ((EditText) activity.findViewById(R.id.enter_promo_code_editText)).setText(friendsCode);
        activity.findViewById(R.id.apply_promo_relativeLayout).performClick();
        // The cached KEY_STATUS flag turning true is the sign that the apply request has finished
        // successfully.
        ApiTestServer.until(() -> YoloCache.getBoolean(InviteSpKeys.KEY_STATUS, false));
        long reward = CreditManager.getInstance().getCredit() - before;
        assertTrue(reward > 0);

        // A second try, past the one-second pause between tries, is stopped on the device: one code per user.
        Thread.sleep(1100);
        activity.findViewById(R.id.apply_promo_relativeLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The refused second try shows the activity_promo_code_error_33 string as the latest
        // toast.
        assertEquals(activity.getString(R.string.activity_promo_code_error_33), ShadowToast.getTextOfLatestToast());

        // Signing back in as the inviter makes the stats below belong to the account whose code
        // was used.
        signInWithGoogle(inviter);
        final AtomicReference<Task2<InviteStats>> stats = new AtomicReference<>();
        // The listener is registered before the fetch starts, so the answer cannot arrive unheard;
        // the task is stored for the wait below.
        InviteCountManager.getInstance().addListener(new CompleteListener<InviteStats>() {
            @Override
            public void onComplete(Task2<InviteStats> task) {
                stats.set(task);
            }
        });
        InviteCountManager.getInstance().fetchInviteCount(RuntimeEnvironment.getApplication());
        ApiTestServer.until(() -> stats.get() != null);
        // Both values come back as strings. The inviter's total equals the invitee's reward, so
        // the credit shows up on both sides.
        assertEquals("1", stats.get().getResult().getInviteCount());
        assertEquals(String.valueOf(reward), stats.get().getResult().getTotalCredit());
    }
}
