package net.syladex.yolocall.base.result;

import androidx.annotation.NonNull;

/**
 * Interface implemented to receive a {@link Task2}'s result and be notified when the task is
 * completed.
 */
public interface CompleteListener<TResult> {

    /**
     * Notifies that a {@code Task} has completed.
     *
     * @param task The {@code Task} that has completed.
     */
    void onComplete(@NonNull Task2<TResult> task);

}
