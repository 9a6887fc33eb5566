package net.syladex.yolocall.ui;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.base.BackHandledFragment;
import net.syladex.yolocall.base.base.BackHandler;
import net.syladex.yolocall.common.ui.ToolbarCommonActivity;

/**
 * A toolbar screen whose layout holds a DrawerLayout (id drawer_layout) with the drawer at its
 * start edge. Back closes an open drawer; else the shown BackHandledFragment gets it first.
 */
public class SlideToolbarCommonActivity extends ToolbarCommonActivity implements BackHandler {

    private DrawerLayout drawerLayout;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        drawerLayout = findViewById(R.id.drawer_layout);
    }

    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START, false);
    }

    public void lockDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void unlockDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * The drawer's fragment stopped: a screen opened from it, or this one went to the back. The
     * drawer is closed for the way back.
     */
    public void onDrawerStopped() {
        closeDrawer();
    }

    /**
     * A BackHandledFragment asks to be hidden: the screen stops treating it as selected.
     */
    @Override
    public void hideFragment(BackHandledFragment fragment) {
        unsetSelectedFragment(fragment);
    }

    /**
     * Hides the fragment; screens that keep it somewhere of their own override this.
     */
    public void unsetSelectedFragment(BackHandledFragment selectedFragment) {
        getSupportFragmentManager().beginTransaction().hide(selectedFragment).commit();
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BackHandledFragment && fragment.isVisible()
                    && ((BackHandledFragment) fragment).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
