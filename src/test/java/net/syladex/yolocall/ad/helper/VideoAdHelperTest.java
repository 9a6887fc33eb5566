/*
 * Signs a new phone account in against the test API server and waits for its credit info. It then
 * opens HomeActivity and taps the credit video button. Marking CreditDirtyViewModel dirty and
 * draining the looper makes Home refresh, after which the button must be visible. The test waits
 * until the remaining video count drops to 9 and then expects the balance to be 50 higher.
 */
package net.syladex.yolocall.ad.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import net.syladex.touchcall.R;
import net.syladex.yolocall.auth.AuthTestSupport;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.common.credit.CreditManager;
import net.syladex.yolocall.common.credit.prefs.CreditPrefKeys;
import net.syladex.yolocall.common.network.ApiTestServer;
import net.syladex.yolocall.credit.viewmodel.CreditDirtyViewModel;
import net.syladex.yolocall.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoAdHelperTest {

    @Test
    public void catPageVideoPaysItsCredits() throws Exception {
        AuthTestSupport.appStartedSignedOut();
        AuthTestSupport.signInNewPhoneAccount("secret1");
        // The baseline credit is read only once the credit info is cached, so it reflects the
        // server's balance after sign-in.
        ApiTestServer.until(() -> YoloCache.contains(CreditPrefKeys.creditInfoKey));
        long credit = CreditManager.getInstance().getCredit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewModelProviders.of(home).get(CreditDirtyViewModel.class).markDirty();
        shadowOf(Looper.getMainLooper()).idle();

        View video = home.findViewById(R.id.img_credit_video_status);
        assertEquals(View.VISIBLE, video.getVisibility());
        video.performClick();

        // Waits on the video count rather than the balance; with a starting credit of 100, the
        // balance must then read 150.
        ApiTestServer.until(() -> CreditManager.getInstance().getRemainingVideoTimes() == 9);
        assertEquals(credit + 50, CreditManager.getInstance().getCredit());
    }
}
