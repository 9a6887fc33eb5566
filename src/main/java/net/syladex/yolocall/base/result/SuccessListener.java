package net.syladex.yolocall.base.result;

import androidx.annotation.NonNull;

/**
 * Interface implemented to receive a successful {@code Task}'s result and be notified when the task
 * succeeds.
 */
public interface SuccessListener<TResult> {

    /**
     * 任务执行成功的回调
     * @param result 任务回传的结果
     */
    void onSuccess(@NonNull TResult result);

}
