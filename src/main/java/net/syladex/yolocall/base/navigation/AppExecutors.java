/*
 * Wraps one cached thread pool, which makes threads as tasks arrive and reuses idle ones, behind
 * Executor and a few submit forms; the four static getters return the same instance.
 * executeWithCallback runs a callable on a worker and reports its result or its error through the
 * callback, on that same worker thread.
 */
package net.syladex.yolocall.base.navigation;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The app's one background executor; getInstance, get, getExecutor and background all return it.
 */
public class AppExecutors implements Executor {

    /**
     * Receives the outcome of a callable run by {@link #executeWithCallback}, on the worker thread.
     */
    public interface Callback<T> {
        void onSuccess(T result);

        void onFailure(Throwable error);
    }

    private static final AppExecutors INSTANCE = new AppExecutors();

    /**
     * The pool has no bound on threads and is never shut down here.
     */
    private final ExecutorService service = Executors.newCachedThreadPool();

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    public static AppExecutors get() {
        return INSTANCE;
    }

    public static AppExecutors getExecutor() {
        return INSTANCE;
    }

    public static AppExecutors background() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable runnable) {
        service.execute(runnable);
    }

    public <T> Future<T> submit(Callable<T> callable) {
        return service.submit(callable);
    }

    public <T> void submit(Callable<T> callable, Callback<T> callback) {
        executeWithCallback(callable, callback);
    }

    public <T> void executeWithCallback(final Callable<T> callable, final Callback<T> callback) {
        service.execute(new Runnable() {
            @Override
            public void run() {
                T result;
                try {
                    // Only a throw from the callable reaches onFailure; an exception thrown inside
                    // onSuccess is not caught here.
                    result = callable.call();
                } catch (Throwable error) {
                    callback.onFailure(error);
                    return;
                }
                callback.onSuccess(result);
            }
        });
    }
}
