/*
 * Gate for actions that need a signed-in user.
 */
package net.syladex.yolocall.auth;

import android.content.Context;
import android.content.Intent;

import net.syladex.yolocall.base.navigation.ActivityNavigator;
import net.syladex.yolocall.common.auth.AuthManager;

/**
 * Lets an action run only for a signed-in user; anyone else is sent to sign in first.
 */
public class LoginGate {

    public interface LoginCallback {
        void onLoggedIn();
    }

    /**
     * With a user, the callback runs at once on the caller's thread; otherwise AuthActivity opens
     * and the callback is dropped, so the action does not resume after sign-in.
     */
    public static void requireLogin(Context context, LoginCallback callback) {
        if (AuthManager.getInstance(context).getUser() != null) {
            callback.onLoggedIn();
        } else {
            ActivityNavigator.start(context, new Intent(context, AuthActivity.class));
        }
    }
}
