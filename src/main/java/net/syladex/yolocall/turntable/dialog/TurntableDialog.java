/*
 * Shows the spin-result dialog from dialog_turntable: onInit injects dependencies and then wires
 * the got-it button to dismiss. onDismiss reports the spin ad scene each time the dialog goes
 * away. The result views are filled by the creator of the dialog through its view initializer, as
 * TurntableView does.
 */
package net.syladex.yolocall.turntable.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.widget.BaseInitDialogFragment;
import net.syladex.yolocall.common.ad.scene.AdSceneReporter;
import net.syladex.yolocall.inject.DialogInjector;

public class TurntableDialog extends BaseInitDialogFragment {

    /**
     * 绑定“知道啦”按钮的点击事件
     */
    private void bindGotItButton() {
        // getView() is used without a null check, so this must run only after the fragment's view
        // exists.
        getView().findViewById(R.id.cv_got_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        DialogInjector.inject(this);
        bindGotItButton();
    }

    @Override
    public void dismiss() {
        // Only delegates; the ad report lives in onDismiss, which also runs when the dialog is
        // closed by other means than this button.
        super.dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_turntable;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        //弹窗消失之后，上报转盘的广告场景
        AdSceneReporter.report(getContext(), "ad_scenes_spin");
    }
}
