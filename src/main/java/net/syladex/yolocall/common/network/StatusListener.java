package net.syladex.yolocall.common.network;

/**
 * Callback set used by CallbackHelper, which always posts these calls to the main thread.
 */
public interface StatusListener
{
    /* ------------------------------------------------------------------------------------------ *\
            {Methods<Interface>}
    \* ------------------------------------------------------------------------------------------ */

    /**
     * Called when operation succeeds.<br>
     * This method will be called on the main thread.
     */
    void onSuccess();

    /**
     * Called when operation fails.<br>
     * This method will be called on the main thread.
     */
    void onFailure();

    /**
     * Called when operation completes.<br>
     * This method will be called on the main thread.
     */
    void onComplete();
}
