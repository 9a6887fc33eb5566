/*
 * Shows the outcome of a purchase from the fragment arguments. On success it shows the formatted
 * credit amount and a confirm button that opens the home screen with the call action. On failure
 * it offers a retry that starts a new BillingHelper purchase for the same SKU. Retry callbacks
 * hide the loading dialog, publish an OrderResultBean to the activity-scoped OrderResultViewModel
 * and log events. onCreateView reads the arguments, onViewCreated binds the views and picks a
 * state, and onActivityCreated fetches the view models and wires the close buttons.
 */
package net.syladex.yolocall.purchase.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.navigation.ActivityNavigator;
import net.syladex.yolocall.base.widget.RtlImageView;
import net.syladex.yolocall.common.ui.widget.LoadingDialogFragment;
import net.syladex.yolocall.common.ui.widget.ToastUtils;
import net.syladex.yolocall.core.stats.event.EventLogger;
import net.syladex.yolocall.core.billing.BillingHelper;
import net.syladex.yolocall.core.billing.BillingResult;
import net.syladex.yolocall.core.billing.ErrorCodeChecker;
import net.syladex.yolocall.core.billing.PurchaseOrderResult;
import net.syladex.yolocall.credit.util.CreditFormatter;
import net.syladex.yolocall.home.HomeActivity;
import net.syladex.yolocall.home.HomeIntentKeys;
import net.syladex.yolocall.purchase.PurchaseWebActivity;
import net.syladex.yolocall.purchase.bean.OrderResultBean;
import net.syladex.yolocall.purchase.viewmodel.BillingConnectionViewModel;
import net.syladex.yolocall.purchase.viewmodel.OrderResultViewModel;

public class PurchaseResultFragment extends BaseFragment {
    private View rootView;
    private BillingConnectionViewModel purchaseViewModel;
    private OrderResultViewModel resultViewModel;

    private RtlImageView closeButton;
    private ImageView resultImage;
    private TextView resultTitle;
    private TextView successCreditText;
    private TextView successDescText;
    private TextView failDescText;
    private TextView actionButton;
    private TextView doneButton;
    /**
     * True from showLoading until hideLoading, so repeated showLoading calls do not stack loading
     * dialogs.
     */
    private boolean isLoading;
    private LoadingDialogFragment loadingDialog;

    /**
     * Stays false when no arguments are given, so a missing argument bundle shows the failure
     * state.
     */
    private boolean isSuccess = false;
    private long credit;
    private String skuId;
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Does nothing once the activity is finishing or destroyed. Otherwise it pops one
                // back-stack entry if there is one, or finishes the activity.
                if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }

                if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                } else {
                    getActivity().finish();
                }

            } catch (Exception e) {
                // Any exception from the close path is printed rather than rethrown.
                e.printStackTrace();
            }
        }
    };

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // The flag is cleared even when no dialog was showing, so the next showLoading can show
        // one again.
        isLoading = false;
    }

    private void initEvent() {
        closeButton.setOnClickListener(closeListener);
        // Close and done share one listener and so behave the same.
        doneButton.setOnClickListener(closeListener);
    }

    /**
     * Depends on rootView from onCreateView and on isSuccess already read from the arguments.
     */
    private void initView() {
        closeButton = rootView.findViewById(R.id.close_purchase_result);
        resultImage = rootView.findViewById(R.id.img_purchase_result);
        resultTitle = rootView.findViewById(R.id.tv_purchase_result);
        successCreditText = rootView.findViewById(R.id.tv_buy_success_sce_num);
        successDescText = rootView.findViewById(R.id.tv_purchase_success_desc);
        failDescText = rootView.findViewById(R.id.tv_purchase_fail_desc);
        actionButton = rootView.findViewById(R.id.tv_purchase_result_btn);
        doneButton = rootView.findViewById(R.id.tv_purchase_done_btn);
        if (isSuccess) {
            showSuccessState();
        } else {
            showFailState();
        }
    }

    /**
     * Both view models are scoped to the activity, so results published here reach anything else
     * observing them in that activity.
     */
    private void initViewModel() {

        purchaseViewModel = ViewModelProviders.of(getActivity())
                .get(BillingConnectionViewModel.class);

        resultViewModel = ViewModelProviders.of(getActivity())
                .get(OrderResultViewModel.class);
    }

    private void showLoading() {
        if (isLoading) {
            return;
        }
        // One LoadingDialogFragment instance is created lazily and reused for later shows.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogFragment();

        }
        // showNow adds the dialog synchronously, so it is showing before the purchase call below
        // starts.
        loadingDialog.showNow(getFragmentManager(), PurchaseWebActivity.class.getSimpleName());
        isLoading = true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViewModel();
        initEvent();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_purchase_result, container, false);

        Bundle args = getArguments();
        if (args != null) {
            // Missing keys fall back to false, zero credit and an empty SKU.
            isSuccess = args.getBoolean("purchase_result");
            credit = args.getLong("purchase_result_credit", 0);
            skuId = args.getString("purchase_result_skuid", "");
        }

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
    }

    /**
     * Starts a new purchase of the stored SKU through BillingHelper and turns each callback into
     * an OrderResultBean on resultViewModel, using status 1 on the success branch and 2 on failure
     * branches.
     */
    private void queryOrderResult() {
        // Loading is shown straight away, so the later call from onStart does nothing because
        // isLoading is already true.
        showLoading();
        BillingHelper.purchase(getActivity(), skuId, new BillingHelper.PurchaseListener() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onComplete(int responseCode, String msg, BillingResult result) {

                hideLoading();
                // For success and failure alike, this result screen is left whenever the back
                // stack has an entry.
                if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }

                // A response code of 0 is treated as success, and the result is then expected to
                // be a PurchaseOrderResult for the cast to hold.
                if (responseCode == 0) {
                    PurchaseOrderResult purchaseOrderResult = (PurchaseOrderResult) result;

                    // The purchase view model is flagged as processing, and the success result
                    // carries the order's own SKU and credits.
                    purchaseViewModel.setProcessing(true);
                    resultViewModel.setResult(new OrderResultBean(1,
                            purchaseOrderResult.getSkuId(), purchaseOrderResult.getCredits()));
                    BillingHelper.getInstance()
                            .setSelectedSku(purchaseOrderResult.getSkuId());

                    // Logs the fragment's skuId field, not the SKU returned in the order.
                    EventLogger.logEvent(getContext(), 4, skuId);
                } else {
                    resultViewModel.setResult(new OrderResultBean(2, skuId));
                    EventLogger.logEvent(getContext(), 5, skuId);
                }
            }

            @Override
            public void onError(int responseCode) {

                // Always publishes a failure, and shows a toast with the response code only while
                // a context is attached.
                resultViewModel.setResult(new OrderResultBean(2, skuId));
                hideLoading();
                if (getContext() != null) {
                    ToastUtils.show(getContext(), false,
                            getContext().getResources()
                                    .getString(R.string.iap_buy_credits_error_text, responseCode));
                }
            }

            @Override
            public void onFailure(int responseCode) {
                // An ignorable code produces no toast and no result, and loading stays visible
                // until onHideLoading or another callback hides it.
                if (!ErrorCodeChecker.isIgnorable(responseCode)) {
                    // Fragment.getResources throws when the fragment is detached, so the toast is
                    // guarded and the failure result is still published.
                    try {
                        ToastUtils.show(getContext(), false,
                                getResources().getString(R.string.iap_buy_credits_error_text, responseCode));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    resultViewModel.setResult(new OrderResultBean(2, skuId));
                    hideLoading();

                }
            }
        }, new BillingHelper.LoadingHideListener() {
            @Override
            public void onHideLoading() {
                // Lets BillingHelper hide the loading dialog without reporting a result.
                hideLoading();
            }
        });
    }

    /**
     * All three description texts are hidden, and the action button becomes a retry that runs
     * queryOrderResult.
     */
    private void showFailState() {
        resultImage.setImageResource(R.mipmap.ic_purchase_fail);
        resultTitle.setText(R.string.purchase_buy_result_fail_title);

        successCreditText.setVisibility(View.GONE);
        successDescText.setVisibility(View.GONE);
        failDescText.setVisibility(View.GONE);
        actionButton.setText(R.string.common_retry);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                queryOrderResult();
            }
        });
    }

    private void showSuccessState() {
        resultImage.setImageResource(R.mipmap.ic_purchase_success);
        resultTitle.setText(R.string.purchase_buy_result_success_title);

        // The credit read from the arguments, 0 if absent, is shown through CreditFormatter.
        successCreditText.setText(CreditFormatter.format(credit));

        successCreditText.setVisibility(View.VISIBLE);
        successDescText.setVisibility(View.VISIBLE);
        failDescText.setVisibility(View.GONE);
        actionButton.setText(R.string.dialog_call_confirm_confirm);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.putExtra("key_extra_action", HomeIntentKeys.ACTION_GO_CALL);
                ActivityNavigator.start(getActivity(), intent);
                // The current activity is finished after starting HomeActivity, so backing out of
                // home does not return to this result screen.
                getActivity().finish();
            }
        });
    }
}
