/*
 * Shows the in-app purchase screen: a grid of product cards, the current credit balance, a record
 * icon and a banner that appears while billing reports open purchases. Views are bound in
 * onViewCreated. Activity-scoped view models are fetched and listeners attached in
 * onActivityCreated, where a fragment-scoped product list starts feeding the grid. Tapping a card
 * selects it, then either posts a recovery action when purchases are open or starts a
 * BillingHelper purchase behind a loading dialog. Each billing outcome callback posts its result
 * through OrderResultViewModel and, on most paths, marks BillingConnectionViewModel as processing,
 * for the host activity to handle.
 */
package net.syladex.yolocall.purchase.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.android.billingclient.api.Purchase;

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
import net.syladex.yolocall.credit.util.CreditFormatter;
import net.syladex.yolocall.purchase.PurchaseWebActivity;
import net.syladex.yolocall.purchase.adapter.PurchaseCardAdapter;
import net.syladex.yolocall.purchase.bean.OrderResultBean;
import net.syladex.yolocall.purchase.bean.ProductOrderBean;
import net.syladex.yolocall.purchase.viewmodel.BillingConnectionViewModel;
import net.syladex.yolocall.purchase.viewmodel.BillingViewModel;
import net.syladex.yolocall.purchase.viewmodel.OrderResultViewModel;
import net.syladex.yolocall.purchase.viewmodel.ProductListViewModel;

/**
 * Description: 首个内购界面
 */
public class PurchaseMainFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Banner made visible by the purchases observer while the purchase list is non-empty; tapping
     * it posts action 4, the same action a card tap posts when purchases are open.
     */
    private RelativeLayout mRlErrorNotify;
    /**
     * 商品列表视图
     */
    private CustomGridView mPurchaseGridView;
    /**
     * Replaced wholesale by the product list observer; grid positions taken from view tags index
     * into it, so it must be the same list the adapter holds.
     */
    private List<ProductOrderBean> mOrderBeanList;
    private PurchaseCardAdapter mPurchaseCardAdapter;
    /**
     * 当前选中商品的位置
     */
    private static int mCurrentIndex = 0;
    /**
     * viewmodel初始化
     */
    private OrderResultViewModel mPurchaseActivityViewModel;
    private BillingConnectionViewModel mPurchaseStatusViewModel;
    /**
     * Despite its name this is the activity's BillingViewModel, read in onItemClick to see whether
     * purchases are still open.
     */
    private BillingViewModel mProductListViewModel;

    /**
     * Created on the first showLoading call and reused afterwards, so its dismiss listener is
     * attached only once.
     */
    private LoadingDialogFragment mLoadingDialogFragment;

    /**
     * True while the loading dialog is up; stops showLoading from showing it twice when both
     * onItemClick and the billing onStart callback ask for it.
     */
    private boolean mIsPageLoading;
    private View mRootView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so initView and initEvent can look up child views after onCreateView returns.
        mRootView = inflater.inflate(R.layout.fragment_purchase_main, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run here, before onActivityCreated, because initEvent attaches a listener
        // to mRlErrorNotify, which initView assigns.
        initView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // View models come before listeners: onClick uses mPurchaseActivityViewModel, so no click
        // should be handled before it exists.
        initViewModel();
        initEvent();
    }

    /**
     * 初始化绑定事件
     */
    private void initEvent() {
        mRootView.findViewById(R.id.close_purchase_result).setOnClickListener(this);
        mRootView.findViewById(R.id.img_purchase_record).setOnClickListener(this);
        mRlErrorNotify.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mRlErrorNotify = (RelativeLayout) mRootView.findViewById(R.id.rl_purchase_error_notify);
        mPurchaseGridView = (CustomGridView) mRootView.findViewById(R.id.purchase_grid_view);
        TextView tvCurrentCredit = (TextView) mRootView.findViewById(R.id.tv_current_credit);
        // The balance is read once per view creation; nothing in this fragment refreshes it
        // afterwards.
        tvCurrentCredit.setText(CreditFormatter.getCreditText());
        EventLogger.logEvent(getContext(), 6, "");
        initGridView();
    }

    /**
     * 商品GridView初始化
     */
    private void initGridView() {
        // Starts empty, so the grid shows no cards until the product list observer delivers data.
        mOrderBeanList = new ArrayList<>();
        mPurchaseCardAdapter = new PurchaseCardAdapter(getContext(), mOrderBeanList);
        mPurchaseGridView.setAdapter(mPurchaseCardAdapter);
        mPurchaseGridView.setOnItemClickListener(this);
    }

    /**
     * viewmodel的初始化
     */
    private void initViewModel() {
        // All three come from the activity's provider, so they are the same instances the host
        // activity and other fragments of that activity get.
        mPurchaseActivityViewModel = ViewModelProviders.of(getActivity()).get(OrderResultViewModel.class);
        mPurchaseStatusViewModel = ViewModelProviders.of(getActivity()).get(BillingConnectionViewModel.class);
        mProductListViewModel = ViewModelProviders.of(getActivity()).get(BillingViewModel.class);
        // Bound to the activity's lifecycle rather than the fragment's; a null or empty list hides
        // the banner, one or more purchases show it.
        ViewModelProviders.of(getActivity()).get(BillingViewModel.class).getPurchases().observe(getActivity(),
                new Observer<List<Purchase>>() {
                    @Override
                    public void onChanged(List<Purchase> list) {
                        boolean isShow = (list != null && list.size() > 0);
                        mRlErrorNotify.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    }
                });
        // ProductListViewModel is scoped to this fragment, unlike the others, so its list lives
        // only as long as the fragment does.
        ViewModelProviders.of(this).get(ProductListViewModel.class).getProductList().observe(this, new Observer<List<ProductOrderBean>>() {
            @Override
            public void onChanged(List<ProductOrderBean> productOrderBeans) {
                if (productOrderBeans != null && productOrderBeans.size() > 0) {
                    // Restores the last tapped card: with mCurrentIndex 3 and five products item 3
                    // is selected; with only two products the index is out of range and item 0 is
                    // selected instead.
                    if (productOrderBeans.size() > mCurrentIndex) {
                        productOrderBeans.get(mCurrentIndex).setSelected(true);
                    } else {
                        productOrderBeans.get(0).setSelected(true);
                    }
                }
                // Swaps in the new list, null included, so onItemClick indexes into the same data
                // the adapter now shows.
                mOrderBeanList = productOrderBeans;
                mPurchaseCardAdapter.setDataList(mOrderBeanList);
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_purchase_result:
                try {
                    // Nothing to close once the activity is gone or going.
                    if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                        return;
                    }
                    // Pops this screen when it sits on a back stack; otherwise it is the root
                    // screen and the whole activity is finished.
                    if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                    } else {
                        getActivity().finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.img_purchase_record:
                // The record icon does no navigation itself; it posts action 3 through the shared
                // view model.
                mPurchaseActivityViewModel.postAction(3);
                break;
            case R.id.rl_purchase_error_notify:
                mPurchaseActivityViewModel.postAction(4);
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The card index comes from the cell's tag, not the position argument; untagged cells are
        // ignored.
        Object tag = view.getTag();
        if (tag == null) return;
        int position = (int) tag;
        // mCurrentIndex is static, so this choice outlives the fragment instance and is reapplied
        // by the product list observer when the list is reloaded.
        mCurrentIndex = position;
        try {
            if (view.getTag() != null) {
                // Leaves exactly one card selected: the tapped one true, every other false.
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

        // Any purchase billing still holds blocks a new one, so the same action as the banner tap
        // is posted instead.
        if (mProductListViewModel.getPurchases().getValue() != null && mProductListViewModel.getPurchases().getValue().size() > 0) {
            // 有交易正在处理，跳转到恢复交易界面
            mPurchaseActivityViewModel.postAction(4);
        } else {
            // 拉起支付
            startBuyProductById(mOrderBeanList.get(position).getProductId());
            // Called after purchase() starts; if onStart already showed the dialog, mIsPageLoading
            // makes this a no-op.
            showLoading();
        }
    }

    /**
     * 展示loading框
     */
    private void showLoading() {
        if (mIsPageLoading) {
            return;
        }
        if (mLoadingDialogFragment == null) {
            mLoadingDialogFragment = new LoadingDialogFragment();
            // Clears the flag however the dialog closes, including by the user, so a later
            // purchase can show it again.
            mLoadingDialogFragment.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mIsPageLoading = false;
                }
            });
        }
        // showNow commits synchronously, so the dialog is attached before the flag is set.
        mLoadingDialogFragment.showNow(getFragmentManager(), PurchaseWebActivity.class.getSimpleName());
        mIsPageLoading = true;
    }

    private void hideLoading() {
        if (mLoadingDialogFragment != null && mLoadingDialogFragment.isShowing()) {
            mLoadingDialogFragment.dismiss();
        }
        // Cleared even when the dialog was not showing, so the flag cannot stay set after the
        // dialog closed some other way.
        mIsPageLoading = false;
    }

    /**
     * 根据id 购买商品
     */
    private void startBuyProductById(final String productId) {
        // Each outcome callback ends by hiding the loading dialog, except onUnhandledError with an
        // ignorable code, which does nothing.
        BillingHelper.purchase(getActivity(), productId, new BillingHelper.PurchaseListener() {
            @Override
            public void onError(int resultCode) {
                try {
                    // Processing is set before the failure result is posted, the same order the
                    // onResult branches use.
                    mPurchaseStatusViewModel.setProcessing(true);
                    // Result code 2 marks a failure keyed by product id, as does a success (code 1),
                    // which also carries the credits bought.
                    mPurchaseActivityViewModel.postResult(new OrderResultBean(2, productId));
                    // The toast text embeds the numeric resultCode; any exception from these calls
                    // is caught so hideLoading still runs.
                    ToastUtils.show(getContext(), false, getResources().getString(R.string.iap_buy_credits_error_text, resultCode));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideLoading();
            }

            @Override
            public void onUnhandledError(int resultCode) {
                // Ignorable codes leave the dialog, the view models and the event log untouched.
                if (!ErrorCodeChecker.isIgnorable(resultCode)) {

                    hideLoading();
                    try {
                        ToastUtils.show(getContext(), false, getResources().getString(R.string.iap_buy_credits_error_text, resultCode));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The failure is posted only when the view model field is assigned.
                    if (mPurchaseActivityViewModel != null) {
                        mPurchaseActivityViewModel.postResult(new OrderResultBean(2, productId));
                    }
                    EventLogger.logEvent(getContext(), 5, productId);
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
                // Code 0 is the only success; every other code takes the failure branch below.
                if (resultCode == 0) {// 主要的支付状态流程结束
                    PurchaseOrderResult result = (PurchaseOrderResult) purchaseResult;
                    // With a null result the success branch posts and logs nothing but still
                    // reaches hideLoading.
                    if (result != null && mPurchaseStatusViewModel != null && mPurchaseActivityViewModel != null) {
                        // 设置状态为结果处理
                        mPurchaseStatusViewModel.setProcessing(true);
                        // 发送支付成功的数据
                        mPurchaseActivityViewModel.postResult(new OrderResultBean(1, result.getSkuId(), result.getCredits()));
                        // The order is marked pending in the BillingHelper singleton after the
                        // success result is posted.
                        BillingHelper.getInstance().markPending(result.getOrderId());
                        EventLogger.logEvent(getContext(), 4, productId);
                    }

                } else {
                    if (mPurchaseStatusViewModel != null && mPurchaseActivityViewModel != null) {
                        mPurchaseStatusViewModel.setProcessing(true);
                        mPurchaseActivityViewModel.postResult(new OrderResultBean(2, productId));
                        EventLogger.logEvent(getContext(), 5, productId);
                    }

                }
                // Reached from both branches, so the dialog closes whatever the result code.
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
