/*
 * Shows a variant of the purchase screen that starts with six loading placeholder cards,
 * initialises BillingHelper when its view is created and can start a purchase on request from
 * GuideBuyViewModel. Views and billing are set up in onViewCreated; the activity-scoped view
 * models and the record-icon listener follow in onActivityCreated. A card tap and a guide id both
 * end in startBuyProductById, which shows a loading dialog and reports each outcome through
 * OrderResultViewModel, BillingConnectionViewModel and two event loggers.
 */
package net.syladex.yolocall.purchase.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.List;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.widget.CustomGridView;
import net.syladex.yolocall.common.ui.widget.LoadingDialogFragment;
import net.syladex.yolocall.common.ui.widget.ToastUtils;
import net.syladex.yolocall.core.billing.BillingHelper;
import net.syladex.yolocall.core.billing.BillingResult;
import net.syladex.yolocall.core.billing.ErrorCodeChecker;
import net.syladex.yolocall.core.billing.PurchaseOrderResult;
import net.syladex.yolocall.core.stats.event.EventLogger;
import net.syladex.yolocall.core.stats.event.ProductEventLogger;
import net.syladex.yolocall.purchase.adapter.PurchaseCardAdapter;
import net.syladex.yolocall.purchase.bean.OrderResultBean;
import net.syladex.yolocall.purchase.bean.ProductOrderBean;
import net.syladex.yolocall.purchase.viewmodel.BillingConnectionViewModel;
import net.syladex.yolocall.purchase.viewmodel.BillingViewModel;
import net.syladex.yolocall.purchase.viewmodel.GuideBuyViewModel;
import net.syladex.yolocall.purchase.viewmodel.OrderResultViewModel;
import net.syladex.yolocall.purchase.viewmodel.ProductListViewModel;

/**
 * Description: 拉起首个内购界面
 */
public class PurchaseMainFragmentExt extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * 商品列表视图
     */
    private CustomGridView mPurchaseGridView;
    /**
     * Holds the six placeholders until the product list observer replaces it; grid positions from
     * view tags index into it.
     */
    private List<ProductOrderBean> mOrderBeanList;
    private PurchaseCardAdapter mPurchaseCardAdapter;

    /**
     * viewmodel初始化
     */
    private OrderResultViewModel mPurchaseActivityViewModel;
    private BillingConnectionViewModel mPurchaseStatusViewModel;
    private BillingViewModel mProductListViewModel;

    private LoadingDialogFragment mLoadingDialogFragment;

    /**
     * True while the loading dialog is up, so startBuyProductById and the onStart callback
     * together show it only once.
     */
    private boolean mIsPageLoading;

    private boolean isFromGuide;

    private View mRootView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so the init methods can look up child views after onCreateView returns.
        mRootView = inflater.inflate(R.layout.fragment_purchase_main_ext, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // BillingHelper is initialised each time the view is created, before any purchase can be
        // started from this screen.
        initData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // View models come before the listener because onClick posts through
        // mPurchaseActivityViewModel.
        initViewModel();
        initEvent();
    }

    /**
     * 初始化绑定事件
     */
    private void initEvent() {
        mRootView.findViewById(R.id.img_purchase_record).setOnClickListener(this);
    }

    /**
     * 初始化初始数据
     */
    private void initData(){
        // Uses the application context from the Facebook SDK rather than this fragment's context.
        BillingHelper.getInstance().init(FacebookSdk.getApplicationContext());
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mPurchaseGridView = (CustomGridView) mRootView.findViewById(R.id.purchase_grid_view);
        initGridView();
    }

    /**
     * 商品GridView初始化
     */
    private void initGridView() {
        mOrderBeanList = new ArrayList<>();
        //初始数据设为6个空白条
        for (int i = 0; i < 6; i++){
            // Each placeholder is flagged loading, which onItemClick uses to ignore taps on it.
            ProductOrderBean bean = new ProductOrderBean();
            bean.setLoading(true);
            mOrderBeanList.add(bean);
        }
        // The adapter starts with the placeholder list, so six blank cards appear at once.
        mPurchaseCardAdapter = new PurchaseCardAdapter(getContext(), mOrderBeanList);
        mPurchaseGridView.setAdapter(mPurchaseCardAdapter);
        mPurchaseGridView.setOnItemClickListener(this);
    }

    /**
     * viewmodel的初始化
     */
    private void initViewModel() {
        // Without an activity nothing is fetched or observed, and the view model fields stay null.
        if (getActivity() == null) return;
        mPurchaseActivityViewModel = new ViewModelProvider(getActivity()).get(OrderResultViewModel.class);
        mPurchaseStatusViewModel = new ViewModelProvider(getActivity()).get(BillingConnectionViewModel.class);
        mProductListViewModel = new ViewModelProvider(getActivity()).get(BillingViewModel.class);
        // Scoped and observed at activity level, so the list is shared with the host activity and
        // outlives this fragment's view.
        new ViewModelProvider(getActivity()).get(ProductListViewModel.class).getProductList().observe(getActivity(), new Observer<List<ProductOrderBean>>() {
            @Override
            public void onChanged(List<ProductOrderBean> productOrderBeans) {
                if (productOrderBeans != null && productOrderBeans.size() > 0) {
                    // The first product is selected on each non-empty delivery; no earlier choice
                    // is restored.
                    productOrderBeans.get(0).setSelected(true);
                }
                mOrderBeanList = productOrderBeans;
                mPurchaseCardAdapter.setDataList(mOrderBeanList);
            }
        });
        // Tied to the view lifecycle, so guide requests stop arriving once the view is destroyed;
        // each emitted id starts a purchase.
        new ViewModelProvider(getActivity()).get(GuideBuyViewModel.class).getGuideBuyId().observe(getViewLifecycleOwner(),
                new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        startBuyFromGuide(s);
                    }
                });
    }

    /**
     * 引导中心触发的购买
     */
    private void startBuyFromGuide(final String id) {
        // The purchase is started before the list is checked, so a guide request buys even when no
        // products are loaded yet.
        startBuyProductById(id);
        isFromGuide = true;
        try {
            if (mOrderBeanList == null || mOrderBeanList.size() == 0) {
                return;
            }
            // Selects the card whose product id matches; if none matches, every card ends up
            // unselected.
            for (int i = 0; i < mOrderBeanList.size(); i++) {
                if (mOrderBeanList.get(i).getProductId().equals(id)) {
                    mOrderBeanList.get(i).setSelected(true);
                } else {
                    mOrderBeanList.get(i).setSelected(false);
                }
            }
            mPurchaseCardAdapter.notifyDataSetChanged();
        } catch (Throwable throwable) {
            // Any failure while marking the selection is printed and dropped; the purchase already
            // started is not affected.
            throwable.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_purchase_record:
                // Posts action 3 through the shared view model; this is the only click target
                // bound in initEvent.
                mPurchaseActivityViewModel.postAction(3);
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The tag, not the position argument, gives the card index; untagged cells are ignored.
        Object tag = view.getTag();
        if (tag == null) return;
        int position = (int) tag;
        try {
            // Taps on loading placeholders do nothing, not even the open-purchase check below.
            if (mOrderBeanList.get(i).isLoading()){
                // 加载中的占位项不响应点击
                return;
            }
            if (view.getTag() != null) {
                for (int j = 0; j < mOrderBeanList.size(); j++) {
                    if (position == j) {
                        mOrderBeanList.get(j).setSelected(true);
                    } else {
                        mOrderBeanList.get(j).setSelected(false);
                    }
                    mPurchaseCardAdapter.notifyDataSetChanged();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // Any purchase billing still holds blocks a new one; only action 4 is posted.
        if (mProductListViewModel.getPurchases().getValue() != null && mProductListViewModel.getPurchases().getValue().size() > 0) {
            // 有交易正在处理，跳转到恢复交易界面
            mPurchaseActivityViewModel.postAction(4);
        } else {
            // 拉起支付
            startBuyProductById(mOrderBeanList.get(position).getProductId());
        }
    }

    /**
     * 展示loading框
     */
    private void showLoading() {
        // Skips when already loading or when detached, since the dialog needs the activity's
        // fragment manager.
        if (mIsPageLoading || getActivity() == null) {
            return;
        }
        if (mLoadingDialogFragment == null) {
            mLoadingDialogFragment = new LoadingDialogFragment();
            mLoadingDialogFragment.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mIsPageLoading = false;
                }
            });
        }
        // Shown on the activity's fragment manager; showNow commits synchronously before the flag
        // is set.
        mLoadingDialogFragment.showNow(getActivity().getSupportFragmentManager(), PurchaseMainFragmentExt.class.getSimpleName());
        mIsPageLoading = true;
    }

    private void hideLoading() {
        if (mLoadingDialogFragment != null && mLoadingDialogFragment.isShowing()) {
            mLoadingDialogFragment.dismiss();
        }
        // Cleared even if the dialog was not showing.
        mIsPageLoading = false;
    }

    /**
     * 根据id 购买商品
     */
    private void startBuyProductById(final String productId) {
        // Shown before billing starts; the onStart callback's later call is then a no-op.
        showLoading();
        BillingHelper.purchase(getActivity(), productId, new BillingHelper.PurchaseListener() {
            @Override
            public void onError(int resultCode) {
                // Like the failure branches of onUnhandledError and onResult, this posts result
                // code 2 for the product, logs event 5 and passes the code to ProductEventLogger.
                mPurchaseStatusViewModel.setProcessing(true);
                mPurchaseActivityViewModel.postResult(new OrderResultBean(2, productId));
                try {
                    ToastUtils.show(getContext(), false, getResources().getString(R.string.iap_buy_credits_error_text, resultCode));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideLoading();
                EventLogger.logEvent(getContext(), 5, productId);
                ProductEventLogger.logBuyError(getContext(), productId, resultCode);

            }

            @Override
            public void onUnhandledError(int resultCode) {
                // Ignorable codes change nothing here, the dialog included; unlike onError, this
                // callback never sets the processing state.
                if (!ErrorCodeChecker.isIgnorable(resultCode)) {
                    hideLoading();
                    ToastUtils.show(getContext(), false, getResources().getString(R.string.iap_buy_credits_error_text, resultCode));

                    mPurchaseActivityViewModel.postResult(new OrderResultBean(2, productId));
                    EventLogger.logEvent(getContext(), 5, productId);
                    ProductEventLogger.logBuyError(getContext(), productId, resultCode);
                }
            }

            @Override
            public void onStart() {
                showLoading();
            }

            /**
             * 支付结果的回调
             * @param resultCode 支付结果码
             * @param purchaseResult 支付成功后会返回订单的结果
             */
            @Override
            public void onResult(int resultCode, String priceMicros, BillingResult purchaseResult) {
                // Code 0 is the only success; any other code takes the failure branch, which hands
                // the code to ProductEventLogger.logBuyFailure.
                if (resultCode == 0) {// 主要的支付状态流程结束
                    PurchaseOrderResult result = (PurchaseOrderResult) purchaseResult;
                    // 设置状态为结果处理
                    mPurchaseStatusViewModel.setProcessing(true);
                    // 发送支付成功的数据
                    mPurchaseActivityViewModel.postResult(new OrderResultBean(1, result.getSkuId(), result.getCredits()));
                    // The order is marked pending in the BillingHelper singleton after the success
                    // result is posted.
                    BillingHelper.getInstance().markPending(result.getOrderId());
                    EventLogger.logEvent(getContext(), 4, productId);
                    ProductEventLogger.logBuySuccess(getContext(), productId);
                } else {
                    mPurchaseStatusViewModel.setProcessing(true);
                    mPurchaseActivityViewModel.postResult(new OrderResultBean(2, productId));
                    EventLogger.logEvent(getContext(), 5, productId);
                    ProductEventLogger.logBuyFailure(getContext(), productId, resultCode);
                }
                // Reached from both branches, so the dialog closes whatever the code.
                hideLoading();
            }
        }, new BillingHelper.LoadingHideListener() {
            // Lets BillingHelper close the dialog on paths that end without any of the callbacks
            // above.
            @Override
            public void onHideLoading() {
                hideLoading();
            }
        });
    }

}
