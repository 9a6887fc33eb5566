/*
 * Shows a non-cancelable, centered share dialog that offers a reward, through a static entry point
 * that decides whether it may appear. showIfEligible checks several conditions: the device
 * language, a cached reward status flag, a fixed date window and the last-shown timestamp. If all
 * pass, it dismisses any tracked dialog and shows a new one. show() writes the current time back
 * to that timestamp, so the next eligibility check reads it. Tapping the action row hands off to
 * CreditShareHandler.share with the "christmas" tag and closes the dialog; the close icon only
 * closes it.
 */
package net.syladex.yolocall.credit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.navigation.DeviceUtils;
import net.syladex.yolocall.base.widget.dialog.base.BaseDialog;
import net.syladex.yolocall.common.credit.prefs.CreditPrefKeys;
import net.syladex.yolocall.common.util.DateUtils;
import net.syladex.yolocall.credit.helper.CreditShareHandler;

public class ChristmasShareDialog extends BaseDialog {
    /**
     * Keeps the most recently shown dialog so that showIfEligible can dismiss it before creating
     * another; only one instance is tracked at a time.
     */
    private static ChristmasShareDialog instance;
    private ImageView imgClose;
    private TextView tvTitle;
    private TextView tvDesc;
    private LinearLayout llAction;
    private TextView tvShareBtn;
    private CreditShareHandler callback;
    private String rewardText;

    public ChristmasShareDialog(FragmentActivity activity, @NonNull String rewardText, CreditShareHandler callback) {
        super(activity);
        this.rewardText = rewardText;
        this.callback = callback;
        // With cancel disabled, the back key and outside taps leave the dialog open; only the
        // close icon or the action row dismiss it.
        setCancelable(false);
    }

    @Override
    public void initView() {
        imgClose = (ImageView) findViewById(R.id.img_share_fb_close);
        tvTitle = (TextView) findViewById(R.id.tv_share_fb_title);
        tvDesc = (TextView) findViewById(R.id.tv_share_fb_desc);
        llAction = (LinearLayout) findViewById(R.id.ll_share_fb_action);
        tvShareBtn = (TextView) findViewById(R.id.tv_share_fb_btn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Runs the scale-in animation on the root layout each time the dialog becomes
                // visible.
                getRootView().startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scale_center_in));
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Attributes are changed after super.show(), once the window is showing: centered, full
        // width, content height, and zero decor padding so the dialog reaches the screen edges.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);
        // The eligibility check in showIfEligible reads this timestamp back; before the first show
        // it defaults to 0.
        YoloCache.put(CreditPrefKeys.lastShowChristmasDialogTsKey, System.currentTimeMillis());
    }

    @Override
    public int getResLayoutId() {
        return R.layout.dialog_share_fb;
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.rl_root);
    }

    @Override
    public void initOther() {
        // Depends on initView having assigned the views; both strings insert rewardText into their
        // format placeholder.
        tvShareBtn.setText(mActivity.getResources().getString(R.string.credit_reward_info2,rewardText));
        tvDesc.setText(mActivity.getResources().getString(R.string.credit_share_fb_christmas_desc,rewardText));
        bindClicks();
    }

    private void bindClicks() {
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        llAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // share runs before dismiss, so the handler receives the activity while the dialog
                // is still up.
                callback.share(mActivity, "christmas");
                dismiss();
            }
        });
    }

    public static void showIfEligible(FragmentActivity activity,@NonNull String rewardText,CreditShareHandler callback){
        // Each guard returns silently with nothing shown: language "ar", a true reward status
        // flag, today outside the fixed date range, or a last-shown time that isAfterDay does not
        // accept against now.
        if (DeviceUtils.getLanguage(activity).equals("ar")) {
            return;
        }
        if (YoloCache.getBoolean(CreditPrefKeys.christmasRewardStatusKey, false)) {
            return;
        }
        if (!DateUtils.isInDateRange("2018-12-19", "2018-12-26")) {
            return;
        }
        if (!DateUtils.isAfterDay(YoloCache.getLong(CreditPrefKeys.lastShowChristmasDialogTsKey, 0), System.currentTimeMillis())) {
            return;
        }
        // Dismisses the previously tracked dialog first, so the static field never points at a
        // dialog that was replaced while still open.
        if (instance != null) {
            instance.dismiss();
            instance = null;
        }
        instance = new ChristmasShareDialog(activity, rewardText, callback);
        instance.show();
    }
}
