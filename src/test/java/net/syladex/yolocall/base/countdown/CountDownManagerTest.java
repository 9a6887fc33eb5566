package net.syladex.yolocall.base.countdown;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountDownManagerTest {

    @Test
    public void countsViewsDownUntilDeadlineOrCancel() {
        final List<String> events = new ArrayList<>();
        CountDownCallbacks.Listener listener = new CountDownCallbacks.Listener() {
            @Override
            public void onTick(View view, long millisUntilFinished) {
                events.add(view.getTag() + ":" + millisUntilFinished);
            }

            @Override
            public void onFinish(View view) {
                events.add(view.getTag() + ":done");
            }
        };
        View a = new View(RuntimeEnvironment.getApplication());
        a.setTag("a");
        View b = new View(RuntimeEnvironment.getApplication());
        b.setTag("b");
        CountDownManager manager = CountDownManager.create();
        manager.schedule(a, CountDownManager.now() + 2000, 1000, listener);
        manager.schedule(b, CountDownManager.now() + 5000, 1000, listener);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        manager.cancelView(b);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));

        List<String> a1 = new ArrayList<>();
        List<String> b1 = new ArrayList<>();
        for (String e : events) {
            (e.startsWith("a") ? a1 : b1).add(e);
        }
        assertEquals("[a:2000, a:1000, a:done]", a1.toString());
        assertEquals("[b:5000, b:4000, b:3000]", b1.toString());
    }
}
