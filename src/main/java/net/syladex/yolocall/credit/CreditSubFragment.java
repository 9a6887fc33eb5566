/*
 * Builds the cat credit screen inside a dialog-style fragment. Setup wires the back, rename and
 * invite clicks and shows the current credit text and cat name. It then starts the cat animation
 * and creates the play, clean and feed controllers plus the video credit helper. All of these
 * share the same three fragment-scoped view models, the one Lottie cat view and the animator,
 * sound and counter helpers made in initCat. The credit text and name are set once at setup and
 * later updated through LiveData observers. Hide, show and lifecycle callbacks pause, cancel,
 * reset or resume the animation and the video helper.
 */
package net.syladex.yolocall.credit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.airbnb.lottie.LottieAnimationView;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.base.CreditBaseDialogFragment;
import net.syladex.yolocall.base.base.CreditDialogCallback;
import net.syladex.yolocall.base.util.WindowHelper;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.model.UserProfile;
import net.syladex.yolocall.common.credit.ui.StrokeTextView;
import net.syladex.yolocall.ad.helper.VideoAdHelper;
import net.syladex.yolocall.common.ad.scene.AdSceneReporter;
import net.syladex.yolocall.common.cloud.CloudConfigManager;
import net.syladex.yolocall.common.cloud.viewmodel.CloudConfigViewModel;
import net.syladex.yolocall.common.credit.CreditManager;
import net.syladex.yolocall.common.report.FirebaseReporter;
import net.syladex.yolocall.credit.adapter.CatCreditAdapter;
import net.syladex.yolocall.credit.adapter.CreditCleanCard;
import net.syladex.yolocall.credit.adapter.PlayCreditAdapter;
import net.syladex.yolocall.credit.adapter.VideoCreditHelper;
import net.syladex.yolocall.credit.helper.CatAnimator;
import net.syladex.yolocall.credit.helper.CreditCleanCallback;
import net.syladex.yolocall.credit.helper.CreditCounter;
import net.syladex.yolocall.credit.util.CreditFormatter;
import net.syladex.yolocall.credit.viewmodel.CreditCleanViewModel;
import net.syladex.yolocall.credit.viewmodel.CreditHomeViewModel;
import net.syladex.yolocall.invite.InviteFriendsActivity;

/**
 * 赚猫窝 Fragment
 */

public class CreditSubFragment extends CreditBaseDialogFragment {
    /**
     * Written both by refreshCreditStatus at setup and by the time observer in initControllers.
     */
    private TextView creditStatusText;
    private TextView catNameText;
    private PlayCreditAdapter playCatController;
    private CreditCleanCard cleanCatController;
    private CatCreditAdapter feedCatController;
    private CreditHomeViewModel creditViewModel;
    private LottieAnimationView catAnimView;
    private CatAnimator catAnimController;
    private CreditCleanCallback catSoundPlayer;
    private CreditCounter catResources;
    private VideoCreditHelper videoCreditController;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sub_credit;
    }

    /**
     * The order matters: the status views must be found before the two refresh calls write to
     * them, and initCat must run before initControllers, since each controller is handed
     * catAnimController, catSoundPlayer and catResources.
     */
    @Override
    public void onFragmentReady(Bundle savedInstanceState) {
        // 防止点击穿透
        rootView.setOnClickListener(null);
        bindBackClick();
        bindStatusViews(rootView);
        refreshCreditStatus();
        refreshNickname();
        bindRenameClick();
        bindInviteButton();
        initCat();
        initControllers();
    }

    /**
     * Returns true only when the host implements CreditDialogCallback and this fragment is
     * visible; CreditCatHomeActivity then finishes. Otherwise false leaves the back press to the
     * caller.
     */
    @Override
    public boolean onBackPressed() {
        if (getActivity() instanceof CreditDialogCallback && !isHidden()) {
            ((CreditDialogCallback) getActivity()).onCreditDialogClosed(this);
            return true;
        }
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Dark status bar icons are kept only while this screen is visible.
        WindowHelper.setStatusBarLightMode(getActivity().getWindow(), !hidden);
        if (hidden) {
            // The cat animation is cancelled only when the unused flag is false; when it is true,
            // the animation keeps running while hidden.
            if (creditViewModel != null && !creditViewModel.getUnusedLive().getValue()) {
                catAnimView.cancelAnimation();
            }
            // Each of the three task controllers is reset on hide, so showing the screen again
            // starts from their reset state.
            playCatController.reset();
            cleanCatController.reset();
            feedCatController.reset();
        } else {
            // On show, the intro is replayed on the same view and a video ad is preloaded again.
            catAnimController.playIntro(catAnimView);
            VideoAdHelper.preloadVideo(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The helper only exists after initControllers, so lifecycle calls that arrive earlier
        // must skip it.
        if (videoCreditController != null) {
            videoCreditController.stopPulseAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Continues an animation paused in onStop from the frame where it stopped.
        if (catAnimView != null) {
            catAnimView.resumeAnimation();
        }

        if (videoCreditController != null) {
            videoCreditController.resumeAndShowRewardDialog();
        }

        VideoAdHelper.preloadVideo(getActivity());
        AdSceneReporter.report(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausing, unlike cancelling, keeps the current frame for resumeAnimation in onResume.
        if (catAnimView != null && catAnimView.isAnimating()) {
            catAnimView.pauseAnimation();
        }

        if (videoCreditController != null) {
            videoCreditController.onHidden();
        }
    }

    private void refreshNickname() {
        // The chain expects the user and profile to be non-null.
        String nickname = AuthManager.getInstance(getContext()).getUser().getUserProfile().getCatName();
        if (TextUtils.isEmpty(nickname)) {
            // Falls back to "YoYo" when the user has no cat name; the profile observer below uses
            // the same fallback.
            catNameText.setText("YoYo");
        } else {
            catNameText.setText(nickname);
        }
    }

    private void refreshCreditStatus() {
        CreditManager.getInstance().fetchCreditInfo(getContext());
        // Shows whatever getCreditText returns at this moment; later values arrive through the
        // time observer in initControllers.
        creditStatusText.setText(getString(R.string.credit_status_info, CreditFormatter.getCreditText()));
    }

    private void bindStatusViews(View rootView) {
        creditStatusText = rootView.findViewById(R.id.tv_credit);
        catNameText = rootView.findViewById(R.id.tv_cat_name);
    }

    private void initCat() {
        // This single view is passed to every controller and to the video-free hide logic, so they
        // all drive the same cat animation.
        catAnimView = getView().findViewById(R.id.lottie_cat_view);
        catResources = new CreditCounter();
        catSoundPlayer = new CreditCleanCallback();

        catAnimController = new CatAnimator(this);
        // The status animation is applied before the intro plays on the same view.
        catAnimController.applyStatusAnimation(catAnimView);
        catAnimController.playIntro(catAnimView);
    }

    /**
     * 沉浸式状态栏
     */
    private void setImmersiveMode() {
        WindowHelper.setTranslucentStatus(getActivity().getWindow(), true);
        WindowHelper.setStatusBarLightMode(getActivity().getWindow(), true);
    }

    private void initControllers() {
        // ViewModelProviders.of(this) scopes the model to this fragment, so every lookup here
        // returns the same instance and all controllers share its state.
        CreditCleanViewModel creditStateViewModel = ViewModelProviders.of(this).get(CreditCleanViewModel.class);
        creditStateViewModel.getTimeLive().observe(this, new Observer<Long>() {
            @Override
            public void onChanged(Long integer) {
                // Despite its name, the parameter is the Long time value, and it is formatted into
                // the credit status string.
                creditStatusText.setText(getString(R.string.credit_status_info, CreditFormatter.formatCredit(integer)));
            }
        });

        creditViewModel = ViewModelProviders.of(this).get(CreditHomeViewModel.class);
        CloudConfigViewModel taskViewModel = ViewModelProviders.of(this).get(CloudConfigViewModel.class);

        // Each controller is built the same way, from a board layout and its board views,
        // animation views that include the shared catAnimView, and the shared helpers. The cast
        // narrows the result of build() to the concrete type stored in the field.
        playCatController = (PlayCreditAdapter) new PlayCreditAdapter(creditStateViewModel, creditViewModel, taskViewModel, getActivity())
                .bindBoard((RelativeLayout) getView().findViewById(R.id.rl_play_cat), new View[]{getView().findViewById(R.id.rl_board_play)})
                .bindAnimViews(new View[]{getView().findViewById(R.id.view_cat_status), catAnimView})
                .setHelpers(catAnimController, catSoundPlayer, catResources)
                .build();
        cleanCatController = (CreditCleanCard) new CreditCleanCard(creditStateViewModel, creditViewModel, taskViewModel, getActivity())
                .bindBoard((RelativeLayout) getView().findViewById(R.id.rl_clean_shit), new View[]{getView().findViewById(R.id.rl_board_clean)})
                .bindAnimViews(new View[]{getView().findViewById(R.id.frame_lottie_clean), catAnimView})
                .setHelpers(catAnimController, catSoundPlayer, catResources)
                .build();
        // The feed board passes two views, the status image and the feed-days text, where the
        // other boards pass one.
        feedCatController = (CatCreditAdapter) new CatCreditAdapter(creditStateViewModel, creditViewModel, taskViewModel, getActivity())
                .bindBoard((RelativeLayout) getView().findViewById(R.id.rl_feed_cat)
                        , new View[]{getView().findViewById(R.id.img_feed_status), getView().findViewById(R.id.tv_board_cat_feed_days)})
                .bindAnimViews(new View[]{getView().findViewById(R.id.frame_lottie_feed), catAnimView})
                .setHelpers(catAnimController, catSoundPlayer, catResources)
                .build();

        // Binds the video status image and remaining-count text, and subscribes its observers
        // before init runs.
        videoCreditController = new VideoCreditHelper(creditStateViewModel,
                creditViewModel, getActivity())
                .bindViews((ImageView) getView().findViewById(R.id.img_credit_video_status),
                (TextView) getView().findViewById(R.id.tv_video_remain_status))
                .subscribeObservers()
                .init();

        creditStateViewModel.getProfileLive().observe(this, new Observer<UserProfile>() {
            @Override
            public void onChanged(UserProfile userProfile) {
                // A null profile is ignored, so the name already shown stays in place.
                if (userProfile == null) {
                    return;
                }

                if (TextUtils.isEmpty(userProfile.getCatName())) {
                    catNameText.setText("YoYo");
                } else {
                    catNameText.setText(userProfile.getCatName());
                }
            }
        });
    }

    private void bindBackClick() {
        rootView.findViewById(R.id.rl_credit_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void bindRenameClick() {
        rootView.findViewById(R.id.rename_cat_board_linearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dialog with the displayed name, which may be the "YoYo" fallback
                // rather than a stored name.
                new CreditCatRenameDialog(getActivity(), catNameText.getText().toString()).show();
            }
        });
    }

    private void bindInviteButton() {
        StrokeTextView inviteText = (StrokeTextView) rootView.findViewById(R.id.st_credit_invite);
        // The invite limit from the cloud config is turned into a string by concatenating it with
        // an empty literal, then placed into the title format.
        inviteText.setText(getContext().getResources()
                .getString(R.string.credit_common_title, "" + CloudConfigManager.getInstance().getConfig().getCreditInviteLimit()));
        final RelativeLayout inviteLayout = (RelativeLayout) rootView.findViewById(R.id.rl_credit_invite);
        // Visibility is decided once at bind time and is not refreshed when the profile changes
        // later.
        updateInviteVisibility(inviteLayout);
        inviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same event name is also logged in updateInviteVisibility whenever the button
                // is made visible.
                FirebaseReporter.logEvent(getContext(), "ud_cat_home_invite");
                openInvite();
            }
        });
    }

    /**
     * 更新邀请好友按钮显示状态
     */
    private void updateInviteVisibility(RelativeLayout inviteLayout) {
        // 更新邀请好友按钮显示状态
        if (AuthManager.getInstance(getContext()).getUser().getUserProfile().isVisibleRewardInvite()) {
            // Logged each time the button is shown, under the name the click handler also uses.
            FirebaseReporter.logEvent(getContext(), "ud_cat_home_invite");
            inviteLayout.setVisibility(View.VISIBLE);
        } else {
            inviteLayout.setVisibility(View.GONE);
        }
    }

    private void openInvite() {
        // The "credit_cat_home" tag tells the invite screen where it was opened from.
        InviteFriendsActivity.start(getContext(), "credit_cat_home");
    }
}
