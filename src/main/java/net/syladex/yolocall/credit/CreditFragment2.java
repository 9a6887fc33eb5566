/*
 * Home screen of the credit cat section, shown as a fragment that the host activity hides and
 * shows. onViewCreated runs a fixed order: window styling, static views and cat name, balance
 * text, animation helpers, then card binding and sharing. initAnimation creates the CatAnimator,
 * CreditCleanCallback and CreditCounter that bindViewModels hands to all three board cards, so it
 * must run before bindViewModels. The play, clean and feed cards share the same fragment-scoped
 * view models with the video helper. The lifecycle and hidden-state callbacks pause, resume and
 * reset the cat animation and the cards.
 */
package net.syladex.yolocall.credit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.airbnb.lottie.LottieAnimationView;

import net.syladex.touchcall.R;
import net.syladex.yolocall.ad.helper.RewardedAdHelper;
import net.syladex.yolocall.ad.helper.VideoAdHelper;
import net.syladex.yolocall.base.base.BackHandledFragment;
import net.syladex.yolocall.base.base.BackHandler;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.navigation.ScreenUtils;
import net.syladex.yolocall.base.navigation.ToastUtils;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.User;
import net.syladex.yolocall.common.auth.model.UserProfile;
import net.syladex.yolocall.common.cloud.viewmodel.CloudConfigViewModel;
import net.syladex.yolocall.common.credit.CreditDialogBuilder;
import net.syladex.yolocall.common.credit.CreditManager;
import net.syladex.yolocall.common.credit.prefs.CreditPrefKeys;
import net.syladex.yolocall.common.network.ApiResult;
import net.syladex.yolocall.common.network.EmptyModel;
import net.syladex.yolocall.common.util.DisplayUtils;
import net.syladex.yolocall.credit.viewmodel.CreditCleanViewModel;
import net.syladex.yolocall.credit.viewmodel.CreditHomeViewModel;
import net.syladex.yolocall.credit.adapter.CatCreditAdapter;
import net.syladex.yolocall.credit.adapter.CreditCleanCard;
import net.syladex.yolocall.credit.adapter.PlayCreditAdapter;
import net.syladex.yolocall.credit.adapter.VideoCreditHelper;
import net.syladex.yolocall.credit.helper.CatAnimator;
import net.syladex.yolocall.credit.helper.CreditCleanCallback;
import net.syladex.yolocall.credit.helper.CreditCounter;
import net.syladex.yolocall.credit.helper.CreditShareHelper;
import net.syladex.yolocall.credit.util.CreditFormatter;

/**
 * desc: YoCat 首页
 */

public class CreditFragment2 extends BackHandledFragment {
  /**
   * Lottie cat view; it is only assigned in initAnimation, which is why the lifecycle callbacks
   * check it for null.
   */
  private LottieAnimationView catView;
  private TextView creditStatusText;
  private TextView catNameText;

  private PlayCreditAdapter playAdapter;
  private CreditCleanCard cleanAdapter;
  private CatCreditAdapter feedAdapter;
  private VideoCreditHelper videoAdapter;

  /**
   * These three helpers are created once and shared by the play, clean and feed cards.
   */
  private CreditCounter creditCounter;
  private CreditCleanCallback stateTracker;
  private CatAnimator catAnimator;
  private CreditHomeViewModel catViewModel;
  private CreditShareHelper shareHelper;

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.activity_sub_credit, container,false);
    // Setting any click listener, even null, makes the root clickable, so touches on this fragment
    // do not fall through to views behind it.
    rootView.setOnClickListener(null);
    return rootView;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Order matters: setupViews assigns creditStatusText, which loadCreditStatus writes to, and
    // initAnimation must create the helpers before bindViewModels uses them.
    setupWindow();
    setupViews();
    loadCreditStatus();
    initAnimation();
    bindViewModels();
    shareHelper = new CreditShareHelper();
    shareHelper.setupShare(this);
    // The value 200 is passed as text; it matches the type and title of the reward dialog shown
    // from the detail observer.
    ChristmasShareDialog.showIfEligible(getActivity(), String.valueOf(200), shareHelper);
  }

  /**
   * Starts a refresh and fills the text at once from the balance held now; later values arrive
   * through the time observer in bindViewModels.
   */
  private void loadCreditStatus() {
    CreditManager.getInstance().fetchCreditInfo(getContext());
    creditStatusText.setText(getString(R.string.credit_status_info, CreditFormatter.getFormattedBalance()));
  }

  private void setupViews() {
    ConstraintLayout clCatVideo = getView().findViewById(R.id.cl_credit_video_status);
    ConstraintSet constraintSet =new ConstraintSet();
    constraintSet.clone(clCatVideo);
    // Bias grows with the screen ratio: a ratio of 2.0 gives 2.0 × 0.1 + 0.45 = 0.65, pushing the
    // video status image lower on taller screens.
    constraintSet.setVerticalBias(R.id.img_credit_video_status, ScreenUtils.getScreenRatio(getContext())*0.1f+0.45f);
    constraintSet.applyTo(clCatVideo);
    creditStatusText= getView().findViewById(R.id.tv_credit);
    getView().findViewById(R.id.rl_credit_back).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        onBackPressed();
      }
    });

    catNameText= getView().findViewById(R.id.tv_cat_name);
    // With no logged-in user the name text keeps whatever the layout defines.
    User user= AuthManager.getInstance(getContext()).getUser();
    if(user!=null){
      String userName = user.getUserProfile().getCatName();
      // An empty cat name falls back to "YoYo", the same rule as the profile observer in
      // bindViewModels.
      if (TextUtils.isEmpty(userName)) {
        catNameText.setText("YoYo");
      }else {
        catNameText.setText(userName);
      }
    }
    getView().findViewById(R.id.rename_cat_board_linearLayout).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // The rename dialog is seeded with the name on screen, which may be the "YoYo" fallback.
        CreditCatRenameDialog dialog = new CreditCatRenameDialog(getActivity(), catNameText.getText().toString());
        dialog.show();
      }
    });
    getView().findViewById(R.id.rl_credit_invite)
        .setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            showInviteDialog();
          }
        });
  }


  private void showInviteDialog() {
    CreditInviteDialog.showCreditShareFBDialog(getActivity());
  }


  /**
   * 设置窗体
   */
  private void setupWindow() {
    // Light status bar icons are turned on here and toggled again in onHiddenChanged as the
    // fragment hides and shows.
    DisplayUtils.setStatusBarTranslucent(getActivity().getWindow(), true);
    DisplayUtils.setLightStatusBar(getActivity().getWindow(), true);
  }

  /**
   * 初始化动画
   */
  private void initAnimation() {
    catView= getView().findViewById(R.id.lottie_cat_view);
    creditCounter= new CreditCounter();
    stateTracker = new CreditCleanCallback();
    catAnimator=new CatAnimator(this);
    // Sets the status animation first, then plays the intro on the same view.
    catAnimator.applyStatusAnimation(catView);
    catAnimator.playIntro(catView);
  }

  //绑定各个卡片与 ViewModel
  private void bindViewModels(){
    // All view models are scoped to this fragment, and each card receives the same instances.
    CreditCleanViewModel cleanViewModel=ViewModelProviders.of(this).get(CreditCleanViewModel.class);
    // Balance updates from the clean view model replace the text set in loadCreditStatus.
    cleanViewModel.getTimeLive().observe(this, new Observer<Long>() {
      @Override public void onChanged(@Nullable Long cost) {
        creditStatusText.setText(getString(R.string.credit_status_info, CreditFormatter.formatCredit(cost)));
      }
    });
    catViewModel = ViewModelProviders.of(this).get(CreditHomeViewModel.class);
    CloudConfigViewModel cloudConfigViewModel = ViewModelProviders.of(this).get(CloudConfigViewModel.class);

    // Each card is configured through chained calls, and build()'s result is cast back to the
    // concrete card type.
    playAdapter= (PlayCreditAdapter) new PlayCreditAdapter(cleanViewModel,catViewModel,cloudConfigViewModel,getActivity())
        .bindBoard((RelativeLayout) getView().findViewById(R.id.rl_play_cat),new View[]{getView().findViewById(R.id.rl_board_play)})
        .bindAnimViews(new View[]{getView().findViewById(R.id.view_cat_status), catView})
        .setHelpers(catAnimator,stateTracker,creditCounter)
        .build();
    cleanAdapter= (CreditCleanCard) new CreditCleanCard(cleanViewModel,catViewModel,cloudConfigViewModel,getActivity())
        .bindBoard((RelativeLayout) getView().findViewById(R.id.rl_clean_shit),new View[]{getView().findViewById(R.id.rl_board_clean)})
        .bindAnimViews(new View[]{getView().findViewById(R.id.frame_lottie_clean), catView})
        .setHelpers(catAnimator,stateTracker,creditCounter)
        .build();
    // The feed card's board is made of two views, the status image and the days text, instead of a
    // single board view.
    feedAdapter= (CatCreditAdapter) new CatCreditAdapter(cleanViewModel,catViewModel,cloudConfigViewModel,getActivity())
        .bindBoard((RelativeLayout) getView().findViewById(R.id.rl_feed_cat),new View[]{getView().findViewById(R.id.img_feed_status), getView().findViewById(R.id.tv_board_cat_feed_days)})
        .bindAnimViews(new View[]{getView().findViewById(R.id.frame_lottie_feed), catView})
        .setHelpers(catAnimator,stateTracker,creditCounter)
        .build();
    // The video helper has no board or shared helpers; it binds the status image and the
    // remaining-count text and subscribes before init.
    videoAdapter=new VideoCreditHelper(cleanViewModel,catViewModel,getActivity())
        .bindViews((ImageView)getView().findViewById(R.id.img_credit_video_status),
            (TextView)getView().findViewById(R.id.tv_video_remain_status))
        .subscribeObservers()
        .init();
    // Null profiles are ignored; an empty cat name falls back to "YoYo", as in setupViews.
    cleanViewModel.getProfileLive().observe(this, new Observer<UserProfile>() {
      @Override public void onChanged(@Nullable UserProfile userProfile) {
        if(userProfile==null){
          return;
        }
        if(!TextUtils.isEmpty(userProfile.getCatName())){
          catNameText.setText(userProfile.getCatName());
          return;
        }
        catNameText.setText("YoYo");
      }
    });
    // Error code 0 shows a 200-credit success dialog and records the Christmas reward as done in
    // YoloCache; any other code only shows a toast.
    cleanViewModel.getDetailLive().observe(this, new Observer<ApiResult<EmptyModel>>() {
      @Override
      public void onChanged(@Nullable ApiResult<EmptyModel> result) {
        if (result == null) {
          return;
        }
        if(result.getErrorCode()== 0){
          CreditDialogBuilder builder = new CreditDialogBuilder()
              .setType(200)
              .setTitle(String.valueOf(200))
              .setMessage(getString(R.string.string_common_success));
          CreditFormatter.showCreditDialog(getActivity(), builder, 0L);
          //本地缓存内标记此邀请已完成
          YoloCache.put(CreditPrefKeys.christmasRewardStatusKey, true);
        }
        else {
          ToastUtils.showText(getContext(),getContext().getResources().getString(R.string.unknown_error));
        }
      }
    });

  }

  /**
   * Resumes the cat animation, lets the video helper resume and show any pending reward dialog,
   * preloads a video only while CreditManager reports quota, and refreshes rewarded ad state.
   */
  @Override
  public void onResume() {
    super.onResume();
    if(catView!=null){
      catView.resumeAnimation();
    }
    if(videoAdapter!=null){
      videoAdapter.resumeAndShowRewardDialog();
    }
    if(CreditManager.getInstance().hasVideoQuota()){
      VideoAdHelper.preloadVideo(getActivity());
    }
    RewardedAdHelper.refreshState(getContext());
  }
  /**
   * Only the video helper's pulse is stopped here; the cat animation is paused in onStop.
   */
  @Override public void onPause() {
    super.onPause();
    if(videoAdapter!=null){
      videoAdapter.stopPulseAnimation();
    }
  }
  @Override public void onStop() {
    super.onStop();
    // Pauses only a running animation so onResume can continue it from the same frame.
    if(catView!=null&&catView.isAnimating()){
      catView.pauseAnimation();
    }
    if(videoAdapter!=null){
      videoAdapter.onHidden();
    }
  }
  /**
   * Consumes back only when the activity is a BackHandler and this fragment is visible; the
   * activity hides the fragment instead of popping it.
   */
  @Override
  public boolean onBackPressed() {
    if(getActivity() instanceof BackHandler&&!isHidden()){
      ((BackHandler)getActivity()).hideFragment(this);
      return true;
    }
    return false;
  }
  /**
   * Hiding drops the light status bar, cancels the cat animation unless the unused flag is true,
   * and resets all three cards; showing again replays the intro.
   */
  @Override public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    DisplayUtils.setLightStatusBar(getActivity().getWindow(),!hidden);
    if(hidden){
      if(catViewModel!=null&&!catViewModel.getUnusedLive().getValue()){
        catView.cancelAnimation();
      }
      playAdapter.reset();
      cleanAdapter.reset();
      feedAdapter.reset();
      return;
    }
    catAnimator.playIntro(catView);
  }
  /**
   * Results are forwarded to the share helper set up in onViewCreated.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    shareHelper.handleActivityResult(requestCode,resultCode,data);
  }
}
