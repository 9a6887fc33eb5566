/*
 * Shows the result of a rewarded video ad that is meant to double a credit reward. The dialog
 * takes an AdLoadState, and initOther picks one of two paths. If the ad did not load, it shows the
 * plain reward amount and a skip tip straight away. If it did load, it shows a spinner, sends a
 * TaskRewardRecord through CreditManager and waits for the activity-scoped CreditCleanViewModel's
 * retry LiveData to report success, a closing error or a retryable failure. initOther reads the
 * view fields that initView assigns, so initView has to run first.
 */
package net.syladex.yolocall.credit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.pnikosis.materialishprogress.ProgressWheel;

import net.syladex.touchcall.R;
import net.syladex.yolocall.ad.helper.RewardedAdHelper;
import net.syladex.yolocall.ad.helper.VideoAdHelper;
import net.syladex.yolocall.base.navigation.ToastUtils;
import net.syladex.yolocall.base.widget.dialog.base.BaseDialog;
import net.syladex.yolocall.common.ad.state.AdLoadState;
import net.syladex.yolocall.common.credit.CreditManager;
import net.syladex.yolocall.common.credit.dto.TaskRewardRecord;
import net.syladex.yolocall.common.network.ApiResult;
import net.syladex.yolocall.common.network.EmptyModel;
import net.syladex.yolocall.common.util.DateUtils;
import net.syladex.yolocall.credit.viewmodel.CreditCleanViewModel;
import net.syladex.yolocall.credit.util.CreditFormatter;

/**
 * @Description: 展示双倍领取
 */

public class CreditDoubleDialog extends BaseDialog {

  private TextView creditInfoText;
  private TextView creditDescText;
  private TextView getButton;
  private TextView skipTipsText;
  private ImageView doubleImage;
  private LinearLayout loadingLayout;
  private ProgressWheel progressWheel;
  private LinearLayout resultLayout;
  private LinearLayout titleLayout;
  /**
   * Ad load result; its retry count doubles as the credit amount that is displayed and recorded.
   */
  private AdLoadState rewardAdInfo;
  /**
   * The ad info is only stored here; initOther still handles a null value by closing the dialog.
   */
  public CreditDoubleDialog(FragmentActivity activity, @NonNull AdLoadState rewardAdInfo) {
    super(activity);
    this.rewardAdInfo = rewardAdInfo;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered in onCreate so the scale-in animation is in place before the dialog first
    // appears.
    setOnShowListener(new DialogInterface.OnShowListener() {
      @Override public void onShow(DialogInterface dialog) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_center_in);
        getRootView().startAnimation(animation);
      }
    });

  }

  @Override public int getResLayoutId() {
    return R.layout.dialog_video_double_credit;
  }

  /**
   * Looked up on every call instead of cached, so it only returns the view once the layout has
   * been set.
   */
  @Override public View getRootView() {
    return findViewById(R.id.rl_credit_double_root);
  }

  @Override public void initView() {
    creditInfoText = getRootView().findViewById(R.id.tv_credit_info);
    creditDescText = getRootView().findViewById(R.id.tv_credit_desc);
    getButton = getRootView().findViewById(R.id.btn_credit_get);
    skipTipsText = getRootView().findViewById(R.id.tv_skip_tips);
    doubleImage = getRootView().findViewById(R.id.img_credit_double);
    loadingLayout = getRootView().findViewById(R.id.ll_double_loading);
    progressWheel= getRootView().findViewById(R.id.pw_double_loading);
    resultLayout = getRootView().findViewById(R.id.rl_double_result);
    titleLayout = getRootView().findViewById(R.id.ll_credit_title);

  }
  /**
   * Window attributes are changed after super.show(); the decor padding is removed so MATCH_PARENT
   * really spans the screen width while the height wraps the content.
   */
  @Override public void show() {
    super.show();
    WindowManager.LayoutParams layoutParams =  getWindow().getAttributes();
    layoutParams.gravity= Gravity.CENTER;
    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    layoutParams.height= WindowManager.LayoutParams.WRAP_CONTENT;
    getWindow().getDecorView().setPadding(0,0,0,0);
    getWindow().setAttributes(layoutParams);
  }

  @Override public void initOther() {
    // Without ad info nothing is built. The helper's ad record is cleared and the dialog closes
    // before the dismiss listener below exists, so no reward reset runs on this path.
    if(rewardAdInfo==null){
      VideoAdHelper.adRecord=null;
      dismiss();
      return;
    }
    // A retry count of 0 is treated as unset and replaced by VideoAdHelper.rewardCount. For
    // example, a rewardCount of 50 makes both the text and the recorded reward read
    // formatCredit(50).
    if(rewardAdInfo.getRetryCount()==0){
      rewardAdInfo.setRetryCount(VideoAdHelper.rewardCount);
    }
    setupSkipTips();
    getButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dismiss();
      }
    });
    // Every later dismissal, whether from the button, error code 2 or success, resets reward state
    // through RewardedAdHelper.
    setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override public void onDismiss(DialogInterface dialog) {
        RewardedAdHelper.resetReward(mActivity);
      }
    });
    //广告失败
    if(!rewardAdInfo.isLoaded()){
      // Ad not loaded: no request is sent; the failed image, the base amount and the skip
      // description go straight into the result layout.
      doubleImage.setImageResource(R.mipmap.ic_credit_double_failed);
      creditInfoText.setText(mActivity.getResources().getString(R.string.credit_reward_info, CreditFormatter.formatCredit(rewardAdInfo.getRetryCount())));
      titleLayout.setVisibility(View.GONE);
      creditDescText.setText(mActivity.getResources().getString(R.string.credit_cat_video_dialog_skip_desc));
      creditDescText.setVisibility(View.VISIBLE);
      loadingLayout.setVisibility(View.GONE);
      resultLayout.setVisibility(View.VISIBLE);
      return;
    }
    // The request goes out before the observer is attached; its outcome reaches this dialog only
    // through the view model's retry LiveData.
    recordCredit();
    loadingLayout.setVisibility(View.VISIBLE);
    resultLayout.setVisibility(View.GONE);
    if(!progressWheel.isSpinning()){
      progressWheel.spin();
    }
    // Scoped to the host activity rather than the dialog, so the observer lives as long as the
    // activity's lifecycle.
    CreditCleanViewModel viewModel = ViewModelProviders.of(mActivity).get(CreditCleanViewModel.class);
    // Saved so the success branch can restore the original label after a retry has changed it to
    // "try again".
    final CharSequence getButtonText = getButton.getText();
    viewModel.getDetailRetryLive()
        .observe(mActivity, new Observer<ApiResult<EmptyModel>>() {
          @Override
          public void onChanged(@Nullable ApiResult<EmptyModel> modelApiResult) {
            if (modelApiResult.isCompleted()) {
              doubleImage.setImageResource(R.mipmap.ic_credit_result_double);
              creditInfoText.setText(mActivity.getResources().getString(R.string.credit_reward_double_title, CreditFormatter.formatCredit(rewardAdInfo.getRetryCount())));
              getButton.setText(getButtonText);
              getButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                  dismiss();
                }
              });
            }else if(modelApiResult.getErrorCode()==2){
              ToastUtils.show(mActivity.getApplicationContext(),R.string.unknown_error);
              dismiss();
              return;
            }else {
              // Any other failure keeps the dialog open and turns the button into a retry that
              // resends the same record.
              creditInfoText.setText(mActivity.getResources().getString(R.string.common_title_failed));
              //提示重试
              doubleImage.setImageResource(R.mipmap.ic_credit_double_failed);
              titleLayout.setVisibility(View.GONE);
              creditDescText.setText(mActivity.getResources().getString(R.string.unknown_error));
              creditDescText.setVisibility(View.VISIBLE);
              getButton.setText(mActivity.getResources().getString(R.string.common_btn_try_again));
              getButton.setOnClickListener(retryListener);
            }
            // Runs after both the success and the retry branch, swapping the spinner for the
            // animated result.
            loadingLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            resultLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scale_center_in));
          }
        });

  }
  /**
   * Builds the record from the ad info with today's date in yyyy-MM-dd form, the ad unit, format,
   * network and placement, and the retry count as the reward. Because it is only called once the
   * ad has loaded, the done flag is true here. It is called once from initOther and again on each
   * retry.
   */
  private void recordCredit() {
    TaskRewardRecord taskRewardRecord = new TaskRewardRecord();
    taskRewardRecord.setDate(DateUtils.formatNow("yyyy-MM-dd"));
    taskRewardRecord.setAdUnitId(rewardAdInfo.getAdUnitId());
    taskRewardRecord.setAdFormat(rewardAdInfo.getAdFormat());
    taskRewardRecord.setPlat(rewardAdInfo.getAdNetwork());
    taskRewardRecord.setDone(rewardAdInfo.isLoaded());
    taskRewardRecord.setPlacementType(VideoAdHelper.toPlacementType(rewardAdInfo.getPlacement()));
    taskRewardRecord.setReward(rewardAdInfo.getRetryCount());
    CreditManager.getInstance().requestBoxDouble(getContext(),taskRewardRecord);
  }
  /**
   * Returns to the loading view and resubmits; the answer arrives through the same observer
   * registered in initOther.
   */
  private View.OnClickListener retryListener  =new View.OnClickListener() {
    @Override public void onClick(View v) {
      resultLayout.setVisibility(View.GONE);
      loadingLayout.setVisibility(View.VISIBLE);
      Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_center_in);
      loadingLayout.startAnimation(animation);
      recordCredit();
    }
  };

  /**
   * When the ad has loaded the tip stays hidden. Otherwise the HTML tip text is set, tapping it
   * hides it, and it slides in 200 ms later on the main looper.
   */
  private void setupSkipTips(){
    if(rewardAdInfo.isLoaded()){
      skipTipsText.setVisibility(View.GONE);
      return;
    }
    skipTipsText.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        hideSkipTips();
      }
    });
    skipTipsText.setText(Html.fromHtml(mActivity.getResources().getString(R.string.credit_cat_video_double_skip_tips)));
    Handler handler= new Handler(Looper.getMainLooper());
    handler.postDelayed(new Runnable() {
      @Override public void run() {
        skipTipsText.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.left_top_in);
        skipTipsText.startAnimation(animation);
      }
    }, 200L);
  }
  /**
   * The running slide-in is cleared first so the slide-out replaces it; the view is set to GONE
   * only at the end of the animation so it does not snap away mid-slide.
   */
  private void hideSkipTips(){
    skipTipsText.clearAnimation();
    Animation leftTopOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.left_top_out);
    leftTopOutAnim.setAnimationListener(new Animation.AnimationListener() {
      @Override public void onAnimationStart(Animation animation) {
      }
      @Override public void onAnimationEnd(Animation animation) {
        skipTipsText.setVisibility(View.GONE);
      }
      @Override public void onAnimationRepeat(Animation animation) {
      }
    });
    skipTipsText.startAnimation(leftTopOutAnim);
  }
}
