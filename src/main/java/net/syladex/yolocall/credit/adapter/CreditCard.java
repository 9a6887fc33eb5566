/*
 * Base class for the credit page cards. It holds the views a subclass binds, the view models, the
 * animation helpers and a result state, and it switches the card between a loading wheel, a
 * visible content mask and a hidden state. Set a card up by calling bindBoard, bindAnimViews and
 * setHelpers before build, because build runs the subclass's click binding and title update, and
 * those use the fields the earlier calls fill. Construction resets the state to -1 and sets the
 * home view model's unused flag to true through LiveData.setValue, so a card must be created on
 * the main thread.
 */
package net.syladex.yolocall.credit.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.pnikosis.materialishprogress.ProgressWheel;

import net.syladex.touchcall.R;
import net.syladex.yolocall.ad.helper.VideoAdHelper;
import net.syladex.yolocall.base.result.SuccessListener;
import net.syladex.yolocall.common.cloud.viewmodel.CloudConfigViewModel;
import net.syladex.yolocall.common.credit.CreditDialogBuilder;
import net.syladex.yolocall.common.credit.ui.StrokeTextView;
import net.syladex.yolocall.credit.helper.CatAnimator;
import net.syladex.yolocall.credit.helper.CreditCleanCallback;
import net.syladex.yolocall.credit.helper.CreditCounter;
import net.syladex.yolocall.credit.viewmodel.CreditCleanViewModel;
import net.syladex.yolocall.credit.viewmodel.CreditHomeViewModel;

/**
 * 积分页卡片基类，封装卡片共用的控件和状态
 */
public abstract class CreditCard implements SuccessListener {

    //绑定元素
    View maskView;
    /**
     * Mask, wheel and title are assigned by the subclass's bindBoard, and every loading method
     * below dereferences them, so bindBoard must run before any of those methods.
     */
    ProgressWheel progressWheel;
    StrokeTextView titleText;
    ImageView cleanImage;
    RelativeLayout container;
    LottieAnimationView lottieView;

    //动画回调
    CreditCleanCallback creditCallback;
    /**
     * These are filled by setHelpers; CreditCleanCard plays the intro and outro through
     * cleanCallback and the clean animations through shareCallback.
     */
    CatAnimator cleanCallback;
    CreditCounter shareCallback;

    /**
     * Holds the error code of the last reward result, or -1 while none has arrived since the last
     * init; subclasses branch on it.
     */
    int cardState;
    CreditCleanViewModel cleanViewModel;
    CreditHomeViewModel homeViewModel;
    CloudConfigViewModel cloudConfigViewModel;

    FragmentActivity activity;
    /**
     * A dialog prepared from a successful reward and kept until the card's animation ends and
     * shows it.
     */
    CreditDialogBuilder resultInfo;

    CreditCard(@NonNull CreditCleanViewModel cleanViewModel, @NonNull CreditHomeViewModel homeViewModel,
               @NonNull CloudConfigViewModel cloudConfigManager, @NonNull FragmentActivity activity) {
        this.cleanViewModel = cleanViewModel;
        this.homeViewModel = homeViewModel;
        this.cloudConfigViewModel = cloudConfigManager;
        this.activity = activity;
        // The constructor calls init, so a new card already counts as having no result and allows
        // a clean to start.
        init();
    }

    //子类实现查找布局控件的方法
    public abstract CreditCard bindBoard(@NonNull RelativeLayout layout, View... originView);

    //子类实现绑定动画控件和数据监听的方法
    public abstract CreditCard bindAnimViews(View... views);

    //子类实现绑定点击事件的方法
    public abstract CreditCard bindState();

    //复位方法
    public abstract void reset();

    //更新标题文字
    protected abstract void updateTitle();

    //进入可以清理的状态
    void onReady() {

    }

    //进入不可以清理的状态
    void onNotReady() {

    }

    //参数为true时隐藏加载，否则显示主体
    void setLoading(boolean isLoading) {
        if (isLoading) {
            hideLoading();
        } else {
            showContent();
        }
    }

    //显示主体
    void showContent() {
        maskView.setVisibility(View.VISIBLE);
        if (progressWheel.isSpinning()) {
            progressWheel.stopSpinning();
        }
        progressWheel.setVisibility(View.GONE);
    }

    //判断是否在隐藏
    boolean isHidden() {
        // This is true only in the state that hideLoading leaves; showContent makes the mask
        // visible and showLoading makes the wheel visible.
        return maskView.getVisibility() == View.GONE && progressWheel.getVisibility() == View.GONE;
    }

    //判断是否在显示
    boolean isContentVisible() {
        return maskView.getVisibility() == View.VISIBLE;
    }

    //判断是否在加载
    boolean isLoading() {
        // Both visibility and spinning are required, so a wheel that is visible but stopped does
        // not count as loading.
        return progressWheel.getVisibility() == View.VISIBLE && progressWheel.isSpinning();
    }

    //显示加载
    void showLoading() {
        maskView.setVisibility(View.GONE);
        progressWheel.setVisibility(View.VISIBLE);
        if (!progressWheel.isSpinning()) {
            progressWheel.spin();
        }
    }

    //隐藏加载
    void hideLoading() {
        maskView.setVisibility(View.GONE);
        progressWheel.setVisibility(View.GONE);
        if (progressWheel.isSpinning()) {
            progressWheel.stopSpinning();
        }
    }

    //设置事件回调
    public CreditCard setHelpers(@NonNull CatAnimator cleanCallback, @NonNull CreditCleanCallback creditCallback,
                                   @NonNull CreditCounter shareCallback) {
        this.cleanCallback = cleanCallback;
        this.creditCallback = creditCallback;
        this.shareCallback = shareCallback;
        return this;
    }

    //绑定状态和文字
    public CreditCard build() {
        // bindState runs before updateTitle; in a subclass both use the views and helpers set by
        // the earlier bind and setHelpers calls.
        bindState();
        updateTitle();
        return this;
    }

    void setState(int state) {
        this.cardState = state;
    }

    boolean hasState() {
        // -1 is the value init writes, so any stored error code, including a nonzero failure,
        // counts as a state.
        return cardState != -1;
    }

    void init() {
        cardState = -1;
        // unusedLive belongs to the shared home view model, so constructing a card or calling init
        // again re-enables starting a clean.
        homeViewModel.getUnusedLive().setValue(true);
    }

    String buildInfoText(int target, boolean useAd) {
        // Examples: a target of 600 gives the share text even when useAd is true; 200 with useAd
        // and a ready video ad gives the double text; 200 otherwise gives an empty string.
        if (target >= 600) {
            return activity.getResources().getString(R.string.credit_share_info, String.valueOf(target));
        } else if (useAd && VideoAdHelper.isVideoAdReady(activity.getApplicationContext())) {
            return activity.getResources().getString(R.string.credit_double_info, String.valueOf(target));
        } else {
            return "";
        }
    }
}
