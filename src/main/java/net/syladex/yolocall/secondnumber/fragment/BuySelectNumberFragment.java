/*
 * Lists the numbers that can be bought for the tag passed in the arguments, and opens the detail
 * screen for the one the user picks. initData starts a NumberSyncManager sync for that tag, while
 * the fragment observes OwnNumberViewModel's numbers, showing a loading view, an error view with
 * retry, or the list. The first non-empty response is stored, sets the shared
 * NumberExpiry.expireTime deadline that BuySelectDetailFragment also reads, and fills the adapter.
 * Item clicks check that deadline before switching to the detail screen through the
 * activity-scoped FragmentSwitchViewModel. As in the detail screen, pending purchases in
 * ProductViewModel show a banner that leads to target 7.
 */
package net.syladex.yolocall.secondnumber.fragment;

import android.os.Bundle;
import android.os.Handler;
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

import java.util.List;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.common.ui.widget.ToastUtils;
import net.syladex.yolocall.secondnumber.NumberExpiry;
import net.syladex.yolocall.secondnumber.NumberSyncManager;
import net.syladex.yolocall.secondnumber.adapter.NumberAdapter;
import net.syladex.yolocall.secondnumber.bean.BuyNumberDetailBean;
import net.syladex.yolocall.secondnumber.bean.FragmentSwitchBean;
import net.syladex.yolocall.secondnumber.bean.response.NumberListResponse;
import net.syladex.yolocall.secondnumber.viewmodel.FragmentSwitchViewModel;
import net.syladex.yolocall.secondnumber.viewmodel.OwnNumberViewModel;
import net.syladex.yolocall.secondnumber.viewmodel.ProductViewModel;
import net.syladex.yolocall.common.analytics.event.EventReporter;

public class BuySelectNumberFragment extends BaseFragment {
    /**
     * The tag taken from the FragmentSwitchBean argument; it is passed to the sync and to the
     * click report, and stays null without arguments.
     */
    private String detailParam;
    private View errorNotifyView;
    private ViewGroup errorView;
    private View loadingView;
    private NumberAdapter numberAdapter;
    /**
     * Set only when a non-empty list arrives, the same moment the adapter gets rows, so it is
     * always set by the time an item can be clicked.
     */
    private NumberListResponse numberResponse;
    private FragmentSwitchViewModel switchViewModel;

    private void initData() {
        // Called once from onActivityCreated and again on every retry click.
        NumberSyncManager.getInstance().sync(getContext().getApplicationContext(), this.detailParam);
    }

    private void initEvent() {
        this.errorNotifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewModelProviders.of(BuySelectNumberFragment.this.getActivity()).get(FragmentSwitchViewModel.class).switchFragment(new FragmentSwitchBean(7));
            }
        });
    }

    private void initView(View view) {
        this.errorNotifyView = view.findViewById(R.id.rl_purchase_error_notify);
        this.errorView = (ViewGroup) view.findViewById(R.id.view_common_error);
        this.loadingView = view.findViewById(R.id.common_loading_view);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_buy_select_number);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the application context, not the activity.
        this.numberAdapter = new NumberAdapter(getContext().getApplicationContext());
        recyclerView.setAdapter(this.numberAdapter);
        this.numberAdapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only rows tagged with a BuyNumberDetailBean react to clicks.
                if (v.getTag() != null && (v.getTag() instanceof BuyNumberDetailBean)) {
                    // A deadline equal to or before now blocks the choice. For example, with
                    // expireTime = now - 1, the toast shows and the screen returns to target 0
                    // after 1000 ms.
                    if (NumberExpiry.expireTime <= System.currentTimeMillis()) {
                        BuySelectNumberFragment.this.showUnavailableTips();
                        return;
                    }
                    BuyNumberDetailBean buyNumberDetailBean = (BuyNumberDetailBean) v.getTag();
                    // The report carries event 2, an empty string, the chosen number and
                    // detailParam.
                    EventReporter.report(BuySelectNumberFragment.this.getContext(), 2, "", buyNumberDetailBean.getPhoneNumber(), BuySelectNumberFragment.this.detailParam);
                    BuySelectNumberFragment.this.switchToDetail(buyNumberDetailBean);
                }
            }
        });
        view.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sync starts again and the error view gives way to the loading view until the
                // observer sees a result.
                BuySelectNumberFragment.this.initData();
                BuySelectNumberFragment.this.errorView.setVisibility(8);
                BuySelectNumberFragment.this.loadingView.setVisibility(0);
            }
        });
    }

    private void initViewModel() {
        this.switchViewModel = ViewModelProviders.of(getActivity()).get(FragmentSwitchViewModel.class);
        // Unlike the other view models, this one is scoped to the fragment, not the activity.
        final OwnNumberViewModel ownNumberViewModel = ViewModelProviders.of(this).get(OwnNumberViewModel.class);
        ownNumberViewModel.getNumbers().observe(this, new Observer<NumberListResponse>() {
            @Override
            public void onChanged(NumberListResponse numberListResponse) {
                // A null or empty response shows the error view; the observer stays attached, so a
                // result after a retry is still delivered.
                if (numberListResponse == null || numberListResponse.getNumbers() == null || numberListResponse.getNumbers().size() == 0) {
                    BuySelectNumberFragment.this.errorView.setVisibility(0);
                    BuySelectNumberFragment.this.loadingView.setVisibility(8);
                    return;
                }
                BuySelectNumberFragment.this.loadingView.setVisibility(8);
                BuySelectNumberFragment.this.errorView.setVisibility(8);
                BuySelectNumberFragment.this.numberResponse = numberListResponse;
                // expireSeconds is converted to an absolute deadline in milliseconds; for example,
                // 600 seconds gives now + 600,000 ms.
                NumberExpiry.expireTime = BuySelectNumberFragment.this.numberResponse.getExpireSeconds() * 1000 + System.currentTimeMillis();
                BuySelectNumberFragment.this.numberAdapter.setData(numberListResponse.getNumbers());
                // The list is only taken once; stop listening after the first valid result.
                ownNumberViewModel.getNumbers().removeObserver(this);
            }
        });
        ViewModelProviders.of(getActivity()).get(ProductViewModel.class).getPurchases().observe(this, new Observer<List<Purchase>>() {
            @Override
            public void onChanged(List<Purchase> purchases) {
                // 8 is View.GONE and 0 is View.VISIBLE: the banner shows only while at least one
                // purchase is pending.
                if (purchases == null || purchases.size() <= 0) {
                    BuySelectNumberFragment.this.errorNotifyView.setVisibility(8);
                } else {
                    BuySelectNumberFragment.this.errorNotifyView.setVisibility(0);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViewModel runs before initData, so the observers are registered before the sync
        // starts.
        initViewModel();
        initEvent();
        initData();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buy_select_number, container, false);
        if (getArguments() != null) {
            // Only the tag is kept from the FragmentSwitchBean argument stored under
            // "sec_num_params_detail".
            this.detailParam = ((FragmentSwitchBean) getArguments().getParcelable("sec_num_params_detail")).getTag();
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * If the fragment is detached, getContext() returns null and the exception is printed instead
     * of showing the toast.
     */
    private void showUnavailableTips() {
        try {
            ToastUtils.showToast(getContext().getApplicationContext(), false, getResources().getString(R.string.second_number_not_available_tips));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BuySelectNumberFragment.this.switchViewModel.switchTo(0);
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void switchToDetail(BuyNumberDetailBean data) {
        // The new switch bean carries 2, the chosen number and the price list from the stored
        // response.
        this.switchViewModel.switchFragment(new FragmentSwitchBean(2, data, this.numberResponse.getPrices()));
    }
}
