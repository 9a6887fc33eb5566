/*
 * Checks which install-referrer broadcasts store an inviter code. A referrer whose code has a
 * hyphen leaves the cache empty. A code of only letters and digits is kept under
 * KEY_OTHER_INVITE_CODE.
 */
package net.syladex.yolocall.invite.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.invite.InviteSpKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void keepsTheInviterCodeOfTheReferrerWhenItIsLettersAndDigits() {
        // The referrer arrives URL-encoded. "AB-12" contains a hyphen, so nothing is stored, and
        // the empty default is returned.
        referrer("utm_source%3Dgoogle-play%26utm_invitecode%3DAB-12");
        assertEquals("", YoloCache.getString(InviteSpKeys.KEY_OTHER_INVITE_CODE, ""));

        referrer("utm_source%3Dgoogle-play%26utm_medium%3Dinvite%26utm_invitecode%3DAB12CD");
        // Here the medium parameter comes before the code; only the code "AB12CD" ends up in the
        // cache.
        assertEquals("AB12CD", YoloCache.getString(InviteSpKeys.KEY_OTHER_INVITE_CODE, ""));
    }

    private void referrer(String referrer) {
        // The package is set so the broadcast goes to this app's receiver. Idling the looper then
        // delivers it before the cache is read.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", referrer));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
