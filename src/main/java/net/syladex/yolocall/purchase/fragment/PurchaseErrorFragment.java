/*
 * Lists the orders held in BillingViewModel's unchecked order LiveData and lets the user retry
 * each one through BillingHelper. The activity-scoped BillingViewModel pushes that list into the
 * adapter, and each change in the purchase list asks the host activity to report unchecked orders
 * again. A verify tap starts one retryOrder per order; each callback writes a status code onto its
 * own order and refreshes the adapter, and a success also sets processing on the shared
 * BillingConnectionViewModel. Views are looked up in onViewCreated, before onActivityCreated wires
 * listeners and observers that use them.
 */
package net.syladex.yolocall.purchase.fragment;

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

import java.util.List;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.widget.RtlImageView;
import net.syladex.yolocall.common.ui.widget.ToastUtils;
import net.syladex.yolocall.core.billing.BillingHelper;
import net.syladex.yolocall.core.billing.BillingResult;
import net.syladex.yolocall.core.billing.ErrorCodeChecker;
import net.syladex.yolocall.purchase.PurchaseNativeActivity;
import net.syladex.yolocall.purchase.PurchaseNativeActivityExt;
import net.syladex.yolocall.purchase.adapter.UncheckedOrderAdapter;
import net.syladex.yolocall.purchase.bean.OrderUnCheckedBean;
import net.syladex.yolocall.purchase.viewmodel.BillingConnectionViewModel;
import net.syladex.yolocall.purchase.viewmodel.BillingViewModel;

public class PurchaseErrorFragment extends BaseFragment {
    private RtlImageView closeButton;
    private UncheckedOrderAdapter adapter;
    /**
     * Last list from the observer; verify callbacks change its entries in place and hand the same
     * list back to the adapter.
     */
    private List<OrderUnCheckedBean> uncheckedOrders;
    private View rootView;
    private BillingConnectionViewModel viewModel;

    /**
     * Either purchase screen can host this page.
     */
    private void initData() {
        // Precondition: the host must be one of these two activities, because any other host
        // reaches the cast below and throws ClassCastException.
        if (getActivity() instanceof PurchaseNativeActivity) {
            ((PurchaseNativeActivity) getActivity()).reportUncheckedOrders();
            return;
        }
        ((PurchaseNativeActivityExt) getActivity()).reportUncheckedOrders();
    }

    private void initEvent() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Taps that arrive after the activity starts finishing or is destroyed are
                    // ignored, so neither popBackStack nor finish runs on a closing activity.
                    if (getActivity() == null || getActivity().isFinishing() ||
                            getActivity().isDestroyed()) {
                        return;
                    }
                    // Pops this page if it was pushed onto the back stack; otherwise it is the
                    // activity's only content, so closing ends the activity.
                    if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                    } else {
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        adapter.setOnVerifyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyUncheckedOrders();
            }
        });
    }

    private void initView() {
        closeButton = rootView.findViewById(R.id.close_purchase_result);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_unusual_orders);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new UncheckedOrderAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    private void initViewModel() {
        // Both view models are scoped to the activity, so this page shares their LiveData with the
        // host and its other fragments.
        BillingViewModel billingViewModel = ViewModelProviders.of(getActivity()).get(BillingViewModel.class);
        billingViewModel.getUncheckedOrders().observe(this, new Observer<List<OrderUnCheckedBean>>() {
            @Override
            public void onChanged(List<OrderUnCheckedBean> orderUnCheckedBeans) {
                // Stored so verifyUncheckedOrders can act on exactly what the adapter shows;
                // LiveData also replays the latest list as soon as observing starts.
                uncheckedOrders = orderUnCheckedBeans;
                adapter.setData(orderUnCheckedBeans);
            }
        });
        // Every change in the purchase list re-runs initData, so the host reports unchecked orders
        // again; the first delivery can repeat the direct call made in onActivityCreated.
        billingViewModel.getPurchases().observe(getViewLifecycleOwner(), new Observer<List<Purchase>>() {
            @Override
            public void onChanged(List<Purchase> purchases) {
                initData();
            }
        });
        viewModel = ViewModelProviders.of(getActivity()).get(BillingConnectionViewModel.class);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so closeButton and adapter from initView already exist;
        // viewModel is assigned here before any verify callback reads it.
        initEvent();
        initViewModel();
        initData();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_purchase_unusual_orders, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void verifyUncheckedOrders() {
        // Starts one retry per order; each callback captures its own index, so it updates only the
        // order it was started for.
        for (int i = 0; i < uncheckedOrders.size(); i++) {
            final int index = i;
            BillingHelper.retryOrder(uncheckedOrders.get(i).getPurchaseToken(),
                    uncheckedOrders.get(i).getProductId(), new BillingHelper.PurchaseListener() {
                        @Override
                        public void onPurchaseResult(int responseCode, String msg, BillingResult result) {
                            // Only response code 0 counts as success: the order gets status 3, the
                            // list redraws and processing is set; other codes in this callback
                            // change nothing.
                            if (responseCode == 0) {
                                LogUtils.e("成功");
                                uncheckedOrders.get(index).setStatusType(3);
                                adapter.setData(uncheckedOrders);
                                viewModel.setProcessing(true);
                            }
                        }

                        @Override
                        public void onPurchaseError(int errorCode) {
                            // Marks the order with status 1 and shows the error code in a toast;
                            // failures while building the toast, such as a detached fragment with
                            // no context, are printed and ignored.
                            uncheckedOrders.get(index).setStatusType(1);
                            adapter.setData(uncheckedOrders);
                            try {
                                ToastUtils.showToast(getContext(), false, getContext()
                                        .getResources()
                                        .getString(R.string.iap_buy_credits_error_text,
                                                errorCode));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onPurchasePending() {
                            // A pending result sets status 2 and shows no message.
                            uncheckedOrders.get(index).setStatusType(2);
                            adapter.setData(uncheckedOrders);
                        }

                        @Override
                        public void onPurchaseFailed(int failedCode) {
                            // Codes that ErrorCodeChecker treats as ignorable leave the order's
                            // status unchanged and show no toast; any other code is handled like
                            // onPurchaseError.
                            if (!ErrorCodeChecker.isIgnorable(failedCode)) {
                                uncheckedOrders.get(index).setStatusType(1);
                                adapter.setData(uncheckedOrders);
                                try {
                                    ToastUtils.showToast(getContext(), false, getResources()
                                            .getString(R.string.iap_buy_credits_error_text,
                                                    failedCode));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
    }
}
