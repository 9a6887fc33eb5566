/*
 * Helpers shared by the invite tests. One reads the invite code of whichever account is signed in.
 * The other turns the intent that the app last started into a real activity, so a test follows the
 * same path a user would.
 */
package net.syladex.yolocall.invite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import net.syladex.yolocall.common.auth.AuthManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The signed-in account's invite code, and opening the screen the app asked for. */
final class InviteTestSupport {

    private InviteTestSupport() {
    }

    static String myCode() {
        // The code is read fresh on each call, so after a switch of sign-in it returns the newer
        // account's code.
        return AuthManager.getInstance(RuntimeEnvironment.getApplication()).getUser().getUserProfile().getInviteCode();
    }

    /** Builds the activity that the last startActivity asked for, as the system would. */
    static <T extends Activity> T opened(Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start.
        // If nothing was started it returns null, and the next line then throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
