/*
 * Shows a non-cancelable dialog after registration that reports the credit reward held by
 * CreditManager, turns off ads when that credit is nonzero, and closes from its button or at once
 * when credit is zero.
 */
package net.syladex.yolocall.auth;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import net.syladex.touchcall.R;
import net.syladex.yolocall.common.ui.widget.AbstractCustomDialogFragment;
import net.syladex.yolocall.common.credit.CreditManager;

public class RegisterSuccessFragment extends AbstractCustomDialogFragment {
    private TextView titleView;

    @Override
    public void bindViews() {
        findView(R.id.tv_register_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        titleView = (TextView) findView(R.id.tv_register_title);
        // initData must run after titleView is assigned, because it writes the reward text into
        // it.
        initData();
    }

    public RegisterSuccessFragment(){
        setCancelable(false);
    }

    @Override
    public View createView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.dialog_register_success, null);
    }

    private void initData(){
        long gp = CreditManager.getInstance().getCredit();
        // With zero credit there is no reward to show, so the dialog dismisses itself while
        // binding.
        if(gp == 0L){
            dismiss();
        }else {
            titleView.setText(getResources().getString(R.string.credit_reward_info, String.valueOf(gp)));
            CreditManager.getInstance().setAdsEnabled(false);
        }

    }
}
