/*
 * Hosts the limited sign-in flow in one fragment container, steered by an activity-scoped
 * CountViewModel that its fragments write to. The login fragment is added once, the
 * forgotten-password screen is pushed onto the back stack, and a sign-in sends the user to Home
 * and closes this screen.
 */
package net.syladex.yolocall.auth.LimitedAuth;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.touchcall.R;
import net.syladex.yolocall.auth.ForgetPasswordFragment;
import net.syladex.yolocall.auth.LoginFragment;
import net.syladex.yolocall.auth.viewmodel.CountViewModel;
import net.syladex.yolocall.base.navigation.ActivityNavigator;
import net.syladex.yolocall.common.ui.CommonActivity;
import net.syladex.yolocall.common.util.DisplayUtils;
import net.syladex.yolocall.home.HomeActivity;

/**
 * Sign-in for a region outside the cloud config's hot regions: log in only (LoginFragment hides
 * its register link here and shows a close button), with the forgotten-password screen. The
 * shared count works as in AuthActivity, except that 0 closes: it leaves the forgotten-password
 * screen, or the activity from the login screen.
 */
public class LimitedAuthActivity extends CommonActivity {

    private CountViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        DisplayUtils.setStatusBarColor(getWindow(), getResources().getColor(R.color.black), true);
        // After a restore the fragment manager brings back the previous fragment, so adding
        // another LoginFragment would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.auth_fragment_container, new LoginFragment()).commit();
        }
        // Scoped to this activity, so fragments that get the model from their activity share this
        // instance and its count.
        viewModel = ViewModelProviders.of(this).get(CountViewModel.class);
        viewModel.getCount().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer count) {
                // From the forgotten-password screen, 0 pops back to login; from login, with an
                // empty back stack, it closes the activity. Values other than 0 and 2 are ignored.
                if (count == 0) {
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getSupportFragmentManager().popBackStack();
                    } else {
                        finish();
                    }
                } else if (count == 2) {
                    Fragment forget = new ForgetPasswordFragment();
                    // addToBackStack lets count 0 or the back key return to the login screen.
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.auth_fragment_container, forget).addToBackStack(null).commit();
                }
            }
        });
    }

    @Override
    protected void onSignIn() {
        ActivityNavigator.startActivity(this, new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    protected void onSignOut() {
        // ignore
    }
}
