/*
 * Lists purchases that were left unfinished, lets the user resubmit them and shows each one's
 * outcome. Purchases emitted by the activity-scoped ProductViewModel are wrapped as UnusualOrder
 * items, kept in orders and handed to OrderAdapter. A retry click in the adapter sends every order
 * through BillingHelper.retryOrder. Each callback sets a status on its own order and pushes the
 * whole list back to the adapter. A successful retry also marks the activity-scoped
 * BillingConnectionViewModel as processing and asks the host activity to query products again.
 */
package net.syladex.yolocall.secondnumber.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.blankj.utilcode.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.common.ui.widget.ToastUtils;
import net.syladex.yolocall.purchase.viewmodel.BillingConnectionViewModel;
import net.syladex.yolocall.secondnumber.BuySecondNumberActivity;
import net.syladex.yolocall.secondnumber.adapter.OrderAdapter;
import net.syladex.yolocall.secondnumber.bean.UnusualOrder;
import net.syladex.yolocall.secondnumber.viewmodel.ProductViewModel;
import net.syladex.yolocall.core.billing.BillingHelper;
import net.syladex.yolocall.core.billing.BillingResult;
import net.syladex.yolocall.core.billing.ErrorCodeChecker;

public class BuySecNumErrorFragment extends BaseFragment {
    /**
     * Created in initView, which runs from onViewCreated, so it already exists when initEvent sets
     * the retry listener in onActivityCreated.
     */
    private OrderAdapter orderAdapter;
    /**
     * Shared by the observer and by every retry callback; callbacks find their entry by position,
     * so the list must not be reordered while retries are running.
     */
    private List<UnusualOrder> orders;
    private BillingConnectionViewModel purchaseViewModel;
    private View rootView;

    private void initData() {
        // The list is created after initViewModel registers its observer; LiveData only delivers
        // once the fragment is started, so the list exists by the first callback.
        if (this.orders == null) {
            this.orders = new ArrayList();
        }
    }

    private void initEvent() {
        this.orderAdapter.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked row is not used: any retry click resubmits every order in the list.
                BuySecNumErrorFragment.this.submitOrders();
            }
        });
    }

    private void initView() {
        RecyclerView unusualOrders = (RecyclerView) this.rootView.findViewById(R.id.recycler_unusual_orders);
        unusualOrders.setLayoutManager(new LinearLayoutManager(getContext()));
        this.orderAdapter = new OrderAdapter(getActivity());
        unusualOrders.setAdapter(this.orderAdapter);
    }

    private void initViewModel() {
        ViewModelProviders.of(getActivity()).get(ProductViewModel.class).getPurchases().observe(this, new Observer<List<Purchase>>() {
            @Override
            public void onChanged(List<Purchase> purchases) {
                // Each emitted purchase is wrapped and appended to orders, and the full list is
                // then handed to the adapter.
                for (Purchase purchase : purchases) {
                    UnusualOrder order = new UnusualOrder();
                    order.setPurchase(purchase);
                    BuySecNumErrorFragment.this.orders.add(order);
                }
                BuySecNumErrorFragment.this.orderAdapter.setData(BuySecNumErrorFragment.this.orders);
            }
        });
        this.purchaseViewModel = ViewModelProviders.of(getActivity()).get(BillingConnectionViewModel.class);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initEvent();
        initViewModel();
        initData();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_buy_sec_unusual_orders, container, false);
        return this.rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void submitOrders() {
        // One retry request per order; an empty list sends nothing.
        for (int i = 0; i < this.orders.size(); i++) {
            String productId = this.orders.get(i).getProduct().getPurchaseToken();
            String planId = this.orders.get(i).getProduct().getSku();
            // Copied into a final local so each callback updates the order it was started for, not
            // the loop's last index.
            final int index = i;
            BillingHelper.retryOrder(productId, planId, new BillingHelper.PurchaseListener() {
                @Override
                public void onSuccess(int status, String signData, BillingResult product) {
                    // Only status 0 counts as success; any other status leaves the order and the
                    // screen unchanged.
                    if (status == 0) {
                        LogUtils.e("成功");
                        BuySecNumErrorFragment.this.orders.get(index).setStatus(3);
                        BuySecNumErrorFragment.this.orderAdapter.setData(BuySecNumErrorFragment.this.orders);
                        // The shared billing state is marked as processing before products are
                        // queried again; the cast on the next line needs the host to be a
                        // BuySecondNumberActivity.
                        BuySecNumErrorFragment.this.purchaseViewModel.setProcessing(true);
                        ((BuySecondNumberActivity) BuySecNumErrorFragment.this.getActivity()).queryProducts();
                    }
                }

                @Override
                public void onFailure(int resultCode) {
                    // Codes that ErrorCodeChecker treats as ignorable give no toast and keep the
                    // order's status; other codes show the code in a toast and set status 1.
                    if (!ErrorCodeChecker.isIgnorable(resultCode)) {
                        ToastUtils.showToast(BuySecNumErrorFragment.this.getContext(), false, BuySecNumErrorFragment.this.getContext().getResources().getString(R.string.iap_buy_credits_error_text, new Object[]{Integer.valueOf(resultCode)}));
                        BuySecNumErrorFragment.this.orders.get(index).setStatus(1);
                        BuySecNumErrorFragment.this.orderAdapter.setData(BuySecNumErrorFragment.this.orders);
                    }
                }

                @Override
                public void onInsufficientCredits(int errorCode) {
                    // Handled like a non-ignorable failure, with status 1 and a toast showing the
                    // code, but never filtered through ErrorCodeChecker.
                    BuySecNumErrorFragment.this.orders.get(index).setStatus(1);
                    BuySecNumErrorFragment.this.orderAdapter.setData(BuySecNumErrorFragment.this.orders);
                    ToastUtils.showToast(BuySecNumErrorFragment.this.getContext(), false, BuySecNumErrorFragment.this.getContext().getResources().getString(R.string.iap_buy_credits_error_text, new Object[]{Integer.valueOf(errorCode)}));
                }

                @Override
                public void onPending() {
                    // Status 2 marks the order as pending; no toast is shown.
                    BuySecNumErrorFragment.this.orders.get(index).setStatus(2);
                    BuySecNumErrorFragment.this.orderAdapter.setData(BuySecNumErrorFragment.this.orders);
                }
            });
        }
    }
}
