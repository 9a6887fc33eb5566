/*
 * Checks that signing out from SettingsActivity removes the stored flag saying the user has
 * already rated the app, so the rating prompt can appear again. The flag is set by hand after a
 * new phone account signs in. The exit row is then tapped and the test waits until the key is gone
 * and no user is signed in.
 */
package net.syladex.yolocall.call.dialing;

import static org.junit.Assert.assertNull;

import net.syladex.touchcall.R;
import net.syladex.yolocall.auth.AuthTestSupport;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.call.result.FeedbackKeys;
import net.syladex.yolocall.common.network.ApiTestServer;
import net.syladex.yolocall.supplement.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateFeedbackTest {

    @Test
    public void signingOutInSettingsLetsTheRatePromptShowAgain() throws Exception {
        ApiTestServer.start();
        AuthTestSupport.signInNewPhoneAccount("secret1");
        // What the result screen's rating card keeps once the user has rated the app.
        YoloCache.put(FeedbackKeys.rateKey, true);

        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        settings.findViewById(R.id.exit_settings_linearLayout).performClick();
        // Signing out finishes asynchronously, so the key's removal is polled before the signed-in
        // user is checked.
        ApiTestServer.until(() -> !YoloCache.contains(FeedbackKeys.rateKey));
        assertNull(AuthTestSupport.signedIn());
    }
}
