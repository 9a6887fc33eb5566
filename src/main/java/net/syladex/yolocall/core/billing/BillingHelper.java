/*
 * Every billing step goes through connect, which queues the step in whenReady and runs the queue
 * once the Play billing client's setup answers OK. A purchase runs from startFlow to the Play
 * sheet and then to onPurchasesUpdated, which matches the bought item against the single stored
 * Flow. verify then posts the token to purchase/verify and, on a good reply, consumes the purchase
 * and tells the Flow's listener. There is only one Flow field, so only one billing flow can be
 * open at a time. The LiveData fields are written with setValue, so the calls that reach them must
 * run on the main thread.
 */
package net.syladex.yolocall.core.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.common.config.ApiPaths;
import net.syladex.yolocall.common.network.ApiClient;
import net.syladex.yolocall.common.network.RequestParams;
import net.syladex.yolocall.common.network.UrlBuilder;
import net.syladex.yolocall.purchase.bean.ProductOrderBean;
import net.syladex.yolocall.purchase.bean.PurchaseHistoryBean;

/**
 * The app's one wrapper over the Play billing client. It lists the owned purchases, runs a billing
 * flow, and has each paid purchase verified by the API server (which credits the account or gives
 * the number) before it consumes it. It also holds the purchase screens' shared state: the
 * products on sale, the unfinished purchases, the purchase history and the billing readiness.
 */
public class BillingHelper implements PurchasesUpdatedListener {

    /**
     * Created on the first getInstance call and kept in a static field from then on.
     */
    private static BillingHelper instance;

    /**
     * Application context from the latest connect. verify uses it for its API call, so retryOrder
     * needs connect to have run once already, or this is still null.
     */
    private Context context;
    /**
     * Built lazily by connect and set back to null when setup fails or the service disconnects, so
     * the next connect builds and starts a fresh client.
     */
    private BillingClient client;
    private boolean ready;
    /**
     * Steps waiting for a ready client. They stay queued across failed setups and run on the next
     * successful one.
     */
    private final List<Runnable> whenReady = new ArrayList<>();
    /** The billing flow under way: what it buys and who hears of it. */
    private Flow flow;

    private final MutableLiveData<Boolean> connectionState = new MutableLiveData<>();
    private final MutableLiveData<List<ProductOrderBean>> productList = new MutableLiveData<>();
    private final MutableLiveData<List<Purchase>> purchases = new MutableLiveData<>();
    private final MutableLiveData<List<PurchaseHistoryBean>> purchaseHistory = new MutableLiveData<>();
    private final Set<String> pendingOrders = new HashSet<>();
    private String selectedSku;

    /**
     * Synchronized so that two threads calling at the same time still share one instance.
     */
    public static synchronized BillingHelper getInstance() {
        if (instance == null) {
            instance = new BillingHelper();
        }
        return instance;
    }

    /** Connects to billing and loads the products on sale. */
    public void init(Context context) {
        // A null task only starts the connection, so the product request below does not wait for
        // billing.
        connect(context, null);
        ApiClient.getInstance(context).request(UrlBuilder.buildUrl(ApiPaths.API_HOST, "purchase/products"),
                new RequestParams(), new CompleteListener<ProductList>() {
                    @Override
                    public void onComplete(@NonNull Task2<ProductList> task) {
                        if (task.getErrorCode() == 0 && task.getResult() != null) {
                            productList.setValue(task.getResult().products);
                        }
                    }
                });
    }

    /** Reads the owned purchases again into the unfinished-purchase list. */
    public void syncPurchases(Context context) {
        queryPurchases(context, new BillingCallback() {
            @Override
            public void onResult(int responseCode, List<Purchase> list) {
                // Reached only when Play answered OK, so a failed query leaves the list as it was.
                // The filter drops pending purchases.
                purchases.setValue(BillingProductFilter.filter(list));
            }
        });
    }

    public void loadHistory(Context context) {
        ApiClient.getInstance(context).request(UrlBuilder.buildUrl(ApiPaths.API_HOST, "purchase/history"),
                new RequestParams(), new CompleteListener<HistoryList>() {
                    @Override
                    public void onComplete(@NonNull Task2<HistoryList> task) {
                        if (task.getErrorCode() == 0 && task.getResult() != null) {
                            purchaseHistory.setValue(task.getResult().orders);
                        }
                    }
                });
    }

    public void setSelectedSku(String sku) {
        selectedSku = sku;
    }

    /** Notes a verified order whose credits the screens still wait to show. */
    public void markPending(String orderId) {
        pendingOrders.add(orderId);
    }

    public LiveData<Boolean> getConnectionState() {
        return connectionState;
    }

    public MutableLiveData<List<ProductOrderBean>> getProductList() {
        return productList;
    }

    public MutableLiveData<List<Purchase>> getPurchases() {
        return purchases;
    }

    public LiveData<List<PurchaseHistoryBean>> getPurchaseHistory() {
        return purchaseHistory;
    }

    public void setConnectionState(boolean state) {
        connectionState.setValue(state);
    }

    /** Hands the callback the purchases that Play holds as owned and not yet consumed. */
    public void queryPurchases(Context context, final BillingCallback callback) {
        // The query waits in the queue until the client is ready. If setup never succeeds, no
        // callback is called.
        connect(context, new Runnable() {
            @Override
            public void run() {
                Purchase.PurchasesResult result = client.queryPurchases(BillingClient.SkuType.INAPP);
                List<Purchase> list = result.getPurchasesList();
                // onResult or onError comes first. onPurchasesQueried and then onFinish follow in
                // every case, with the raw code and list.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    callback.onResult(result.getResponseCode(), list);
                } else {
                    callback.onError();
                }
                callback.onPurchasesQueried(result.getResponseCode(), list);
                callback.onFinish();
            }
        });
    }

    public void queryProducts(Context context, BillingCallback callback) {
        // Forwards to queryPurchases, so the callback gets the owned purchases, not the products
        // on sale.
        queryPurchases(context, callback);
    }

    /** Buys credits: the billing flow, then the server's verification, then the consume. */
    public static void purchase(Activity activity, String productId, PurchaseListener listener, LoadingHideListener hideListener) {
        // No phone and no price name, so the verify request carries null for both.
        getInstance().startFlow(activity, productId, null, null, listener, hideListener);
    }

    /** Buys or renews a second number through Play: the server gives the number for the purchase. */
    public static void launch(Activity activity, String productId, String phone, String priceName, PurchaseListener listener) {
        getInstance().startFlow(activity, productId, phone, priceName, listener, null);
    }

    /** Has the server verify an owned purchase again, then consumes it. */
    public static void retryOrder(String purchaseToken, String productId, PurchaseListener listener) {
        // Goes straight to the server with a Flow of its own that is never stored in the flow
        // field, so an open billing flow is left untouched.
        getInstance().verify(new Flow(productId, null, null, listener, null), purchaseToken);
    }

    private void connect(Context context, final Runnable task) {
        // Replaced on every call, so the latest caller's application context is the one that later
        // API calls use.
        this.context = context.getApplicationContext();
        // Queued before the ready check so that, when the client is already ready, this task runs
        // in the same drain as anything queued earlier, in arrival order.
        if (task != null) {
            whenReady.add(task);
        }
        if (ready) {
            runWhenReady();
            return;
        }
        // While a setup is still pending, client is not null, so a second connect only queues its
        // task and starts no other connection.
        if (client == null) {
            client = BillingClient.newBuilder(this.context).setListener(this).enablePendingPurchases().build();
            client.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(com.android.billingclient.api.BillingResult result) {
                    ready = result.getResponseCode() == BillingClient.BillingResponseCode.OK;
                    connectionState.setValue(ready);
                    if (ready) {
                        runWhenReady();
                    } else {
                        // Dropping the failed client lets the next connect try again; the queued
                        // tasks wait for that.
                        client = null;
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // The queue is left as it is, so waiting steps run after the next successful
                    // connect.
                    ready = false;
                    client = null;
                    connectionState.setValue(false);
                }
            });
        }
    }

    private void runWhenReady() {
        // Copied and cleared before running. A task that calls connect while the client is ready
        // adds to whenReady and drains it again, which would otherwise change the list under this
        // loop.
        List<Runnable> tasks = new ArrayList<>(whenReady);
        whenReady.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    private void startFlow(final Activity activity, final String productId, String phone, String priceName,
                           final PurchaseListener listener, LoadingHideListener hideListener) {
        final Flow next = new Flow(productId, phone, priceName, listener, hideListener);
        // Called before connecting, so the screen hears onStart even when billing never becomes
        // ready.
        listener.onStart();
        connect(activity, new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(Collections.singletonList(productId)).setType(BillingClient.SkuType.INAPP).build();
                client.querySkuDetailsAsync(params, (result, details) -> {
                    // An OK answer with no details still fails, and passes OK as the code.
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || details == null || details.isEmpty()) {
                        next.failed(result.getResponseCode());
                        return;
                    }
                    // Stored just before the sheet opens. onPurchasesUpdated answers this stored
                    // flow, so a later startFlow overwrites it.
                    flow = next;
                    int code = client.launchBillingFlow(activity,
                            BillingFlowParams.newBuilder().setSkuDetails((SkuDetails) details.get(0)).build()).getResponseCode();
                    if (code != BillingClient.BillingResponseCode.OK) {
                        flow = null;
                        next.failed(code);
                    }
                });
            }
        });
    }

    @Override
    public void onPurchasesUpdated(com.android.billingclient.api.BillingResult result, List<Purchase> bought) {
        // Taken and cleared first, so each update answers at most one flow. An update that arrives
        // with no stored flow is ignored.
        Flow done = flow;
        flow = null;
        if (done == null) {
            return;
        }
        int code = result.getResponseCode();
        List<Purchase> candidates = bought;
        if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Bought earlier and not yet credited: the owned purchase is verified now.
            candidates = client.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
            // From here the re-read owned list is searched as if the sheet had just bought the
            // item.
            code = BillingClient.BillingResponseCode.OK;
        }
        Purchase purchase = null;
        if (code == BillingClient.BillingResponseCode.OK && candidates != null) {
            // The last purchase whose SKU equals the flow's product id wins. No match leaves
            // purchase null.
            for (Purchase candidate : candidates) {
                purchase = done.productId.equals(candidate.getSku()) ? candidate : purchase;
            }
        }
        if (purchase == null) {
            // Example: the user closes the sheet, so code is USER_CANCELED, the search is skipped,
            // and failed gets USER_CANCELED. An OK answer with no matching item is turned into
            // ERROR instead.
            done.failed(code == BillingClient.BillingResponseCode.OK ? BillingClient.BillingResponseCode.ERROR : code);
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            // A pending payment is neither verified nor consumed. It stays owned, and the filter
            // in syncPurchases leaves it out until it turns PURCHASED.
            done.listener.onPending();
            done.listener.onPurchasePending();
            done.hide();
        } else {
            verify(done, purchase.getPurchaseToken());
        }
    }

    private void verify(final Flow flow, final String purchaseToken) {
        VerifyRequest request = new VerifyRequest();
        request.productId = flow.productId;
        request.purchaseToken = purchaseToken;
        // phone and priceName are null unless the flow began in launch.
        request.phone = flow.phone;
        request.priceName = flow.priceName;
        ApiClient.getInstance(context).request(UrlBuilder.buildUrl(ApiPaths.API_HOST, "purchase/verify"), request,
                new CompleteListener<PurchaseOrderResult>() {
                    @Override
                    public void onComplete(@NonNull final Task2<PurchaseOrderResult> task) {
                        // The purchase is not consumed here, so it stays owned. It can be sent
                        // again through retryOrder, or found through ITEM_ALREADY_OWNED on the
                        // next buy. A reply with code 0 but no body reaches onError with 0.
                        if (task.getErrorCode() != 0 || task.getResult() == null) {
                            flow.listener.onError(task.getErrorCode());
                            flow.listener.onPurchaseError(task.getErrorCode());
                            flow.hide();
                            return;
                        }
                        // Credited: the purchase is used up, so it can be bought again.
                        connect(context, new Runnable() {
                            @Override
                            public void run() {
                                client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                                        (result, token) -> {
                                            // Runs when the consume answers, whatever its code.
                                            // The listener gets the server's order, then the owned
                                            // list is read again into purchases.
                                            flow.succeeded(task.getResult());
                                            syncPurchases(context);
                                        });
                            }
                        });
                    }
                });
    }

    private static class Flow {
        final String productId;
        final String phone;
        final String priceName;
        final PurchaseListener listener;
        final LoadingHideListener hideListener;

        Flow(String productId, String phone, String priceName, PurchaseListener listener, LoadingHideListener hideListener) {
            this.productId = productId;
            this.phone = phone;
            this.priceName = priceName;
            this.listener = listener;
            this.hideListener = hideListener;
        }

        /**
         * All four success callbacks fire with code 0, in this order, and the loading dialog is
         * hidden last.
         */
        void succeeded(BillingResult result) {
            listener.onResult(0, "", result);
            listener.onComplete(0, "", result);
            listener.onSuccess(0, "", result);
            listener.onPurchaseResult(0, "", result);
            hide();
        }

        /**
         * All four failure callbacks fire with the same code, then the loading dialog is hidden.
         */
        void failed(int code) {
            listener.onFailure(code);
            listener.onUnhandledError(code);
            listener.onCancel(code);
            listener.onPurchaseFailed(code);
            hide();
        }

        /**
         * Does nothing for flows from launch or retryOrder, which have no hide listener.
         */
        void hide() {
            if (hideListener != null) {
                hideListener.onHide();
                hideListener.onHideLoading();
            }
        }
    }

    /**
     * The SerializedName annotations give the JSON keys of the verify request.
     */
    private static class VerifyRequest extends RequestParams {
        @SerializedName("product_id")
        String productId;
        @SerializedName("purchase_token")
        String purchaseToken;
        @SerializedName("phone")
        String phone;
        @SerializedName("price_name")
        String priceName;
    }

    private static class ProductList {
        @SerializedName("products")
        List<ProductOrderBean> products;
    }

    private static class HistoryList {
        @SerializedName("orders")
        List<PurchaseHistoryBean> orders;
    }

    /** Told the owned purchases; each screen overrides the names it uses. */
    public abstract static class BillingCallback {
        public void onResult(int responseCode, List<Purchase> purchases) {
        }

        public void onError() {
        }

        public void onPurchasesQueried(int responseCode, List<Purchase> purchases) {
        }

        public void onFinish() {
        }
    }

    /**
     * Told how a purchase went; each screen overrides the names it uses. A verified order comes to
     * onResult/onComplete/onSuccess/onPurchaseResult (code 0), a server refusal to
     * onError/onPurchaseError, a billing failure (its response code) to
     * onFailure/onUnhandledError/onCancel/onPurchaseFailed, a payment still pending to
     * onPending/onPurchasePending.
     */
    public abstract static class PurchaseListener {
        /**
         * Called once per startFlow, before any other callback.
         */
        public void onStart() {
        }

        public void onResult(int code, String message, BillingResult result) {
        }

        public void onComplete(int code, String message, BillingResult result) {
        }

        public void onSuccess(int code, String message, BillingResult result) {
        }

        public void onPurchaseResult(int code, String message, BillingResult result) {
        }

        public void onError(int code) {
        }

        public void onPurchaseError(int code) {
        }

        public void onInsufficientCredits(int code) {
        }

        public void onFailure(int code) {
        }

        public void onUnhandledError(int code) {
        }

        public void onCancel(int code) {
        }

        public void onPurchaseFailed(int code) {
        }

        public void onPending() {
        }

        public void onPurchasePending() {
        }
    }

    /** Told when a purchase has ended, so the screen can drop its loading dialog. */
    public abstract static class LoadingHideListener {
        public void onHide() {
        }

        public void onHideLoading() {
        }
    }
}
