package net.syladex.yolocall.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import net.syladex.touchcall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignInCreditDialogTest {

    /** The feed card passes the 0-based day of the streak; the dialog shows that day's credit. */
    @Test
    public void showsTheCreditOfTheStreakDay() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        SignInCreditDialog.showDelayed(activity, new int[]{100, 200, 300, 400, 500, 600, 700}, 2, 1560L);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1600));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("+300", ((TextView) dialog.findViewById(R.id.tv_credit_info)).getText().toString());
        dialog.findViewById(R.id.btn_credit_get).performClick();
        assertTrue(!dialog.isShowing());
    }
}
