/*
 * Shows one second number before it is bought or renewed: its flag, country name and formatted
 * number, one price row per price, the valid dates and a countdown for the offer. A
 * FragmentSwitchBean read from the arguments drives all of this; its switch type picks buying (1)
 * or renewing (2). Each price row gets two listeners, one for the credit price and one for the
 * Play price, and both pass through checkNumberAvailable before starting a purchase through
 * PurchaseLauncher. Pending purchases in the activity-scoped ProductViewModel show an error banner
 * and block purchases. The static NumberExpiry.expireTime is the deadline behind both the
 * countdown and the availability check. Setup runs in lifecycle order: onCreateView reads the
 * bean, onViewCreated binds the views, and onActivityCreated wires the view models, events, data
 * and countdown.
 */
package net.syladex.yolocall.secondnumber.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.android.billingclient.api.Purchase;

import java.util.List;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.common.ui.widget.LoadingDialogFragment;
import net.syladex.yolocall.common.ui.widget.ToastUtils;
import net.syladex.yolocall.base.countdown.CountDownManager;
import net.syladex.yolocall.base.countdown.CountDownTask;
import net.syladex.yolocall.base.i18n.FlagImageLoader;
import net.syladex.yolocall.base.i18n.RegionManager;
import net.syladex.yolocall.base.i18n.region.Country;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.common.analytics.event.EventReporter;
import net.syladex.yolocall.credit.util.CreditFormatter;
import net.syladex.yolocall.phone.NumberDisplay;
import net.syladex.yolocall.purchase.PurchaseWebActivity;
import net.syladex.yolocall.secondnumber.NumberExpiry;
import net.syladex.yolocall.secondnumber.PurchaseLauncher;
import net.syladex.yolocall.secondnumber.PurchaseLoadingCallback;
import net.syladex.yolocall.secondnumber.SecondNumberManager;
import net.syladex.yolocall.secondnumber.bean.FragmentSwitchBean;
import net.syladex.yolocall.secondnumber.bean.response.BuySecNumPriceBean;
import net.syladex.yolocall.secondnumber.viewmodel.FragmentSwitchViewModel;
import net.syladex.yolocall.secondnumber.viewmodel.ProductViewModel;
import net.syladex.yolocall.secondnumber.widget.NumberPriceItemView;

public class BuySelectDetailFragment extends BaseFragment {
    private ImageView countryFlag;
    private TextView countryName;
    private TextView detailNumber;
    private View errorNotifyView;
    /**
     * Set by showLoading and cleared by dismissLoading; it stops a second dialog from being shown
     * while one is up.
     */
    private boolean loading;
    /**
     * Created on the first showLoading and reused afterwards.
     */
    private LoadingDialogFragment loadingDialog;
    private ProductViewModel numberViewModel;
    /**
     * Expects the clicked view's tag to hold a BuySecNumPriceBean; a view with any other tag is
     * ignored.
     */
    private View.OnClickListener onPriceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!(v.getTag() instanceof BuySecNumPriceBean)) {
                return;
            }
            BuySecNumPriceBean buySecNumPriceBean = (BuySecNumPriceBean) v.getTag();
            // checkNumberAvailable returns true to block the purchase and may itself navigate
            // away, so the code below runs only when buying may go on.
            if (!BuySelectDetailFragment.this.checkNumberAvailable()) {
                // The credit price: switch type 1 buys the number (event code 1) and 2 renews it
                // (event code 3). Any other type only updates the valid-date text.
                if (BuySelectDetailFragment.this.switchBean.getSwitchType() == 1) {
                    PurchaseLauncher.purchaseNumber(BuySelectDetailFragment.this.getActivity(), BuySelectDetailFragment.this.switchBean.getNumberDetail(), buySecNumPriceBean);
                    // The report carries event 3, the price name, code 1, the phone number and the
                    // ISO country.
                    EventReporter.report(BuySelectDetailFragment.this.getContext(), 3, buySecNumPriceBean.getName(), 1, BuySelectDetailFragment.this.switchBean.getNumberDetail().getPhoneNumber(), BuySelectDetailFragment.this.switchBean.getNumberDetail().getIsoCountry());
                } else if (BuySelectDetailFragment.this.switchBean.getSwitchType() == 2) {
                    EventReporter.report(BuySelectDetailFragment.this.getContext(), 3, buySecNumPriceBean.getName(), 3, BuySelectDetailFragment.this.switchBean.getNumberDetail().getPhoneNumber(), BuySelectDetailFragment.this.switchBean.getNumberDetail().getRegion());
                    // Renewal also gets the switch view model and a loading callback, so the
                    // loading dialog is shown when the request starts and dismissed when it
                    // finishes.
                    PurchaseLauncher.renewNumber(BuySelectDetailFragment.this.getActivity(), BuySelectDetailFragment.this.switchBean.getNumberDetail(), buySecNumPriceBean, BuySelectDetailFragment.this.switchViewModel, new PurchaseLoadingCallback() {
                        @Override
                        public void onFinished() {
                            BuySelectDetailFragment.this.dismissLoading();
                        }

                        @Override
                        public void onStarted() {
                            BuySelectDetailFragment.this.showLoading();
                        }
                    });
                }
                BuySelectDetailFragment.this.validDateText.setText(SecondNumberManager.formatPrice(buySecNumPriceBean.getStart(), buySecNumPriceBean.getExpire()));
            }
        }
    };
    /**
     * Same as the credit listener, but for the money (Play) price. It reports event codes 2 and 4;
     * renewal passes the region instead of the ISO country.
     */
    private View.OnClickListener onPriceRenewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!(v.getTag() instanceof BuySecNumPriceBean)) {
                return;
            }
            BuySecNumPriceBean buySecNumPriceBean = (BuySecNumPriceBean) v.getTag();
            // Same gate as the credit listener: nothing happens when checkNumberAvailable blocks
            // the purchase.
            if (!BuySelectDetailFragment.this.checkNumberAvailable()) {
                if (BuySelectDetailFragment.this.switchBean.getSwitchType() == 1) {
                    PurchaseLauncher.purchaseNumberIap(BuySelectDetailFragment.this.getActivity(), BuySelectDetailFragment.this.switchBean.getNumberDetail(), buySecNumPriceBean);
                    EventReporter.report(BuySelectDetailFragment.this.getContext(), 3, buySecNumPriceBean.getName(), 2, BuySelectDetailFragment.this.switchBean.getNumberDetail().getPhoneNumber(), BuySelectDetailFragment.this.switchBean.getNumberDetail().getIsoCountry());
                } else if (BuySelectDetailFragment.this.switchBean.getSwitchType() == 2) {
                    EventReporter.report(BuySelectDetailFragment.this.getContext(), 3, buySecNumPriceBean.getName(), 4, BuySelectDetailFragment.this.switchBean.getNumberDetail().getPhoneNumber(), BuySelectDetailFragment.this.switchBean.getNumberDetail().getRegion());
                    // The loading callback works as in the credit listener, wrapping the Play
                    // renewal in the loading dialog.
                    PurchaseLauncher.renewNumberIap(BuySelectDetailFragment.this.getActivity(), BuySelectDetailFragment.this.switchBean.getNumberDetail(), buySecNumPriceBean, BuySelectDetailFragment.this.switchViewModel, new PurchaseLoadingCallback() {
                        @Override
                        public void onFinished() {
                            BuySelectDetailFragment.this.dismissLoading();
                        }

                        @Override
                        public void onStarted() {
                            BuySelectDetailFragment.this.showLoading();
                        }
                    });
                }
                BuySelectDetailFragment.this.validDateText.setText(SecondNumberManager.formatPrice(buySecNumPriceBean.getStart(), buySecNumPriceBean.getExpire()));
            }
        }
    };
    private LinearLayout priceContainer;
    private LinearLayout remainTimeLayout;
    private TextView remainTimeText;
    /**
     * Read from the arguments in onCreateView; it stays null when the fragment has no arguments.
     */
    private FragmentSwitchBean switchBean;
    /**
     * Activity-scoped, so a switch requested here is seen by whatever observes the same activity's
     * view model.
     */
    private FragmentSwitchViewModel switchViewModel;
    private TextView validDateText;

    /**
     * Does nothing without a switch bean; otherwise it fills the header, then builds the price
     * rows.
     */
    private void initData() {
        if (this.switchBean == null) {
            return;
        }
        FlagImageLoader.load(getContext().getApplicationContext(), this.switchBean.getNumberDetail().getIsoCountry(), this.countryFlag);
        // The country name arrives asynchronously; any exception while reading the result or
        // setting the text is printed, and the name keeps its layout text.
        RegionManager.getInstance(getContext().getApplicationContext()).fetchRegion(this.switchBean.getNumberDetail().getIsoCountry(), new CompleteListener<Country>() {
            @Override
            public void onComplete(@NonNull Task2<Country> response) {
                try {
                    Country regionInfo = response.getResult();
                    BuySelectDetailFragment.this.countryName.setText(regionInfo.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The number is formatted only when both the phone number and the ISO country are
        // non-empty; otherwise the text view keeps its layout text.
        if (!TextUtils.isEmpty(this.switchBean.getNumberDetail().getPhoneNumber()) && !TextUtils.isEmpty(this.switchBean.getNumberDetail().getIsoCountry())) {
            this.detailNumber.setText(NumberDisplay.format(this.switchBean.getNumberDetail().getIsoCountry(), this.switchBean.getNumberDetail().getPhoneNumber()));
        }
        // Without any prices, no rows are built and the valid-date text is left as it is.
        if (this.switchBean.getPriceList() != null && this.switchBean.getPriceList().size() != 0) {
            // Existing rows are removed first, so running this again does not duplicate them.
            this.priceContainer.removeAllViews();
            for (BuySecNumPriceBean buySecNumPriceBean : this.switchBean.getPriceList()) {
                NumberPriceItemView numberPriceItemView = new NumberPriceItemView(getContext());
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: each row fills the container's
                // width and wraps its height.
                numberPriceItemView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                numberPriceItemView.setBuyNumPriceBean(buySecNumPriceBean, this.onPriceClickListener, this.onPriceRenewListener);
                this.priceContainer.addView(numberPriceItemView);
            }
            // Until a price is clicked, the valid dates shown are those of the first price in the
            // list.
            this.validDateText.setText(SecondNumberManager.formatPrice(this.switchBean.getPriceList().get(0).getStart(), this.switchBean.getPriceList().get(0).getExpire()));
        }
    }

    private void initEvent() {
        this.errorNotifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the switch bean with type 7, the same target that checkNumberAvailable
                // switches to when unfinished purchases exist.
                ViewModelProviders.of(BuySelectDetailFragment.this.getActivity()).get(FragmentSwitchViewModel.class).switchFragment(new FragmentSwitchBean(7));
            }
        });
    }

    /**
     * Runs from onViewCreated, so every view field is set before onActivityCreated uses them.
     */
    private void initView(View view) {
        this.errorNotifyView = view.findViewById(R.id.rl_purchase_error_notify);
        this.countryFlag = (ImageView) view.findViewById(R.id.img_sec_num_country_flag);
        this.countryName = (TextView) view.findViewById(R.id.tv_sec_num_country_name);
        this.detailNumber = (TextView) view.findViewById(R.id.tv_sec_num_detail_num);
        this.validDateText = (TextView) view.findViewById(R.id.tv_sec_num_valid_date_tv);
        this.remainTimeText = (TextView) view.findViewById(R.id.tv_pay_remain_time);
        this.priceContainer = (LinearLayout) view.findViewById(R.id.ll_buy_sec_container);
        this.remainTimeLayout = (LinearLayout) view.findViewById(R.id.ll_pay_remain_time);
    }

    private void initViewModel() {
        this.switchViewModel = ViewModelProviders.of(getActivity()).get(FragmentSwitchViewModel.class);
        this.numberViewModel = ViewModelProviders.of(getActivity()).get(ProductViewModel.class);
        // 8 is View.GONE and 0 is View.VISIBLE: the banner shows only while at least one purchase
        // is pending.
        this.numberViewModel.getPurchases().observe(this, new Observer<List<Purchase>>() {
            @Override
            public void onChanged(List<Purchase> purchases) {
                if (purchases == null || purchases.size() <= 0) {
                    BuySelectDetailFragment.this.errorNotifyView.setVisibility(8);
                } else {
                    BuySelectDetailFragment.this.errorNotifyView.setVisibility(0);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // initViewModel runs first because the click handlers, checkNumberAvailable and the
        // countdown's finish path all use switchViewModel and numberViewModel.
        super.onActivityCreated(savedInstanceState);
        initViewModel();
        initEvent();
        initData();
        startCountdown();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buy_num_detail, container, false);
        if (getArguments() != null) {
            // The bean is stored under the key "sec_num_params_detail"; both this fragment and
            // BuySelectNumberFragment read that key.
            this.switchBean = (FragmentSwitchBean) getArguments().getParcelable("sec_num_params_detail");
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    // Returns true when the purchase must not go on: unfinished orders exist or the offer has run out (a renewal has no offer).
    private boolean checkNumberAvailable() {
        // Pending purchases take priority over everything else and send the user to target 7,
        // whatever the switch type.
        if (this.numberViewModel.getPurchases().getValue() != null && ((List) this.numberViewModel.getPurchases().getValue()).size() > 0) {
            this.switchViewModel.switchTo(7);
            return true;
        } else if (this.switchBean.getSwitchType() == 2 || NumberExpiry.expireTime - System.currentTimeMillis() > 0) {
            return false;
        } else {
            try {
                ToastUtils.showToast(getContext().getApplicationContext(), false, getResources().getString(R.string.second_number_not_available_tips));
                // The Handler uses the calling thread's looper, and the switch back to target 0
                // happens 1000 ms after the toast.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BuySelectDetailFragment.this.switchViewModel.switchTo(0);
                    }
                }, 1000);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                // The purchase stays blocked even when showing the toast or scheduling the switch
                // throws.
                return true;
            }
        }
    }

    /**
     * Same toast and delayed return to target 0 as the last branch of checkNumberAvailable; here
     * it is used by the countdown. If the fragment is detached, getContext() returns null and the
     * exception is printed instead.
     */
    private void showUnavailableTipsAndBack() {
        try {
            ToastUtils.showToast(getContext().getApplicationContext(), false, getResources().getString(R.string.second_number_not_available_tips));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BuySelectDetailFragment.this.switchViewModel.switchTo(0);
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is cleared even when no dialog was showing, so the next showLoading is never
     * skipped.
     */
    private void dismissLoading() {
        LoadingDialogFragment loadingDialogFragment = this.loadingDialog;
        if (loadingDialogFragment != null && loadingDialogFragment.isShowing()) {
            this.loadingDialog.dismiss();
        }
        this.loading = false;
    }

    /**
     * Does nothing while a dialog is already up or when the fragment has no activity.
     */
    private void showLoading() {
        if (!this.loading && getActivity() != null) {
            if (this.loadingDialog == null) {
                this.loadingDialog = new LoadingDialogFragment();
            }
            // showNow adds the dialog synchronously, under the simple name of PurchaseWebActivity
            // as its tag.
            this.loadingDialog.showNow(getActivity().getSupportFragmentManager(), PurchaseWebActivity.class.getSimpleName());
            this.loading = true;
        }
    }

    private void startCountdown() {
        // A renewal has no offer deadline, so the remaining-time row is hidden and no countdown
        // starts.
        if (this.switchBean.getSwitchType() == 2) {
            this.remainTimeLayout.setVisibility(8);
            return;
        }
        // For example, a deadline 90,000 ms ahead schedules the end at CountDownManager.now() +
        // 90000, ticking every 1000 ms.
        long remainTime = NumberExpiry.expireTime - System.currentTimeMillis();
        // An offer that has already run out gets the toast and the return to target 0 straight
        // away.
        if (remainTime <= 0) {
            showUnavailableTipsAndBack();
            return;
        }
        CountDownManager.create().schedule(this.remainTimeText, CountDownManager.now() + remainTime, 1000, new CountDownTask.Callback() {
            @Override
            public void onFinish(View v) {
                BuySelectDetailFragment.this.showUnavailableTipsAndBack();
            }

            @Override
            public void onTick(View v, long leftTime) {
                try {
                    // The text is recomputed from NumberExpiry.expireTime on each tick rather than
                    // from leftTime, so it follows the shared deadline.
                    BuySelectDetailFragment.this.remainTimeText.setText(CreditFormatter.formatDuration(NumberExpiry.expireTime - System.currentTimeMillis()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
