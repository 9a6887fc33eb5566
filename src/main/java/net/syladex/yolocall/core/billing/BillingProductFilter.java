/*
 * Builds a new list holding only the purchases in PURCHASED state, in their given order.
 * syncPurchases in BillingHelper uses it to fill the unfinished-purchase list.
 */
package net.syladex.yolocall.core.billing;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the owned purchases that still need reporting to the server: paid, not pending.
 */
public class BillingProductFilter {

    public static List<Purchase> filter(List<Purchase> purchases) {
        List<Purchase> result = new ArrayList<>();
        // A null input gives an empty list, never null.
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    result.add(purchase);
                }
            }
        }
        return result;
    }
}
