/*
 * Reparents each subclass layout into a DrawerLayout so that the page becomes its main content,
 * and sets a drawer-arrow navigation icon. The drawer field links setContentView, the lock and
 * close helpers, and onBackPressed, whose order is the drawer first, then visible
 * BackHandledFragments, then the default.
 */
package net.syladex.yolocall.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.base.BackHandledFragment;
import net.syladex.yolocall.base.base.BackHandler;
import net.syladex.yolocall.common.ui.ToolbarCommonActivity;

/**
 * A toolbar screen with the app's drawer (DrawerFragment) at its start edge; the toolbar's left
 * button opens it. A shown BackHandledFragment gets the back press first; hiding one through
 * hideFragment reports it to unsetSelectedFragment.
 */
public class SlideToolbarCommonActivity extends ToolbarCommonActivity implements BackHandler {

    /**
     * Null until setContentView runs, so the lock and close helpers need it to have run first;
     * onBackPressed checks for null.
     */
    private DrawerLayout drawerLayout;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The page just set is detached and re-added at index 0, since DrawerLayout takes its
        // first child as the main content and later children as drawers.
        ViewGroup content = findViewById(android.R.id.content);
        View page = content.getChildAt(0);
        content.removeView(page);
        drawerLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_slide_toolbar_common, content, false);
        drawerLayout.addView(page, 0, new DrawerLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(drawerLayout);
        Toolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(new DrawerArrowDrawable(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
    }

    public void lockDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
        // Locked closed keeps swipes from opening the drawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void unlockDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * The drawer's fragment stopped, e.g. a screen opened from its menu covers this one: the
     * drawer is found closed on the way back.
     */
    public void onDrawerStopped() {
        // No animation, so the drawer is already shut when the screen shows again.
        drawerLayout.closeDrawer(GravityCompat.START, false);
    }

    /**
     * Called once a BackHandledFragment has been hidden through hideFragment.
     */
    public void unsetSelectedFragment(BackHandledFragment selectedFragment) {
    }

    @Override
    public void hideFragment(BackHandledFragment fragment) {
        // commit runs later, so the fragment may still be visible when unsetSelectedFragment runs;
        // that method is empty here.
        getSupportFragmentManager().beginTransaction().hide(fragment).commit();
        unsetSelectedFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        // The first visible BackHandledFragment whose onBackPressed returns true consumes the
        // press; later fragments are not asked.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BackHandledFragment && !fragment.isHidden()
                    && ((BackHandledFragment) fragment).onBackPressed()) {
                return;
            }
        }
        // Reached only when no drawer was open and no fragment took the press.
        super.onBackPressed();
    }
}
