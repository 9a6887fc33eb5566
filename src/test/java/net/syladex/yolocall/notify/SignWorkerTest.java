/*
 * Checks the daily sign reminder. Scheduling enqueues exactly one work item tagged "signWork".
 * Running the worker posts a notification tagged "credit" with id 2, unless notify switch 2 is
 * off. The worker is built and run directly rather than waiting for WorkManager.
 */
package net.syladex.yolocall.notify;

import android.app.NotificationManager;
import android.content.Context;

import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.auth.AuthTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignWorkerTest {

    @Test
    public void signReminderIsScheduledAndPostsTheCreditNotification() throws Exception {
        AuthTestSupport.signInWithGoogle(UUID.randomUUID().toString());
        Context context = RuntimeEnvironment.getApplication();

        // The scheduled work is found by its "signWork" tag, and the test expects exactly one
        // queued entry.
        NotifyHelper.scheduleSignWork();
        // get() blocks until WorkManager answers the query.
        List<WorkInfo> work = WorkManager.getInstance(context).getWorkInfosByTag("signWork").get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());

        runWorker(context);
        // The reminder is looked up by tag "credit" and id 2.
        assertNotNull(notifications(context).getNotification("credit", 2));
    }

    @Test
    public void creditSwitchOffSuppressesTheReminder() throws Exception {
        AuthTestSupport.signInWithGoogle(UUID.randomUUID().toString());
        Context context = RuntimeEnvironment.getApplication();
        // Switch 2 turned off should keep the worker from posting. It is turned back on at the end
        // because the stored switch outlives this test.
        NotifyHelper.saveNotifySwitch(2, false);

        runWorker(context);

        assertNull(notifications(context).getNotification("credit", 2));
        NotifyHelper.saveNotifySwitch(2, true);
    }

    private static void runWorker(Context context) {
        // The parameters are built by hand: a new id, empty input, the "signWork" tag, zero run
        // attempts and a single-thread executor, with the remaining collaborators null. doWork
        // then runs synchronously on the test thread.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.singleton("signWork"),
                new WorkerParameters.RuntimeExtras(), 0, Executors.newSingleThreadExecutor(), null, null, null, null);
        new SignWorker(context, params).doWork();
    }

    private static org.robolectric.shadows.ShadowNotificationManager notifications(Context context) {
        // The shadow notification manager lets the tests look up posted notifications by tag and
        // id.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
