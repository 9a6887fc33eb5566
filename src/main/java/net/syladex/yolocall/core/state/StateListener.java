/*
 * Callback that StateRegistry calls with the current CallSession.
 */
package net.syladex.yolocall.core.state;

import net.syladex.yolocall.core.utils.CallSession;

public interface StateListener {
    void onStateChanged(CallSession session);
}
