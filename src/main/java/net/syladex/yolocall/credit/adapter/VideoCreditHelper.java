/*
 * Drives the rewarded-video button: it shows and pulses the button when CreditManager allows
 * another video, and keeps the remaining-count text current. A tap shows an ad through
 * VideoAdHelper. The ad listener fills adRecord with timing and reward state, and
 * recordAdImpression reports it as a TaskRecord through CreditManager. The reward result comes
 * back through the clean view model; it builds a dialog that is shown at once when GlobalFlags is
 * enabled, or otherwise kept until resumeAndShowRewardDialog. bindViews must come before
 * subscribeObservers and init, since the animator and listeners target videoButton.
 */
package net.syladex.yolocall.credit.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.telsavio.telsavio.listener.IAdVideoShowListener;

import net.syladex.touchcall.R;
import net.syladex.yolocall.ad.helper.VideoAdHelper;
import net.syladex.yolocall.base.navigation.GlobalFlags;
import net.syladex.yolocall.common.ad.state.AdLoadState;
import net.syladex.yolocall.common.credit.CreditDialogBuilder;
import net.syladex.yolocall.common.credit.CreditManager;
import net.syladex.yolocall.common.credit.dto.TaskRecord;
import net.syladex.yolocall.common.credit.stats.CreditLimit;
import net.syladex.yolocall.common.network.ApiResult;
import net.syladex.yolocall.common.util.DateUtils;
import net.syladex.yolocall.credit.CreditEventHub;
import net.syladex.yolocall.credit.viewmodel.CreditAdViewModel;
import net.syladex.yolocall.credit.viewmodel.CreditCleanViewModel;
import net.syladex.yolocall.credit.viewmodel.CreditHomeViewModel;
import net.syladex.yolocall.credit.util.CreditFormatter;

public class VideoCreditHelper {

    private ImageView videoButton;

    private TextView remainText;

    // video button
    private AnimatorSet pulseAnimator;

    // video
    private AdLoadState adRecord;

    // dialog
    private CreditDialogBuilder rewardDialog;

    private FragmentActivity activity;
    /**
     * Activity-scoped ad view model, fetched lazily in subscribeObservers.
     */
    private CreditAdViewModel viewModel;
    private CreditCleanViewModel dataSource;
    private CreditHomeViewModel adSource;

    public VideoCreditHelper(CreditCleanViewModel cleanViewModel, CreditHomeViewModel adViewModel, FragmentActivity activity) {
        this.dataSource = cleanViewModel;
        this.adSource = adViewModel;
        this.activity = activity;
    }

    public VideoCreditHelper bindViews(ImageView videoButton, TextView remainText) {
        this.videoButton = videoButton;
        this.remainText = remainText;
        return this;
    }

    public VideoCreditHelper subscribeObservers() {
        // Both early returns skip building the animator, so the pulse methods do nothing
        // afterwards.
        if (dataSource == null) {
            return this;
        }
        if (activity == null) {
            return this;
        }

        pulseAnimator = new AnimatorSet();
        pulseAnimator.playTogether(
                ObjectAnimator.ofFloat(videoButton, "scaleY", 1.0f, 1.1f, 1.0f),
                ObjectAnimator.ofFloat(videoButton, "scaleX", 1.0f, 1.1f, 1.0f)
        );

        // 观察获得视频奖励的积分信息
        dataSource.getRewardLive().observe(activity, new Observer<ApiResult<CreditLimit>>() {
            @Override
            public void onChanged(ApiResult<CreditLimit> result) {
                switch (result.getErrorCode()) {
                    case 0:
                        showRewardDialog(activity, (int) result.getResult().getCredit(),
                                adRecord != null && !adRecord.isRewarded());
                        break;
                    case 8:
                        // 视频积分的已满
                        Toast.makeText(activity, activity.getResources().getString(R.string.credit_cat_video_limit_desc),
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 7:
                        break;
                    default:
                        Toast.makeText(activity, activity.getResources().getString(R.string.credit_server_error), Toast.LENGTH_SHORT).show();
                        break;
                }
                // Every outcome, including the silent code 7, resets the record and notifies the
                // hub.
                if (adRecord != null) {
                    adRecord.reset();
                }
                CreditEventHub.getInstance().notifyBored();
            }
        });

        adSource.getRewardLive().observe(activity, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                updateVideoState();
            }
        });

        adSource.getUnusedLive().observe(activity, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // The button is visible only while the unused flag is true and CreditManager still
                // allows a video.
                if (aBoolean && CreditManager.getInstance().canWatchVideo(activity.getApplicationContext())) {
                    videoButton.setVisibility(View.VISIBLE);
                } else {
                    videoButton.setVisibility(View.GONE);
                }
            }
        });

        if (viewModel == null) {
            // ViewModelProviders.of(activity) scopes the model to the activity, so this instance
            // is shared with other users in the same activity.
            viewModel = ViewModelProviders.of(activity).get(CreditAdViewModel.class);
        }
        viewModel.getAdAvailableLive().observe(activity, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isAvailable) {
                updateVideoState();
            }
        });
        return this;
    }

    private void showRewardDialog(Activity activity, int reward, boolean hasSkip) {
        rewardDialog = new CreditDialogBuilder()
                .setTitle(CreditFormatter.formatCredit(reward))
                .setMessage("")
                .setType(reward)
                .setCancelable(reward >= 600)
                .setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        rewardDialog = null;
                    }
                });
        // With a skip, the dialog gets a negative button text and the skip message; otherwise it
        // gets the plain video message.
        if (hasSkip) {
            rewardDialog.setNegativeText(activity.getResources().getString(R.string.credit_cat_video_dialog_skip_tips));
            rewardDialog.setMessage(activity.getResources().getString(R.string.credit_cat_video_dialog_skip_desc));
        } else {
            rewardDialog.setMessage(activity.getResources().getString(R.string.credit_cat_video_dialog_desc));
        }
        // 条件不满足时保留弹窗，留待 resumeAndShowRewardDialog 显示
        if (GlobalFlags.isEnabled()) {
            // Shown with no delay, and cleared right away so resumeAndShowRewardDialog does not
            // show it a second time.
            CreditFormatter.showDialog(this.activity, rewardDialog, 0L);
            rewardDialog = null;
        }
    }

    public VideoCreditHelper init() {
        attachVideoClickListener();
        refreshView();
        return this;
    }

    private void attachVideoClickListener() {
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoAdHelper.showVideoAd(activity, adListener);
            }
        });
    }

    private void refreshView() {
        updateVideoState();
    }

    private void updateVideoState() {
        // Visibility and the pulse follow canWatchVideo. The text always shows remaining over
        // total video times, inserted as HTML.
        if (CreditManager.getInstance().canWatchVideo(activity.getApplicationContext())) {
            showVideoButton();
        } else {
            hideVideoButton();
        }
        remainText.setText(Html.fromHtml(activity.getResources().getString(R.string.credit_cat_video_remain_status,
                "" + CreditManager.getInstance().getRemainingVideoTimes(),
                "" + CreditManager.getInstance().getTotalVideoTimes())));
    }

    private void showVideoButton() {
        videoButton.setVisibility(View.VISIBLE);
        startPulseAnimation();
    }

    private void hideVideoButton() {
        stopPulseAnimation();
        videoButton.setVisibility(View.GONE);
    }

    // 开始脉动动画.
    private void startPulseAnimation() {
        if (videoButton == null || pulseAnimator == null) {
            return;
        }
        // Each child repeats forever, and the set duration of 1500 ms applies to each child, so
        // every 1.0 to 1.1 to 1.0 scale pulse takes 1.5 s and loops until cancelled.
        for (Animator animator : pulseAnimator.getChildAnimations()) {
            if (animator instanceof ValueAnimator) {
                ((ValueAnimator) animator).setRepeatCount(ValueAnimator.INFINITE);
                ((ValueAnimator) animator).setRepeatMode(ValueAnimator.RESTART);
            }
        }
        pulseAnimator.setDuration(1500);
        pulseAnimator.start();
    }

    // 停止脉动动画.
    public void stopPulseAnimation() {
        if (videoButton == null || pulseAnimator == null) {
            return;
        }
        pulseAnimator.cancel();
    }

    // 恢复脉动动画.
    @TargetApi(19)
    private void resumePulseAnimation() {
        if (videoButton == null || pulseAnimator == null) {
            return;
        }
        // A NoSuchMethodError from start is swallowed, leaving the button without a pulse.
        try {
            pulseAnimator.start();
        } catch (NoSuchMethodError e) {
            // ignore
        }
    }

    /**
     * Callbacks from the video SDK. Start and click both record the network and start time. A
     * reward marks the record and reports it with the current end time. A shown event reports only
     * if no reward was recorded yet. An error only stamps an error time on an existing record.
     */
    private IAdVideoShowListener adListener = new IAdVideoShowListener() {

        @Override
        public void onVideoReward() {
            if (adRecord == null) {
                adRecord = new AdLoadState();
            }
            adRecord.setRewarded(true);
            adRecord.setEndTime(System.currentTimeMillis());
            recordAdImpression();
        }

        @Override
        public void onVideoStart(String network, String sdkType) {
            if (adRecord == null) {
                adRecord = new AdLoadState();
            }
            adRecord.setAdSource(network);
            adRecord.setStartTime(System.currentTimeMillis());
        }

        @Override
        public void onAdClicked(String network, String sdkType) {
            if (adRecord == null) {
                adRecord = new AdLoadState();
            }
            adRecord.setAdSource(network);
            adRecord.setStartTime(System.currentTimeMillis());
        }

        @Override
        public void onAdShown(String network) {
            if (adRecord == null) {
                adRecord = new AdLoadState();
            }
            // 已记录过奖励时不再重复上报
            if (adRecord.isRewarded()) {
                return;
            }
            adRecord.setEndTime(System.currentTimeMillis());
            recordAdImpression();
        }

        @Override
        public void onAdError(String network, String sdkType, int error) {
            if (adRecord == null) {
                return;
            }
            adRecord.setErrorTime(System.currentTimeMillis());
        }
    };

    private void recordAdImpression() {
        // A record whose end time is before its start time is not reported; for example, a start
        // of 1000 and an end of 900 gives -100 and returns.
        if (adRecord.getEndTime() - adRecord.getStartTime() < 0) {
            return;
        }
        TaskRecord record = new TaskRecord();
        // The report date is today's date in the yyyy-MM-dd pattern; the create time field carries
        // the error timestamp.
        String nowTime = DateUtils.formatNow("yyyy-MM-dd");
        record.setDate(nowTime);
        record.setStartTime(adRecord.getStartTime());
        record.setEndTime(adRecord.getEndTime());
        record.setCreateTime(adRecord.getErrorTime());
        record.setDone(adRecord.isRewarded());
        record.setPlat(VideoAdHelper.getNetworkName(adRecord.getAdSource()));
        CreditManager.getInstance().requestVideoAd(activity.getApplicationContext(), record);
    }

    public void resumeAndShowRewardDialog() {
        // The pulse restarts first; a dialog held back while GlobalFlags was off is then shown
        // through the pending path and cleared.
        resumePulseAnimation();
        if (rewardDialog != null) {
            CreditFormatter.showPendingDialog(activity, rewardDialog);
            rewardDialog = null;
        }
    }

    public void onHidden() {

    }
}
