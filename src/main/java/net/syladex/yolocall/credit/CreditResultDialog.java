/*
 * Dialog that reports a credit reward described by a CreditDialogBuilder and offers either a plain
 * collect button or a watch-a-video option. Without builder data, initOther dismisses immediately.
 * Otherwise it sets up the skip tip, fills the title and message, and chooses the button layout.
 * Closing the dialog can show a rewarded ad unless the builder supplies its own dismiss listener.
 * The builder's click listener, when present, replaces the default dismiss action on whichever
 * confirm button is visible.
 */
package net.syladex.yolocall.credit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import net.syladex.touchcall.R;
import net.syladex.yolocall.ad.helper.RewardedAdHelper;
import net.syladex.yolocall.ad.helper.VideoAdHelper;
import net.syladex.yolocall.base.widget.dialog.base.BaseDialog;
import net.syladex.yolocall.common.ad.state.AdLoadState;
import net.syladex.yolocall.common.credit.CreditDialogBuilder;

/**
 * Credit result dialog
 */
public class CreditResultDialog extends BaseDialog {

    /**
     * Source of the title, message, skip text, listeners, type and video flag; it is null when the
     * dialog is built with the theme constructor.
     */
    private CreditDialogBuilder creditInfo;
    private TextView tvCreditInfo;
    private TextView btnCreditGet;
    private TextView tvSkipTips;
    private TextView btnDoubleOk;
    private LinearLayout llCreditDouble;
    private LinearLayout llCreditDoubleVideo;
    private TextView tvCreditDesc;

    public CreditResultDialog(FragmentActivity context, @NonNull CreditDialogBuilder info) {
        super(context);
        creditInfo = info;
    }

    CreditResultDialog(FragmentActivity activity, int themeResId) {
        super(activity, themeResId);
    }

    @Override
    public void initView() {
        tvCreditInfo = findViewById(R.id.tv_credit_info);
        tvCreditDesc = getRootView().findViewById(R.id.tv_credit_desc);
        btnCreditGet = findViewById(R.id.btn_credit_get);
        btnDoubleOk = findViewById(R.id.btn_double_ok);
        llCreditDouble = findViewById(R.id.ll_credit_double);
        llCreditDoubleVideo = findViewById(R.id.ll_credit_double_video);
        tvSkipTips = findViewById(R.id.tv_skip_tips);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                getRootView().startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scale_center_in));
            }
        });
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams windowManagerParams = getWindow().getAttributes();
        windowManagerParams.gravity = Gravity.CENTER;
        windowManagerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowManagerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(windowManagerParams);
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.rl_credit_result_root);
    }

    @Override
    public void initOther() {
        // The theme-only constructor leaves creditInfo null, so such a dialog closes as soon as it
        // is set up.
        if(creditInfo == null) {
            dismiss();
            return;
        }
        setupSkipTips();
        // The builder's title is inserted into the credit_reward_info format string.
        tvCreditInfo.setText(mActivity.getResources().getString(R.string.credit_reward_info, creditInfo.getTitle()));
        tvCreditDesc.setText(creditInfo.getMessage());
        setupRewardButtons();
    }

    private void setupRewardButtons() {
        // The video layout needs both the builder's isCanceledOnTouchOutside flag and a ready
        // video ad; otherwise the plain collect button is used.
        if(creditInfo.isCanceledOnTouchOutside() && VideoAdHelper.isVideoAdReady(getContext())) {
            llCreditDoubleVideo.setVisibility(View.VISIBLE);
            btnCreditGet.setVisibility(View.GONE);
            llCreditDoubleVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fills VideoAdHelper's static fields before showing the ad, using the
                    // builder's type as both the retry count and the reward count.
                    VideoAdHelper.adRecord = new AdLoadState();
                    VideoAdHelper.adRecord.setRetryCount(creditInfo.getType());
                    VideoAdHelper.rewardCount = creditInfo.getType();
                    VideoAdHelper.currentActivity = mActivity;
                    VideoAdHelper.showVideoAd(mActivity, VideoAdHelper.videoListener);
                }
            });
            if (creditInfo.getClickListener() != null) {
                btnDoubleOk.setOnClickListener(creditInfo.getClickListener());
            } else {
                // In the video branch the dismiss listener is set only here. Closing the dialog
                // any other way runs no dismiss listener from this class.
                btnDoubleOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setupDismissListener();
                        dismiss();
                    }
                });
            }
        }else {
            llCreditDouble.setVisibility(View.GONE);
            btnCreditGet.setVisibility(View.VISIBLE);
            if (creditInfo.getClickListener() != null) {
                btnCreditGet.setOnClickListener(creditInfo.getClickListener());
            } else {
                btnCreditGet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
            // In the plain branch the dismiss listener is installed up front, so any way of
            // closing the dialog triggers it.
            setupDismissListener();
        }
    }


    private void setupSkipTips() {
        // Without skip text the tip is hidden entirely and no click handler is attached.
        if(TextUtils.isEmpty(creditInfo.getNegativeText())) {
            tvSkipTips.setVisibility(View.GONE);
            return;
        }

        tvSkipTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSkipTips();
            }
        });
        // The skip text is parsed as HTML, so markup in it is rendered rather than shown
        // literally.
        tvSkipTips.setText(Html.fromHtml(creditInfo.getNegativeText()));
        // Reveals the tip 200 ms after setup with a slide-in from the top left; until then it
        // keeps its layout visibility.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                tvSkipTips.setVisibility(View.VISIBLE);
                tvSkipTips.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.left_top_in));
            }
        }, 200);
    }

    private void hideSkipTips() {
        // Clearing first stops a slide-in that is still running, so the slide-out starts right
        // away.
        tvSkipTips.clearAnimation();
        Animation ani = AnimationUtils.loadAnimation(getContext(), R.anim.left_top_out);
        ani.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Animations do not change visibility, so the view is hidden at the end to keep it
                // gone afterwards.
                tvSkipTips.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tvSkipTips.startAnimation(ani);
    }

    private void setupDismissListener() {
        if(creditInfo.getDismissListener() == null) {
            // Without a builder listener, closing the dialog tries to show a rewarded ad for the
            // activity.
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    RewardedAdHelper.showAd(mActivity);
                }
            });
        } else {
            setOnDismissListener(creditInfo.getDismissListener());
        }
    }

    @Override
    public int getResLayoutId() {
        return R.layout.dialog_common_result_credit;
    }
}
