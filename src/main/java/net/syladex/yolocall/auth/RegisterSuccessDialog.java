/*
 * Shows a non-cancelable dialog after sign-up that announces the credit reward and closes only
 * through its button. When the views are bound, it reads the current credit. A zero credit closes
 * the dialog at once; any other value goes into the title text, and ads are turned off through
 * CreditManager.
 */
package net.syladex.yolocall.auth;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import net.syladex.touchcall.R;
import net.syladex.yolocall.common.credit.CreditManager;
import net.syladex.yolocall.common.ui.widget.AbstractCustomDialogFragment;

public class RegisterSuccessDialog extends AbstractCustomDialogFragment {

    private TextView titleView;

    public RegisterSuccessDialog() {
        setCancelable(false);
    }

    @Override
    public View createView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_register_success, null);
        return view;
    }

    @Override
    public void bindViews() {
        findView(R.id.tv_register_btn).setOnClickListener(v -> {
            dismiss();
        });
        titleView = (TextView) findView(R.id.tv_register_title);
        showCreditReward();
    }

    /**
     * Runs from bindViews after titleView is found, so the title can be set.
     */
    private void showCreditReward() {
        long c = CreditManager.getInstance().getCredit();
        if (c == 0) {
            dismiss();
        } else {
            String msg = getResources().getString(R.string.credit_reward_info, String.valueOf(c));
            titleView.setText(msg);
            CreditManager.getInstance().setAdsEnabled(false);
        }
    }

}
