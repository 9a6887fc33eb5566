/*
 * Delivers a finished task to its listener on the main thread by posting the call through
 * MainThread, so onComplete runs later even when dispatch itself is called on the main thread.
 */
package net.syladex.yolocall.base.result;

import androidx.annotation.NonNull;

import net.syladex.yolocall.base.navigation.MainThread;

public class TaskDispatcher {

    public static <TResult> void dispatch(
            @NonNull final Task2<TResult> task, @NonNull final CompleteListener<TResult> listener) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(task);
            }
        });

    }

}
