/*
 * Callbacks that CallStatusDispatcher calls for each region, tone or HD line change.
 */
package net.syladex.yolocall.call.status;

public interface StatusListener {

    void onRegionCodeChanged(String regionCode);

    void onToneSwitchChanged(boolean newPurchased);

    void onHdLineSwitchChanged(boolean newPurchased);

}
