/*
 * Holds no state: both methods go through the BillingHelper singleton, so every instance reads and
 * writes the same flag.
 */
package net.syladex.yolocall.purchase.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import net.syladex.yolocall.core.billing.BillingHelper;

/**
 * True when billing is ready or a purchase has been dealt with: the screens then read the owned
 * purchases again.
 */
public class BillingConnectionViewModel extends ViewModel {

    public LiveData<Boolean> getConnectionState() {
        return BillingHelper.getInstance().getConnectionState();
    }

    public void setProcessing(boolean processing) {
        // Writes the shared connection state that getConnectionState reports.
        BillingHelper.getInstance().setConnectionState(processing);
    }
}
