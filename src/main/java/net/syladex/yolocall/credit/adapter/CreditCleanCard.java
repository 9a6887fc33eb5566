/*
 * Drives the cleaning card. When a click is allowed, it sends a request through CreditManager,
 * shows the loading wheel and a looping animation, and the card receives the animation's end as
 * its own onSuccess. The reward result arrives separately on the clean view model's task LiveData,
 * which stores the error code as the card state, prepares the reward dialog and starts the
 * cooldown countdown. onSuccess then plays either the outro with the dialog or the intro, and
 * calls init so the next click is accepted. Between rounds the board shows the remaining cooldown
 * as text and as a percentage, refreshed when the home view model's points or dirty values change.
 */
package net.syladex.yolocall.credit.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.airbnb.lottie.LottieAnimationView;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.countdown.CountDownManager;
import net.syladex.yolocall.base.result.ProgressListener;
import net.syladex.yolocall.common.network.ApiResult;
import net.syladex.yolocall.common.cloud.CloudConfigManager;
import net.syladex.yolocall.common.cloud.server.response.CloudConfigResponse;
import net.syladex.yolocall.common.cloud.viewmodel.CloudConfigViewModel;
import net.syladex.yolocall.common.credit.CreditDialogBuilder;
import net.syladex.yolocall.common.credit.CreditManager;
import net.syladex.yolocall.common.credit.stats.BoxReward;
import net.syladex.yolocall.credit.CreditEventHub;
import net.syladex.yolocall.credit.util.CreditFormatter;
import net.syladex.yolocall.credit.util.CreditTimeFormatter;
import net.syladex.yolocall.credit.viewmodel.CreditCleanViewModel;
import net.syladex.yolocall.credit.viewmodel.CreditHomeViewModel;

/**
 * 积分页清理卡片类，负责清理卡片的交互和状态显示
 */
public class CreditCleanCard extends CreditCard {

    //绑定元素
    private FrameLayout clickTarget;
    private ProgressBar boardProgress;
    private TextView boardTimeText;
    private LottieAnimationView lottieView2;
    private RelativeLayout boardLayout;

    public CreditCleanCard(CreditCleanViewModel cleanViewModel, CreditHomeViewModel homeViewModel,
                           CloudConfigViewModel cloudConfigManager, FragmentActivity activity) {
        super(cleanViewModel, homeViewModel, cloudConfigManager, activity);
    }

    //查找布局中的控件
    public CreditCleanCard findLayoutViews(@NonNull RelativeLayout layout, View... originView) {
        // This fills the base-class views. The board views are looked up only when at least one
        // origin view is passed, yet onReady, onNotReady and refreshProgress all write to them.
        this.container = layout;
        this.cleanImage = container.findViewById(R.id.img_clean);
        this.maskView = container.findViewById(R.id.mask_clean_sub_credit_view);
        this.progressWheel = container.findViewById(R.id.loading_clean_sub_credit_pw);
        this.titleText = container.findViewById(R.id.tv_stroke_clean);
        if (originView != null && originView.length > 0) {
            this.boardLayout = (RelativeLayout) originView[0];
            this.boardTimeText = boardLayout.findViewById(R.id.tv_board_clean_time);
            this.boardProgress = boardLayout.findViewById(R.id.pb_board_clean_time);
        }
        return this;
    }

    //绑定点击事件
    public CreditCleanCard bindClickListeners() {
        // clickTarget is set by findViews, so bindAnimViews must run before build calls this; the
        // animation frame and the whole card both lead to the same handler.
        clickTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCardClicked(view);
            }
        });
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCardClicked(view);
            }
        });
        return this;
    }

    //处理卡片点击
    private void onCardClicked(View v) {
        // The guards run in order: a request already loading, a cooldown still running, then a
        // round that init has not yet closed. Each one rejects the click with its own toast.
        if (isLoading()) {
            Toast.makeText(v.getContext(), activity.getResources().getString(R.string.credit_cat_wait), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!CreditManager.getInstance().isTimerExpired()) {
            Toast.makeText(v.getContext(), activity.getResources().getString(R.string.credit_cat_not_dirty), Toast.LENGTH_SHORT).show();
            return;
        }
        // getValue is unboxed here; it holds a value once any card has been built, because the
        // constructor's init sets it to true.
        if (!homeViewModel.getUnusedLive().getValue()) {
            Toast.makeText(v.getContext(), activity.getResources().getString(R.string.credit_cat_doing), Toast.LENGTH_SHORT).show();
            return;
        }
        // The flag is cleared before the request, so every further click is refused until init
        // sets it back to true from onSuccess.
        homeViewModel.getUnusedLive().setValue(false);
        CreditManager.getInstance().fetchBox1(activity.getApplicationContext());
        showLoading();
        // The card is passed as the listener, and onSuccess expects the animation view as its
        // argument so it can detach it.
        shareCallback.showLoopingCleanAnimation(clickTarget, CreditCleanCard.this);
    }

    //绑定动画控件并监听数据变化
    public CreditCleanCard findViews(View... originViews) {
        // If fewer than two views are passed or they have other types, the exception is ignored
        // and clickTarget and lottieView2 keep their previous values.
        try {
            clickTarget = (FrameLayout) originViews[0];
            lottieView2 = (LottieAnimationView) originViews[1];
        } catch (Exception e) {
        }
        if (cleanViewModel != null && activity != null) {
            cleanViewModel.getTaskLive().observe(activity, new Observer<ApiResult<BoxReward>>() {
                @Override
                public void onChanged(ApiResult<BoxReward> rewardResult) {
                    // Every result, including failures, is stored as the card state so onSuccess
                    // can choose a path; an error code of -1 would read as no result.
                    setState(rewardResult.getErrorCode());
                    switch (rewardResult.getErrorCode()) {
                        case 0:
                            // The reward is cast to int. The dialog's cancelable flag uses the
                            // same 600 threshold as buildInfoText, and dismissal by touching
                            // outside follows canDouble.
                            int remainCredit = (int) rewardResult.getResult().getReward();
                            resultInfo = new CreditDialogBuilder().setType(remainCredit)
                                                                  .setTitle(CreditFormatter.formatCredit(remainCredit))
                                                                  .setMessage(buildInfoText(remainCredit, rewardResult.getResult().canDouble()))
                                                                  .setCancelable(remainCredit >= 600)
                                                                  .setCanceledOnTouchOutside(rewardResult.getResult().canDouble());
                            //领取成功后同样开始倒计时
                        case 7:
                            // This is reached by case 7 and by falling through from case 0. The
                            // cooldown is in seconds and the multiplication is done as a long, so
                            // a cooldown of 120 sets the target to now plus 120000 ms.
                            CreditEventHub.getInstance().bindCleanClick(container, CountDownManager.now() + rewardResult.getResult().getCooldown() * 1000L);
                            break;
                        // Only the state is recorded here, with no toast and no countdown.
                        case -17:
                            break;
                        // Any other code shows a server-error toast; the state has already been
                        // set, so onSuccess takes the retry path.
                        default:
                            Toast.makeText(activity, activity.getResources().getString(R.string.credit_server_error), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            });
            // The Boolean passed in is ignored; the timer is checked again, so the board follows
            // CreditManager rather than the cached flag.
            homeViewModel.getDirtyLive().observe(activity, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean dirty) {
                    if (CreditManager.getInstance().isTimerExpired()) {
                        onReady();
                    } else {
                        onNotReady();
                    }
                }
            });
            // Each change in points redraws the countdown text and bar, but only while the timer
            // is still running.
            homeViewModel.getPointsLive().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer points) {
                    refreshProgress();
                }
            });
            cloudConfigViewModel.getCloudConfigLiveData().observe(activity, new Observer<CloudConfigResponse>() {
                @Override
                public void onChanged(CloudConfigResponse cloudConfig) {
                    // A missing config or an empty clean name leaves the title set by updateTitle
                    // unchanged.
                    if (cloudConfig != null && !TextUtils.isEmpty(cloudConfig.getCreditClean())) {
                        titleText.setText(activity.getResources().getString(R.string.credit_common_title, cloudConfig.getCreditClean()));
                    }
                }
            });
        }
        return this;
    }

    /**
     * The three template methods only forward to this class's setup methods, so the base-class
     * build runs bindClickListeners.
     */
    @Override
    public CreditCard bindBoard(@NonNull RelativeLayout layout, View[] originView) {
        return findLayoutViews(layout, originView);
    }

    @Override
    public CreditCard bindAnimViews(View[] views) {
        return findViews(views);
    }

    @Override
    public CreditCard bindState() {
        return bindClickListeners();
    }

    @Override
    public void reset() {
    }

    @Override
    public void updateTitle() {
        // The config is read directly here; later changes arrive through the cloud config observer
        // registered in findViews.
        titleText.setText(activity.getResources().getString(R.string.credit_common_title, CloudConfigManager.getInstance().getConfig().getCreditClean()));
        refreshCountdown();
    }

    private void refreshCountdown() {
        // The value is in seconds: 90 shows the countdown and schedules the click binding at now
        // plus 90000 ms, while 0 or a negative value switches to the ready state.
        long duration = CreditManager.getInstance().getTimerRemainingSeconds();
        if (duration > 0) {
            onNotReady();
            CreditEventHub.getInstance().bindCleanClick(container, CountDownManager.now() + duration * 1000);
        } else {
            onReady();
        }
    }

    @Override
    public void onSuccess(@NonNull Object callBack) {
        // Nothing happens until a reward result has set the state, so an animation end that
        // arrives first changes nothing.
        if (hasState()) {
            // The looping animation is stopped, its listeners are removed, and it is detached from
            // clickTarget before the frame is hidden.
            LottieAnimationView animationView = (LottieAnimationView) callBack;
            animationView.removeAllAnimatorListeners();
            animationView.cancelAnimation();
            clickTarget.removeView(animationView);
            clickTarget.setVisibility(View.GONE);
            // Any nonzero code replays the intro and resets at once. Success shows the prepared
            // dialog, passing 1560L, and resets only when the outro reports progress.
            if (cardState != 0) {
                cleanCallback.playIntro(lottieView2);
                init();
            } else {
                CreditFormatter.showCreditDialog(activity, resultInfo, 1560L);
                cleanCallback.playOutro(lottieView2, new ProgressListener() {
                    @Override
                    public void onProgress(Object[] values) {
                        init();
                    }
                });
            }
            // This is called after both the success path and the retry path.
            CreditEventHub.getInstance().notifyCleaned(activity.getApplicationContext());
        }
    }

    @Override
    void onReady() {
        super.onReady();
        // Both the wheel and the mask are hidden; the board shows the ready text with an empty
        // bar, and the helper shows the clean animation in clickTarget.
        hideLoading();
        boardTimeText.setText(R.string.credit_cat_board_ready);
        boardProgress.setProgress(0);
        shareCallback.showCleanAnimation(clickTarget);
    }

    @Override
    void onNotReady() {
        // State -1 (no result yet) or 0 (success) shows the countdown; every other code shows the
        // retry text with an empty bar. Both branches end with the content mask visible.
        if (cardState == -1 || cardState == 0) {
            boardTimeText.setText(CreditTimeFormatter.formatDuration(CreditManager.getInstance().getTimerRemainingSeconds()));
            // The division is done in float to keep the fraction: 1800 of 3600 seconds remaining
            // gives 0.5 × 100 = 50.
            boardProgress.setProgress((int) (CreditManager.getInstance().getTimerRemainingSeconds() / (float) CreditManager.getInstance().getRewardIntervalSeconds() * 100));
        } else {
            boardTimeText.setText(R.string.credit_cat_board_retry);
            boardProgress.setProgress(0);
        }
        showContent();
    }

    /**
     * It returns once the timer has expired, so the ready text set by onReady is not overwritten.
     */
    private void refreshProgress() {
        if (CreditManager.getInstance().isTimerExpired()) {
            return;
        }
        boardTimeText.setText(CreditTimeFormatter.formatDuration(CreditManager.getInstance().getTimerRemainingSeconds()));
        boardProgress.setProgress((int) (CreditManager.getInstance().getTimerRemainingSeconds() / (float) CreditManager.getInstance().getRewardIntervalSeconds() * 100));
    }

}
