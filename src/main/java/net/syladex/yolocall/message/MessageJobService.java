/*
 * A JobService whose two overridden callbacks both return false; it is the service class named by
 * scheduleJobService in RemoteMessagingService.
 */
package net.syladex.yolocall.message;

import android.annotation.TargetApi;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

@TargetApi(21)
public class MessageJobService extends JobService {

    private static final String TAG = "MyJobService";

    @Override
    public boolean a(JobParameters params) {
        return false;
    }

    @Override
    public boolean b(JobParameters params) {
        return false;
    }
}
