/*
 * Long-running background service that stays in the foreground with a persistent notification. It
 * builds on WorkerService, which holds a wake lock and a worker thread, and posts its log messages
 * to that thread. It cannot be bound.
 */
package net.syladex.yolocall.core;

import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import net.syladex.yolocall.base.navigation.Logger;
import net.syladex.yolocall.core.notification.NotificationHelper;

public class SipService extends WorkerService {

    private static final String TAG = SipService.class.getSimpleName();

    @Override
    public void onCreate() {
        // super.onCreate must run first because it creates the handler that post uses.
        super.onCreate();
        post(new Runnable() {
            @Override
            public void run() {
                // This runs on the worker thread, so the logged priority is that thread's.
                Logger.log(TAG, "Creating SipService with priority: " + Thread.currentThread().getPriority());
            }
        });

        // Runs after the worker thread is set up, putting the service in the foreground with the
        // shared notification.
        NotificationHelper.startForegroundNotification(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, calling
        // onStartCommand again with a null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        post(new Runnable() {
            @Override
            public void run() {
                Logger.log(TAG, "Destroying SipService");
            }
        });
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
