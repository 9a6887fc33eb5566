/*
 * Purchase screen that shows one page at a time in its fragment container, chosen by the result
 * type posted to OrderResultViewModel: 0 main purchase page, 1 success, 2 failure, 3 history, 4
 * error. The intent's "fragment" extra posts the first type, and any later post to the same
 * ViewModel swaps the page, with one cached fragment per type. The activity also gathers the
 * product list from ProductListViewModel. It queries owned purchases through BillingHelper at
 * start and each time the billing connection reports true, and stores the filtered purchases in
 * BillingViewModel. reportUncheckedOrders joins those purchases with product credits before
 * submitting them.
 */
package net.syladex.yolocall.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.android.billingclient.api.Purchase;
import com.blankj.utilcode.util.GsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.util.WindowHelper;
import net.syladex.yolocall.common.ui.CommonActivity;
import net.syladex.yolocall.core.billing.BillingHelper;
import net.syladex.yolocall.core.billing.BillingProductFilter;
import net.syladex.yolocall.purchase.bean.OrderBean;
import net.syladex.yolocall.purchase.bean.OrderResultBean;
import net.syladex.yolocall.purchase.bean.OrderUnCheckedBean;
import net.syladex.yolocall.purchase.bean.ProductOrderBean;
import net.syladex.yolocall.purchase.fragment.PurchaseErrorFragment;
import net.syladex.yolocall.purchase.fragment.PurchaseHistoryFragment;
import net.syladex.yolocall.purchase.fragment.PurchaseMainFragment;
import net.syladex.yolocall.purchase.fragment.PurchaseResultFragment;
import net.syladex.yolocall.purchase.viewmodel.BillingConnectionViewModel;
import net.syladex.yolocall.purchase.viewmodel.BillingViewModel;
import net.syladex.yolocall.purchase.viewmodel.OrderResultViewModel;
import net.syladex.yolocall.purchase.viewmodel.ProductListViewModel;

public class PurchaseNativeActivity extends CommonActivity implements View.OnClickListener {

    /**
     * Count of result types and size of the fragments array; any type at or above it is ignored.
     */
    public static final int MAX_RESULT_TYPE = 5;

    private OrderResultViewModel resultViewModel;
    private BillingViewModel billingViewModel;

    /**
     * Product list filled from ProductListViewModel; initData creates it as a synchronized list,
     * and reportUncheckedOrders copies it before iterating.
     */
    private List<ProductOrderBean> productOrders;
    /**
     * One fragment per result type, indexed by type and created on first use, so returning to a
     * type reuses the same instance.
     */
    private Fragment[] fragments = new Fragment[MAX_RESULT_TYPE];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowHelper.applyWindowStyle(getWindow(), true);
        setContentView(R.layout.activity_native_purchase);

        // Order matters: observeViewModels creates resultViewModel, which handleIntent posts to,
        // and initData creates productOrders before the product-list observer can be called, since
        // LiveData delivers only once the activity is started.
        initView();
        observeViewModels();
        initData();
        handleIntent();
    }

    @Override
    public void onClick(View v) { }

    private void observeViewModels() {
        // 订单结果状态
        resultViewModel = ViewModelProviders.of(this).get(OrderResultViewModel.class);
        resultViewModel.getResult().observe(this, new Observer<OrderResultBean>() {
            @Override
            public void onChanged(@NonNull OrderResultBean orderResultBean) {
                // For example, type 7 returns here and leaves the current page as it is.
                if (orderResultBean.getResultType() >= MAX_RESULT_TYPE) {
                    return;
                }

                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                switch (orderResultBean.getResultType()) {
                    case 0:
                        if (fragments[orderResultBean.getResultType()] == null) {
                            fragments[orderResultBean.getResultType()] = new PurchaseMainFragment();
                        }
                        break;
                    case 1:
                        if (fragments[orderResultBean.getResultType()] == null) {
                            fragments[orderResultBean.getResultType()] = new PurchaseResultFragment();
                        }
                        // The success page gets purchase_result true plus the credit amount, and
                        // the failure page in case 2 gets false plus the sku id. Both use
                        // PurchaseResultFragment but sit in separate slots, so each keeps its own
                        // arguments.
                        Bundle bundleSuccess = new Bundle();
                        bundleSuccess.putBoolean("purchase_result", true);
                        bundleSuccess.putLong("purchase_result_credit", orderResultBean.getResultCredit());
                        fragments[orderResultBean.getResultType()].setArguments(bundleSuccess);
                        break;
                    case 2:
                        if (fragments[orderResultBean.getResultType()] == null) {
                            fragments[orderResultBean.getResultType()] = new PurchaseResultFragment();
                        }
                        Bundle bundleFailed = new Bundle();
                        bundleFailed.putBoolean("purchase_result", false);
                        bundleFailed.putString("purchase_result_skuid", orderResultBean.getSkuId());
                        fragments[orderResultBean.getResultType()].setArguments(bundleFailed);
                        break;
                    case 3:
                        if (fragments[orderResultBean.getResultType()] == null) {
                            fragments[orderResultBean.getResultType()] = new PurchaseHistoryFragment();
                        }
                        break;
                    case 4:
                        if (fragments[orderResultBean.getResultType()] == null) {
                            fragments[orderResultBean.getResultType()] = new PurchaseErrorFragment();
                        }
                        break;
                    default:
                        break;
                }

                transaction.replace(R.id.purchase_fragment_container, fragments[orderResultBean.getResultType()]);
                // The first page shown is not put on the back stack, so Back from it closes the
                // activity instead of leaving an empty container; each later page is pushed, so
                // Back returns to the one before.
                if (fragmentManager.getFragments().size() != 0) {
                    transaction.addToBackStack((String) null);
                }
                transaction.commit();
            }
        });

        // 商品列表产品信息
        ViewModelProviders.of(this).get(ProductListViewModel.class).getProductList().observe(this, new Observer<List<ProductOrderBean>>() {
            @Override
            public void onChanged(List<ProductOrderBean> productOrderBeans) {
                // Each emitted list is appended to productOrders; nothing here clears it.
                productOrders.addAll(productOrderBeans);
            }
        });

        // 正在等待处理的订单列表
        billingViewModel = ViewModelProviders.of(this).get(BillingViewModel.class);

        // 谷歌计费服务连接状态
        ViewModelProviders.of(this).get(BillingConnectionViewModel.class).getConnectionState().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean result) {
                // Each time the billing connection reports true, owned purchases are queried
                // again.
                if (result) {
                    queryPurchases();
                }
            }
        });
    }

    /**
     * Posts the starting page from the intent's "fragment" extra, which falls back to 0 when the
     * extra is absent or there is no intent; BillingHelper is initialised afterwards.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            resultViewModel.setResult(new OrderResultBean(0));
        } else {
            resultViewModel.setResult(new OrderResultBean(intent.getIntExtra("fragment", 0)));
        }
        BillingHelper.getInstance().init(getApplicationContext());
    }

    private void queryPurchases() {
        // Purchases from the callback pass through BillingProductFilter, and the result, empty or
        // not, replaces BillingViewModel's purchase list; onError leaves that list as it was.
        BillingHelper.getInstance().queryPurchases(getApplicationContext(), new BillingHelper.BillingCallback() {
            @Override
            public void onResult(int responseCode, List<Purchase> purchases) {
                List<Purchase> needReportPurchase = BillingProductFilter.filter(purchases);
                if (needReportPurchase.size() > 0) {
                    billingViewModel.setPurchases(needReportPurchase);
                } else {
                    billingViewModel.setPurchases(needReportPurchase);
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * The list is created only when null; queryPurchases runs here once and again from the
     * connection observer.
     */
    private void initData() {
        if (productOrders == null) {
            productOrders = Collections.synchronizedList(new ArrayList<>());
        }
        queryPurchases();
    }

    private void initView() {
        // Records, in epoch milliseconds, when the purchase page was last opened.
        YoloCache.put("sp_key_purchase_purchase_page_last_show_ts", Long.valueOf(System.currentTimeMillis()));
    }

    public void reportUncheckedOrders() {
        // Nothing is reported until the product list exists and a purchase list has been stored.
        if (productOrders == null || billingViewModel.getPurchases().getValue() == null) {
            return;
        }

        List<OrderUnCheckedBean> unCheckedBeans = new ArrayList<>();
        // A snapshot copy, so the loop reads a stable list while the observer may still append to
        // productOrders.
        CopyOnWriteArrayList<ProductOrderBean> cacheProductOrders = new CopyOnWriteArrayList<>(productOrders);
        List<Purchase> purchases = billingViewModel.getPurchases().getValue();
        for (Purchase purchase : purchases) {
            // The product id is parsed from the purchase's original JSON; the token and time come
            // from the Purchase object itself.
            OrderBean orderBean = GsonUtils.fromJson(purchase.getOriginalJson(), OrderBean.class);
            OrderUnCheckedBean unCheckedBean = new OrderUnCheckedBean();
            unCheckedBean.setProductId(orderBean.getProductId());
            unCheckedBean.setPurchaseToken(purchase.getPurchaseToken());
            unCheckedBean.setProductTime(purchase.getPurchaseTime());

            for (ProductOrderBean productOrderBean : cacheProductOrders) {
                // Credits come from the first cached product whose id ends with the purchase's
                // product id; for example, a cached id "pack.credit_100" matches the purchase id
                // "credit_100". When no product matches, setCredits is never called for that bean.
                if (productOrderBean.getProductId().endsWith(orderBean.getProductId())) {
                    unCheckedBean.setCredits(productOrderBean.getCredits());
                    break;
                }
            }

            unCheckedBeans.add(unCheckedBean);
        }

        // One bean per purchase is submitted, in the order of the stored purchase list.
        billingViewModel.submitUncheckedOrders(unCheckedBeans);
    }
}
