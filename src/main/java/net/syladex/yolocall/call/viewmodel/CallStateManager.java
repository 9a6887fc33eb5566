/*
 * Holds one app-wide flag for the dial pad's visibility, which starts as visible.
 */
package net.syladex.yolocall.call.viewmodel;

/**
 * Keeps whether the dial pad is shown; the dial pad's hide button turns it off.
 */
public class CallStateManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final CallStateManager INSTANCE = new CallStateManager();

    private boolean dialPadVisible = true;

    public static CallStateManager getInstance() {
        return INSTANCE;
    }

    public void setDialPadVisible(boolean visible) {
        dialPadVisible = visible;
    }
}
