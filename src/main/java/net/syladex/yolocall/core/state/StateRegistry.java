/*
 * Process-wide singleton that fans CallSession changes out to registered listeners, created on
 * first getInstance through the holder class. Listeners are kept in a copy-on-write list, so
 * adding or removing them is safe during a notification pass.
 */
package net.syladex.yolocall.core.state;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.syladex.yolocall.core.utils.CallSession;

public class StateRegistry {

    private List<StateListener> listeners;

    private StateRegistry() {
        // Each change copies the array, while iteration runs over a snapshot and never throws
        // ConcurrentModificationException.
        listeners = new CopyOnWriteArrayList<>();
    }

    public static StateRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void addListener(@NonNull StateListener l) {
        // The same listener added twice is notified twice; remove takes out only one entry.
        listeners.add(l);
    }

    public void removeListener(@NonNull StateListener l) {
        listeners.remove(l);
    }

    public void notifyListeners(CallSession session) {
        // Listeners run on the caller's thread, in order of registration.
        for (StateListener l : listeners) {
            l.onStateChanged(session);
        }
    }

    // lazily initialized singleton holder
    private static class InstanceHolder {
        private static final StateRegistry INSTANCE = new StateRegistry();
    }
}
