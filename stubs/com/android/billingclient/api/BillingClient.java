// Stand-in for com.android.billingclient.api.BillingClient of the Play billing client (not served by
// Maven Central). It is no store: it connects, hands out details for the product ids asked for, and
// answers unpaid. A billing flow ends USER_CANCELED and queryPurchases finds nothing, unless a test's
// own call has set a purchase:
//   setTestPayment(sku)   the next billing flow for sku is paid: the listener gets a new purchase,
//                         which is then owned until consumed;
//   setTestPurchase(sku)  a purchase of sku is already owned (bought earlier, not yet consumed);
//   setTestPrice(sku, micros, currency)  the price the details of sku show;
//   clearTestPurchases()  forgets all of the above.
// Without a set price, a product's price is the number at the end of its id taken as cents of a US
// dollar ("credits_499" costs $4.99; an id without digits costs nothing). Listeners are called on the
// main thread, after the call that asked returns.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {

    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /**
     * Takes the last run of digits before any trailing non-digits, at most nine of them. For
     * example, "pack_12_v2" gives 2, which is 20,000 micros or $0.02. A longer run keeps only its
     * last nine digits, so the micros stay far inside a long's range.
     */
    private static final Pattern TRAILING_NUMBER = Pattern.compile("(\\d{1,9})\\D*$");
    private static final Map<String, Object[]> testPrices = new HashMap<>();
    private static final Set<String> testPayments = new HashSet<>();
    /** Owned in-app purchases by token, in the order they were made. */
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static synchronized void setTestPrice(String sku, long priceAmountMicros, String currencyCode) {
        testPrices.put(sku, new Object[]{priceAmountMicros, currencyCode});
    }

    public static synchronized void setTestPayment(String sku) {
        testPayments.add(sku);
    }

    public static synchronized Purchase setTestPurchase(String sku) {
        return addOwned(sku);
    }

    public static synchronized void clearTestPurchases() {
        testPrices.clear();
        testPayments.clear();
        owned.clear();
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Records nothing here, and build never asks for it, unlike the Play client, whose build
         * rejects a client that has not enabled pending purchases.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        // Setup here always succeeds, marks the client ready at once and never calls
        // onBillingServiceDisconnected. The Play client connects to the store asynchronously and
        // can report failure.
        ready = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        if (!ready) {
            mainHandler.post(() -> listener.onSkuDetailsResponse(
                    result(BillingResponseCode.SERVICE_DISCONNECTED), null));
            return;
        }
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            // Details are made up for any id asked for, where the Play client returns only
            // products the store knows.
            details.add(skuDetails(sku, params.getSkuType()));
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        if (params.getSkuDetails() == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR);
        }
        String sku = params.getSkuDetails().getSku();
        final BillingResult outcome;
        final List<Purchase> bought;
        // No purchase screen appears. The outcome is settled here from the test hooks before the
        // flow returns.
        synchronized (BillingClient.class) {
            if (ownedSku(sku)) {
                outcome = result(BillingResponseCode.ITEM_ALREADY_OWNED);
                bought = null;
            } else if (testPayments.remove(sku)) {
                outcome = result(BillingResponseCode.OK);
                bought = Collections.singletonList(addOwned(sku));
            } else {
                outcome = result(BillingResponseCode.USER_CANCELED);
                bought = null;
            }
        }
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(outcome, bought));
        return result(BillingResponseCode.OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(result(BillingResponseCode.SERVICE_DISCONNECTED), null);
        }
        List<Purchase> purchases = new ArrayList<>();
        // Subscriptions are never owned here; only in-app purchases are kept.
        if (SkuType.INAPP.equals(skuType)) {
            synchronized (BillingClient.class) {
                purchases.addAll(owned.values());
            }
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), purchases);
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        final int code;
        synchronized (BillingClient.class) {
            code = !ready ? BillingResponseCode.SERVICE_DISCONNECTED
                    : owned.remove(token) != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        }
        mainHandler.post(() -> listener.onConsumeResponse(result(code), token));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener listener) {
        final int code;
        synchronized (BillingClient.class) {
            Purchase purchase = owned.get(params.getPurchaseToken());
            if (!ready) {
                code = BillingResponseCode.SERVICE_DISCONNECTED;
            } else if (purchase == null) {
                code = BillingResponseCode.ITEM_NOT_OWNED;
            } else {
                purchase.setAcknowledged();
                code = BillingResponseCode.OK;
            }
        }
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result(code)));
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, "");
    }

    private static boolean ownedSku(String sku) {
        for (Purchase purchase : owned.values()) {
            if (purchase.getSku().equals(sku)) {
                return true;
            }
        }
        return false;
    }

    private static Purchase addOwned(String sku) {
        try {
            String token = UUID.randomUUID().toString();
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .put("purchaseToken", token)
                    .put("acknowledged", false);
            // No signature: the stand-in holds no key to sign with.
            Purchase purchase = new Purchase(json.toString(), "");
            owned.put(token, purchase);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized SkuDetails skuDetails(String sku, String skuType) {
        long micros = 0;
        String currency = "USD";
        Object[] price = testPrices.get(sku);
        if (price != null) {
            micros = (Long) price[0];
            currency = (String) price[1];
        } else {
            Matcher matcher = TRAILING_NUMBER.matcher(sku);
            if (matcher.find()) {
                micros = Long.parseLong(matcher.group(1)) * 10_000L;
            }
        }
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setCurrency(Currency.getInstance(currency));
        try {
            return new SkuDetails(new JSONObject()
                    .put("productId", sku)
                    .put("type", skuType)
                    .put("price", format.format(micros / 1_000_000d))
                    .put("price_amount_micros", micros)
                    .put("price_currency_code", currency)
                    .toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
