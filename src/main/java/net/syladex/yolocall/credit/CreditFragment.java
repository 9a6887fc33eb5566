/*
 * Credit tab screen that shows a cat status line plus get-credit and invite-credit entries. On
 * view creation it binds views and click handlers and subscribes to view-model LiveData. It then
 * paints the status and the cached cloud config, so labels appear before fresh data arrives. Every
 * credit-state LiveData change re-runs refreshCatStatus, which picks one of four states using the
 * same priority as CreditEventHub.hasCreditAlert. Cloud config changes rewrite the invite text,
 * and clicks route either to the get-credit page or to the invite screen.
 */
package net.syladex.yolocall.credit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.User;
import net.syladex.yolocall.common.cloud.CloudConfigManager;
import net.syladex.yolocall.common.cloud.viewmodel.CloudConfigViewModel;
import net.syladex.yolocall.common.cloud.server.response.CloudConfigResponse;
import net.syladex.yolocall.common.credit.CreditManager;
import net.syladex.yolocall.credit.viewmodel.CreditAdViewModel;
import net.syladex.yolocall.credit.viewmodel.CreditHomeViewModel;
import net.syladex.yolocall.credit.helper.CreditTabHelper;
import net.syladex.yolocall.credit.util.CreditFormatter;
import net.syladex.yolocall.invite.InviteFriendsActivity;

/**
 * credit fragment in tab
 */
public class CreditFragment extends BaseFragment implements View.OnClickListener {
    private TextView tvGetCredit = null;
    private TextView tvInviteCredit = null;
    private TextView tvCatStatus = null;
    private ImageView imgCreditStatus = null;
    private CreditAdViewModel rewardViewModel;
    private CreditHomeViewModel creditViewModel;
    private CloudConfigViewModel cloudConfigViewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_credit, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the views must be bound before the click listeners, observers and initial
        // refresh use these fields.
        bindViews();
        bindClickListeners();
        observeData();
        refreshCatStatus();
        // Fills the labels immediately from the cached config; a later LiveData value overwrites
        // them.
        showCachedCredit();
    }

    private void bindViews() {
        tvGetCredit = getView().findViewById(R.id.tv_get_credit);
        tvInviteCredit = getView().findViewById(R.id.invite_credit_textView);
        tvCatStatus = getView().findViewById(R.id.tv_cat_status);
        imgCreditStatus = getView().findViewById(R.id.img_credit_status);
        // The tab helper's init and refresh run right after the view lookup.
        CreditTabHelper.init();
        CreditTabHelper.refresh();
    }

    private void bindClickListeners() {
        getView().findViewById(R.id.shadow_get_credit).setOnClickListener(this);
        Context context = getContext();
        if (context != null) {
            User user = AuthManager.getInstance(context.getApplicationContext()).getUser();
            // With no signed-in user the method returns here, so the invite row and both text
            // views get no click listener and only the get-credit shadow responds. With a null
            // context, all listeners are set.
            if (user == null) {
                return;
            }
            if (!user.getUserProfile().isVisibleRewardInvite()) {
                // The hidden row still receives its click listener below, but it cannot be tapped
                // while it is gone.
                getView().findViewById(R.id.shadow_invite_friend).setVisibility(View.GONE);
            }
        }
        getView().findViewById(R.id.shadow_invite_friend).setOnClickListener(this);
        tvGetCredit.setOnClickListener(this);
        tvInviteCredit.setOnClickListener(this);
    }

    private void observeData() {
        // The null checks keep one reference per field; ViewModelProviders.of(this) returns the
        // same fragment-scoped instance for each class anyway.
        if (creditViewModel == null) {
            creditViewModel = ViewModelProviders.of(this).get(CreditHomeViewModel.class);
        }
        if (rewardViewModel == null) {
            rewardViewModel = ViewModelProviders.of(this).get(CreditAdViewModel.class);
        }
        if (cloudConfigViewModel == null) {
            cloudConfigViewModel = ViewModelProviders.of(this).get(CloudConfigViewModel.class);
        }
        // observe LiveData ...
        rewardViewModel.getAdAvailableLive().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                refreshCatStatus();
            }
        });
        creditViewModel.getCleanLive().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                refreshCatStatus();
            }
        });
        creditViewModel.getDirtyLive().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                refreshCatStatus();
            }
        });
        creditViewModel.getMiscLive().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                refreshCatStatus();
            }
        });
        creditViewModel.getRewardLive().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                refreshCatStatus();
            }
        });
        cloudConfigViewModel.getCloudConfigLiveData().observe(this, new Observer<CloudConfigResponse>() {
            @Override
            public void onChanged(CloudConfigResponse configResponse) {
                // A null config leaves the current labels, including the cached ones, untouched.
                if (configResponse != null) {
                    tvGetCredit.setText(getResources().getString(R.string.credit_common_credit));
                    tvInviteCredit.setText(getResources().getString(R.string.credit_common_invite, CreditFormatter.formatCredit(configResponse.getCreditInvite())));
                }
            }
        });
        // This resolves to the same ViewModel as cloudConfigViewModel, so both observers watch one
        // LiveData. Because it was registered second, it runs after the first on each change, and
        // its credit_reward_info2 text replaces the credit_common_invite text in tvInviteCredit.
        ViewModelProviders.of(this).get(CloudConfigViewModel.class).getCloudConfigLiveData().observe(this, new Observer<CloudConfigResponse>() {
            @Override
            public void onChanged(CloudConfigResponse configResponse) {
                if (configResponse == null) {
                    return;
                }
                tvInviteCredit.setText(getResources().getString(R.string.credit_reward_info2, CreditFormatter.formatCredit(configResponse.getCreditInvite())));
            }
        });
    }

    private void refreshCatStatus() {
        // The first true condition wins: for example, if the timer has expired and credit is also
        // exhausted, the clean text and icon are shown.
        if (CreditManager.getInstance().isFirstFreeToday()) {
            ((View) tvCatStatus.getParent()).setVisibility(View.VISIBLE);
            tvCatStatus.setText(R.string.credit_cat_hungry);
            imgCreditStatus.setVisibility(View.VISIBLE);
            imgCreditStatus.setImageResource(R.mipmap.ic_credit_status_feed);
        } else if (CreditManager.getInstance().isTimerExpired()) {
            ((View) tvCatStatus.getParent()).setVisibility(View.VISIBLE);
            tvCatStatus.setText(R.string.credit_cat_clean);
            imgCreditStatus.setVisibility(View.VISIBLE);
            imgCreditStatus.setImageResource(R.mipmap.ic_credit_status_clean);
        } else if (CreditManager.getInstance().isCreditExhausted()) {
            ((View) tvCatStatus.getParent()).setVisibility(View.VISIBLE);
            tvCatStatus.setText(R.string.credit_cat_lonely);
            imgCreditStatus.setVisibility(View.VISIBLE);
            imgCreditStatus.setImageResource(R.mipmap.ic_credit_status_play);
        } else if (CreditManager.getInstance().canWatchVideo(getContext())) {
            ((View) tvCatStatus.getParent()).setVisibility(View.VISIBLE);
            tvCatStatus.setText(R.string.credit_cat_boring);
            imgCreditStatus.setVisibility(View.VISIBLE);
            imgCreditStatus.setImageResource(R.mipmap.ic_credit_status_tv);
        } else {
            ((View) tvCatStatus.getParent()).setVisibility(View.GONE);
            imgCreditStatus.setVisibility(View.GONE);
        }
    }

    /**
     * 优先使用缓存里的值
     */
    private void showCachedCredit() {
        CloudConfigResponse cloudConfigResponse = CloudConfigManager.getInstance().getCachedConfig();
        if (cloudConfigResponse != null) {
            tvGetCredit.setText(getResources().getString(R.string.credit_common_credit));
            tvInviteCredit.setText(getResources().getString(R.string.credit_common_invite, CreditFormatter.formatCredit(cloudConfigResponse.getCreditInvite())));
        }
    }

    @Override
    public void onClick(View v) {
        // Each shadow and its text view share one action, so either tap target behaves the same.
        switch (v.getId()) {
            case R.id.shadow_get_credit:
            case R.id.tv_get_credit: {
                CreditFormatter.showGetCreditPage(getActivity());
                break;
            }
            case R.id.shadow_invite_friend:
            case R.id.invite_credit_textView: {
                // "credit_tab" is passed as the source tag for the invite screen.
                InviteFriendsActivity.start(getContext(),"credit_tab");
                break;
            }

            default:
                break;
        }
    }
}
