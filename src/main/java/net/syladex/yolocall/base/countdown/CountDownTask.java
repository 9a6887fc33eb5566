/*
 * Keeps a weak map from views to their deadline and callback, driven by one Runnable posted on the
 * main looper. schedule adds or replaces a view's entry and restarts the ticker at once. Each tick
 * copies the map, finishes or ticks every view against CountDownManager.now(), and reposts itself
 * after the interval while any entry remains. cancel removes entries and stops the ticker once
 * none are left, and all callbacks run on the main thread outside the lock.
 */
package net.syladex.yolocall.base.countdown;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Counts views down to their deadlines on the main thread. The task id is the tick interval in
 * milliseconds, so the views of one manager that tick at the same rate share one task.
 */
public class CountDownTask {

    public interface Callback {
        void onTick(View view, long millisUntilFinished);

        void onFinish(View view);
    }

    private static class Countdown {
        final long deadline;
        final Callback callback;

        Countdown(long deadline, Callback callback) {
            this.deadline = deadline;
            this.callback = callback;
        }
    }

    private final long interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Weak keys, so a view that is gone drops out of the count. */
    private final Map<View, Countdown> countdowns = new WeakHashMap<>();
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    public CountDownTask(long interval) {
        this.interval = interval;
    }

    /**
     * Counts the view down to the deadline, a {@link CountDownManager#now()} time: a tick at once
     * and every interval after with the time left, then onFinish once the deadline has passed.
     */
    public synchronized void schedule(View target, long deadline, Callback callback) {
        // A view already counting is replaced, so it keeps only the newest deadline and callback.
        countdowns.put(target, new Countdown(deadline, callback));
        // Removing the pending tick before posting keeps one ticker queued, and the following
        // ticks are timed from this call.
        handler.removeCallbacks(ticker);
        handler.post(ticker);
    }

    private void tick() {
        long now = CountDownManager.now();
        ArrayList<Map.Entry<View, Countdown>> entries;
        synchronized (this) {
            // The copy is taken under the lock so callbacks may schedule or cancel without
            // changing the map while it is walked.
            entries = new ArrayList<>(countdowns.entrySet());
        }
        for (Map.Entry<View, Countdown> entry : entries) {
            View view = entry.getKey();
            Countdown countdown = entry.getValue();
            // The weak key may have been cleared by the collector since the copy was taken.
            if (view == null) {
                continue;
            }
            long left = countdown.deadline - now;
            // E.g. deadline 10000 and now 10400 give -400, so the view finishes; its entry is
            // removed before onFinish so the callback may schedule it again.
            if (left <= 0) {
                synchronized (this) {
                    countdowns.remove(view);
                }
                countdown.callback.onFinish(view);
            } else {
                countdown.callback.onTick(view, left);
            }
        }
        synchronized (this) {
            if (!countdowns.isEmpty()) {
                handler.postDelayed(ticker, interval);
            }
        }
    }

    public synchronized void cancel(View target) {
        countdowns.remove(target);
        if (countdowns.isEmpty()) {
            handler.removeCallbacks(ticker);
        }
    }

    public synchronized void cancel() {
        countdowns.clear();
        handler.removeCallbacks(ticker);
    }
}
