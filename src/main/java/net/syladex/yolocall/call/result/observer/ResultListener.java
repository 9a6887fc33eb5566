/*
 * Callback that receives one boolean for each CallResultNotifier broadcast.
 */
package net.syladex.yolocall.call.result.observer;

public interface ResultListener {
    void onResult(boolean result);
}
