// Stand-in for firebase-jobdispatcher's JobService (served by no registry reached here): the service
// that does a job. JobWorker, run by WorkManager, creates it and calls onStartJob; a job still
// running when onStartJob returns true ends with jobFinished.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.CountDownLatch;

public abstract class JobService extends Service {
    private final CountDownLatch finished = new CountDownLatch(1);
    private volatile boolean needsReschedule;

    /** Returns true while the job goes on after this returns. */
    public abstract boolean onStartJob(JobParameters job);

    /** Returns true when the stopped job should run again. */
    public abstract boolean onStopJob(JobParameters job);

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        this.needsReschedule = needsReschedule;
        finished.countDown();
    }

    /**
     * Returns null here, whereas the library's JobService returns a binder that its job driver
     * uses.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void attach(Context context) {
        attachBaseContext(context);
    }

    /** Waits for jobFinished and tells whether the job wants to run again. */
    boolean awaitFinished() throws InterruptedException {
        finished.await();
        return needsReschedule;
    }

    void release() {
        finished.countDown();
    }
}
