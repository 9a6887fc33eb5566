/*
 * Builds the Play services sign-in client and starts its sign-in screen from a fragment.
 */
package net.syladex.yolocall.auth.entry;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import net.syladex.touchcall.R;

/**
 * Google sign-in through Play services: asks for the account's id token, which the server takes
 * for a Google login or bind. The answer comes back to the caller's onActivityResult under
 * REQUEST_CODE_GOOGLE.
 */
public class GoogleSignInHelper {

    /**
     * The fragment's onActivityResult must match this code to pick out the Google answer.
     */
    public static final int REQUEST_CODE_GOOGLE = 9001;

    public static GoogleSignInClient getClient(Context context) {
        // requestIdToken with the server client id makes the returned account carry an id token
        // meant for that server; requestEmail adds the account's address.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.getString(R.string.google_server_client_id))
                .requestEmail()
                .build();
        return GoogleSignIn.getClient(context, options);
    }

    public static void startSignIn(Fragment fragment) {
        // Started through the fragment so the result reaches the fragment's own onActivityResult.
        fragment.startActivityForResult(getClient(fragment.requireContext()).getSignInIntent(), REQUEST_CODE_GOOGLE);
    }
}
