/*
 * Process-wide registry of ResultListener callbacks that passes each boolean result to every
 * registered listener, in registration order.
 */
package net.syladex.yolocall.call.result.observer;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallResultNotifier {

    /**
     * Iteration works on a snapshot of this copy-on-write list, so a listener may add or remove
     * listeners, even from inside onResult, without upsetting the loop already in progress.
     */
    private List<ResultListener> listeners;

    private CallResultNotifier() {
        listeners = new CopyOnWriteArrayList<>();
    }

    public static CallResultNotifier getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void addListener(@NonNull ResultListener listener) {
        listeners.add(listener);
    }

    public void removeListener(@NonNull ResultListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners run one after another on the calling thread. A listener added twice is called
     * twice, and removeListener drops only one of those entries.
     */
    public void notifyListeners(boolean result) {
        for (ResultListener listener : listeners) {
            listener.onResult(result);
        }
    }

    /**
     * INSTANCE is built on the first getInstance call, and class initialization ensures it is
     * built only once even under concurrent first calls.
     */
    private static class InstanceHolder {
        private static final CallResultNotifier INSTANCE = new CallResultNotifier();
    }
}
