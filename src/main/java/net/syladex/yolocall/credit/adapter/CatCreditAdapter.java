/*
 * Runs a daily "feed the cat" credit card: the player taps to sign in, the feed animation plays,
 * and the server result decides which reward dialog follows. The three overrides must run in a set
 * order. bindBoard fills the container, title and text views. bindAnimViews sets catContainer and
 * lottieView and registers lifecycle-bound observers on the clean, home and cloud-config view
 * models. bindState wires the clicks and reads catContainer's parent, so it must come after
 * bindAnimViews. onFeedClicked starts the sign-in and animation. The data observer stores
 * feedLevel and resultInfo. onSuccess then reads cardState and feedLevel to choose between
 * replaying the intro and showing the sign-in dialog with the outro.
 */
package net.syladex.yolocall.credit.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.airbnb.lottie.LottieAnimationView;
import com.pnikosis.materialishprogress.ProgressWheel;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.result.ProgressListener;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.model.UserProfile;
import net.syladex.yolocall.common.cloud.CloudConfigManager;
import net.syladex.yolocall.common.cloud.viewmodel.CloudConfigViewModel;
import net.syladex.yolocall.common.cloud.server.response.CloudConfigResponse;
import net.syladex.yolocall.common.credit.CreditDialogBuilder;
import net.syladex.yolocall.common.credit.CreditManager;
import net.syladex.yolocall.common.credit.stats.ContinueStats;
import net.syladex.yolocall.common.credit.stats.SignInStatus;
import net.syladex.yolocall.common.credit.ui.StrokeTextView;
import net.syladex.yolocall.common.network.ApiResult;
import net.syladex.yolocall.common.util.DateUtils;
import net.syladex.yolocall.credit.CreditEventHub;
import net.syladex.yolocall.credit.SignInCreditDialog;
import net.syladex.yolocall.credit.viewmodel.CreditCleanViewModel;
import net.syladex.yolocall.credit.viewmodel.CreditHomeViewModel;
import net.syladex.yolocall.credit.util.CreditFormatter;

/**
 * 一个积分任务的示例(实现类似养小猫咪场景)
 */
public class CatCreditAdapter extends CreditCard {

    /**
     * Continuous sign-in count from the last successful data result (error code 0); onSuccess
     * reads it to pick the highlighted entry of the feed credit list.
     */
    private int feedLevel;

    /**
     * Check icon switched between the normal and selected images by onReady and onNotReady; it
     * comes from the first extra view given to bindLayout2 and stays null if none is given.
     */
    private ImageView catImage;
    /**
     * Shows the number of days since the user's profile creation time; written by the profile
     * observer and by updateTitle.
     */
    private TextView coinText;
    /**
     * Holds the food image that showFoodImage replaces on each call; its parent view is one of the
     * two click targets in setClickListeners.
     */
    private FrameLayout catContainer;

    @Override
    public CreditCard bindBoard(@NonNull RelativeLayout container, View[] extraViews) {
        // The array is passed on as the varargs parameter of bindLayout2.
        return bindLayout2(container, extraViews);
    }

    @Override
    public CreditCard bindAnimViews(View[] extraViews) {
        return initExtraViews(extraViews);
    }

    @Override
    public CreditCard bindState() {
        return setClickListeners();
    }

    public CatCreditAdapter(CreditCleanViewModel cleanViewModel, CreditHomeViewModel adViewModel, CloudConfigViewModel cloudConfigViewModel, FragmentActivity activity) {
        super(cleanViewModel, adViewModel, cloudConfigViewModel, activity);
    }

    /**
     * Looks up the four card views inside the container. Each extra view is optional and its index
     * is checked separately, so a one-element array sets catImage and leaves coinText null.
     */
    public CatCreditAdapter bindLayout2(@NonNull RelativeLayout container, View... extraViews) {
        this.container = container;
        this.cleanImage = (ImageView) this.container.findViewById(R.id.img_feed);
        this.maskView = this.container.findViewById(R.id.mask_feed_sub_credit_view);
        this.progressWheel = (ProgressWheel) this.container.findViewById(R.id.loading_feed_sub_credit_pw);
        this.titleText = (StrokeTextView) this.container.findViewById(R.id.tv_stroke_feed);
        if (extraViews != null && extraViews.length > 0) {
            this.catImage = (ImageView) extraViews[0];
        }
        if (extraViews != null && extraViews.length > 1) {
            this.coinText = (TextView) extraViews[1];
        }
        return this;
    }

    public CatCreditAdapter setClickListeners() {
        // catContainer is only assigned in initExtraViews, so this line needs bindAnimViews to
        // have run first.
        final View contentFrame = (View) catContainer.getParent();
        contentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFeedClicked(v);
            }
        });
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFeedClicked(v);
            }
        });
        return this;
    }

    /**
     * The checks run in this order: a running load, today's free sign-in still available, and the
     * home unused flag. The first one that fails shows its toast and stops. Only when all pass
     * does it clear the flag, request the sign-in, show loading and start the feed animation with
     * this adapter passed along.
     */
    private void onFeedClicked(View v) {
        if (isLoading()) {
            Toast.makeText(v.getContext(), activity.getResources().getString(R.string.credit_cat_wait), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!CreditManager.getInstance().isFirstFreeToday()) {
            Toast.makeText(v.getContext(), activity.getResources().getString(R.string.credit_cat_not_hungry), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!homeViewModel.getUnusedLive().getValue()) {
            Toast.makeText(v.getContext(), activity.getResources().getString(R.string.credit_cat_doing), Toast.LENGTH_SHORT).show();
            return;
        }
        // 置为false，防止重复点击
        homeViewModel.getUnusedLive().setValue(false);
        // The sign-in request goes out before the loading state and the animation start.
        CreditManager.getInstance().sign(activity.getApplicationContext());
        showLoading();
        creditCallback.playFeedAnimation(catContainer, this);
    }

    /**
     * Both early returns leave catContainer and lottieView unset and register no observers. Each
     * observer is bound to the activity's lifecycle, so LiveData stops delivering to it once the
     * activity is destroyed.
     */
    public CatCreditAdapter initExtraViews(View... extraViews) {
        if (cleanViewModel == null) {
            return this;
        }

        if (activity == null) {
            // 外部应该给出activity.
            return this;
        }

        // Unlike bindLayout2, these indexes are not checked, so the array needs at least two
        // views: the food container first, then the Lottie view.
        catContainer = (FrameLayout) extraViews[0];
        lottieView = (LottieAnimationView) extraViews[1];

        // 观察签到积分状态
        cleanViewModel.getBonusLive().observe(activity, new Observer<ApiResult<SignInStatus>>() {
            @Override
            public void onChanged(ApiResult<SignInStatus> result) {
                // Results that are not completed are ignored, so an in-progress emission changes
                // no state.
                if (!result.isCompleted()) {
                    return;
                }
                // An empty last sign date is treated as never signed, so the card is ready. The
                // early return also skips the notifyPlayed call below.
                if (TextUtils.isEmpty(result.getResult().getLastSignDate())) {
                    onReady();
                    return;
                }
                // isDateToday is true when the last sign date is an earlier day than today, so a
                // sign-in due calls onReady and one done today calls onNotReady, as
                // isFirstFreeToday does elsewhere in this class.
                if (CreditManager.getInstance().isDateToday(result.getResult().getLastSignDate(), "yyyy-MM-dd")) {
                    onReady();
                } else {
                    onNotReady();
                }
                // Only reached when a last sign date exists, after readiness has been set.
                CreditEventHub.getInstance().notifyPlayed();
            }
        });
        // 观察任务的状态(点击后处理返回的积分相关)
        cleanViewModel.getDataLive().observe(activity, new Observer<ApiResult<ContinueStats>>() {
            @Override
            public void onChanged(ApiResult<ContinueStats> result) {
                // Every error code is handed to setState before the switch, including the silent
                // and failing ones; onSuccess later branches on cardState.
                setState(result.getErrorCode());
                switch (result.getErrorCode()) {
                    case 0:
                        feedLevel = result.getResult().getContinueCount();
                        int[] creditList = CloudConfigManager.getInstance().getConfig().getFeedCreditList();
                        // 超出列表长度时取最后一档
                        int credit = feedLevel > creditList.length - 1 ? creditList[creditList.length - 1]
                                : creditList[feedLevel - 1];
                        // The dialog is built now and kept in resultInfo; its message is built
                        // with false for the second argument, and it is cancelable only from 600
                        // credits up (600 yes, 599 no).
                        resultInfo = new CreditDialogBuilder()
                                .setType(credit)
                                .setTitle(CreditFormatter.formatCredit(credit))
                                .setMessage(buildInfoText(credit, false))
                                .setCancelable(credit >= 600);
                        break;
                    // Codes -17 and 7 leave the card silent; any other non-zero code shows the
                    // server error toast.
                    case -17:
                        break;
                    case 7:
                        break;
                    default:
                        Toast.makeText(activity, activity.getResources().getString(R.string.credit_server_error), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
        // 是否可以签到
        homeViewModel.getMiscLive().observe(activity, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // The emitted Boolean is ignored; readiness is worked out again from CreditManager
                // on every change.
                if (CreditManager.getInstance().isFirstFreeToday()) {
                    onReady();
                } else {
                    onNotReady();
                }
            }
        });
        // 从云端config获取文案
        cloudConfigViewModel.getCloudConfigLiveData().observe(activity, new Observer<CloudConfigResponse>() {
            @Override
            public void onChanged(CloudConfigResponse response) {
                // The title is only replaced when the config carries non-empty feed text;
                // otherwise the current title stays.
                if (response != null && !TextUtils.isEmpty(response.getCreditFeed())) {
                    titleText.setText(activity.getResources().getString(R.string.credit_common_title, response.getCreditFeed()));
                }
            }
        });
        // 通过获取用户的创建时间动态计算猫的相处天数
        cleanViewModel.getProfileLive().observe(activity, new Observer<UserProfile>() {
            @Override
            public void onChanged(UserProfile profile) {
                if (profile == null) {
                    return;
                }
                String createdTime = profile.getCreatedTime();
                // Any fractional day count is truncated by the int cast.
                int creditPlayPeriod = (int) DateUtils.getDaysSince(createdTime);
                coinText.setText(String.valueOf(creditPlayPeriod));
            }
        });
        return this;
    }

    @Override
    public void reset() {
    }

    @Override
    public void updateTitle() {
        CloudConfigManager.getInstance().getConfig();
        titleText.setText(activity.getResources().getString(R.string.credit_common_title,
                CloudConfigManager.getInstance().getConfig().getCreditFeed()));
        if (AuthManager.getInstance(activity.getApplicationContext()).getUser() != null) {
            String createdTime = AuthManager.getInstance(activity.getApplicationContext()).getUser().getUserProfile().getCreatedTime();
            int creditPlayPeriod = (int) DateUtils.getDaysSince(createdTime);
            coinText.setText(String.valueOf(creditPlayPeriod));
        }

        updateFeedState();
    }

    private void updateFeedState() {
        // Same readiness rule as the home misc observer: a free sign-in today means ready.
        if (CreditManager.getInstance().isFirstFreeToday()) {
            onReady();
        } else {
            onNotReady();
        }
    }

    /**
     * Each call builds a new full-size food image. Half food is shown inside the free window and
     * full food otherwise.
     */
    private void showFoodImage() {
        ImageView foodImage = new ImageView(catContainer.getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        foodImage.setLayoutParams(lp);
        if (CreditManager.getInstance().isInFreeWindow()) {
            foodImage.setImageResource(R.mipmap.ic_cat_food_half);
        } else {
            foodImage.setImageResource(R.mipmap.ic_cat_food_full);
        }
        foodImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // Clearing first keeps exactly one food image in the container across repeated calls.
        catContainer.removeAllViews();
        catContainer.addView(foodImage);
        catContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(@NonNull Object target) {
        if (!hasState()) {
            return;
        }
        LottieAnimationView animView = (LottieAnimationView) target;
        animView.removeAllAnimatorListeners();
        animView.cancelAnimation();

        showFoodImage();
        // A non-zero cardState resets the card and replays the intro. A zero cardState shows the
        // sign-in dialog after a 1560 ms delay and resets through the outro's progress callback.
        if (cardState != 0) {
            init();
            cleanCallback.playIntro(lottieView);
        } else {
            SignInCreditDialog.showDelayed(activity, CloudConfigManager.getInstance().getConfig().getFeedCreditList(),
                    Math.min(feedLevel, CloudConfigManager.getInstance().getConfig().getFeedCreditList().length) - 1, 1560L);
            cleanCallback.playOutro(lottieView, new ProgressListener() {
                @Override
                public void onProgress(Object[] params) {
                    init();
                }
            });
        }
        // The played notification is sent on both branches.
        CreditEventHub.getInstance().notifyPlayed();
    }

    @Override
    void onReady() {
        // The superclass handling runs before loading is hidden and the normal check icon is set.
        super.onReady();
        hideLoading();
        catImage.setImageResource(R.mipmap.ic_check_normal);
    }

    @Override
    void onNotReady() {
        // 状态为 -1 或 0 时显示选中图标
        if (cardState != -1 && cardState != 0) {
            catImage.setImageResource(R.mipmap.ic_check_normal);
        } else {
            catImage.setImageResource(R.mipmap.ic_check_select);
        }
        // Besides the icon, the not-ready state reveals the content and redraws the food image.
        showContent();
        showFoodImage();
    }

}
