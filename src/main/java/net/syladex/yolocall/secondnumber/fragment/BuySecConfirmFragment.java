/*
 * A dialog pinned to the bottom of the screen that confirms buying or renewing a second number. It
 * reads the params from its arguments and shows the flag, region name, formatted number, credit
 * price, option name and a date text, then labels the button by switch type. Tapping the button
 * asks NumberSyncManager to buy or renew the number and shows a spinner. An observer on this
 * dialog's OwnNumberViewModel buy result hides the spinner, moves the activity-scoped
 * FragmentSwitchViewModel to page 3 on success or page 4 otherwise, reports an analytics event and
 * dismisses the dialog.
 */
package net.syladex.yolocall.secondnumber.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.pnikosis.materialishprogress.ProgressWheel;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.widget.BaseDialogFragment;
import net.syladex.yolocall.base.i18n.FlagImageLoader;
import net.syladex.yolocall.base.i18n.RegionManager;
import net.syladex.yolocall.base.i18n.region.Country;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.common.analytics.event.EventReporter;
import net.syladex.yolocall.phone.NumberDisplay;
import net.syladex.yolocall.secondnumber.NumberSyncManager;
import net.syladex.yolocall.secondnumber.SecondNumberManager;
import net.syladex.yolocall.secondnumber.bean.BuyNumberResult;
import net.syladex.yolocall.secondnumber.bean.FragmentSwitchBean;
import net.syladex.yolocall.secondnumber.viewmodel.FragmentSwitchViewModel;
import net.syladex.yolocall.secondnumber.viewmodel.OwnNumberViewModel;

public class BuySecConfirmFragment extends BaseDialogFragment {
    private TextView secNumText;
    private TextView startBuyText;
    private TextView secNumNameText;
    private TextView priceCreditText;
    private TextView expiredTimeText;
    private TextView regionName;

    private ImageView flagImage;
    private FrameLayout startBuyLayout;

    private ProgressWheel progressWheel;

    private FragmentSwitchBean params;

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            params = bundle.getParcelable("sec_num_params_detail");
            // The bundle must hold "sec_num_params_detail", because params is used without a null
            // check from here on.
            FlagImageLoader.load(getContext().getApplicationContext(), params.getNumberInfo().getRegionCode(), flagImage);
            RegionManager regionInfoProvider = RegionManager.getInstance(getContext().getApplicationContext());
            // The region name is filled in asynchronously when the lookup completes, while the
            // other texts below are set right away.
            regionInfoProvider.fetchRegion(params.getNumberInfo().getRegionCode(), new CompleteListener<Country>() {
                @Override
                public void onComplete(@NonNull Task2<Country> response) {
                    Country regionInfo = response.getResult();
                    regionName.setText(regionInfo.getName());
                }
            });
            secNumText.setText(NumberDisplay.format(params.getNumberInfo().getRegionCode(),
                    params.getNumberInfo().getPhoneNumber()));
            priceCreditText.setText(String.valueOf(params.getPriceBean().getCredit()));
            secNumNameText.setText(params.getPriceBean().getName());
            // getStart replaces a zero start with the current time, so an option without a start
            // date is formatted from now.
            expiredTimeText.setText(SecondNumberManager.formatPrice(params.getPriceBean().getStart(), params.getPriceBean().getExpire()));
            // 1: buy a new number, 2: renew an owned number
            if (params.getSwitchType() == 1) {
                // Switch type 1 means buying a new number and type 2 means renewing one; any other
                // type keeps the button text from the layout.
                startBuyText.setText(getResources().getString(R.string.second_number_pay_confirm));
            } else if (params.getSwitchType() == 2) {
                startBuyText.setText(getResources().getString(R.string.second_number_pay_confirm_renewal));
            }
        } else {
            dismiss();
        }
    }

    private void initEvent() {
        startBuyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent first and then the spinner makes the button unclickable, so
                // a second tap cannot send another request while this one is pending.
                startPurchase();
                showBuyingProgress();
            }
        });
    }

    private void initObserver() {
        OwnNumberViewModel ownNumberViewModel
                = ViewModelProviders.of(this).get(OwnNumberViewModel.class);
        ownNumberViewModel.getBuyResult().observe(this, new Observer<BuyNumberResult>() {
            @Override
            public void onChanged(BuyNumberResult response) {
                hideBuyingProgress();
                FragmentSwitchViewModel viewModel = ViewModelProviders.of(getActivity()).get(FragmentSwitchViewModel.class);
                // Any switch type other than 1 is reported as action 2, so actionType is always 1
                // or 2.
                int actionType;
                if (params.getSwitchType() == 1) {
                    actionType = 1;
                } else {
                    actionType = 2;
                }
                // Successfully
                if (response != null && response.getCode() == 0) {
                    params.setPageIndex(3);
                    viewModel.switchFragment(params);
                    EventReporter.report(getContext(),
                            4,
                            params.getPriceBean().getName(), actionType,
                            params.getNumberInfo().getPhoneNumber(), params.getNumberInfo().getNumberId());
                } else {
                    params.setPageIndex(4);
                    viewModel.switchFragment(params);
                    EventReporter.report(getContext(),
                            5,
                            params.getPriceBean().getName(), actionType,
                            params.getNumberInfo().getPhoneNumber(), params.getNumberInfo().getNumberId());
                }
                // The dialog closes after either outcome, once the page switch has been requested.
                dismiss();
            }
        });
    }

    private void initView(View view) {
        flagImage = view.findViewById(R.id.img_region_flag);
        regionName = view.findViewById(R.id.tv_region_name);
        secNumText = view.findViewById(R.id.tv_sec_num);
        expiredTimeText = view.findViewById(R.id.tv_sec_num_expired_time);
        secNumNameText = view.findViewById(R.id.tv_sec_num_name);
        priceCreditText = view.findViewById(R.id.tv_sec_num_price_credit);
        startBuyLayout = view.findViewById(R.id.fl_start_buy_btn);
        startBuyText = view.findViewById(R.id.tv_start_buy_btn);
        progressWheel = view.findViewById(R.id.loading_start_buy_progressWheel);
    }

    private void initWindowParams() {
        Window dialogWin = getDialog().getWindow();
        if (dialogWin != null) {
            WindowManager.LayoutParams layoutParams = dialogWin.getAttributes();
            // Anchors the dialog to the bottom edge at full screen width, sized to its content
            // height.
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWin.setAttributes(layoutParams);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are bound before events and data because both use the view fields. initData sets
        // params before initObserver registers the callback that reads them.
        initWindowParams();
        initView(getView());
        initEvent();
        initData();
        initObserver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Drops the title bar and makes the window background transparent, so only the inflated
        // layout is drawn.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_buy_sec_confirm, container, false);
        return view;
    }

    private void showBuyingProgress() {
        progressWheel.setVisibility(View.VISIBLE);
        startBuyText.setVisibility(View.GONE);
        startBuyLayout.setClickable(false);
        progressWheel.spin();
    }

    private void startPurchase() {
        if (params.getSwitchType() == 1) {
            // Type 1 buys the number and type 2 renews it; both calls pass the phone number and
            // the option name.
            NumberSyncManager.getInstance().buyNumber(getContext(), params.getNumberInfo().getPhoneNumber(), params.getPriceBean().getName());
        } else if (params.getSwitchType() == 2) {
            NumberSyncManager.getInstance().renewNumber(getContext(), params.getNumberInfo().getPhoneNumber(), params.getPriceBean().getName());
        }
    }

    private void hideBuyingProgress() {
        progressWheel.stopSpinning();
        progressWheel.setVisibility(View.GONE);
        // Makes the button clickable again so the user can retry.
        startBuyLayout.setVisibility(View.VISIBLE);
        startBuyText.setVisibility(View.VISIBLE);
        startBuyLayout.setClickable(true);
    }
}
