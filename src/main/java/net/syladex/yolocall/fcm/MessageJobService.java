/*
 * Job service run by the Firebase job dispatcher. onStartJob returns false, which reports the job
 * as finished at once, and onStopJob returns false, which asks for no reschedule.
 */
package net.syladex.yolocall.fcm;

import android.annotation.TargetApi;
import android.os.Build;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MessageJobService extends JobService {

    private static final String TAG = "MyJobService";

    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
