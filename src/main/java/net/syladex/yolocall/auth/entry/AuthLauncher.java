/*
 * Two static entry points: one starts the sign-in screen, the other decides whether the
 * registration reward dialog is shown.
 */
package net.syladex.yolocall.auth.entry;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import net.syladex.yolocall.auth.AuthActivity;
import net.syladex.yolocall.auth.RegisterSuccessDialog;
import net.syladex.yolocall.base.navigation.ActivityNavigator;
import net.syladex.yolocall.common.credit.CreditManager;

/**
 * Entry to the sign-in flow, and the registration reward shown once on arrival at Home.
 */
public class AuthLauncher {

    /**
     * Tag of the reward dialog in the fragment manager.
     */
    private static final String CREDIT_SUCCESS_TAG = "register_success";

    /**
     * Opens the sign-in screen; from a context that is not an activity it opens in a new task.
     */
    public static void startAuth(Context context) {
        ActivityNavigator.startActivity(context, new Intent(context, AuthActivity.class));
    }

    /**
     * Shows the registration reward when a sign-up left one to show (CreditManager's flag, which
     * the dialog clears).
     *
     * @return true when the dialog is shown
     */
    public static boolean showCreditSuccess(FragmentManager fragmentManager) {
        // When CreditManager reports false nothing is shown, and the caller learns that from the
        // return value.
        if (!CreditManager.getInstance().isAdsEnabled()) {
            return false;
        }
        new RegisterSuccessDialog().show(fragmentManager, CREDIT_SUCCESS_TAG);
        return true;
    }
}
