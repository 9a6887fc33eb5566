/*
 * Runs a "play with the cat" credit card that is gated by a cooldown timer shown on a separate
 * board. The card is ready only when CreditManager reports credit as exhausted; that same rule
 * decides the click gate and the home clean observer. A click requests a box reward, shows loading
 * and loops the feed animation. The task-retry observer stores the result in setState and
 * resultInfo and, for codes 0 and 8, registers a countdown end time with CreditEventHub. onSuccess
 * then either replays the intro or shows the reward dialog with the outro. bindLayout3 has to run
 * before initExtraViews, because the observers write to the timer views and titleText, and
 * setClickListeners needs playContainer from initExtraViews.
 */
package net.syladex.yolocall.credit.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.airbnb.lottie.LottieAnimationView;
import com.pnikosis.materialishprogress.ProgressWheel;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.countdown.CountDownManager;
import net.syladex.yolocall.base.result.ProgressListener;
import net.syladex.yolocall.common.cloud.CloudConfigManager;
import net.syladex.yolocall.common.cloud.viewmodel.CloudConfigViewModel;
import net.syladex.yolocall.common.cloud.server.response.CloudConfigResponse;
import net.syladex.yolocall.common.credit.CreditDialogBuilder;
import net.syladex.yolocall.common.credit.CreditManager;
import net.syladex.yolocall.common.credit.stats.BoxReward;
import net.syladex.yolocall.common.credit.ui.StrokeTextView;
import net.syladex.yolocall.common.network.ApiResult;
import net.syladex.yolocall.credit.CreditEventHub;
import net.syladex.yolocall.credit.viewmodel.CreditCleanViewModel;
import net.syladex.yolocall.credit.viewmodel.CreditHomeViewModel;
import net.syladex.yolocall.credit.util.CreditFormatter;
import net.syladex.yolocall.credit.util.CreditTimeFormatter;

public class PlayCreditAdapter extends CreditCard {

    /**
     * Board holding the countdown text and progress bar; both are looked up inside it by
     * bindLayout3.
     */
    private RelativeLayout timerBoard;

    private TextView timeText;
    private ProgressBar timeProgress;

    private View playContainer;
    private LottieAnimationView playLottieView;

    @Override
    public CreditCard bindBoard(@NonNull RelativeLayout container, View[] extraViews) {
        // The array is passed on as the varargs parameter of bindLayout3.
        return bindLayout3(container, extraViews);
    }

    @Override
    public CreditCard bindAnimViews(@NonNull View[] extraViews) {
        return initExtraViews(extraViews);
    }

    @Override
    public CreditCard bindState() {
        return setClickListeners();
    }

    public PlayCreditAdapter(CreditCleanViewModel cleanViewModel, CreditHomeViewModel adViewModel, CloudConfigViewModel cloudConfigViewModel, FragmentActivity activity) {
        super(cleanViewModel, adViewModel, cloudConfigViewModel, activity);
    }

    /**
     * The timer views are only looked up when at least one extra view is given; otherwise timeText
     * and timeProgress stay null, and onReady and onNotReady write to them.
     */
    public PlayCreditAdapter bindLayout3(@NonNull RelativeLayout container, View... extraViews) {
        this.container = container;
        this.cleanImage = (ImageView) this.container.findViewById(R.id.img_play);
        this.maskView = this.container.findViewById(R.id.mask_play_sub_credit_view);
        this.progressWheel = (ProgressWheel) this.container.findViewById(R.id.loading_play_sub_credit_pw);
        this.titleText = (StrokeTextView) this.container.findViewById(R.id.tv_stroke_play);
        if (extraViews != null && extraViews.length > 0) {
            this.timerBoard = (RelativeLayout) extraViews[0];
            this.timeText = (TextView) timerBoard.findViewById(R.id.tv_board_play_time);
            this.timeProgress = (ProgressBar) timerBoard.findViewById(R.id.pb_board_play_time);
        }
        return this;
    }

    public PlayCreditAdapter setClickListeners() {
        // playContainer is assigned in initExtraViews, so bindAnimViews must run before bindState.
        playContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayClicked(v);
            }
        });
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayClicked(v);
            }
        });
        return this;
    }

    /**
     * The checks run in this order: a running load, credit exhausted (the ready condition), and
     * the home unused flag. Each failed check shows its own toast and stops. Only when all pass is
     * the flag cleared before the box request, the loading state and the looping animation.
     */
    private void onPlayClicked(View v) {
        if (isLoading()) {
            Toast.makeText(v.getContext(), activity.getResources().getString(R.string.credit_cat_wait), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!CreditManager.getInstance().isCreditExhausted()) {
            Toast.makeText(v.getContext(), activity.getResources().getString(R.string.credit_cat_not_lonely), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!homeViewModel.getUnusedLive().getValue()) {
            Toast.makeText(v.getContext(), activity.getResources().getString(R.string.credit_cat_doing), Toast.LENGTH_SHORT).show();
            return;
        }
        // 置为false，防止重复点击
        homeViewModel.getUnusedLive().setValue(false);
        CreditManager.getInstance().fetchBox2(activity.getApplicationContext());
        showLoading();
        cleanCallback.playFeedLoop(playLottieView, this);
    }


    /**
     * Both early returns leave playContainer and playLottieView unset and register no observers.
     * The extra views must hold the click container first and the Lottie view second.
     */
    public PlayCreditAdapter initExtraViews(View... extraViews) {
        if (cleanViewModel == null) {
            return this;
        }

        if (activity == null) {
            // 外部应该给出activity.
            return this;
        }
        playContainer = extraViews[0];
        playLottieView = (LottieAnimationView) extraViews[1];

        cleanViewModel.getTaskRetryLive().observe(activity, new Observer<ApiResult<BoxReward>>() {
            @Override
            public void onChanged(ApiResult<BoxReward> result) {
                // Every error code goes to setState before the switch, so onSuccess sees the
                // failing codes too.
                setState(result.getErrorCode());
                switch (result.getErrorCode()) {
                    case 0:
                        // Any fractional part of the reward is truncated by the int cast.
                        int credit = (int) result.getResult().getReward();
                        // The double option decides both the message and whether a touch outside
                        // closes the dialog; cancelability needs at least 600 credits.
                        resultInfo = new CreditDialogBuilder()
                                .setType(credit)
                                .setTitle(CreditFormatter.formatCredit(credit))
                                .setMessage(buildInfoText(credit, result.getResult().canDouble()))
                                .setCancelable(credit >= 600)
                                .setCanceledOnTouchOutside(result.getResult().canDouble());
                        break;
                    // Code -17 and unlisted codes return before the countdown is bound; code 8
                    // falls through with no dialog but still sets the timer from its result.
                    case -17:
                        return;
                    case 8:
                        break;
                    default:
                        Toast.makeText(activity, activity.getResources().getString(R.string.credit_server_error), Toast.LENGTH_SHORT).show();
                        return;
                }
                // 按服务端返回的等待秒数设置倒计时结束时间
                CreditEventHub.getInstance().bindFeedClick(container, CountDownManager.now() + result.getResult().getCooldown() * 1000L);
            }
        });

        homeViewModel.getCleanLive().observe(activity, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // The emitted Boolean is ignored; readiness comes from CreditManager each time.
                if (CreditManager.getInstance().isCreditExhausted()) {
                    onReady();
                } else {
                    onNotReady();
                }
            }
        });
        homeViewModel.getLevelLive().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer level) {
                // Each level emission refreshes the countdown text and progress.
                updateTimeDisplay();
            }
        });

        cloudConfigViewModel.getCloudConfigLiveData().observe(activity, new Observer<CloudConfigResponse>() {
            @Override
            public void onChanged(CloudConfigResponse response) {
                // The title is only replaced when the config has non-empty play text.
                if (response != null && !TextUtils.isEmpty(response.getCreditPlay())) {
                    titleText.setText(activity.getResources().getString(R.string.credit_common_title, response.getCreditPlay()));
                }
            }
        });
        return this;
    }


    @Override
    public void reset() {
    }

    @Override
    public void updateTitle() {
        // Sets the title from the cached cloud config, then the timer state.
        titleText.setText(activity.getResources().getString(R.string.credit_common_title, CloudConfigManager.getInstance().getConfig().getCreditPlay()));

        updateTimerState();
    }

    private void updateTimerState() {
        // Example: 45 seconds left marks the card not ready and binds the countdown to now + 45000
        // ms; 0 or less marks it ready.
        long remaining = CreditManager.getInstance().getCreditRemainingSeconds();
        if (remaining > 0) {
            onNotReady();
            CreditEventHub.getInstance().bindFeedClick(container, CountDownManager.now() + remaining * 1000L);
        } else {
            onReady();
        }
    }

    @Override
    public void onSuccess(@NonNull Object target) {
        if (!hasState()) {
            return;
        }
        LottieAnimationView animView = (LottieAnimationView) target;
        animView.removeAllAnimatorListeners();

        if (cardState != 0) {
            init();
            cleanCallback.playIntro(playLottieView);
        } else {
            CreditFormatter.showDialog(activity, resultInfo, 1560L);
            cleanCallback.playOutro(playLottieView, new ProgressListener() {
                @Override
                public void onProgress(Object[] params) {
                    init();
                }
            });
        }
        // The fed notification goes out on both branches.
        CreditEventHub.getInstance().notifyFed(activity.getApplicationContext());
    }


    @Override
    void onReady() {
        // Ready means an empty progress bar and the ready text on the board.
        hideLoading();
        timeProgress.setProgress(0);
        timeText.setText(activity.getResources().getString(R.string.credit_cat_board_ready));
    }

    @Override
    void onNotReady() {
        // A cardState other than -1 or 0 shows the retry text. Otherwise the remaining time is
        // shown as a share of the cooldown; for example, 90 of 360 seconds gives a progress of 25.
        if (cardState != -1 && cardState != 0) {
            timeText.setText(activity.getResources().getString(R.string.credit_cat_board_retry));
            timeProgress.setProgress(0);
        } else {
            timeText.setText(CreditTimeFormatter.formatDuration(CreditManager.getInstance().getCreditRemainingSeconds()));
            timeProgress.setProgress((int) (CreditManager.getInstance().getCreditRemainingSeconds() / (float) CreditManager.getInstance().getCooldownSeconds() * 100f));
        }
        showContent();
    }

    private void updateTimeDisplay() {
        // Nothing is redrawn while the card is ready, so the board only counts down while waiting.
        if (CreditManager.getInstance().isCreditExhausted()) {
            return;
        }
        timeText.setText(CreditTimeFormatter.formatDuration(CreditManager.getInstance().getCreditRemainingSeconds()));
        timeProgress.setProgress((int) (CreditManager.getInstance().getCreditRemainingSeconds() / (float) CreditManager.getInstance().getCooldownSeconds() * 100f));
    }

}
