/*
 * Work enqueued by NotifyHelper.scheduleSignWork: it shows a toast, then posts the credit
 * notification, which still checks login and switch 2, and always reports success.
 */
package net.syladex.yolocall.notify;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import net.syladex.yolocall.base.navigation.ToastUtils;

public class SignWorker extends Worker {

    public SignWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    @NonNull
    public ListenableWorker.Result doWork() {
        ToastUtils.show(getApplicationContext(), "worker");

        NotifyHelper.showCreditNotification(getApplicationContext());

        return ListenableWorker.Result.success();
    }
}
