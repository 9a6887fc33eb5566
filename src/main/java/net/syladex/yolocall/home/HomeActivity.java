/*
 * Hosts the four-tab home screen and carries out actions that arrive in intents. onCreate builds
 * the layout and the home controller before handleIntent runs, because handleIntent may refresh
 * that controller or select a tab in the bottom bar. Tab taps go through switchFragment, which
 * hides the current fragment and adds or shows the target. It reuses any fragment the manager
 * already holds under the target's simple class name. currentFragment records the result, and its
 * tag is saved so the same tab is selected again after recreation. A separate credit overlay is
 * shown or hidden by CreditDirtyViewModel's live flag, and the drawer stays locked while it is
 * shown.
 */
package net.syladex.yolocall.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.touchcall.R;
import net.syladex.yolocall.AdBootstrap;
import net.syladex.yolocall.auth.entry.AuthLauncher;
import net.syladex.yolocall.base.base.BackHandledFragment;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.navigation.Logger;
import net.syladex.yolocall.call.CallFragment;
import net.syladex.yolocall.common.cloud.CloudVersionChecker;
import net.syladex.yolocall.common.credit.CreditDialogBuilder;
import net.syladex.yolocall.common.report.event.HomeReportUtils;
import net.syladex.yolocall.common.security.SecurityCheckHelper;
import net.syladex.yolocall.common.util.AppOpenCounter;
import net.syladex.yolocall.contact.ContactFragment;
import net.syladex.yolocall.core.utils.ConnectionManager;
import net.syladex.yolocall.core.utils.CoreUtils;
import net.syladex.yolocall.credit.CreditFragment;
import net.syladex.yolocall.credit.CreditFragment2;
import net.syladex.yolocall.credit.util.CreditFormatter;
import net.syladex.yolocall.credit.viewmodel.CreditDirtyViewModel;
import net.syladex.yolocall.invite.InviteFriendsActivity;
import net.syladex.yolocall.invite.InviteRemindHelper;
import net.syladex.yolocall.notify.NotifyHelper;
import net.syladex.yolocall.notify.bean.NotifyActivityBean;
import net.syladex.yolocall.notify.bean.NotifyInviteBean;
import net.syladex.yolocall.record.RecordFragment;
import net.syladex.yolocall.record.anim.RecordLoadingAnimation;
import net.syladex.yolocall.ui.SlideToolbarCommonActivity;
import net.syladex.yolocall.ui.drawer.HomeController;

public class HomeActivity extends SlideToolbarCommonActivity {
    private static final String TAG = HomeActivity.class.getSimpleName();
    private static final String STATE_CURRENT_FRAGMENT_TAG = "state_current_fragment_tag";
    /**
     * The tab fragment now on screen. It is set in setupBottomNavigation before any save can
     * happen and replaced on each successful switch, and its tag is what onSaveInstanceState
     * stores.
     */
    private volatile Fragment currentFragment;
    private CreditDirtyViewModel creditViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on every creation, so it also runs after a recreation such as a rotation.
        AppOpenCounter.increment();
        // The layout and the home controller must exist before handleIntent, which may call
        // homeController.refresh or look up the bottom bar.
        setupContentView(savedInstanceState);
        setupDrawer();
        observeConnectionStatus();
        handleIntent();
        AdBootstrap.init(this);

        CloudVersionChecker cloudVersionChecker = new CloudVersionChecker(getSupportFragmentManager());
        cloudVersionChecker.checkUpdate();
        SecurityCheckHelper securityCheckHelper = new SecurityCheckHelper(this.getApplicationContext(),
                getSupportFragmentManager());
        securityCheckHelper.showSecurityWarning();

        // 首页上报
        HomeReportUtils.reportHomeOpen(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 首页上报
        HomeReportUtils.reportHomeShown(getApplicationContext());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first so that handleIntent, which reads getIntent, sees the new intent
        // rather than the one that first started the activity.
        setIntent(intent);
        super.onNewIntent(intent);
        handleIntent();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The tag is the tab fragment's simple class name; for example "RecordFragment" is turned
        // back into tab 1 by setupBottomNavigation.
        outState.putString(STATE_CURRENT_FRAGMENT_TAG, currentFragment.getTag());
        super.onSaveInstanceState(outState);
    }

    /**
     * Credit overlay that lives in special_fragment_container; it is created lazily by
     * showCreditFragment or handed in through unsetSelectedFragment.
     */
    private CreditFragment2 creditFragment;
    @Override
    public void unsetSelectedFragment(BackHandledFragment selectedFragment) {
        // The cast expects a CreditFragment2, and the fragment passed in becomes the overlay that
        // showCreditFragment and hideCreditFragment act on.
        creditFragment = (CreditFragment2) selectedFragment;
        homeController.onFragmentUnset();
    }

    /**
     * Created in setupContentView; bindViews and unsetSelectedFragment rely on it being set there
     * first.
     */
    private HomeController homeController;

    private void setupDrawer() {
        // Ties the credit overlay to the view model's dirty flag: true shows the overlay and false
        // hides it.
        creditViewModel = ViewModelProviders.of(this).get(CreditDirtyViewModel.class);
        creditViewModel.getDirtyLive().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean visible) {
                if (visible){
                    showCreditFragment();
                } else {
                    hideCreditFragment();
                }
            }
        });
    }
    private void observeConnectionStatus() {
        CoreUtils.preloadTones();
        ConnectionManager.getInstance().startMonitoring();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // A missing extra gives -1, which matches no case and so falls through to the invite
        // reminder check below.
        int actionCode = intent.getIntExtra(HomeIntentKeys.EXTRA_ACTION, -1);
        switch (actionCode) {
            // Opening home and opening notifications both only refresh the home controller and
            // skip the reminder.
            case HomeIntentKeys.ACTION_OPEN_HOME:
                bindViews();
                return;
            case HomeIntentKeys.ACTION_INVITE_SUCCESS:
                showInviteSuccessDialog(intent );
                return;
            // Both activity codes read the serialized NotifyActivityBean from the
            // "fcm_activity_extra" extra and pass it to NotifyHelper.
            case HomeIntentKeys.ACTION_FCM_ACTIVITY:
            case HomeIntentKeys.ACTION_FCM_ACTIVITY_ALT:
                NotifyActivityBean bean = (NotifyActivityBean) intent.getSerializableExtra("fcm_activity_extra");
                NotifyHelper.showActivityDialog(this, bean, getSupportFragmentManager());
                return;
            case HomeIntentKeys.ACTION_OPEN_NOTIFICATIONS:
                bindViews();
                return;
            case HomeIntentKeys.ACTION_GO_CALL:
                // sent by the purchase screens: back to the call tab
                ((BottomNavigationBar) findViewById(R.id.home_bottom_navigation_bar)).selectTab(0);
                return;
            case HomeIntentKeys.ACTION_AUTH_CHECK:
                // no invite reminder when the auth dialog was shown
                if (AuthLauncher.showCreditSuccess(getSupportFragmentManager())) {
                    return;
                }
            // ACTION_AUTH_CHECK also reaches this point when showCreditSuccess returns false, so
            // the reminder may still appear.
            default:
                break;
        }

        // Reached only for unlisted codes and for an auth check that showed nothing; every other
        // case returns before this.
        if(InviteRemindHelper.shouldShowRemind(getApplicationContext())){
            InviteRemindHelper.showRemindDialog(getSupportFragmentManager());
        }
    }

    private void showInviteSuccessDialog(Intent intent){
        // Any failure here, such as a missing or wrongly typed invite extra, is swallowed, and
        // then no dialog appears.
        try {
            NotifyInviteBean inviteExtra = (NotifyInviteBean) intent.getSerializableExtra("fcm_invite_extra");
            // The credit is turned into text with +"" so it can fill the string placeholder next
            // to the inviting user.
            String desc = getResources().getString(R.string.invite_notify_successful_desc, inviteExtra.getInviteUser(), inviteExtra.getInviteCredit()+"");
            // The dialog's title is the formatted credit, and its button opens
            // InviteFriendsActivity with the campaign "invite_success_dialog" and then reports the
            // click.
            CreditFormatter.showDialog(this, new CreditDialogBuilder()
                    .setType(inviteExtra.getInviteCredit())
                    .setTitle(CreditFormatter.formatCredit(inviteExtra.getInviteCredit()))
                    .setMessage(desc)
                    .setPositiveText(getResources().getString(R.string.credit_cat_dialog_btn))
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            InviteFriendsActivity.start(HomeActivity.this, "invite_success_dialog");
                            CreditFormatter.reportClick();
                        }
                    }), 1560L);
        } catch (Exception e) {
        }
    }

    private void setupContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_home);
        homeController = new HomeController(this);
        homeController.prepare().start();
        setupBottomNavigation(savedInstanceState);

        RecordLoadingAnimation.preload();
    }

    private void setupBottomNavigation(Bundle savedInstanceState) {
        // New instances are made on every create; after a restore the manager's copies, found by
        // tag, are used instead (switchFragment).
        final Fragment callFragment = new CallFragment();
        final Fragment recordFragment = new RecordFragment();
        final Fragment contactFragment = new ContactFragment();
        final Fragment creditTabFragment = new CreditFragment();

        final BottomNavigationBar bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.home_bottom_navigation_bar);
        bottomNavigationBar
                .setMode(1)
                .setBackgroundStyle(2)
                .setBarBackgroundColor(R.color.textPrimary)
                .setActiveColor(R.color.white)
                .setInActiveColor(R.color.white)
                .setAnimationDuration(250);

        // The order call, record, contact, credit must match both the listener's switch and
        // FragmentTabIndex, which maps saved tags back to positions.
        bottomNavigationBar.addItem(new BottomNavigationItem(R.mipmap.ic_tab_call_selected, R.string.bottom_navigation_call)
                        .setInactiveIconResource(R.mipmap.ic_tab_call_normal))
                .setInActiveColor(R.color.textPrimary)
                .addItem(new BottomNavigationItem(R.mipmap.ic_tab_record_selected, R.string.bottom_navigation_record)
                        .setInactiveIconResource(R.mipmap.ic_tab_record_normal))
                .setInActiveColor(R.color.textPrimary)
                .addItem(new BottomNavigationItem(R.mipmap.ic_tab_contact_selected, R.string.bottom_navigation_contact)
                        .setInactiveIconResource(R.mipmap.ic_tab_contact_normal))
                .setInActiveColor(R.color.textPrimary)
                .addItem(new BottomNavigationItem(R.mipmap.ic_tab_credit_selected, R.string.bottom_navigation_credit)
                        .setInactiveIconResource(R.mipmap.ic_tab_credit_normal))
                .setInActiveColor(R.color.textPrimary)
                .initialise();

        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.SimpleOnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                Logger.debug(TAG, position + " item was selected-------------------");

                // Each tap passes that tab's fresh instance, and switchFragment swaps in the
                // manager's copy if one is already tagged with the same class name.
                switch (position) {
                    case 0:
                        switchFragment(currentFragment, callFragment);
                        break;
                    case 1:
                        switchFragment(currentFragment, recordFragment);
                        break;
                    case 2:
                        switchFragment(currentFragment, contactFragment);
                        break;
                    case 3:
                        switchFragment(currentFragment, creditTabFragment);
                        break;
                    default:
                        // no op
                }
            }
        });

        // Starts on the call tab. On a fresh start the call fragment is added under its simple
        // class name, so later lookups by tag find it.
        currentFragment = callFragment;
        if (savedInstanceState == null) {
            if (!callFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.home_content_container, callFragment, callFragment.getClass().getSimpleName())
                        .commit();
            }
        } else {
            // On recreation the manager has already restored its fragments, so the saved tag is
            // used to find the one that was on screen.
            String tag = savedInstanceState.getString(STATE_CURRENT_FRAGMENT_TAG);
            if (!TextUtils.isEmpty(tag)) {
                BaseFragment restoreCurrentFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(tag);
                if (restoreCurrentFragment != null) {
                    // use the fragment restored by the fragment manager
                    currentFragment = restoreCurrentFragment;
                }
            }
            // An empty or null tag gives tab 0; for example, a saved "ContactFragment" selects
            // position 2.
            int restoreItemIdx = FragmentTabIndex.indexForFragmentName(tag);
            bottomNavigationBar.selectTab(restoreItemIdx);

        }
    }

    private void switchFragment(Fragment fromFragment, Fragment toFragment) {
        // If either fragment is null nothing happens. Any failure is printed, and currentFragment
        // is then left unchanged.
        if (fromFragment != null && toFragment != null) {
            try {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // The tag is the target's simple class name, the same scheme used for the first
                // call fragment and for restoring state.
                String newTag = toFragment.getClass().getSimpleName();
                // after a restore the manager's fragment of that tab is taken up again
                Fragment restored = getSupportFragmentManager().findFragmentByTag(newTag);
                toFragment = restored != null ? restored : toFragment;
                // The first visit to a tab adds its fragment and later visits only show it, so
                // hidden tabs stay added. For example, moving from call to record hides
                // CallFragment and adds RecordFragment tagged "RecordFragment".
                if (!toFragment.isAdded()) {
                    transaction.hide(fromFragment).add(R.id.home_content_container, toFragment, newTag).commit();
                } else {
                    transaction.hide(fromFragment).show(toFragment).commit();
                }
                currentFragment = toFragment;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Called by HomeNavigator.openHome and by the open-home and notification actions to refresh
     * the home controller in place.
     */
    public void bindViews() {
        homeController.refresh();
    }

    private void hideCreditFragment(){
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // With no overlay added there is nothing to hide, and this early return also skips
            // unlockDrawer.
            if(creditFragment == null || !creditFragment.isAdded()){
                return;
            }
            transaction.hide(creditFragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after the hide commit, or after it threw, so the drawer is unlocked in both
        // cases.
        unlockDrawer();
    }

    private void showCreditFragment(){
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Created on first need when no overlay was handed in through unsetSelectedFragment.
            if(creditFragment == null){
                creditFragment = new CreditFragment2();
            }
            // Added without a tag the first time and only shown afterwards.
            if(!creditFragment.isAdded()){
                transaction.add(R.id.special_fragment_container, creditFragment);
            }
            else{
                transaction.show(creditFragment);
            }
            transaction.commit();
            // Runs only after commit returns; if the transaction throws, the drawer lock is left
            // as it was.
            lockDrawer();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
