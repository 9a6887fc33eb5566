/*
 * Shows past purchases in a vertical list inside a closable page. It observes the purchase history
 * LiveData of the activity-scoped BillingViewModel and passes each new list to the adapter, then
 * asks the BillingHelper singleton to load history. The fragment gets results only through that
 * LiveData. The close button pops this page from the back stack, or finishes the activity when
 * there is nothing to pop.
 */
package net.syladex.yolocall.purchase.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.widget.RtlImageView;
import net.syladex.yolocall.core.billing.BillingHelper;
import net.syladex.yolocall.purchase.adapter.PurchaseHistoryAdapter;
import net.syladex.yolocall.purchase.bean.PurchaseHistoryBean;
import net.syladex.yolocall.purchase.viewmodel.BillingViewModel;

public class PurchaseHistoryFragment extends BaseFragment {
    private RtlImageView closeButton;
    private PurchaseHistoryAdapter adapter;
    private View rootView;

    /**
     * Only starts the load; no result comes back here, so the list fills only through the history
     * observer.
     */
    private void initData() {
        BillingHelper.getInstance().loadHistory(getContext());
    }

    private void initEvent() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (getActivity() == null || getActivity().isFinishing() ||
                            getActivity().isDestroyed()) {
                        return;
                    }
                    // Pops this page if it was pushed onto the back stack; otherwise closing
                    // finishes the activity that shows it.
                    if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                    } else {
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        closeButton = rootView.findViewById(R.id.close_purchase_result);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_purchase_history);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PurchaseHistoryAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    private void initViewModel() {
        // The view model is scoped to the activity, so history loaded before this page opened is
        // replayed to the adapter as soon as observing starts.
        ViewModelProviders.of(getActivity()).get(BillingViewModel.class).getPurchaseHistory().observe(this, new Observer<List<PurchaseHistoryBean>>() {
            @Override
            public void onChanged(List<PurchaseHistoryBean> billingResult) {
                adapter.setData(billingResult);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so closeButton and adapter exist; the observer is registered
        // before the load request so it also receives the result of this load.
        initViewModel();
        initEvent();
        initData();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the view to the container.
        rootView = inflater.inflate(R.layout.fragment_purchase_history, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }
}
