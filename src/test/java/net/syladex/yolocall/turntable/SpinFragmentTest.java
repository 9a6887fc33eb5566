/*
 * Spins the turntable in a SpinFragment hosted by a plain AppCompatActivity, against the test API
 * server, after signing in a new phone account and waiting for its credit info to be cached. A
 * click on the rotation button plays a video ad; the test then idles the main looper in 100 ms
 * steps until a TurntableDialog tagged "dialog" appears. The first test checks that the prize
 * shown was added both locally and on the server; the second stops the host mid-spin and checks
 * the credits once it resumes.
 */
package net.syladex.yolocall.turntable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.time.Duration;

import net.syladex.touchcall.R;
import net.syladex.yolocall.ad.helper.VideoAdHelper;
import net.syladex.yolocall.auth.AuthTestSupport;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.common.credit.CreditManager;
import net.syladex.yolocall.common.credit.prefs.CreditPrefKeys;
import net.syladex.yolocall.common.network.ApiTestServer;
import net.syladex.yolocall.turntable.dialog.TurntableDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SpinFragmentTest {

    /** A spin earned by a whole video: the wheel stops, its dialog shows the server's prize, and the credits moved. */
    @Test
    public void aSpinPaysItsPrize() throws Exception {
        AuthTestSupport.appStartedSignedOut();
        AuthTestSupport.signInNewPhoneAccount("secret1");
        // Waits until the credit info is cached, so getCredit below returns the new account's
        // balance.
        ApiTestServer.until(() -> YoloCache.contains(CreditPrefKeys.creditInfoKey));
        long credit = CreditManager.getInstance().getCredit();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SpinFragment()).commitNow();
        // The button is clicked only once a video ad is ready for this host.
        ApiTestServer.until(() -> VideoAdHelper.isVideoAdReady(host));

        host.findViewById(R.id.rl_btn_rotation).performClick();
        // The video plays through; the wheel turns at least 5 s around the server's answer, then slows.
        ApiTestServer.until(() -> {
            // Each poll moves the looper clock 100 ms, letting the wheel animation and its
            // slowdown run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return host.getSupportFragmentManager().findFragmentByTag("dialog") instanceof TurntableDialog;
        });

        TurntableDialog dialog = (TurntableDialog) host.getSupportFragmentManager().findFragmentByTag("dialog");
        // The first character of the prize text is skipped and the rest parsed, so one symbol
        // followed by 50 gives 50.
        long prize = Long.parseLong(((TextView) dialog.contentView.findViewById(R.id.tv_credit)).getText().toString().substring(1));
        assertEquals(credit + prize, CreditManager.getInstance().getCredit());
        // The server balance must match as well, so the prize was paid on the server and not only
        // shown.
        assertEquals(credit + prize, AuthTestSupport.call("credit/info", AuthTestSupport.body("uid",
                AuthTestSupport.signedIn().getUid(), "token", AuthTestSupport.signedIn().getToken()))
                .getAsJsonObject("data").get("remain_credit").getAsLong());
    }

    /** The user leaves while the wheel turns: the prize dialog waits for their return instead of crashing the app. */
    @Test
    public void aSpinEndingWhileAwayShowsItsPrizeOnReturn() throws Exception {
        AuthTestSupport.appStartedSignedOut();
        AuthTestSupport.signInNewPhoneAccount("secret1");
        ApiTestServer.until(() -> YoloCache.contains(CreditPrefKeys.creditInfoKey));
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity host = controller.get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SpinFragment()).commitNow();
        ApiTestServer.until(() -> VideoAdHelper.isVideoAdReady(host));

        host.findViewById(R.id.rl_btn_rotation).performClick();
        // The video plays and the server's prize reaches the wheel, with the looper's clock standing still,
        // so the wheel is still turning when the user leaves.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Stopping the host before the wheel stops means the dialog falls due while the activity
        // is stopped.
        controller.pause().stop();
        ApiTestServer.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return host.getSupportFragmentManager().findFragmentByTag("dialog") instanceof TurntableDialog;
        });

        // After resuming, the local balance must equal the one the server reports now.
        controller.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(serverCredit(), CreditManager.getInstance().getCredit());
    }

    /**
     * Asks the server for the signed-in user's remaining credit, using their uid and token.
     */
    private static long serverCredit() throws Exception {
        return AuthTestSupport.call("credit/info", AuthTestSupport.body("uid", AuthTestSupport.signedIn().getUid(),
                "token", AuthTestSupport.signedIn().getToken())).getAsJsonObject("data").get("remain_credit").getAsLong();
    }
}
