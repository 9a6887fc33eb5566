/*
 * Shows the list of regions a number can be bought in, loaded through a fragment-scoped
 * OwnNumberViewModel, and sends navigation requests to an activity-scoped FragmentSwitchViewModel.
 * Views are looked up in onViewCreated, which the fragment lifecycle runs before
 * onActivityCreated, so the observers registered there can already touch loadingView, errorView
 * and the adapter. initData starts a refresh; the region observer then replaces the loading view
 * with either the list or the error view, and the retry button repeats that cycle. A second
 * observer, on the activity's purchases, shows or hides the purchase error notice.
 */
package net.syladex.yolocall.secondnumber.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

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
import net.syladex.yolocall.common.analytics.event.EventReporter;
import net.syladex.yolocall.secondnumber.NumberSyncManager;
import net.syladex.yolocall.secondnumber.adapter.RegionAdapter;
import net.syladex.yolocall.secondnumber.bean.FragmentSwitchBean;
import net.syladex.yolocall.secondnumber.bean.RegionListBean;
import net.syladex.yolocall.secondnumber.viewmodel.FragmentSwitchViewModel;
import net.syladex.yolocall.secondnumber.viewmodel.OwnNumberViewModel;
import net.syladex.yolocall.secondnumber.viewmodel.ProductViewModel;

/**
 * 选择要购买号码所在国家/地区的页面
 */
public class BuySelectRegionFragment extends BaseFragment {

    /**
     * Assigned in initView, so these fields stay null until onViewCreated has run.
     */
    private RecyclerView recyclerView;
    private RegionAdapter adapter;

    private RelativeLayout errorNotifyLayout;//错误提示页面
    private ViewGroup errorView;//请求失败的页面
    private View loadingView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViewModel();
        initEvent();
        initData();
    }

    private void initData() {
        // Uses the application context so the refresh holds no reference to this fragment; the
        // retry button calls this again.
        NumberSyncManager.getInstance().refresh(getContext().getApplicationContext());
    }

    private void initEvent() {

    }

    private void initViewModel() {
        //拉取国家列表
        OwnNumberViewModel ownNumberViewModel = ViewModelProviders.of(this).get(OwnNumberViewModel.class);
        // Scoped to this fragment, so the region list lives only as long as this page, not the
        // activity.
        ownNumberViewModel.getRegionList().observe(this, new Observer<RegionListBean>() {
            @Override
            public void onChanged(RegionListBean bean) {
                // A null bean, a null list and an empty list all count as failure: the error view
                // replaces the spinner and the adapter keeps whatever data it already had.
                if (bean != null && bean.getRegions() != null && bean.getRegions().size() != 0) {
                    loadingView.setVisibility(View.GONE);
                    errorView.setVisibility(View.GONE);
                    adapter.setData(bean.getRegions());
                } else {
                    errorView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                }
            }
        });

        //检测错误提示
        ProductViewModel productViewModel = ViewModelProviders.of(getActivity()).get(ProductViewModel.class);
        // Scoped to the activity, so this purchase list is shared with any other fragment that
        // reads ProductViewModel from the same activity; any non-empty list shows the notice,
        // while null or empty hides it.
        productViewModel.getPurchases().observe(this, new Observer<List<Purchase>>() {
            @Override
            public void onChanged(List<Purchase> skuDetails) {
                if (skuDetails != null && skuDetails.size() > 0) {
                    //展示错误提示
                    errorNotifyLayout.setVisibility(View.VISIBLE);
                } else {
                    errorNotifyLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initView(View view) {
        errorNotifyLayout = view.findViewById(R.id.rl_purchase_error_notify);

        recyclerView = view.findViewById(R.id.recycler_view_buy_select_region);
        errorView = view.findViewById(R.id.view_common_error);
        loadingView = view.findViewById(R.id.common_loading_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Built here because the region observer later calls adapter.setData and needs a non-null
        // adapter.
        adapter = new RegionAdapter(getContext().getApplicationContext());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳入购买地区对应的页面
                if (v.getTag() != null && v.getTag() instanceof String) {
                    String regionId = (String) v.getTag();
                    openRegion(regionId);
                    EventReporter.report(getContext(), 1, "", "", regionId);
                }
            }
        });

        //【具体错误页面】点击，跳入【错误页面】
        errorNotifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request goes through the activity-scoped switcher, so it reaches any
                // observer of that same FragmentSwitchViewModel.
                ViewModelProviders.of(getActivity())
                        .get(FragmentSwitchViewModel.class)
                        .switchFragment(new FragmentSwitchBean(7));
            }
        });

        //点击【重试按钮】
        view.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新拉取列表
                errorView.setVisibility(View.GONE);
                // The spinner has to be shown again here because both branches of the region
                // observer hide it once a result arrives.
                loadingView.setVisibility(View.VISIBLE);
                initData();
            }
        });
    }

    private void openRegion(String regionId) {
        ViewModelProviders.of(getActivity())
                .get(FragmentSwitchViewModel.class)
                .switchFragment(new FragmentSwitchBean(1, regionId));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_buy_select_region, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }
}
