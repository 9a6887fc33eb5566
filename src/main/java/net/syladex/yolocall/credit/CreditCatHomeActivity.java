/*
 * Hosts the credit cat home screen: on first creation it puts a CreditSubFragment into the home
 * container and then makes the status bar translucent with dark icons. It listens for the
 * fragment's close callback and ends the activity when that fires.
 */
package net.syladex.yolocall.credit;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.base.CreditBaseDialogFragment;
import net.syladex.yolocall.base.base.CreditDialogCallback;
import net.syladex.yolocall.base.util.WindowHelper;
import net.syladex.yolocall.common.ui.CommonActivity;

public class CreditCatHomeActivity extends CommonActivity implements CreditDialogCallback {

    /**
     * Closing the credit fragment ends the whole activity, because the fragment is its only
     * content.
     */
    @Override
    public void onCreditDialogClosed(CreditBaseDialogFragment dialogFragment) {
        finish();
    }

    @Override
    public void onCreditDialogShown(CreditBaseDialogFragment dialogFragment) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_home);
        // Skipped after recreation, because the fragment manager restores the existing fragment
        // and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.home_content_container, new CreditSubFragment());
            transaction.commit();
        }

        setImmersiveMode();
    }

    /**
     * 沉浸式状态栏
     */
    private void setImmersiveMode() {
        WindowHelper.setTranslucentStatus(getWindow(), true);
        WindowHelper.setStatusBarLightMode(getWindow(), true);
    }
}
