/*
 * Purchase screen that swaps one page at a time into its container by the result type posted to
 * OrderResultViewModel, keeping one fragment per type. Here type 0 is PurchaseHomeFragment, and
 * the starting type, sku id and credit all come from intent extras. Purchases are synced through
 * BillingHelper.syncPurchases on start and each time the billing connection reports true, rather
 * than queried into BillingViewModel. Product lists from ProductListViewModel still build up for
 * reportUncheckedOrders, which pairs BillingViewModel's purchases with product credits.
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
import net.syladex.yolocall.purchase.bean.OrderBean;
import net.syladex.yolocall.purchase.bean.OrderResultBean;
import net.syladex.yolocall.purchase.bean.OrderUnCheckedBean;
import net.syladex.yolocall.purchase.bean.ProductOrderBean;
import net.syladex.yolocall.purchase.fragment.PurchaseErrorFragment;
import net.syladex.yolocall.purchase.fragment.PurchaseHistoryFragment;
import net.syladex.yolocall.purchase.fragment.PurchaseResultFragment;
import net.syladex.yolocall.purchase.viewmodel.BillingConnectionViewModel;
import net.syladex.yolocall.purchase.viewmodel.BillingViewModel;
import net.syladex.yolocall.purchase.viewmodel.OrderResultViewModel;
import net.syladex.yolocall.purchase.viewmodel.ProductListViewModel;

/**
 * Variant of the purchase screen whose main page is the two-tab purchase home (type 0); it defaults to history (type 3) and syncs
 * purchases through PurchaseManager rather than querying billing here.
 */
public class PurchaseNativeActivityExt extends CommonActivity implements View.OnClickListener {

    /**
     * Size of the fragments array; result types at or above it are ignored.
     */
    public static final int MAX_RESULT_TYPE = 5;

    private OrderResultViewModel resultViewModel;
    private BillingViewModel billingViewModel;

    /**
     * Synchronized list created in initData and filled by the product-list observer.
     */
    private List<ProductOrderBean> productOrders;
    /**
     * Slot per result type, filled on first use and reused after that.
     */
    private Fragment[] fragments = new Fragment[MAX_RESULT_TYPE];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowHelper.applyWindowStyle(getWindow(), true);
        WindowHelper.applyWindowOption(getWindow(), true);
        setContentView(R.layout.activity_native_purchase);

        // observeViewModels must run before handleIntent, which posts to resultViewModel; initData
        // creates productOrders before LiveData can deliver, which happens only once the activity
        // is started.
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
                // Type 0 is the two-tab purchase home, whose credit page posts the other types.
                if (orderResultBean.getResultType() >= MAX_RESULT_TYPE) {
                    return;
                }

                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                switch (orderResultBean.getResultType()) {
                    case 0:
                        // Created once and reused each time type 0 is posted.
                        if (fragments[orderResultBean.getResultType()] == null) {
                            fragments[orderResultBean.getResultType()] = new PurchaseHomeFragment();
                        }
                        break;
                    case 1:
                        if (fragments[orderResultBean.getResultType()] == null) {
                            fragments[orderResultBean.getResultType()] = new PurchaseResultFragment();
                        }
                        // Success arguments carry the credit from the result bean, which
                        // handleIntent can fill from the "credit" extra; for example, fragment=1
                        // with credit=500 gives purchase_result true and purchase_result_credit
                        // 500.
                        Bundle bundleSuccess = new Bundle();
                        bundleSuccess.putBoolean("purchase_result", true);
                        bundleSuccess.putLong("purchase_result_credit", orderResultBean.getResultCredit());
                        fragments[orderResultBean.getResultType()].setArguments(bundleSuccess);
                        break;
                    case 2:
                        if (fragments[orderResultBean.getResultType()] == null) {
                            fragments[orderResultBean.getResultType()] = new PurchaseResultFragment();
                        }
                        // Failure arguments carry purchase_result false and the sku id, which may
                        // come from the "skuid" extra.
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
                // The first page shown is not pushed onto the back stack, so Back from it closes
                // the activity; later pages are pushed so Back returns to the one before.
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
                // Appends each emitted product list.
                productOrders.addAll(productOrderBeans);
            }
        });

        // 正在等待处理的订单列表
        billingViewModel = ViewModelProviders.of(this).get(BillingViewModel.class);

        // 谷歌计费服务连接状态
        ViewModelProviders.of(this).get(BillingConnectionViewModel.class).getConnectionState().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean result) {
                // Each report of a connected billing service triggers a purchase sync.
                if (result) {
                    stopPurchaseService();
                }
            }
        });
    }

    /**
     * With no intent, history (type 3) is posted. Otherwise the "fragment" extra (default 3),
     * "skuid" and "credit" (default 0) form the starting result; BillingHelper is initialised
     * afterwards.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            resultViewModel.setResult(new OrderResultBean(3));
        } else {
            resultViewModel.setResult(new OrderResultBean(
                    intent.getIntExtra("fragment", 3),
                    intent.getStringExtra("skuid"),
                    intent.getLongExtra("credit", 0L)));
        }
        BillingHelper.getInstance().init(getApplicationContext());
    }

    /**
     * Creates the product list only when null, then runs the first purchase sync.
     */
    private void initData() {
        if (productOrders == null) {
            productOrders = Collections.synchronizedList(new ArrayList<>());
        }
        stopPurchaseService();
    }

    private void initView() {
        // Stores the time the purchase page was last shown, in epoch milliseconds.
        YoloCache.put("sp_key_purchase_purchase_page_last_show_ts", Long.valueOf(System.currentTimeMillis()));
    }

    public void reportUncheckedOrders() {
        // Returns without reporting until both the product list and a stored purchase list exist.
        if (productOrders == null || billingViewModel.getPurchases().getValue() == null) {
            return;
        }

        List<OrderUnCheckedBean> unCheckedBeans = new ArrayList<>();
        // Iterates over a copy, so items appended by the observer during the loop are not seen.
        CopyOnWriteArrayList<ProductOrderBean> cacheProductOrders = new CopyOnWriteArrayList<>(productOrders);
        List<Purchase> purchases = billingViewModel.getPurchases().getValue();
        for (Purchase purchase : purchases) {
            OrderBean orderBean = GsonUtils.fromJson(purchase.getOriginalJson(), OrderBean.class);
            OrderUnCheckedBean unCheckedBean = new OrderUnCheckedBean();
            unCheckedBean.setProductId(orderBean.getProductId());
            unCheckedBean.setPurchaseToken(purchase.getPurchaseToken());
            unCheckedBean.setProductTime(purchase.getPurchaseTime());

            for (ProductOrderBean productOrderBean : cacheProductOrders) {
                // The first cached product whose id ends with the purchase's product id supplies
                // the credits; with no match, credits are never set on that bean.
                if (productOrderBean.getProductId().endsWith(orderBean.getProductId())) {
                    unCheckedBean.setCredits(productOrderBean.getCredits());
                    break;
                }
            }

            unCheckedBeans.add(unCheckedBean);
        }

        // Submits one bean per stored purchase, in order.
        billingViewModel.submitUncheckedOrders(unCheckedBeans);
    }

    /**
     * Asks BillingHelper to sync purchases with the application context; called from initData and
     * from the connection observer, and public so other code can call it.
     */
    public void stopPurchaseService() {
        BillingHelper.getInstance().syncPurchases(getApplicationContext());
    }
}
