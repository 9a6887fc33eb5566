/*
 * Shows the result of a credit reward, described by a CreditDialogBuilder, in a centered dialog
 * with an optional skip tip. initOther fills the texts and then chooses between two layouts. One
 * is a video row that offers a doubled reward through VideoAdHelper, shown when the builder's
 * isCanceledOnTouchOutside() flag is set and a video ad is ready. The other is a single get
 * button. The dismiss listener comes from the builder or defaults to showing a rewarded ad. In the
 * video layout it is installed only when the default OK closes the dialog.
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
 * Credit result dialog.
 */
public class CreditResultDialog2 extends BaseDialog {


    private TextView tvCreditInfo;
    private TextView btnCreditGet;
    private TextView tvSkipTips;
    private TextView btnDoubleOk;
    private TextView tvCreditDoubleGet;
    private LinearLayout llCreditDouble;
    private LinearLayout llCreditDoubleVideo;
    private CreditDialogBuilder rewardInfo;

    public CreditResultDialog2(FragmentActivity activity,@NonNull CreditDialogBuilder rewardInfo) {
        super(activity);
        this.rewardInfo = rewardInfo;
    }

    /**
     * This constructor leaves rewardInfo null, so initOther dismisses the dialog as soon as it
     * runs.
     */
    CreditResultDialog2(FragmentActivity activity, int themeResId) {
        super(activity, themeResId);
    }

    @Override
    public void initView() {
        tvCreditInfo = (TextView) findViewById(R.id.tv_credit_info);
        btnCreditGet = (TextView) findViewById(R.id.btn_credit_get);
        btnDoubleOk = (TextView) findViewById(R.id.btn_double_ok);
        tvCreditDoubleGet = (TextView) findViewById(R.id.tv_credit_double_get);
        llCreditDouble = (LinearLayout) findViewById(R.id.ll_credit_double);
        llCreditDoubleVideo = (LinearLayout) findViewById(R.id.ll_credit_double_video);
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
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.dialog_result_credit;
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.rl_credit_result_root);
    }

    @Override
    public void initOther() {
        // Without a builder there is nothing to show, and the later steps would read null, so the
        // dialog closes immediately.
        if (rewardInfo == null) {
            dismiss();
            return;
        }
        setupSkipTips();
        tvCreditInfo.setText(mActivity.getResources().getString(R.string.credit_common_title, rewardInfo.getTitle()));
        tvCreditDoubleGet.setText(mActivity.getResources().getString(R.string.credit_cat_double, rewardInfo.getTitle()));
        setupDoubleButtons();
    }

    private void setupDoubleButtons() {
        // 视频广告
        if (rewardInfo.isCanceledOnTouchOutside() && VideoAdHelper.isVideoAdReady(getContext())) {
            llCreditDoubleVideo.setVisibility(View.VISIBLE);
            btnCreditGet.setVisibility(View.GONE);
            llCreditDoubleVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The static VideoAdHelper fields are primed before showVideoAd runs: a fresh
                    // AdLoadState whose retry count takes rewardInfo.getType(), the same value as
                    // rewardCount, and this activity. The dialog itself stays open.
                    VideoAdHelper.adRecord = new AdLoadState();
                    VideoAdHelper.adRecord.setRetryCount(rewardInfo.getType());
                    VideoAdHelper.rewardCount = rewardInfo.getType();
                    VideoAdHelper.currentActivity = mActivity;
                    VideoAdHelper.showVideoAd(mActivity, VideoAdHelper.videoListener);
                }
            });
            // A click listener from the builder replaces the default, and in that case this dialog
            // installs no dismiss listener in the video layout.
            if (rewardInfo.getClickListener() != null) {
                btnDoubleOk.setOnClickListener(rewardInfo.getClickListener());
            } else {
                btnDoubleOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dismiss listener is installed only on this tap, so in the video
                        // layout it fires only when the default OK closes the dialog.
                        setupDismissListener();
                        dismiss();
                    }
                });
            }
        } else {
            // Hides the whole doubling row, including the video option, and shows only the get
            // button.
            llCreditDouble.setVisibility(View.GONE);
            btnCreditGet.setVisibility(View.VISIBLE);
            if (rewardInfo.getClickListener() != null) {
                btnCreditGet.setOnClickListener(rewardInfo.getClickListener());
            } else {
                btnCreditGet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
            // Installed up front here, so any later dismissal in this layout, including one
            // through a builder-supplied click listener, triggers it.
            setupDismissListener();
        }
    }

    private void setupSkipTips() {
        // A null or empty negative text hides the tip entirely, and no listener or animation is
        // set up.
        if (TextUtils.isEmpty(rewardInfo.getNegativeText())) {
            tvSkipTips.setVisibility(View.GONE);
        } else {
            tvSkipTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSkipTips();
                }
            });
            tvSkipTips.setText(Html.fromHtml(rewardInfo.getNegativeText()));
            // After 200 ms on the main thread, the tip becomes visible and plays its entrance
            // animation.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvSkipTips.setVisibility(View.VISIBLE);
                    tvSkipTips.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.left_top_in));
                }
            }, 200);
        }
    }

    private void hideSkipTips() {
        // Stops the entrance animation if it is still running, so the exit animation starts right
        // away.
        tvSkipTips.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.left_top_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is set to GONE only at the end of the animation, so the exit animation
                // stays visible while it plays.
                tvSkipTips.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tvSkipTips.startAnimation(animation);
    }

    private void setupDismissListener() {
        // Dialog keeps a single OnDismissListener, so this replaces any earlier one. With no
        // builder listener, the default shows a rewarded ad after the dialog closes.
        if (rewardInfo.getDismissListener() == null) {
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    RewardedAdHelper.showAd(mActivity);
                }
            });
        } else {
            setOnDismissListener(rewardInfo.getDismissListener());
        }
    }
}
