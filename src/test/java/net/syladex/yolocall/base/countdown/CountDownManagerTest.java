/*
 * Checks that one CountDownManager runs separate countdowns per view on the main looper and that
 * cancelling a view stops only its callbacks. The listener records each tick's remaining time, and
 * the finish as "done", into a list chosen by the view's tag. Simulated time is advanced in steps,
 * and the lists show exactly which callbacks fired.
 */
package net.syladex.yolocall.base.countdown;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import net.syladex.yolocall.base.app.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CountDownManagerTest {

    @Test
    public void countsViewsDownUntilDeadlineOrCancel() {
        final List<String> a = new ArrayList<>();
        final List<String> b = new ArrayList<>();
        // The tags are compared with ==, which works because both are the same interned string
        // literals.
        CountDownCallbacks.Listener listener = new CountDownCallbacks.Listener() {
            @Override
            public void onTick(View view, long millisUntilFinished) {
                (view.getTag() == "a" ? a : b).add(String.valueOf(millisUntilFinished));
            }

            @Override
            public void onFinish(View view) {
                (view.getTag() == "a" ? a : b).add("done");
            }
        };
        View viewA = new View(RuntimeEnvironment.getApplication());
        viewA.setTag("a");
        View viewB = new View(RuntimeEnvironment.getApplication());
        viewB.setTag("b");
        CountDownManager manager = CountDownManager.create();
        // View a is due 2000 ms ahead and view b 5000 ms ahead, both ticking every 1000 ms.
        manager.schedule(viewA, CountDownManager.now() + 2000, 1000, listener);
        manager.schedule(viewB, CountDownManager.now() + 5000, 1000, listener);
        // Running pending work without advancing the clock fires the first ticks: 2000 for a and
        // 5000 for b.
        shadowOf(Looper.getMainLooper()).idle();
        // Moving 2000 ms ahead gives a its 1000 tick and its finish, and gives b its 4000 and 3000
        // ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Once b is cancelled, the next 5000 ms add nothing to b even though it had time left, so
        // b stops at 3000.
        manager.cancelView(viewB);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));

        assertEquals("[2000, 1000, done]", a.toString());
        assertEquals("[5000, 4000, 3000]", b.toString());
    }
}
