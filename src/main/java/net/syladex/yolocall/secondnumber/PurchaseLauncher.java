/*
 * Starts paying for a second number, to buy or to renew it, at one chosen price. Each entry point
 * builds a wizard state aimed at the detail page that carries the number, the price and the kind
 * of purchase. The credit paths show that state in a confirm sheet, while the Play paths hand the
 * product, the number and the price name to the billing helper. When billing answers, any loading
 * callback is told the purchase finished, and the same state object is pointed at the success or
 * failure result page and pushed through the view model.
 */
package net.syladex.yolocall.secondnumber;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.yolocall.core.billing.BillingHelper;
import net.syladex.yolocall.core.billing.BillingResult;
import net.syladex.yolocall.core.billing.PurchaseOrderResult;
import net.syladex.yolocall.secondnumber.bean.BuyNumberDetailBean;
import net.syladex.yolocall.secondnumber.bean.FragmentSwitchBean;
import net.syladex.yolocall.secondnumber.bean.response.BuySecNumPriceBean;
import net.syladex.yolocall.secondnumber.fragment.BuySecConfirmFragment;
import net.syladex.yolocall.secondnumber.viewmodel.FragmentSwitchViewModel;

/**
 * Starts paying for a number at a price: with credits through the confirm sheet, or through Play,
 * whose outcome opens the result page (6 done, 5 not).
 */
public class PurchaseLauncher {

    /**
     * Buying with credits: the confirm sheet gets switch type 1.
     */
    public static void purchaseNumber(Activity activity, BuyNumberDetailBean number, BuySecNumPriceBean price) {
        confirm(activity, params(number, price, 1));
    }

    /**
     * Renewing with credits: the same confirm sheet, with switch type 2.
     */
    public static void renewNumber(Activity activity, BuyNumberDetailBean number, BuySecNumPriceBean price,
                                   FragmentSwitchViewModel viewModel, PurchaseLoadingCallback callback) {
        confirm(activity, params(number, price, 2));
    }

    /**
     * The view model is scoped to the activity, so any fragment of that activity asking for
     * FragmentSwitchViewModel gets this same instance; the activity must be a FragmentActivity or
     * the cast throws. No loading callback is passed, so none is told.
     */
    public static void purchaseNumberIap(Activity activity, BuyNumberDetailBean number, BuySecNumPriceBean price) {
        payIap(activity, params(number, price, 1),
                ViewModelProviders.of((FragmentActivity) activity).get(FragmentSwitchViewModel.class), null);
    }

    public static void renewNumberIap(Activity activity, BuyNumberDetailBean number, BuySecNumPriceBean price,
                                      FragmentSwitchViewModel viewModel, PurchaseLoadingCallback callback) {
        payIap(activity, params(number, price, 2), viewModel, callback);
    }

    /**
     * Page 2 is the detail page; the price list stays null, so a parcelled copy carries an empty
     * list in its place.
     */
    private static FragmentSwitchBean params(BuyNumberDetailBean number, BuySecNumPriceBean price, int switchType) {
        FragmentSwitchBean params = new FragmentSwitchBean(2, number, null);
        params.setPriceBean(price);
        params.setSwitchType(switchType);
        return params;
    }

    /**
     * showNow adds the sheet at once under the tag buy_confirm; the state travels in its arguments
     * under the key sec_num_params_detail.
     */
    private static void confirm(Activity activity, FragmentSwitchBean params) {
        BuySecConfirmFragment confirm = new BuySecConfirmFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("sec_num_params_detail", params);
        confirm.setArguments(bundle);
        confirm.showNow(((FragmentActivity) activity).getSupportFragmentManager(), "buy_confirm");
    }

    private static void payIap(Activity activity, final FragmentSwitchBean params, final FragmentSwitchViewModel viewModel,
                               final PurchaseLoadingCallback callback) {
        // The Play product id comes from the chosen price, and the number's digits and the price's
        // name go along with it.
        BillingHelper.launch(activity, params.getPriceBean().getIapProduct().getProductId(), params.getNumberInfo().getPhoneNumber(),
                params.getPriceBean().getName(), new BillingHelper.PurchaseListener() {
                    @Override
                    public void onStart() {
                        if (callback != null) {
                            callback.onStarted();
                        }
                    }

                    @Override
                    public void onResult(int code, String message, BillingResult result) {
                        // On success the result is cast to PurchaseOrderResult and its order id is
                        // stored on the number before the success page (6) is shown.
                        params.getNumberInfo().setOrderId(((PurchaseOrderResult) result).getOrderId());
                        show(6);
                    }

                    @Override
                    public void onError(int code) {
                        show(5);
                    }

                    @Override
                    public void onFailure(int code) {
                        show(5);
                    }

                    // The loading callback is told first; then the same state object, now aimed at
                    // the result page, is pushed to the view model. Both failure paths land here
                    // with page 5.
                    private void show(int page) {
                        if (callback != null) {
                            callback.onFinished();
                        }
                        params.setPageIndex(page);
                        viewModel.switchFragment(params);
                    }
                });
    }
}
