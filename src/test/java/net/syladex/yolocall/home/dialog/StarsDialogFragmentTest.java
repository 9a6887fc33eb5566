/*
 * Tests the rating dialog on a bare FragmentActivity. rate shows the dialog under tag "stars",
 * clicks one star image, then advances the clock one second so delayed reactions run. Five stars
 * send the user to the store listing and record the rating in the cache. Fewer stars open feedback
 * and finish the host screen.
 */
package net.syladex.yolocall.home.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import java.time.Duration;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.supplement.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StarsDialogFragmentTest {

    @Test
    public void fiveStarsOpenTheStore() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        StarsDialogFragment dialog = rate(activity, R.id.five_call_result_imageView);

        Intent store = shadowOf(activity.getApplication()).getNextStartedActivity();
        // The store intent's data is the market URI for the app's package.
        assertEquals("market://details?id=net.syladex.touchcall", store.getDataString());
        // The dialog removes itself but leaves the host screen open.
        assertFalse(dialog.isAdded());
        assertFalse(activity.isFinishing());
        assertTrue(YoloCache.getBoolean("sp_key_feedback_rate", false));
    }

    @Test
    public void fewerStarsOpenFeedbackAndLeaveTheScreen() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        rate(activity, R.id.three_call_result_imageView);

        Intent feedback = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private StarsDialogFragment rate(FragmentActivity activity, int star) {
        StarsDialogFragment dialog = new StarsDialogFragment();
        dialog.show(activity.getSupportFragmentManager(), "stars");
        // Idling completes the show transaction, so getDialog is non-null before the star is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getDialog().findViewById(star).performClick();
        // One second of clock covers any delay the dialog waits before it reacts to the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return dialog;
    }
}
