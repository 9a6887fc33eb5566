// Stand-in for firebase-jobdispatcher's GooglePlayDriver (served by no registry reached here): it
// hands each job on to WorkManager, as unique work named by the job's tag (a job whose tag is
// already waiting or running is kept, not replaced); JobWorker then runs the job's JobService.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.os.Bundle;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.HashMap;
import java.util.Map;

public class GooglePlayDriver {
    static final String KEY_SERVICE = "com.firebase.jobdispatcher.service";
    static final String KEY_TAG = "com.firebase.jobdispatcher.tag";
    static final String EXTRA_PREFIX = "extra:";

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
    }

    void schedule(Job job) {
        Map<String, Object> values = new HashMap<>();
        Bundle extras = job.getExtras();
        for (String key : extras.keySet()) {
            values.put(EXTRA_PREFIX + key, extras.get(key));
        }
        Data input = new Data.Builder()
                .putAll(values)
                .putString(KEY_SERVICE, job.getService())
                .putString(KEY_TAG, job.getTag())
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(JobWorker.class)
                .setInputData(input)
                .addTag(job.getTag())
                .build();
        WorkManager.getInstance(context).enqueueUniqueWork(job.getTag(), ExistingWorkPolicy.KEEP, request);
    }
}
