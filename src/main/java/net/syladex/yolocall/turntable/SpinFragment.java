package net.syladex.yolocall.turntable;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.blankj.utilcode.util.e0;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telsavio.telsavio.listener.AdLoadListener;
import com.telsavio.telsavio.listener.AdShowListener;

import lib.shared.core.ads.model.LoadedAd;

import java.util.List;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.cache.PreferenceCache;
import net.syladex.yolocall.common.cloud.server.response.CloudConfigResponse;
import net.syladex.yolocall.common.ui.widget.ToastUtils;
import net.syladex.yolocall.feature.ads.helper.AdIdMapper;
import net.syladex.yolocall.feature.ads.helper.AdManager2;
import net.syladex.yolocall.feature.ads.helper.AdPolicy;
import net.syladex.yolocall.feature.ads.helper.AdSceneReporter;
import net.syladex.yolocall.feature.stats.event.EventLogger;
import net.syladex.yolocall.feature.task.model.TaskViewModel;
import net.syladex.yolocall.network.response.ApiResponse;
import net.syladex.yolocall.turntable.bean.TurntablePrizeBean;
import net.syladex.yolocall.turntable.dialog.TurntableUnRewardDialog;
import net.syladex.yolocall.turntable.widget.TurntableView;

public class SpinFragment extends BaseFragment implements DialogInterface.OnDismissListener {

    private static final String SHOW_HAND_NOTIFY_KEY = "sp_key_spin_show_hand_notify";

    private TurntableView turntableView;
    private CountDownTimer delayTimer;
    private RelativeLayout rotationButton;
    private RelativeLayout goRewardLayout;
    private LinearLayout retryLayout;
    private LinearLayout loadingLayout;
    private SpinViewModel spinViewModel;
    private ImageView handLeadImage;
    private AnimatorSet handAnimator;
    private boolean rewardAdLoaded;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_spin, container, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
        bindClickListener();
        AdManager2.loadRewardAd(getActivity());
        AdSceneReporter.report(getActivity());
        loadBannerAd();
        initHandAnimation();
    }

    private void initData() {
        spinViewModel = ViewModelProviders.of(this).get(SpinViewModel.class);

        TaskViewModel taskViewModel = ViewModelProviders.of(this).get(TaskViewModel.class);
        taskViewModel.getCloudConfig().observe(this, new Observer<CloudConfigResponse>() {
            @Override
            public void onChanged(CloudConfigResponse response) {
                // Only a non-empty config replaces the wheel's slots, so an empty or missing list
                // keeps the current ones.
                List<Integer> response1 = response.getSpinCreditConf();
                if (response1 != null && !response1.isEmpty()) {
                    turntableView.setData(response1);
                }
                e0.c(response.getSpinCreditConf());
            }
        });
    }

    private void initView() {
        turntableView = getView().findViewById(R.id.turntable);
        rotationButton = getView().findViewById(R.id.rl_btn_rotation);
        goRewardLayout = getView().findViewById(R.id.rl_spin_go_reward);
        retryLayout = getView().findViewById(R.id.ll_go_spin_retry);
        loadingLayout = getView().findViewById(R.id.ll_go_spin_loading);
        handLeadImage = getView().findViewById(R.id.img_spin_hand_lead);
    }

    private void initHandAnimation() {
        // After the first spin tap the flag is stored and the guiding hand is never shown again.
        boolean spinShown = PreferenceCache.getBoolean(SHOW_HAND_NOTIFY_KEY, false);
        if (spinShown) {
            handLeadImage.setVisibility(View.GONE);
            return;
        }
        handLeadImage.setVisibility(View.VISIBLE);
        handAnimator = new AnimatorSet();
        handAnimator.playTogether(
                ObjectAnimator.ofFloat(handLeadImage, "scaleY", 1f, 1.11f, 1f, 1f, 1.1f, 1f, 1.1f, 1f),
                ObjectAnimator.ofFloat(handLeadImage, "scaleX", 1f, 1.11f, 1f, 1f, 1.1f, 1f, 1.1f, 1f)
        );
        startHandAnimation();
    }

    private void startHandAnimation() {
        // Also called from onResume, where the animator may never have been built because the hand
        // was already dismissed.
        if (handLeadImage == null || handAnimator == null) {
            return;
        }
        boolean spinShown = PreferenceCache.getBoolean(SHOW_HAND_NOTIFY_KEY, false);
        if (spinShown) {
            return;
        }
        for (Animator childAnimation : handAnimator.getChildAnimations()) {
            if (childAnimation instanceof ValueAnimator) {
                ValueAnimator valueAnimator = (ValueAnimator) childAnimation;
                // -1 is ValueAnimator.INFINITE, so the pulse loops until cancelled on pause or
                // tap.
                valueAnimator.setRepeatCount(-1);
                valueAnimator.setRepeatMode(ValueAnimator.RESTART);
            }
        }
        // Scaling around the top-left corner makes the hand grow away from that corner instead of
        // from its centre.
        handLeadImage.setPivotX(0);
        handLeadImage.setPivotY(0);
        handAnimator.setDuration(1500);
        handAnimator.start();
        handLeadImage.setVisibility(View.VISIBLE);

    }

    private void stopHandAnimation() {
        if (handAnimator == null) {
            return;
        }
        handAnimator.cancel();
        handLeadImage.setVisibility(View.GONE);
    }

    private void loadBannerAd() {
        try {
            if (AdPolicy.shouldHideBanner()) {
                return;
            }
            AdView mAdView = getView().findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    AdPolicy.recordBannerClick();
                }
            });
            mAdView.loadAd(adRequest);
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    private void bindClickListener() {

        showSpinReady();

        rotationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If an ad is already waiting, the ready state is restored before spinning.
                if (AdManager2.isRewardAdReady(getContext())) {
                    showSpinReady();
                }
                PreferenceCache.put(SHOW_HAND_NOTIFY_KEY, true);
                stopHandAnimation();
                startSpin();
            }
        });
    }

    private void startSpin() {
        EventLogger.log(getContext(), "ad_scenes_spin_reward");
        // With no ad ready, a load starts and a 5 s timeout decides between spinning and the retry
        // state.
        if (AdManager2.isRewardAdReady(getContext())) {
            requestRewardAd();
        } else {
            showSpinLoading();
            registerRewardAdListener();
            // give the reward ad 5 seconds to load before showing the retry state
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The load listener already handled this case, so the timeout does nothing
                    // more.
                    if (rewardAdLoaded) {
                        return;
                    }
                    updateNetworkState();
                    AdManager2.removeLoadListener(rewardAdListener);
                }
            }, 5000);
        }
    }

    private AdLoadListener rewardAdListener = new AdLoadListener() {
        @Override
        public void onLoading() {
            showSpinLoading();
        }

        @Override
        public void onLoadFailed() {

        }

        @Override
        public void onLoaded(Context context, LoadedAd ad, String adid, int adsId) {
            // Set before updateNetworkState so a later timeout sees the load as done and leaves
            // the state alone.
            rewardAdLoaded = true;
            updateNetworkState();
            AdManager2.removeLoadListener(this);
        }
    };

    private void updateNetworkState() {
        if (AdManager2.isRewardAdReady(getContext())) {
            showSpinReady();
            // Restarts the spin, which now finds the ad ready and shows it.
            startSpin();
        } else {
            showSpinRetry();
        }
    }

    private void registerRewardAdListener() {
        AdManager2.loadRewardAd(getActivity());
        // Cleared on every new attempt so a prior success does not mute this attempt's timeout.
        rewardAdLoaded = false;
        AdManager2.addLoadListener(rewardAdListener);
    }

    private void showSpinLoading() {
        rotationButton.setClickable(false);
        goRewardLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);
    }

    private void showSpinReady() {
        rotationButton.setClickable(true);
        goRewardLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
    }

    private void showSpinRetry() {
        rotationButton.setClickable(true);
        goRewardLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.VISIBLE);
    }

    private void requestRewardAd() {
        // Times are taken in whole seconds and sent with the prize request only when the ad
        // granted a reward.
        AdManager2.showRewardAd(getActivity(), "ad_scenes_spin_reward", new AdShowListener() {

            boolean rewarded = false;
            long startTime;
            long endTime;
            long closeTime;

            @Override
            public void onAdStart(String scene, String adId, String adType, int adsId) {
                startTime = System.currentTimeMillis() / 1000L;
            }

            @Override
            public void onAdClicked(String scene, String adId, String adType) {

            }

            @Override
            public void onRewarded(String scene, String adId, String adType) {
                rewarded = true;
            }

            @Override
            public void onAdShown(String scene, String adId, String adType) {
                e0.c(new Object[]{adId + "," + adType});
                endTime = System.currentTimeMillis() / 1000L;
            }

            @Override
            public void onAdClosed(String scene, String adId, String adType) {
                closeTime = System.currentTimeMillis() / 1000L;
                if (rewarded) {
                    SpinRecord request = new SpinRecord();
                    request.startTime = startTime;
                    request.endTime = endTime;
                    request.closeTime = closeTime;
                    request.rewarded = rewarded;
                    request.adSource = AdIdMapper.map(adId);
                    requestPrize(getContext(), request);
                    // Reset so a later close on the same listener cannot claim the prize twice.
                    rewarded = false;
                } else {
                    // Closing without a reward offers another try instead of calling the server.
                    showUnrewardDialog();
                }
            }
        });
    }

    private void showUnrewardDialog() {
        try {
            TurntableUnRewardDialog dialog = new TurntableUnRewardDialog();
            dialog.setTryAgainListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startSpin();
                    dialog.dismiss();
                }
            });
            dialog.showNow(getActivity().getSupportFragmentManager(), "dialog");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void requestPrize(Context context, SpinRecord spinRecord) {
        turntableView.startBounce();
        // Wall-clock start, used so the wheel spins for at least 5 s whatever the server's speed.
        final long startTime = System.currentTimeMillis();
        spinViewModel.getPrize(context, spinRecord).observe(this, new Observer<ApiResponse<TurntablePrizeBean>>() {
            @Override
            public void onChanged(ApiResponse<TurntablePrizeBean> turntablePrizeBeanApiResponse) {
                final List<Integer> data = turntableView.getData();
                long cost = System.currentTimeMillis() - startTime;
                e0.c(cost);
                // the wheel keeps spinning for at least 5 seconds before it stops
                if (turntablePrizeBeanApiResponse.getCode() == 0) {
                    final TurntablePrizeBean turntablePrizeBean = turntablePrizeBeanApiResponse.getData();
                    if (cost < 5000) {
                        // Waits out the rest of the 5 s, e.g. a 1200 ms reply waits 3800 ms more.
                        delayTimer = new CountDownTimer(5000 - cost, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                if (data.contains(turntablePrizeBean.getCredits())) {
                                    // Slots are counted from the list's end: with 8 slots and the
                                    // prize at index 2 the wheel stops at 6.
                                    turntableView.stopAt(data.size() - data.indexOf(turntablePrizeBean.getCredits()), turntablePrizeBean.getCredits().toString());
                                } else {
                                    // credits not on the wheel stop at the -9999 slot
                                    turntableView.stopAt(data.size() - data.indexOf(-9999), turntablePrizeBean.getCredits().toString());
                                }
                            }
                        };
                        delayTimer.start();
                    } else {
                        if (data.contains(turntablePrizeBean.getCredits())) {
                            turntableView.stopAt(data.size() - data.indexOf(turntablePrizeBean.getCredits()), turntablePrizeBean.getCredits().toString());
                        } else {
                            turntableView.stopAt(data.size() - data.indexOf(-9999), turntablePrizeBean.getCredits().toString());
                        }

                    }
                } else {
                    // Failure lands on the slot holding 0; if none exists, indexOf gives -1 and
                    // the position becomes size + 1.
                    final int position = data.size() - data.indexOf(0);
                    if (cost < 5000) {
                        delayTimer = new CountDownTimer(5000 - cost, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                turntableView.stopAt(position, "Thanks");
                            }
                        };
                        delayTimer.start();
                    } else {
                        turntableView.stopAt(position, "Thanks");
                    }
                }
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dismissing the dialog retries the ad; without one ready it starts a new load and asks
        // the user to try again.
        EventLogger.log(getContext(), "ad_scenes_spin_reward");
        if (!AdManager2.isRewardAdReady(getContext())) {
            AdManager2.loadRewardAd(getActivity());
            ToastUtils.show(getContext(), Boolean.valueOf(false), "Network error!Please\ntry again!");
            return;
        }
        requestRewardAd();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            stopHandAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            startHandAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
