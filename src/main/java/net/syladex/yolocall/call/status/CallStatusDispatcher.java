/*
 * Fans out region code, tone switch and HD line switch changes to every registered StatusListener,
 * synchronously on the dispatching thread and in registration order. The holder class creates the
 * single instance on the first getInstance call, and class initialization makes that thread-safe.
 */
package net.syladex.yolocall.call.status;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallStatusDispatcher {

    /**
     * Copy-on-write lets listeners be added or removed during a dispatch without a
     * ConcurrentModificationException; each loop walks the snapshot taken when it began.
     */
    private List<StatusListener> listeners = new CopyOnWriteArrayList<>();

    private static class Holder {
        private static final CallStatusDispatcher INSTANCE = new CallStatusDispatcher();
    }

    private CallStatusDispatcher() {
    }

    public static CallStatusDispatcher getInstance() {
        return Holder.INSTANCE;
    }

    public void addListener(@NonNull StatusListener listener) {
        listeners.add(listener);
    }

    public void removeListener(@NonNull StatusListener listener) {
        listeners.remove(listener);
    }

    public void dispatchRegionCode(String newRegionCode) {
        for (StatusListener listener : this.listeners) {
            listener.onRegionCodeChanged(newRegionCode);
        }
    }

    public void dispatchToneSwitch(boolean newTonePurchased) {
        for (StatusListener listener : this.listeners) {
            listener.onToneSwitchChanged(newTonePurchased);
        }
    }

    public void dispatchHdLineSwitch(boolean newLinePurchased) {
        for (StatusListener listener : this.listeners) {
            listener.onHdLineSwitchChanged(newLinePurchased);
        }
    }

}
