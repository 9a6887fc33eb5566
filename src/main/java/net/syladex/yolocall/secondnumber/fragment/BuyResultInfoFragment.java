/*
 * Shows the outcome screen after a second-number purchase attempt, choosing the success or failure
 * layout from the "result_type" argument. Arguments are read in onCreateView and the view is
 * filled in onViewCreated, so the flag and params are set before a layout is chosen. The shared
 * view model and the done button are wired in onActivityCreated. On failure, the retry button
 * either reopens BuySecConfirmFragment or starts a store billing flow through BillingHelper.
 * Billing outcomes are routed by setting a page index on the params and handing them to
 * FragmentSwitchViewModel, while a loading dialog with an isLoading guard covers the wait.
 */
package net.syladex.yolocall.secondnumber.fragment;

import android.app.Activity;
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
import net.syladex.yolocall.common.ui.widget.LoadingDialogFragment;
import net.syladex.yolocall.common.ui.widget.ToastUtils;
import net.syladex.yolocall.core.billing.BillingHelper;
import net.syladex.yolocall.core.billing.BillingResult;
import net.syladex.yolocall.core.billing.PurchaseOrderResult;
import net.syladex.yolocall.home.HomeActivity;
import net.syladex.yolocall.home.HomeIntentKeys;
import net.syladex.yolocall.phone.NumberDisplay;
import net.syladex.yolocall.purchase.PurchaseWebActivity;
import net.syladex.yolocall.secondnumber.bean.FragmentSwitchBean;
import net.syladex.yolocall.secondnumber.viewmodel.FragmentSwitchViewModel;

public class BuyResultInfoFragment extends BaseFragment {

    //isBuyCredit == true represent the fail purchase which is type of buying credits
    private boolean isBuyCredit;
    /**
     * Defaults to false, so a fragment created without an argument bundle shows the failure view.
     */
    private boolean resultType = false;

    private TextView resultTitle;
    private TextView successNumText;
    private TextView successDescText;
    private TextView failDescText;
    private TextView resultButton;
    private TextView doneButton;

    private ImageView resultImage;

    private View rootView;

    private FragmentSwitchViewModel viewModel;
    private FragmentSwitchBean params;

    /**
     * Guards showLoading so the dialog is shown at most once until hideLoading clears the flag.
     */
    private boolean isLoading;

    private LoadingDialogFragment loadingDialog;

    /**
     * Clears isLoading even when the dialog is not showing, so a later showLoading can show it
     * again.
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        isLoading = false;
    }

    private void initEvent() {
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // On the success screen, the done button reports result code 9001 to the
                    // calling activity and closes it. On failure, it returns to the previous
                    // fragment if one is on the back stack and otherwise closes the activity. Any
                    // exception thrown here is caught and only printed.
                    if (resultType) {
                        getActivity().setResult(9001);
                        getActivity().finish();
                    } else {
                        // Ignores the tap once the activity is gone or closing, so no back-stack
                        // or finish call runs on it.
                        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                            return;
                        }
                        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                            getFragmentManager().popBackStack();
                        } else {
                            getActivity().finish();
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        resultImage = rootView.findViewById(R.id.img_purchase_result);
        resultTitle = rootView.findViewById(R.id.tv_purchase_result);
        successNumText = rootView.findViewById(R.id.tv_buy_success_sce_num);
        successDescText = rootView.findViewById(R.id.tv_purchase_success_desc);
        failDescText = rootView.findViewById(R.id.tv_purchase_fail_desc);
        resultButton = rootView.findViewById(R.id.tv_purchase_result_btn);
        doneButton = rootView.findViewById(R.id.tv_purchase_done_btn);

        // resultType has already been read from the arguments here, because onCreateView runs
        // before onViewCreated calls this method.
        if (resultType) {
            showSuccessView();
        } else {
            showFailView();
        }
    }

    private void initViewModel() {
        // Scoped to the host activity, so this fragment and the other fragments of the same
        // activity share one FragmentSwitchViewModel instance.
        viewModel = ViewModelProviders.of(getActivity()).get(FragmentSwitchViewModel.class);
    }

    private void showLoading() {
        if (isLoading) return;
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogFragment();
        }
        // The dialog object is reused across calls and shown synchronously with showNow, so
        // isLoading matches the screen as soon as this returns.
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
        rootView = inflater.inflate(R.layout.fragment_buy_sec_result, container, false);
        // Without arguments, isBuyCredit and resultType stay false and params stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isBuyCredit = bundle.getBoolean("is_buy_credit");
            resultType = bundle.getBoolean("result_type");
            params = bundle.getParcelable("sec_num_params_detail");
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void retryPurchase() {
        // When isBuyCredit is true, retry goes back to the confirmation dialog; otherwise it
        // starts the billing purchase directly.
        if (isBuyCredit) {
            openConfirmDialog();
        } else {
            startCreditPurchase();
        }
    }

    private void showFailView() {
        resultImage.setImageResource(R.mipmap.ic_purchase_fail);
        resultTitle.setText(R.string.purchase_buy_result_fail_title);
        successNumText.setVisibility(View.GONE);
        successDescText.setVisibility(View.GONE);
        // Both description texts are hidden on failure, leaving only the image, the title and the
        // retry button.
        failDescText.setVisibility(View.GONE);
        resultButton.setText(R.string.credit_cat_board_retry);
        resultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryPurchase();
            }
        });
    }

    private void showSuccessView() {
        resultImage.setImageResource(R.mipmap.ic_purchase_success);
        resultTitle.setText(R.string.purchase_buy_result_success_title);
        // Needs params with number info, so the success path relies on the "sec_num_params_detail"
        // argument being present.
        successNumText.setText(NumberDisplay.format(params.getNumberInfo().getRegionCode(), params.getNumberInfo().getPhoneNumber()));
        successNumText.setVisibility(View.VISIBLE);
        successDescText.setVisibility(View.VISIBLE);
        failDescText.setVisibility(View.GONE);
        resultButton.setText(R.string.dialog_call_confirm_confirm);
        resultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens HomeActivity with the go-call action, then closes the current activity so
                // pressing back does not return to this screen.
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.putExtra("key_extra_action", HomeIntentKeys.ACTION_GO_CALL);
                ActivityNavigator.start(getActivity(), intent);
                getActivity().finish();
            }
        });
    }

    private void openConfirmDialog() {
        BuySecConfirmFragment buySecConfirmFragment = new BuySecConfirmFragment();
        Bundle bundle = new Bundle();
        // Hands the same params to the dialog, so it shows the same number and price option.
        bundle.putParcelable("sec_num_params_detail", params);
        buySecConfirmFragment.setArguments(bundle);
        buySecConfirmFragment.showNow(getActivity().getSupportFragmentManager(), "buy_confirm");
    }

    private void startCreditPurchase() {
        // Does nothing unless params exist and the fragment's context is an Activity, which the
        // cast passed to BillingHelper requires.
        if (params != null && getContext() != null && getContext() instanceof Activity) {
            showLoading();

            // Buys the price option's store product id for the chosen phone number and option
            // name. The listener below maps each outcome to a page index on the shared params.
            BillingHelper.launch((Activity) getContext(), params.getPriceBean().getIapProduct()
                    .getProductId(), params.getNumberInfo().getPhoneNumber(), params.getPriceBean().getName(), new BillingHelper.PurchaseListener() {
                @Override
                public void onStart() {
                    // Loading was already shown just before launch, so the isLoading guard makes
                    // this call a no-op unless loading was hidden in between.
                    showLoading();
                }

                @Override
                public void onError(int errorCode) {
                    // An error code of 0 is ignored here. Any other code hides loading, shows a
                    // toast containing the code and routes to page 5.
                    if (errorCode != 0) {
                        hideLoading();
                        try {
                            // getResources throws when the fragment is no longer attached, so the
                            // toast is wrapped to keep the page switch below running.
                            ToastUtils.showToast(getContext(), false, getResources().getString(R.string.iap_buy_credits_error_text, errorCode));
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        params.setPageIndex(5);
                        viewModel.switchFragment(params);
                    }
                }

                @Override
                public void onCancel(int errorCode) {
                    hideLoading();
                    // A cancellation is routed to the same page 5 as an error.
                    params.setPageIndex(5);
                    viewModel.switchFragment(params);
                }

                @Override
                public void onResult(int errorCode, String errorStr, BillingResult result) {
                    hideLoading();
                    if (errorCode == 0) {
                        // On code 0, the result is cast to PurchaseOrderResult and its orderId is
                        // stored on the number info before switching to page 6. For example,
                        // onResult(0, ...) ends on page 6, while onResult(3, ...) ends on page 5.
                        PurchaseOrderResult paymentResult = (PurchaseOrderResult) result;
                        params.getNumberInfo().setOrderId(paymentResult.orderId);
                        params.setPageIndex(6);
                        viewModel.switchFragment(params);
                    } else {
                        params.setPageIndex(5);
                        viewModel.switchFragment(params);
                    }
                }
            });
        }
    }
}
