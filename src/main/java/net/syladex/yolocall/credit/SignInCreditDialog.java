/*
 * Dialog that shows the reward for the current sign-in day and a per-day status list, closed by
 * its single button. showDelayed schedules creation on the main handler and replaces any dialog
 * held in the static instance, so at most one is tracked.
 */
package net.syladex.yolocall.credit;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.navigation.MainThread;
import net.syladex.yolocall.base.widget.dialog.base.BaseDialog;
import net.syladex.yolocall.ui.SignStatusListViewExt;

public class SignInCreditDialog extends BaseDialog {

    /**
     * Reward value per day, indexed by currentDay.
     */
    private int[] signDays;
    private int currentDay;
    private TextView tvCreditInfo;
    private TextView btnCreditGet;
    private SignStatusListViewExt signStatusList;
    private static SignInCreditDialog instance;

    public SignInCreditDialog(FragmentActivity context, int themeResId) {
        super(context, themeResId);
    }

    public SignInCreditDialog(FragmentActivity context, int[] days, int currday) {
        super(context);
        signDays = days;
        currentDay = currday;
    }



    @Override
    public void initView() {
        btnCreditGet = findViewById(R.id.btn_credit_get);
        tvCreditInfo = findViewById(R.id.tv_credit_info);
        signStatusList = findViewById(R.id.signStatusList);
        showSignStatus();
    }

    private void showSignStatus() {
        // currentDay must be a valid index into signDays; for example, days {5, 10, 15} with
        // currentDay 1 shows 10.
        tvCreditInfo.setText(mActivity.getResources().getString(R.string.credit_common_title, String.valueOf(signDays[currentDay])));
        signStatusList.setCurrentSignDay(currentDay, signDays);
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams windowManagerParams = getWindow().getAttributes();
        windowManagerParams.gravity = Gravity.CENTER;
        windowManagerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowManagerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Zero decor padding lets the full-width layout reach the window edges.
        getWindow().getDecorView().setPadding(0,0,0,0);
        getWindow().setAttributes(windowManagerParams);
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.rl_credit_feed_root);
    }

    @Override
    public void initOther() {
        btnCreditGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public int getResLayoutId() {
        return R.layout.dialog_feed_credit;
    }

    /**
     * The delay is in milliseconds, as for Handler.postDelayed; the arguments are captured and
     * used only when the task runs.
     */
    public static void showDelayed(final FragmentActivity activity, final int[] signDays, final int currentDay, long delay) {
        MainThread.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The previous dialog is dismissed even when the activity check below then skips
                // showing a new one.
                if(instance != null) {
                    instance.dismiss();
                    instance = null;
                }
                // This is checked when the delayed task runs, because the activity may finish
                // during the delay and showing a dialog for it could then fail.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                instance = new SignInCreditDialog(activity, signDays, currentDay);
                instance.show();
            }
        } , delay);
    }
}
