/*
 * Announces a credit reward with a fireworks animation and offers to share it. Texts come from a
 * CreditDialogBuilder: its type is the credit amount and its message is the prompt. These are
 * bound as soon as the views are found. The share button opens a ShareDialogFragment configured
 * with the amount and an image, while the got-it button closes the dialog.
 */
package net.syladex.yolocall.credit;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.widget.dialog.base.BaseDialog;
import net.syladex.yolocall.common.credit.CreditDialogBuilder;
import net.syladex.yolocall.common.ui.widget.FireworksLayout;
import net.syladex.yolocall.invite.fragment.ShareDialogFragment;

public class ShareResultDialog extends BaseDialog {
    private FireworksLayout fireworksLayout;

    //奖励文本
    private TextView tvShareCredit;
    //提示信息
    private TextView tvPrompt;

    //分享按钮
    private TextView btnShare;
    //知道了
    private TextView btnGotIt;
    /**
     * Must be non-null, because bindText reads it during initView.
     */
    private CreditDialogBuilder rewardInfo;

    public ShareResultDialog(FragmentActivity activity, CreditDialogBuilder creditDialogBuilder) {
        super(activity);
        rewardInfo = creditDialogBuilder;
    }

    @Override
    public void initView() {
        tvShareCredit = (TextView) findViewById(R.id.tv_share_credit);
        tvPrompt = (TextView) findViewById(R.id.prompt_share_dialog_textView);
        btnShare = (TextView) findViewById(R.id.share_share_dialog_textView);
        btnGotIt = (TextView) findViewById(R.id.got_it_share_dialog_textView);
        fireworksLayout = (FireworksLayout) findViewById(R.id.fire_works_Layout);
        // Binds the texts during view lookup, since they depend only on rewardInfo and the views
        // just found.
        bindText();
    }

    private void bindText() {
        // The builder's type is shown as the credit amount; for example, a type of 5 becomes the
        // string "5" inside the title format.
        tvShareCredit.setText(mActivity.getResources().getString(R.string.credit_common_title, "" + rewardInfo.getType()));
        tvPrompt.setText(rewardInfo.getMessage());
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
        return R.layout.dialog_share_result_credit;
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.root_share_dialog_relativeLayout);
    }

    @Override
    public void initOther() {
        // The fireworks start when initOther runs, alongside the button setup.
        fireworksLayout.startFireworksAnimator();

        //分享
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creates a new fragment on each tap, with the campaign tag, the credit amount
                // from getType and the share image as arguments. This dialog stays open underneath
                // it.
                ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("share_utm_campaign", "credit_result");
                bundle.putInt("share_credit", rewardInfo.getType());
                bundle.putInt("share_img", R.mipmap.img_credit_share);
                shareDialogFragment.setArguments(bundle);
                shareDialogFragment.show(mActivity.getSupportFragmentManager(), "showShareDialogFragment");
            }
        });

        //知道了
        btnGotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the dialog is the only effect of the got-it button; no dismiss listener
                // is set here.
                dismiss();
            }
        });
    }
}
