/*
 * Polls for a loaded ad on the main thread. schedule posts a task that calls onLoadRetry every
 * retryMs until the callback turns retries off or the delay ends. At the end it makes one
 * onAdRequested call. cancel, or setRetryEnabled(false), stops the loop without that last request.
 */
package com.telsavio.telsavio.display;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.telsavio.telsavio.listener.IAdShowListener;

/**
 * Waits for an ad to load: asks the callback every retry interval until it stops the retries or
 * the delay runs out, then makes one last request.
 */
public class AdRetryScheduler {

    public interface AdLoadCallback {

        void onLoadRetry(Context context, int retryCount, IAdShowListener listener, AdRetryScheduler scheduler);

        void onAdRequested(Context context, IAdShowListener listener);
    }

    private final Context context;
    /**
     * Bound to the main looper, so both callbacks always run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable task;
    /**
     * Shared by the task, cancel and setRetryEnabled; the scheduler passed to onLoadRetry lets the
     * callback clear it.
     */
    private boolean retryEnabled;

    public AdRetryScheduler(Context context) {
        this.context = context;
    }

    /**
     * @param delay   seconds to wait in all
     * @param retryMs milliseconds between two tries
     */
    public void schedule(final int delay, final int retryMs, final AdLoadCallback callback, final IAdShowListener listener) {
        // Any earlier schedule is removed first, so only one task runs at a time.
        cancel();
        retryEnabled = true;
        // Uptime, not wall time. With delay 5 and retryMs 1000, tries 1 to 4 run at about 1 to 4
        // s, and at about 5 s onAdRequested runs instead.
        final long end = SystemClock.uptimeMillis() + delay * 1000L;
        task = new Runnable() {
            // Counts from 1 for each schedule call.
            int retryCount;

            @Override
            public void run() {
                // A disabled loop ends silently, with no onAdRequested.
                if (!retryEnabled) {
                    return;
                }
                if (SystemClock.uptimeMillis() >= end) {
                    // Cleared first, so the task cannot run again after the last request.
                    retryEnabled = false;
                    callback.onAdRequested(context, listener);
                    return;
                }
                callback.onLoadRetry(context, ++retryCount, listener, AdRetryScheduler.this);
                // Re-posted only if the callback left retries on.
                if (retryEnabled) {
                    handler.postDelayed(this, retryMs);
                }
            }
        };
        // The first try waits one interval instead of running at once.
        handler.postDelayed(task, retryMs);
    }

    public void cancel() {
        retryEnabled = false;
        if (task != null) {
            handler.removeCallbacks(task);
            task = null;
        }
    }

    /**
     * Setting true does not restart a loop that has stopped or been cancelled.
     */
    public void setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
    }
}
