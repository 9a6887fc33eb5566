/*
 * Hosts the in-app credit purchase page in a WebView and exposes a JavaScript bridge named
 * "android" through which the page asks for credit, user id and tokens, starts purchases, retries
 * orders and queries unfinished purchases. Each bridge call hops to the UI thread, asks the view
 * model or BillingHelper, and answers by loading a "javascript:" URL that calls a page function
 * with the result. Page-load errors are recorded in onReceivedError and only shown in
 * onPageFinished, so the two callbacks share the loadError flag. The loadingShown flag and the
 * single loadingDialog instance are shared by every bridge method that shows or hides the loader.
 */
package net.syladex.yolocall.purchase;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.android.billingclient.api.Purchase;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.base.BaseWebView;
import net.syladex.yolocall.base.navigation.ActivityNavigator;
import net.syladex.yolocall.browser.WebViewConfigurer;
import net.syladex.yolocall.common.ui.ToolbarCommonActivity;
import net.syladex.yolocall.common.ui.widget.LoadingDialogFragment;
import net.syladex.yolocall.common.ui.widget.ToastUtils;
import net.syladex.yolocall.core.billing.BillingHelper;
import net.syladex.yolocall.core.billing.BillingResult;
import net.syladex.yolocall.core.billing.ErrorCodeChecker;
import net.syladex.yolocall.core.config.UrlConstants;
import net.syladex.yolocall.core.billing.PurchaseOrderResult;
import net.syladex.yolocall.core.stats.event.EventLogger;
import net.syladex.yolocall.home.HomeActivity;
import net.syladex.yolocall.home.HomeIntentKeys;
import net.syladex.yolocall.purchase.bean.BaseWebviewBean;
import net.syladex.yolocall.purchase.bean.BuyStatusBean;
import net.syladex.yolocall.purchase.bean.OrderBean;
import net.syladex.yolocall.purchase.bean.OrderRetryBean;
import net.syladex.yolocall.purchase.viewmodel.PurchaseViewModel;

public class PurchaseWebActivity extends ToolbarCommonActivity {

    /**
     * Left package-private and read by the inner WebJsInterface class, so it must be assigned in
     * initView before any bridge call or click can arrive.
     */
    BaseWebView webView;
    private TextView retryButton;

    PurchaseViewModel viewModel;

    private RelativeLayout errorLayout;
    /**
     * Set by onReceivedError and cleared by onPageFinished once the error layout has been shown,
     * so a later successful load does not show the error again.
     */
    private boolean loadError = false;
    /**
     * Keeps showLoading from adding the same dialog fragment a second time while it is already up;
     * hideLoading clears it.
     */
    private boolean loadingShown;
    /**
     * One dialog instance is reused for every show and hide during the activity's life.
     */
    private LoadingDialogFragment loadingDialog = new LoadingDialogFragment();

    /**
     * Retry returns to the previous page when there is history; otherwise it reloads the current
     * URL, which fires onPageStarted and hides the error layout again.
     */
    private void setupRetryButton() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    webView.reload();
                }
            }
        });
    }

    private void setupTitle() {
        setToolbarTitle(getResources().getString(R.string.credit_purchase));
    }

    private void initView() {
        errorLayout = (RelativeLayout) findViewById(R.id.rl_error);
        webView = (BaseWebView) findViewById(R.id.wv);
        retryButton = (TextView) findViewById(R.id.tv_retry);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_purchase);
        // The view model is scoped to this activity, so the LiveData that the bridge observes
        // belongs to it.
        viewModel = ViewModelProviders.of(this).get(PurchaseViewModel.class);
        // Order matters: initView must run before setupWebView and setupRetryButton, which
        // dereference webView and retryButton at once; setupToolbar only reads webView when
        // clicked.
        setupToolbar();
        initView();
        setupTitle();
        setupWebView();
        setupRetryButton();
        EventLogger.logEvent(BaseApplication.getInstance(), 6, "");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The hardware back key walks the page history first and is consumed; with no history it
        // falls through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    private void setupToolbar() {
        // The toolbar back button mirrors the back key, but finishes the activity directly when
        // the page has no history.
        setToolbarLeftButton(R.mipmap.ic_toolbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    private void setupWebView() {
        WebViewConfigurer.setup(webView, new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Errors are shown only after the page finishes, because onPageStarted hides the
                // layout at the start of each load; showing it earlier would be undone by a
                // following page start.
                if (loadError && errorLayout != null) {
                    errorLayout.setVisibility(View.VISIBLE);
                    loadError = false;
                }
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // Every new load, including a retry, starts with the error layout hidden.
                if (errorLayout != null) {
                    errorLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // Only records the error; display waits for onPageFinished of the same load.
                loadError = true;
            }
        }, new WebChromeClient());

        // Registered before loadUrl so the bridge exists when the purchase page's scripts first
        // run.
        webView.addJavascriptInterface(new WebJsInterface(), "android");
        webView.loadUrl(UrlConstants.PURCHASE_PAGE_URL);

    }

    /**
     * Non-static inner class so the bridge can reach webView, viewModel and the dialog fields of
     * the activity.
     */
    public class WebJsInterface {
        @JavascriptInterface
        public void goBack() {
            // WebView methods must be called on the UI thread, while bridge methods are invoked on
            // a WebView-owned background thread, so every call that touches views is posted here.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
            });
        }

        @JavascriptInterface
        public void showLoading() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A second showLoading while the dialog is up does nothing; pay relies on
                    // this, since it calls showLoading and its onStart callback calls it again.
                    if (loadingShown) {
                        return;
                    }
                    loadingDialog.showNow(getSupportFragmentManager(), PurchaseWebActivity.class.getSimpleName());
                    loadingShown = true;
                }
            });
        }

        @JavascriptInterface
        public void hideLoading() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // Cleared even when the dialog was not showing, so the next showLoading can
                    // always display it.
                    loadingShown = false;

                }
            });
        }

        @JavascriptInterface
        public void getCredit() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each call registers another lifecycle-bound observer, and every value it
                    // emits is passed to the page's data function as a quoted string, so a null
                    // credit arrives as "null".
                    viewModel.getCredit().observe(PurchaseWebActivity.this, new Observer<Long>() {
                        @Override
                        public void onChanged(Long credit) {
                            webView.loadUrl("javascript:data('" + credit + "')");
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void getAndroidVersion() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The page receives a fixed value here rather than one read from the system.
                    webView.loadUrl("javascript:runVersion('2')");
                }
            });
        }

        @JavascriptInterface
        public void getUid() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    viewModel.getUid().observe(PurchaseWebActivity.this, new Observer<String>() {
                        @Override
                        public void onChanged(String uid) {
                            // The uid is concatenated into a quoted JavaScript string argument of
                            // getUserId.
                            webView.loadUrl("javascript:getUserId('" + uid + "')");
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void getIdAndToken() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    viewModel.getIdAndToken().observe(PurchaseWebActivity.this, new Observer<ArrayMap<String, String>>() {
                        @Override
                        public void onChanged(ArrayMap<String, String> map) {
                            // Reads the "UID" and "BUY_TOKEN" entries; a missing key is
                            // concatenated as the text "null".
                            webView.loadUrl("javascript:idAndtoken('" + map.get("UID") + "','" + map.get("BUY_TOKEN") + "')");
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void pay(final String productId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Already on the UI thread, so the nested runOnUiThread inside showLoading
                    // runs immediately and the loader is up before billing starts.
                    showLoading();
                    BillingHelper.purchase(PurchaseWebActivity.this, productId, new BillingHelper.PurchaseListener() {
                        @Override
                        public void onStart() {
                            showLoading();
                        }

                        @Override
                        public void onResult(int responseCode, String extra, BillingResult result) {
                            // A response code of 0 is the success case, and the result is then
                            // cast to PurchaseOrderResult to pass its order id to the page's
                            // Buysuccess function.
                            if (responseCode == 0) {
                                PurchaseOrderResult purchaseOrderResult = (PurchaseOrderResult) result;
                                webView.loadUrl("javascript:Buysuccess('" + purchaseOrderResult.getOrderId() + "')");
                                //购买结果上报
                                EventLogger.logEvent(BaseApplication.getInstance(), 4, productId);
                            } else {
                                // Any non-zero code calls Buyfailed with no arguments and logs a
                                // separate event.
                                webView.loadUrl("javascript:Buyfailed()");
                                EventLogger.logEvent(BaseApplication.getInstance(), 5, productId);
                            }
                        }

                        @Override
                        public void onError(int errorCode) {
                            // The error code is formatted into the toast text, then the dialog is
                            // dismissed directly rather than through hideLoading.
                            ToastUtils.show(PurchaseWebActivity.this, false,
                                    getResources().getString(
                                            R.string.iap_buy_credits_error_text,
                                            errorCode));
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onFailure(int failureReason) {
                            // Reasons that ErrorCodeChecker treats as ignorable show no toast and
                            // leave the dialog as it is.
                            if (!ErrorCodeChecker.isIgnorable(failureReason)) {
                                ToastUtils.show(PurchaseWebActivity.this, false,
                                        getResources().getString(
                                                R.string.iap_buy_credits_error_text,
                                                failureReason));
                                loadingDialog.dismiss();
                            }

                        }

                    }, new BillingHelper.LoadingHideListener() {
                        // BillingHelper decides when to call this to hide the loader,
                        // independently of the result callbacks.
                        @Override
                        public void onHide() {
                            hideLoading();
                        }
                    });
                }
            });

        }

        @JavascriptInterface
        public void orderRetry(final String orderRetry) {
            // Logs the raw JSON argument exactly as the page sent it.
            LogUtils.e("参数：" + orderRetry);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The reply always carries code 1 and message "response"; per-order outcomes
                    // go in its data list.
                    final BaseWebviewBean<List<BuyStatusBean>> response = new BaseWebviewBean();   //返回给H5的数据，重试状态的集合
                    final List<BuyStatusBean> data = new ArrayList<>();
                    // The argument must be a JSON array of OrderRetryBean objects; each entry
                    // supplies a purchase token, a product id and an id.
                    final List<OrderRetryBean> purchaseToken = GsonUtils.fromJson(orderRetry, new TypeToken<List<OrderRetryBean>>() {
                    }.getType());
                    response.setCode(1);
                    response.setMsg("response");
                    // One retryOrder call per entry; all callbacks share the same response and
                    // data objects and may finish in any order.
                    for (int i = 0; i < purchaseToken.size(); i++) {
                        final int index = i;
                        final BuyStatusBean buyStatus = new BuyStatusBean();
                        final String purchaseToken1 = ((OrderRetryBean) (purchaseToken.get(index))).getPurchaseToken();
                        // The value passed to retryOrder as its second argument is the entry's
                        // product id.
                        final String orderId = ((OrderRetryBean) (purchaseToken.get(index))).getProductId();
                        final int id = ((OrderRetryBean) (purchaseToken.get(index))).getId();
                        BillingHelper.retryOrder(purchaseToken1, orderId, new BillingHelper.PurchaseListener() {
                            @Override
                            public void onResult(int responseCode, String extra, BillingResult result) {
                                // Only a success result adds an entry here; a non-zero code adds
                                // nothing but still reattaches the list.
                                if (responseCode == 0) {
                                    LogUtils.e("成功");
                                    buyStatus.setBuy(true);
                                    buyStatus.setId(id);
                                    data.add(buyStatus);
                                }
                                response.setData(data);
                                // The page is called once, when the list has as many entries as
                                // requests, e.g. three entries with two successes and one onError
                                // reach 3 == 3 on the last callback.
                                if (data.size() == purchaseToken.size()) {
                                    String json = GsonUtils.toJson(response);
                                    LogUtils.e(json);
                                    webView.loadUrl("javascript:suceeful('" + json + "')");
                                }
                            }

                            @Override
                            public void onError(int errorCode) {
                                LogUtils.e("失败");
                                // A failed retry is recorded with buy set to false and the entry's
                                // id, so it counts toward the total that triggers the reply.
                                buyStatus.setBuy(false);
                                buyStatus.setId(id);
                                data.add(buyStatus);
                                response.setData(data);      //失败返回状态
                                if (data.size() == purchaseToken.size()) {
                                    String json = GsonUtils.toJson(response);
                                    LogUtils.e(json);
                                    webView.loadUrl("javascript:suceeful('" + json + "')");
                                }
                                // Besides the status entry, the user sees a toast with the error
                                // code and the loader is hidden.
                                ToastUtils.show(PurchaseWebActivity.this, false,
                                        getResources().getString(
                                                R.string.iap_buy_credits_error_text,
                                                errorCode));
                                hideLoading();
                            }

                            @Override
                            public void onFailure(int failureReason) {
                                // Failures add no status entry; non-ignorable ones only show a
                                // toast and hide the loader.
                                if (!ErrorCodeChecker.isIgnorable(failureReason)) {
                                    ToastUtils.show(PurchaseWebActivity.this, false,
                                            getResources().getString(
                                                    R.string.iap_buy_credits_error_text,
                                                    failureReason));
                                    hideLoading();
                                }
                            }

                            @Override
                            public void onStart() {
                                // Each retry's start shows the loader, and loadingShown keeps
                                // several retries from stacking dialogs.
                                showLoading();
                            }
                        });
                    }

                }
            });
        }

        @JavascriptInterface
        public void goCall() {
            // Opens HomeActivity with the extra "key_extra_action" set to the go-call action; this
            // call is not posted to the UI thread.
            Intent intent = new Intent(PurchaseWebActivity.this, HomeActivity.class);
            intent.putExtra("key_extra_action", HomeIntentKeys.ACTION_GO_CALL);
            ActivityNavigator.startActivity(PurchaseWebActivity.this, intent);
        }

        //查询未完成订单,queType=0时回调articleRed;queType=1时回调outstanding
        @JavascriptInterface
        public void queryNoPayOrder(final int queType) {
            LogUtils.e(new Object[]{"未完成订单H5参数" + queType});
            // A single reply object filled in by the query callback and then serialized once.
            final BaseWebviewBean response = new BaseWebviewBean();
            final ArrayList<Object> orderArrayList = new ArrayList<>();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BillingHelper.getInstance().queryPurchases(PurchaseWebActivity.this, new BillingHelper.BillingCallback() {
                        @Override
                        public void onPurchasesQueried(int responseCode, List<Purchase> purchases) {
                            // Success needs code 0 and at least one purchase; an empty or null
                            // list takes the error branch with code 0 and "error".
                            if (responseCode == 0 && purchases != null && purchases.size() > 0) {
                                response.setCode(1);//成功
                                response.setMsg("success");
                                for (Purchase purchase : purchases) {
                                    // Each purchase's original JSON is parsed into an OrderBean
                                    // for the reply.
                                    OrderBean orderBean = GsonUtils.fromJson(purchase.getOriginalJson(), OrderBean.class);
                                    orderArrayList.add(orderBean);
                                }
                                //查询待处理订单
                                if (queType == 1) {
                                    // Only queType 1 attaches the order list; queType 0 receives
                                    // just code and message.
                                    response.setData(orderArrayList);
                                }
                            } else {
                                response.setCode(0);//失败
                                response.setMsg("error");
                                //查询待处理订单
                                if (queType == 1) {
                                    response.setData(null);
                                }
                            }
                            // Serialized with a new Gson instance here, unlike GsonUtils used
                            // elsewhere in this class.
                            String json = new Gson().toJson(response);
                            LogUtils.e(new Object[]{"查询未完成订单" + json});
                            //发送消息
                            if (queType == 0) {
                                webView.loadUrl("javascript:articleRed('" + json + "')");
                            } else if (queType == 1) {
                                webView.loadUrl("javascript:outstanding('" + json + "')");
                            }
                        }

                        @Override
                        public void onFinish() {

                        }
                    });
                }
            });

        }
    }
}
