/*
 * Keeps signedIn as the last state this screen saw and compares each notice against it. Repeated
 * notices of the same state are ignored, so each hook runs only on a real change. The listener is
 * added in onCreate after signedIn is read, and removed in onDestroy before super. A subclass that
 * overrides onSignOut without calling super stays open after sign-out.
 */
package net.syladex.yolocall.common.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;

import net.syladex.yolocall.base.base.BaseActivity;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.LoginStateListener;

/**
 * Base of the app's screens. It follows the login state while it exists: a sign-in calls
 * onSignIn, a sign-out calls onSignOut, which closes the screen unless a screen says otherwise.
 * The state the screen was opened in is no change.
 */
public class CommonActivity extends BaseActivity {

    private boolean signedIn;

    private final LoginStateListener loginStateListener = new LoginStateListener() {
        @Override
        public void onLoginStateChanged(@NonNull AuthManager authManager) {
            // Signed in means AuthManager has a user. For example, going from a user to null calls
            // onSignOut once, and a second null notice is ignored.
            boolean nowSignedIn = authManager.getUser() != null;
            if (nowSignedIn == signedIn) {
                return;
            }
            signedIn = nowSignedIn;
            if (nowSignedIn) {
                onSignIn();
            } else {
                onSignOut();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AuthManager authManager = AuthManager.getInstance(getApplicationContext());
        // Read before registering, so a notice that reports the current state is treated as no
        // change.
        signedIn = authManager.getUser() != null;
        authManager.addLoginStateListener(loginStateListener);
    }

    @Override
    protected void onDestroy() {
        // Uses the same application-context lookup as onCreate, so the same listener object is
        // removed.
        AuthManager.getInstance(getApplicationContext()).removeLoginStateListener(loginStateListener);
        super.onDestroy();
    }

    protected void onSignIn() {
    }

    protected void onSignOut() {
        finish();
    }
}
