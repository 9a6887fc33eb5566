// Stand-in part of firebase-jobdispatcher (served by no registry reached here): the WorkManager
// worker that runs a job's JobService. It creates the service, calls onStartJob with the job's tag
// and extras, and, when the job goes on, waits for jobFinished; a job stopped by WorkManager gets
// onStopJob.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.Map;

public class JobWorker extends Worker {
    private volatile JobService service;
    private volatile Job job;

    public JobWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Bundle extras = new Bundle();
        for (Map.Entry<String, Object> entry : getInputData().getKeyValueMap().entrySet()) {
            if (entry.getKey().startsWith(GooglePlayDriver.EXTRA_PREFIX)) {
                putExtra(extras, entry.getKey().substring(GooglePlayDriver.EXTRA_PREFIX.length()), entry.getValue());
            }
        }
        String serviceName = getInputData().getString(GooglePlayDriver.KEY_SERVICE);
        job = new Job(serviceName, getInputData().getString(GooglePlayDriver.KEY_TAG), extras);
        try {
            service = (JobService) Class.forName(serviceName).getDeclaredConstructor().newInstance();
            service.attach(getApplicationContext());
            service.onCreate();
            try {
                // onStartJob runs on WorkManager's background thread here, whereas the library
                // calls it on the main thread.
                if (!service.onStartJob(job)) {
                    return Result.success();
                }
                return service.awaitFinished() ? Result.retry() : Result.success();
            } finally {
                service.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Result.failure();
        }
    }

    @Override
    public void onStopped() {
        super.onStopped();
        JobService running = service;
        if (running != null) {
            running.onStopJob(job);
            running.release();
        }
    }

    private static void putExtra(Bundle extras, String key, Object value) {
        if (value instanceof String) {
            extras.putString(key, (String) value);
        } else if (value instanceof Integer) {
            extras.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            extras.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            extras.putBoolean(key, (Boolean) value);
        } else if (value instanceof Double) {
            extras.putDouble(key, (Double) value);
        } else if (value instanceof Float) {
            extras.putFloat(key, (Float) value);
        }
    }
}
