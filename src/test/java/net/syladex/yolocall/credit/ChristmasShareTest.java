/*
 * Sets the device clock to a fixed moment, opens the credit home's cat page and waits for the
 * Christmas share dialog it offers. The test taps the dialog's Facebook button and then plays a
 * share result back to the activity. That result is a protocol result intent built from a bundle
 * with a post id, delivered through Robolectric's receiveResult. The test checks that the server's
 * balance grows by exactly 200 and that the local Christmas reward flag is stored.
 */
package net.syladex.yolocall.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;

import com.facebook.internal.NativeProtocol;

import java.time.LocalDateTime;
import java.time.ZoneId;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.common.credit.prefs.CreditPrefKeys;
import net.syladex.yolocall.purchase.ShopTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Christmas Facebook share on the cat page. The app reads the date in common.util's DateUtils; instrumented,
 * it reads the device clock that the test sets (the TLS to the server keeps the real one).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "net.syladex.yolocall.common.util")
public class ChristmasShareTest {

    @Test
    public void onChristmasTheCatPageOffersAFacebookShareThatTheServerRewards() throws Exception {
        // The clock is set before CreditHome.open, so the date is already in place when the cat
        // page decides whether to show the share dialog.
        SystemClock.setCurrentTimeMillis(LocalDateTime.of(2018, 12, 20, 12, 0)
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        CreditHome home = CreditHome.open();
        home.catPage();
        CreditHome.until(() -> ShadowDialog.getLatestDialog() instanceof ChristmasShareDialog);
        // The server balance is read once the dialog is up, so only the share's reward falls into
        // the difference checked at the end.
        long before = ShopTestSupport.serverCredit();
        // A device grants the manifest's INTERNET at install; Facebook's share checks it.
        shadowOf(home.home.getApplication()).grantPermissions(Manifest.permission.INTERNET);

        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_fb_action).performClick();
        // Facebook's share dialog (its web form, with no Facebook app here) posts, and answers the app.
        ShadowActivity.IntentForResult share = shadowOf(home.home).getNextStartedActivityForResult();
        // A result bundle carrying a post id stands for a completed share; the id's value is not
        // checked anywhere here.
        Bundle posted = new Bundle();
        posted.putString("post_id", "1_2");
        // The result intent is built from the started request's own intent, so it answers that
        // request.
        shadowOf(home.home).receiveResult(share.intent, Activity.RESULT_OK,
                NativeProtocol.createProtocolResultIntent(share.intent, posted, null));

        CreditHome.until(() -> ShadowDialog.getLatestDialog() instanceof CreditResultDialog2);
        // The server's balance, not the local one, must have grown by exactly 200.
        assertEquals(before + 200, ShopTestSupport.serverCredit());
        assertTrue(YoloCache.getBoolean(CreditPrefKeys.christmasRewardStatusKey, false));
        // Closing the home ends its activity so it does not carry over into other tests.
        home.close();
    }
}
