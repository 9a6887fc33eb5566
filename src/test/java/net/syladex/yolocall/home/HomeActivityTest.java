/*
 * Robolectric tests of HomeActivity for a signed-in account, with the cloud config served by the
 * test server. Each test builds Home through start. start keeps the ActivityController in a field
 * so a test can recreate Home or send it new intents. It also idles the main looper, so posted
 * fragment transactions and dialogs have finished before any assertion. shown finds a tab fragment
 * by its simple class name and fails outright if that tab was never added.
 */
package net.syladex.yolocall.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import java.util.UUID;

import net.syladex.touchcall.R;
import net.syladex.yolocall.auth.AuthTestSupport;
import net.syladex.yolocall.auth.ProfileEditActivity;
import net.syladex.yolocall.call.CallFragment;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.cloud.CloudConfigManager;
import net.syladex.yolocall.common.cloud.dialog.VersionUpdateDialog;
import net.syladex.yolocall.contact.ContactFragment;
import net.syladex.yolocall.credit.CreditFragment;
import net.syladex.yolocall.credit.CreditFragment2;
import net.syladex.yolocall.credit.viewmodel.CreditDirtyViewModel;
import net.syladex.yolocall.record.RecordFragment;
import net.syladex.yolocall.supplement.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Home as the signed-in user finds it. The signature check fails on every build but the store's,
 * so its warning is up in every test, as it is for a user of this build: it cannot be closed, and
 * the tests work Home behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Set by start and valid only after start has run in the current test.
     */
    private ActivityController<HomeActivity> controller;

    @Before
    public void signedInWithTheCloudConfig() throws Exception {
        // The server is set up before the sign-in, and the random id gives every test a new
        // account.
        AuthTestSupport.serverWithCloudConfig();
        AuthTestSupport.signInWithGoogle(UUID.randomUUID().toString());
    }

    @Test
    public void signatureWarningOpensAndStays() {
        HomeActivity home = start(null);
        // The signature warning is added under tag "security" as a VersionUpdateDialog that cannot
        // be cancelled.
        DialogFragment warning = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("security");
        assertTrue(warning instanceof VersionUpdateDialog);
        assertFalse(warning.isCancelable());

        // Back pressed on the dialog itself is ignored, so after idling it is still showing.
        warning.getDialog().onBackPressed();
        idle();
        assertTrue(warning.getDialog().isShowing());
    }

    @Test
    public void aForcedUpdateInTheCloudConfigOpensTheUpdateDialog() {
        // getConfig must be non-null here or this line throws. A forced version one above this
        // build's version code makes Home show the update dialog under tag "version".
        CloudConfigManager.getInstance().getConfig().setForceVersion(net.syladex.yolocall.BuildConfig.VERSION_CODE + 1);
        DialogFragment update = (DialogFragment) start(null).getSupportFragmentManager().findFragmentByTag("version");
        assertTrue(update instanceof VersionUpdateDialog);
        assertFalse(update.isCancelable());
    }

    @Test
    public void fourTabsSwitchTheFragments() {
        HomeActivity home = start(null);
        BottomNavigationBar bar = home.findViewById(R.id.home_bottom_navigation_bar);
        ViewGroup tabs = bar.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        // The bar's item container holds one child per tab; these tests show index 0 is calls, 1
        // records, 2 contacts and 3 credit.
        assertEquals(4, tabs.getChildCount());
        assertTrue(shown(home, CallFragment.class));

        tabs.getChildAt(1).performClick();
        idle();
        assertTrue(shown(home, RecordFragment.class));
        assertFalse(shown(home, CallFragment.class));

        tabs.getChildAt(3).performClick();
        idle();
        assertTrue(shown(home, CreditFragment.class));
    }

    @Test
    public void selectedTabComesBackAfterRecreation() {
        HomeActivity home = start(null);
        ((BottomNavigationBar) home.findViewById(R.id.home_bottom_navigation_bar)).selectTab(2);
        idle();

        // recreate saves and restores state, and controller.get then returns the new Home
        // instance, so the old reference is replaced.
        controller.recreate();
        idle();
        home = controller.get();
        assertEquals(2, ((BottomNavigationBar) home.findViewById(R.id.home_bottom_navigation_bar)).getCurrentSelectedPosition());
        assertTrue(shown(home, ContactFragment.class));
        // the restored tabs are taken up again, none a second time
        ((BottomNavigationBar) home.findViewById(R.id.home_bottom_navigation_bar)).selectTab(0);
        idle();
        // Records was never opened, so exactly the restored contacts and call fragments should
        // exist; a tab fragment added a second time would raise the count above 2.
        assertEquals(2, home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CallFragment || f instanceof ContactFragment || f instanceof RecordFragment).count());
    }

    @Test
    public void purchaseScreensSendTheUserBackToTheCallTab() {
        HomeActivity home = start(null);
        ((BottomNavigationBar) home.findViewById(R.id.home_bottom_navigation_bar)).selectTab(3);
        idle();

        // Action 2005, sent while the credit tab is selected, switches Home back to tab 0.
        controller.newIntent(new Intent(home, HomeActivity.class).putExtra(HomeIntentKeys.EXTRA_ACTION, 2005));
        idle();
        assertEquals(0, ((BottomNavigationBar) home.findViewById(R.id.home_bottom_navigation_bar)).getCurrentSelectedPosition());
        assertTrue(shown(home, CallFragment.class));
    }

    @Test
    public void aSignUpShowsItsRewardOnHome() {
        // a new account earned the register credit: the reward shows after sign-up (1003)
        assertNotNull(start(new Intent().putExtra(HomeIntentKeys.EXTRA_ACTION, 1003))
                .getSupportFragmentManager().findFragmentByTag("register_success"));
    }

    @Test
    public void otherScreensOpenHomeAndLeave() {
        Activity other = Robolectric.setupActivity(FragmentActivity.class);
        // openHome starts Home with ACTION_OPEN_HOME and finishes the calling screen; the same
        // intent, passed to start, then opens Home on the call tab.
        HomeNavigator.openHome(other);
        Intent next = shadowOf(other).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(HomeIntentKeys.ACTION_OPEN_HOME, next.getIntExtra(HomeIntentKeys.EXTRA_ACTION, -1));
        assertTrue(other.isFinishing());
        assertTrue(shown(start(next), CallFragment.class));
    }

    @Test
    public void drawerShowsTheUserAndOpensTheProfileAndSettings() {
        HomeActivity home = start(null);
        assertEquals("UID: " + AuthManager.getInstance(home).getUser().getUid(),
                ((TextView) home.findViewById(R.id.user_uid_textView)).getText().toString());
        String nickname = AuthManager.getInstance(home).getUser().getUserProfile().getNickname();
        TextView nicknameView = home.findViewById(R.id.nickName_slide_menu_textView);
        // When the nickname is null or empty, the edit prompt is shown in its place.
        assertEquals(nickname == null || nickname.isEmpty() ? home.getString(R.string.string_common_edit) : nickname,
                nicknameView.getText().toString());
        nicknameView.performClick();
        assertEquals(ProfileEditActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        RecyclerView menu = home.findViewById(R.id.draw_list);
        // A RecyclerView lays out no children until it is measured and laid out, so a size is
        // forced before child 0 is clicked.
        menu.measure(0, 0);
        menu.layout(0, 0, 600, 1000);
        menu.getChildAt(0).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void catPageCoversHomeAndBackSendsItAway() {
        HomeActivity home = start(null);
        DrawerLayout drawer = home.findViewById(R.id.slide_drawer_layout);
        // Marking the credit data dirty makes Home place the cat page in the special container
        // over it and lock the drawer closed.
        ViewModelProviders.of(home).get(CreditDirtyViewModel.class).markDirty();
        idle();
        Fragment cat = home.getSupportFragmentManager().findFragmentById(R.id.special_fragment_container);
        assertTrue(cat instanceof CreditFragment2);
        assertTrue(cat.isVisible());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));

        // Back hides the cat page, leaves Home running and unlocks the drawer.
        home.onBackPressed();
        idle();
        assertFalse(cat.isVisible());
        assertFalse(home.isFinishing());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));
    }

    private HomeActivity start(Intent intent) {
        // A given intent is retargeted to HomeActivity, so callers can pass an intent that holds
        // only extras; null builds Home with the default intent.
        controller = Robolectric.buildActivity(HomeActivity.class,
                intent == null ? null : intent.setClass(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup();
        idle();
        return controller.get();
    }

    private static boolean shown(HomeActivity home, Class<? extends Fragment> type) {
        FragmentManager fm = home.getSupportFragmentManager();
        // Fails with the class name as the message when no fragment has that tag.
        Fragment fragment = fm.findFragmentByTag(type.getSimpleName());
        assertNotNull(type.getSimpleName(), fragment);
        return fragment.isVisible();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
