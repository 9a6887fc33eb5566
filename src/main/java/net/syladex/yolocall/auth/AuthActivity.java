/*
 * Hosts the sign-in area's three screens in one container, switching between them whenever the
 * count value held by a CountViewModel changes. Creation first checks the current region against
 * the cloud config's hot region codes. If the region is not among them, it sends the user to
 * LimitedAuthActivity and stops. Otherwise it registers the count observer and seeds the count
 * from the intent's "fragment" extra, which defaults to the first screen. On sign-in the activity
 * opens HomeActivity, adding an auth-check action only when the register screen is showing, then
 * finishes itself.
 */
package net.syladex.yolocall.auth;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.touchcall.R;
import net.syladex.yolocall.auth.LimitedAuth.LimitedAuthActivity;
import net.syladex.yolocall.auth.viewmodel.CountViewModel;
import net.syladex.yolocall.base.i18n.RegionManager;
import net.syladex.yolocall.base.navigation.ActivityNavigator;
import net.syladex.yolocall.common.cloud.CloudConfigManager;
import net.syladex.yolocall.common.ui.CommonActivity;
import net.syladex.yolocall.common.util.DisplayUtils;
import net.syladex.yolocall.home.HomeActivity;
import net.syladex.yolocall.home.HomeIntentKeys;

public class AuthActivity extends CommonActivity {

    /**
     * These constants index into fragments; the count observer ignores any value at or above
     * FRAGMENT_COUNT.
     */
    public static final int FRAGMENT_COUNT = 3;
    public static final int FRAGMENT_FIRST = 0;
    public static final int FRAGMENT_SECOND = 1;
    public static final int FRAGMENT_THIRD = 2;

    /**
     * This cache is filled lazily, one slot per screen index, so a screen revisited in this
     * activity instance reuses the same Fragment object.
     */
    private Fragment[] fragments = new Fragment[FRAGMENT_COUNT];
    private CountViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // isRegionRestricted has already started the limited screen and called finish, so no
        // layout or observer is set up.
        if (isRegionRestricted()) {
            return;
        }

        setContentView(R.layout.activity_auth);
        DisplayUtils.setStatusBarColor(getWindow(), getResources().getColor(R.color.black), true);

        // This must run before selectInitialFragment, which calls setCount on the viewModel that
        // this call assigns.
        observeFragmentSelection();
        selectInitialFragment();
    }

    @Override
    protected void onSignIn() {
        // Count 1 is the register screen; any other value, or a null count, leads to a plain
        // HomeActivity start.
        if (viewModel != null && viewModel.getCount().getValue() != null
                && viewModel.getCount().getValue() == FRAGMENT_SECOND) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("key_extra_action", HomeIntentKeys.ACTION_AUTH_CHECK);
            ActivityNavigator.startActivity(this, intent);
        } else {
            ActivityNavigator.startActivity(this, new Intent(this, HomeActivity.class));
        }
        finish();
    }

    @Override
    protected void onSignOut() {
        // ignore
    }

    private boolean isRegionRestricted() {
        // If not hot region, redirect to limited auth activity.
        if (!CloudConfigManager.getInstance().getConfig().getHotRegionCodes()
                .contains(RegionManager.getInstance(getApplicationContext()).getCurrentRegionCode())) {
            ActivityNavigator.startActivity(this, new Intent(this, LimitedAuthActivity.class));
            finish();
            return true;
        }
        return false;
    }

    private void observeFragmentSelection() {
        viewModel = ViewModelProviders.of(this).get(CountViewModel.class);
        viewModel.getCount().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (integer >= FRAGMENT_COUNT) {
                    return;
                }

                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                if (fragments[integer] == null) {
                    switch (integer) {
                        case FRAGMENT_FIRST:
                            fragments[FRAGMENT_FIRST] = Fragment.instantiate(getApplicationContext(), LoginFragment.class.getName());
                            break;
                        case FRAGMENT_SECOND:
                            fragments[FRAGMENT_SECOND] = Fragment.instantiate(getApplicationContext(), RegisterFragment.class.getName());
                            break;
                        case FRAGMENT_THIRD:
                            fragments[FRAGMENT_THIRD] = Fragment.instantiate(getApplicationContext(), ForgetPasswordFragment.class.getName());
                            break;
                        default:
                            break;
                    }
                }

                transaction.replace(R.id.auth_fragment_container, fragments[integer]);
                // Only add to the back stack when fragments are already present
                if (fragmentManager.getFragments().size() != 0) {
                    transaction.addToBackStack((String) null);
                }
                transaction.commit();
            }
        });
    }

    private void selectInitialFragment() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // An intent lacking the extra opens the login screen at index 0.
        int targetFragment = intent.getIntExtra("fragment", FRAGMENT_FIRST);
        viewModel.setCount(targetFragment);
    }
}
