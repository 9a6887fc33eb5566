/*
 * Shows dialog_un_reward_turntable with two buttons: onInit injects dependencies and then binds a
 * caller-supplied try-again listener and a deny button that dismisses the dialog.
 */
package net.syladex.yolocall.turntable.dialog;

import android.os.Bundle;
import android.view.View;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.widget.BaseInitDialogFragment;
import net.syladex.yolocall.inject.DialogInjector;

public class TurntableUnRewardDialog extends BaseInitDialogFragment {
    /**
     * Must be set through setTryAgainListener before onInit runs; it is read once while binding,
     * so a later set never reaches the button, and null leaves that button unbound.
     */
    private View.OnClickListener tryAgainListener;

    /**
     * 绑定“再试一次”和“拒绝”按钮的点击事件
     */
    private void bindButtons() {
        // Returns without binding anything while the view does not exist yet.
        if (getView() == null) {
            return;
        }
        if (tryAgainListener != null) {
            getView().findViewById(R.id.sd_try_again).setOnClickListener(tryAgainListener);
        }
        getView().findViewById(R.id.tv_un_reward_deny).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        DialogInjector.inject(this);
        bindButtons();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_un_reward_turntable;
    }

    public void setTryAgainListener(View.OnClickListener tryAgainListener) {
        this.tryAgainListener = tryAgainListener;
    }
}
