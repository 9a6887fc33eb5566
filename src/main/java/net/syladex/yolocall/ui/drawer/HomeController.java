/*
 * Sets Home's toolbar title, asks AuthManager to refresh the profile, and clears
 * CreditDirtyViewModel's flag on request. prepare returns the controller so that it can be
 * chained, and start just runs refresh.
 */
package net.syladex.yolocall.ui.drawer;

import androidx.lifecycle.ViewModelProviders;

import net.syladex.touchcall.R;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.credit.viewmodel.CreditDirtyViewModel;
import net.syladex.yolocall.home.HomeActivity;

/**
 * Home's toolbar and drawer: the title, the signed-in user's profile behind the drawer header,
 * and the cat page overlay's flag once the overlay is hidden.
 */
public class HomeController {

    private final HomeActivity activity;

    public HomeController(HomeActivity activity) {
        this.activity = activity;
    }

    public HomeController prepare() {
        activity.setToolbarTitle(activity.getString(R.string.app_name));
        return this;
    }

    public void start() {
        refresh();
    }

    /**
     * Reloads the profile; the drawer header follows the user-change listeners.
     */
    public void refresh() {
        // Signed-out users have no profile, so nothing is requested.
        if (AuthManager.getInstance(activity).getUser() != null) {
            AuthManager.getInstance(activity).refreshProfile();
        }
    }

    /**
     * The cat page overlay was hidden: clear its flag so that the next mark shows it again.
     */
    public void onFragmentUnset() {
        // ViewModelProviders.of(activity) gives the activity-scoped instance, the same one other
        // screens of this activity get.
        ViewModelProviders.of(activity).get(CreditDirtyViewModel.class).clearDirty();
    }
}
