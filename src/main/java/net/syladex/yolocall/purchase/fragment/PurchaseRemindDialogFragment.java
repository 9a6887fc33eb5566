/*
 * Shows a full-screen dialog that cannot be cancelled and offers discounted products for purchase.
 * It watches the activity-scoped product list and keeps only products whose original price is
 * above their current price. Tapping a product with a non-empty SKU marks that product as the only
 * selected one. The SKU is then stored on the shared BillingHelper, the dialog closes and the
 * purchase screen opens. Each time the views are wired, the current time is cached as the
 * last-shown timestamp and an exposure event is logged. onCreateView strips the window's title and
 * background, and onActivityCreated then sizes the window and binds the views.
 */
package net.syladex.yolocall.purchase.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.widget.BaseDialogFragment;
import net.syladex.yolocall.core.stats.event.EventLogger;
import net.syladex.yolocall.core.analytics.events.PurchaseRemindLogger;
import net.syladex.yolocall.purchase.PurchaseLauncher;
import net.syladex.yolocall.core.billing.BillingHelper;
import net.syladex.yolocall.purchase.bean.ProductOrderBean;
import net.syladex.yolocall.purchase.viewmodel.ProductListViewModel;

public class PurchaseRemindDialogFragment extends BaseDialogFragment {
    private RecyclerView recyclerView;
    private PurchaseRemindAdapter adapter;
    /**
     * Replaced by a new list on every product-list update, and the selection listener indexes into
     * it by adapter position. It must stay the same list that was last passed to the adapter.
     */
    private List<ProductOrderBean> products = new ArrayList<>();
    private PurchaseRemindAdapter.OnProductSelectListener selectListener =
            new PurchaseRemindAdapter.OnProductSelectListener() {
                @Override
                public void onProductSelected(int position, String skuId) {

                    // A null or empty SKU is ignored entirely: nothing is selected, stored, logged
                    // or launched.
                    if (TextUtils.isEmpty(skuId)) {
                        return;
                    }
                    // Positions are matched against the filtered list. For example, with three
                    // products and position 1, items 0 and 2 are cleared and item 1 is selected.
                    for (int i = 0; i < products.size(); i++) {
                        if (position == i) {
                            products.get(i).setSelected(true);
                        } else {
                            products.get(i).setSelected(false);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    // The chosen SKU is stored on the BillingHelper singleton before the purchase
                    // screen is launched below.
                    BillingHelper.getInstance()
                            .setSelectedSku(skuId);
                    //Log
                    PurchaseRemindLogger.logProductSelected(getContext(), skuId);


                    //跳转页面
                    dismiss();
                    PurchaseLauncher.launch(getActivity());

                }
            };

    public PurchaseRemindDialogFragment() {
        //Not cancelable by back press or outside touch
        setCancelable(false);
    }

    private void initViews() {
        // Returns quietly when no view has been inflated, so the list, the close button and the
        // timestamp are all left unset.
        if (getView() == null) {
            return;
        }
        // Must be assigned before setupRecyclerView, which sets the adapter and layout manager on
        // this view.
        recyclerView = getView().findViewById(R.id.ry_purchase_guide);
        setupRecyclerView();
        //close
        getView().findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing only dismisses and logs; no SKU is stored and no purchase screen opens.
                dismiss();
                PurchaseRemindLogger.logCloseClicked(getContext());
            }
        });

        initData();

        //购买提醒弹窗曝光
        EventLogger.logEvent(getContext(), 3, "");

    }

    private void initData() {
        // The value is in milliseconds since the epoch and is overwritten every time the views are
        // initialised.
        YoloCache.put("sp_key_purchase_purchase_remain_last_show_ts", System.currentTimeMillis());
    }


    /**
     * Stretches the dialog window to fill the screen in both directions, on top of the transparent
     * background set in onCreateView.
     */
    private void initWindowParams() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window is sized first, then the list, the close button, the timestamp and the
        // exposure event are set up.
        initWindowParams();
        initViews();

        //页面曝光
        PurchaseRemindLogger.logShown(getContext());
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        //requestWindowFeature() must be called before adding content
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With the default dialog background cleared, only the inflated layout draws on the
        // full-screen window.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        return inflater.inflate(R.layout.dialog_purchase_remind, container, false);
    }

    private void setupRecyclerView() {
        adapter = new PurchaseRemindAdapter(getContext());

        // The ViewModel and the observer are both bound to the host activity, so this list is the
        // same one that activity's other screens see.
        new ViewModelProvider(getActivity()).get(ProductListViewModel.class)
                .getProductList()
                .observe(getActivity(), new Observer<List<ProductOrderBean>>() {
                    @Override
                    public void onChanged(List<ProductOrderBean> productOrderBeans) {
                        // The first incoming product is marked selected on the object itself,
                        // before the price filter runs.
                        if (productOrderBeans != null && productOrderBeans.size() > 0) {
                            productOrderBeans.get(0)
                                    .setSelected(true);
                        }
                        // A new list is built on each update, so the selection listener reads the
                        // current filtered set.
                        products = new ArrayList<>();
                        //只展示原价高于现价的商品
                        if (productOrderBeans != null) {
                            for (ProductOrderBean product : productOrderBeans) {
                                // For example, original price 9.99 and price 4.99 is kept, while
                                // equal prices are dropped.
                                if (product.getOriginalPrice() > product.getPrice()) {
                                    products.add(product);
                                }
                            }
                        }
                        adapter.setProducts(products);

                    }
                });
        recyclerView.setAdapter(adapter);
        adapter.setOnProductSelectListener(selectListener);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

}
