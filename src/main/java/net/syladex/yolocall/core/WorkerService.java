/*
 * Base service that keeps the CPU awake with a partial wake lock for its whole life and runs
 * posted work on one high-priority HandlerThread. onCreate acquires both and onDestroy releases
 * both, so post may only be called between them.
 */
package net.syladex.yolocall.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Process;

import androidx.annotation.Nullable;

class WorkerService extends Service {

    private HandlerThread handlerThread;
    private android.os.Handler handler;
    private PowerManager.WakeLock wakeLock;

    @Override
    public void onCreate() {
        super.onCreate();
        // The check keeps a second onCreate call on the same instance from acquiring the lock
        // again.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getSimpleName());
            wakeLock.acquire();
        }
        // The thread gets foreground process priority and also the highest Java thread priority.
        handlerThread = new HandlerThread(getClass().getSimpleName(), Process.THREAD_PRIORITY_FOREGROUND);
        handlerThread.setPriority(Thread.MAX_PRIORITY);
        handlerThread.start();
        // The handler is bound to the worker thread's looper, so every runnable passed to post
        // runs there in order.
        handler = new android.os.Handler(handlerThread.getLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handlerThread != null) {
            // quit() stops the looper without running the messages still waiting in its queue.
            handlerThread.quit();
            handlerThread = null;
        }
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Requires onCreate to have run, because handler is null before that.
     */
    protected void post(Runnable runnable) {
        handler.post(runnable);
    }
}
