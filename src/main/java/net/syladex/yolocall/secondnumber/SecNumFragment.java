/*
 * Shows the user's owned second numbers in a pull-to-refresh list, with the buy-number card placed
 * above it. onActivityCreated registers the OwnNumberViewModel observer, builds the list, refresh
 * header and child card, then starts a sync through NumberSyncManager. Each emitted
 * OwnNumberListBean is stored in SecondNumberManager, fills or empties the adapter and ends the
 * refresh animation. Returning from either request code restarts the refresh.
 */
package net.syladex.yolocall.secondnumber;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.secondnumber.adapter.OwnNumberAdapter2;
import net.syladex.yolocall.secondnumber.bean.OwnNumberListBean;
import net.syladex.yolocall.secondnumber.viewmodel.OwnNumberViewModel;

public class SecNumFragment extends BaseFragment {

    private TwinklingRefreshLayout refreshLayout;
    private OwnNumberAdapter2 adapter;

    /**
     * Request codes checked in onActivityResult; REQUEST_CODE_BUY is the one the child entrance
     * card starts the purchase activity with.
     */
    public static final int REQUEST_CODE_OWN_NUMBER = 9000;
    public static final int REQUEST_CODE_BUY = 9001;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Observing first works even though adapter and refreshLayout are only set in the next
        // call, because LiveData delivers values only once the fragment is started, after this
        // method returns.
        observeOwnNumbers();
        setupRecyclerList();
        refreshData();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes lead to the same reload: startRefresh shows the header and fires the
        // onRefresh listener set in setupRecyclerList, which calls refreshData.
        if (requestCode == REQUEST_CODE_OWN_NUMBER) {
            refreshLayout.startRefresh();
        } else if (requestCode == REQUEST_CODE_BUY) {
            refreshLayout.startRefresh();
        }
    }

    /**
     * 观察已拥有的号码列表数据
     */
    private void observeOwnNumbers() {
        OwnNumberViewModel viewModel = ViewModelProviders.of(this).get(OwnNumberViewModel.class);
        viewModel.getOwnNumbers().observe(this, new Observer<OwnNumberListBean>() {
            @Override
            public void onChanged(OwnNumberListBean ownNumberListBean) {

                // The bean is stored before the null check, so SecondNumberManager may receive
                // null too.
                SecondNumberManager.setOwnNumbers(ownNumberListBean);

                getView().findViewById(R.id.second_number_list_loading_view).setVisibility(View.GONE);

                // A missing or empty list clears the adapter rather than leaving earlier numbers
                // on screen.
                if (ownNumberListBean != null
                        && ownNumberListBean.numbers != null
                        &&ownNumberListBean.numbers.size() > 0) {
                    adapter.setNumbers(ownNumberListBean.numbers);

                } else {
                    adapter.clearNumbers();
                }
                adapter.notifyDataSetChanged();
                refreshLayout.setVisibility(View.VISIBLE);
                // Ends the spinner, whether it was started by a pull or by startRefresh.
                refreshLayout.finishRefreshing();
            }
        });
    }

    /**
     * 刷新所有的号码列表
     */
    private void refreshData() {

        NumberSyncManager.getInstance().sync(getContext());

    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_second_number, container, false);
    }


    private void addBuyEntranceCard() {
        // The card is added through the child fragment manager, so its getParentFragment() returns
        // this fragment and the purchase result comes back to onActivityResult here.
        FragmentManager fragmentManager = getChildFragmentManager();
        BuySecondEntranceFragment buySecondEntranceFragment = new BuySecondEntranceFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.second_number_buy_second_number_card, buySecondEntranceFragment);

        try {
            // The commit is allowed after state saving and any error is only printed, so at worst
            // the card is missing.
            transaction.commitAllowingStateLoss();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    /**
     * 设置RecyclerView
     */
    private void setupRecyclerList() {
        addBuyEntranceCard();
        RecyclerView listView = (RecyclerView) getView().findViewById(R.id.second_number_bought_number_list);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setHasFixedSize(true);
        adapter = new OwnNumberAdapter2(getContext(), this);
        listView.setAdapter(adapter);

        refreshLayout = (TwinklingRefreshLayout) getView().findViewById(R.id.second_number_list_refresh_layout);

        ProgressLayout header = new ProgressLayout(this.getContext());
        header.setColorSchemeResources(R.color.colorPrimaryDark);
        refreshLayout.setHeaderView(header);
        // The header floats over the list and load-more and overscroll are off, so only a pull
        // from the top triggers refreshData.
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setNestedScrollingEnabled(true);
        refreshLayout.setTargetView(listView);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                refreshData();
            }
        });
    }


}
