/*
 * Prize-wheel screen where each spin is paid for by watching a rewarded video. A tap on the
 * rotation button runs startSpin. If a video is ready, it is shown at once. Otherwise the screen
 * shows a loading state, requests an ad and waits up to 5 seconds for the load listener before
 * falling back to a retry state. Once a shown video has granted its reward, a TaskRecord goes to
 * the view model, and the wheel bounces until the prize arrives, then stops on the matching slot
 * no sooner than 5 seconds after the request. Wheel values come from the cloud config, and a
 * pulsing hand hint shows until the first tap.
 */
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

import com.blankj.utilcode.util.LogUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telsavio.telsavio.listener.AdLoadListener;
import com.telsavio.telsavio.listener.IAdVideoShowListener;
import com.telsavio.telsavio.ad.item.AdItem;

import java.util.List;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.common.cloud.server.response.CloudConfigResponse;
import net.syladex.yolocall.common.ui.widget.ToastUtils;
import net.syladex.yolocall.ad.helper.VideoAdHelper;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.common.ad.manager.RewardedAdManager;
import net.syladex.yolocall.common.ad.scene.AdSceneReporter;
import net.syladex.yolocall.common.cloud.viewmodel.CloudConfigViewModel;
import net.syladex.yolocall.common.credit.dto.TaskRecord;
import net.syladex.yolocall.common.report.FirebaseReporter;
import net.syladex.yolocall.shared.ads.policy.AdPolicy;
import net.syladex.yolocall.turntable.bean.TurntablePrizeBean;
import net.syladex.yolocall.turntable.dialog.TurntableUnRewardDialog;
import net.syladex.yolocall.turntable.widget.TurntableView;

public class SpinFragment extends BaseFragment implements DialogInterface.OnDismissListener {

    /**
     * Saved after the first tap on the rotation button; both hint methods check it, so the hand
     * never returns once the user has tapped.
     */
    private static final String SHOW_HAND_NOTIFY_KEY = "sp_key_spin_show_hand_notify";

    private TurntableView turntableView;
    /**
     * Holds the latest timer that delays the wheel stop; each prize response arriving in under 5
     * seconds creates a new one here.
     */
    private CountDownTimer delayTimer;
    private RelativeLayout rotationButton;
    private RelativeLayout goRewardLayout;
    private LinearLayout retryLayout;
    private LinearLayout loadingLayout;
    private SpinViewModel spinViewModel;
    private ImageView handLeadImage;
    private AnimatorSet handAnimator;
    /**
     * Cleared when the load listener is registered and set in onAdLoaded. The 5-second timeout
     * returns early when it is true, because onAdLoaded has already updated the state.
     */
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
        // initView has to run first, because initData's observer, bindClickListener and
        // initHandAnimation all use the views it looks up.
        initView();
        initData();
        bindClickListener();
        // Starts loading a video ad now so that one may already be ready on the first tap.
        VideoAdHelper.loadVideoAd(getActivity());
        AdSceneReporter.report(getActivity());
        loadBannerAd();
        initHandAnimation();
    }

    private void initData() {
        spinViewModel = ViewModelProviders.of(this).get(SpinViewModel.class);

        CloudConfigViewModel taskViewModel = ViewModelProviders.of(this).get(CloudConfigViewModel.class);
        // The observer is tied to the fragment's lifecycle. A missing or empty spin list leaves
        // the wheel's current data unchanged.
        taskViewModel.getCloudConfigLiveData().observe(this, new Observer<CloudConfigResponse>() {
            @Override
            public void onChanged(CloudConfigResponse response) {
                List<Integer> response1 = response.getSpinCreditConf();
                if (response1 != null && !response1.isEmpty()) {
                    turntableView.setData(response1);
                }
                LogUtils.d(response.getSpinCreditConf());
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
        boolean spinShown = YoloCache.getBoolean(SHOW_HAND_NOTIFY_KEY, false);
        // Returning before handAnimator is built leaves it null, which turns startHandAnimation
        // and stopHandAnimation into no-ops.
        if (spinShown) {
            handLeadImage.setVisibility(View.GONE);
            return;
        }
        handLeadImage.setVisibility(View.VISIBLE);
        handAnimator = new AnimatorSet();
        // Eight keyframes give seven equal steps, so over the 1500 ms duration each step lasts
        // about 214 ms. X and Y use identical values, so the image pulses evenly.
        handAnimator.playTogether(
                ObjectAnimator.ofFloat(handLeadImage, "scaleY", 1f, 1.11f, 1f, 1f, 1.1f, 1f, 1.1f, 1f),
                ObjectAnimator.ofFloat(handLeadImage, "scaleX", 1f, 1.11f, 1f, 1f, 1.1f, 1f, 1.1f, 1f)
        );
        startHandAnimation();
    }

    private void startHandAnimation() {
        if (handLeadImage == null || handAnimator == null) {
            return;
        }
        // Checked again because onResume calls this method after the user may already have tapped.
        boolean spinShown = YoloCache.getBoolean(SHOW_HAND_NOTIFY_KEY, false);
        if (spinShown) {
            return;
        }
        // Repeat settings are set on the children because AnimatorSet has none of its own; -1 is
        // ValueAnimator.INFINITE.
        for (Animator childAnimation : handAnimator.getChildAnimations()) {
            if (childAnimation instanceof ValueAnimator) {
                ValueAnimator valueAnimator = (ValueAnimator) childAnimation;
                valueAnimator.setRepeatCount(-1);
                valueAnimator.setRepeatMode(ValueAnimator.RESTART);
            }
        }
        // With the pivot at the top-left corner, the image grows right and down from that corner.
        handLeadImage.setPivotX(0);
        handLeadImage.setPivotY(0);
        handAnimator.setDuration(1500);
        handAnimator.start();
        handLeadImage.setVisibility(View.VISIBLE);

    }

    /**
     * Cancels the pulse and hides the hint. It runs on tap and in onPause, and onResume restarts
     * the pulse unless the flag is set.
     */
    private void stopHandAnimation() {
        if (handAnimator == null) {
            return;
        }
        handAnimator.cancel();
        handLeadImage.setVisibility(View.GONE);
    }

    /**
     * Skipped when AdPolicy reports ad-free. Banner clicks are passed to AdPolicy.onAdClicked, and
     * any failure is printed and ignored.
     */
    private void loadBannerAd() {
        try {
            if (AdPolicy.isAdFree()) {
                return;
            }
            AdView mAdView = getView().findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    AdPolicy.onAdClicked();
                }
            });
            mAdView.loadAd(adRequest);
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    private void bindClickListener() {

        // The screen starts in the ready state whatever the ad status; startSpin handles the
        // not-ready case.
        showSpinReady();

        rotationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (VideoAdHelper.isVideoAdReady(getContext())) {
                    showSpinReady();
                }
                // The flag is saved before spinning, so the hint stays off even if the spin fails.
                YoloCache.put(SHOW_HAND_NOTIFY_KEY, true);
                stopHandAnimation();
                startSpin();
            }
        });
    }

    private void startSpin() {
        // The event is logged on every attempt, including the automatic retries from
        // updateNetworkState and the dialog.
        FirebaseReporter.logEvent(getContext(), "ad_scenes_spin_reward");
        if (VideoAdHelper.isVideoAdReady(getContext())) {
            requestRewardAd();
        } else {
            showSpinLoading();
            registerRewardAdListener();
            // give the reward ad 5 seconds to load before showing the retry state
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (rewardAdLoaded) {
                        return;
                    }
                    updateNetworkState();
                    RewardedAdManager.getInstance().removeListener(rewardAdListener);
                }
            }, 5000);
        }
    }

    /**
     * Registered once per loading attempt; onAdLoaded removes it, so one registration triggers at
     * most one re-check.
     */
    private AdLoadListener rewardAdListener = new AdLoadListener() {
        @Override
        public void onAdRequested() {
            showSpinLoading();
        }

        @Override
        public void onCacheChanged() {

        }

        @Override
        public void onAdLoaded(Context context, AdItem ad, String adid, int adsId) {
            rewardAdLoaded = true;
            updateNetworkState();
            RewardedAdManager.getInstance().removeListener(this);
        }
    };

    /**
     * When a video is ready, this calls startSpin again, which then shows the video without
     * another tap. Otherwise the retry state keeps the button clickable, so a tap starts the flow
     * over.
     */
    private void updateNetworkState() {
        if (VideoAdHelper.isVideoAdReady(getContext())) {
            showSpinReady();
            startSpin();
        } else {
            showSpinRetry();
        }
    }

    private void registerRewardAdListener() {
        // Loading is requested before listening and the flag is reset, so the new 5-second window
        // starts as not loaded.
        VideoAdHelper.loadVideoAd(getActivity());
        rewardAdLoaded = false;
        RewardedAdManager.getInstance().addListener(rewardAdListener);
    }

    /**
     * Loading, ready and retry each show exactly one of the three status layouts; only loading
     * makes the rotation button unclickable.
     */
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
        // The listener's fields belong to this one video: the reward flag plus the start, end and
        // close times in whole seconds.
        VideoAdHelper.showVideoAd(getActivity(), new IAdVideoShowListener() {

            boolean rewarded = false;
            long startTime;
            long endTime;
            long closeTime;

            @Override
            public void onVideoStart(String scene, String adId) {
                startTime = System.currentTimeMillis() / 1000L;
            }

            @Override
            public void onAdClicked(String scene, String adId) {

            }

            @Override
            public void onVideoReward() {
                // Only marks the reward; onAdShown decides what happens with it.
                rewarded = true;
            }

            @Override
            public void onAdError(String scene, String adId, int code) {

            }

            // The shown callback comes as the video closes, so it stamps both the end and the close.
            @Override
            public void onAdShown(String scene) {
                LogUtils.d(new Object[]{scene});
                endTime = System.currentTimeMillis() / 1000L;
                closeTime = System.currentTimeMillis() / 1000L;
                // The flag is cleared after use, so a second shown callback on this listener
                // cannot request the prize twice. Without a reward, the user gets the try-again
                // dialog instead.
                if (rewarded) {
                    TaskRecord request = new TaskRecord();
                    request.setStartTime(startTime);
                    request.setEndTime(endTime);
                    request.setCreateTime(closeTime);
                    request.setDone(rewarded);
                    request.setPlat(VideoAdHelper.getNetworkName(scene));
                    requestPrize(getContext(), request);
                    rewarded = false;
                } else {
                    showUnrewardDialog();
                }
            }
        });
    }

    private void showUnrewardDialog() {
        try {
            TurntableUnRewardDialog dialog = new TurntableUnRewardDialog();
            // Try again restarts the full spin flow, including the loading path when no video is
            // ready, and then closes the dialog.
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

    private void requestPrize(Context context, TaskRecord spinRecord) {
        // Bouncing starts before the request and startTime marks that moment, so the wait for the
        // network counts toward the 5-second minimum.
        turntableView.startBounce();
        final long startTime = System.currentTimeMillis();
        spinViewModel.getPrize(context, spinRecord).observe(this, new Observer<Task2<TurntablePrizeBean>>() {
            @Override
            public void onChanged(Task2<TurntablePrizeBean> turntablePrizeBeanApiResponse) {
                final List<Integer> data = turntableView.getData();
                long cost = System.currentTimeMillis() - startTime;
                LogUtils.d(cost);
                // the wheel keeps spinning for at least 5 seconds before it stops
                if (turntablePrizeBeanApiResponse.getErrorCode() == 0) {
                    final TurntablePrizeBean turntablePrizeBean = turntablePrizeBeanApiResponse.getResult();
                    // Example: a reply after 1200 ms starts a 3800 ms timer, so the stop lands
                    // 5000 ms after the request. A reply at or past 5000 ms stops the wheel at
                    // once.
                    if (cost < 5000) {
                        // Only onFinish matters; the 1000 ms tick does nothing.
                        delayTimer = new CountDownTimer(5000 - cost, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                // The stop index counts from the end: with 8 values and the
                                // credits at index 2, stopAt receives 8 - 2 = 6. The label is the
                                // credits as text.
                                if (data.contains(turntablePrizeBean.getCredits())) {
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
                    // A failed request stops on the slot holding 0 with the label Thanks. The
                    // index is computed before the delay, so the timer reuses it.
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
        // Logs the same event as startSpin. Without a ready video, it restarts loading and shows
        // an error toast instead of showing the video.
        FirebaseReporter.logEvent(getContext(), "ad_scenes_spin_reward");
        if (!VideoAdHelper.isVideoAdReady(getContext())) {
            VideoAdHelper.loadVideoAd(getActivity());
            ToastUtils.show(getContext(), Boolean.valueOf(false), "Network error!Please\ntry again!");
            return;
        }
        requestRewardAd();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hint animation errors during pause or resume are printed so that the lifecycle callbacks
        // still complete.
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
