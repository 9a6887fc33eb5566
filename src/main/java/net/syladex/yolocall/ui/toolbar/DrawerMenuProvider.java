/*
 * Builds the drawer's three entries, settings, feedback and about, each pairing a localized title
 * with an Action that starts that screen.
 */
package net.syladex.yolocall.ui.toolbar;

import android.content.Context;

import net.syladex.touchcall.R;
import net.syladex.yolocall.supplement.AboutActivity;
import net.syladex.yolocall.supplement.FeedbackActivity;
import net.syladex.yolocall.supplement.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's menu: each entry a title and the screen it opens.
 */
class DrawerMenuProvider {

    /**
     * A single-method interface, so each activity's static start(Context) fits as a method
     * reference.
     */
    interface Action {
        void open(Context context);
    }

    static class MenuItem {
        final String title;
        final Action action;

        MenuItem(String title, Action action) {
            this.title = title;
            this.action = action;
        }
    }

    /**
     * Returns a new list on every call; list order is the order in which rows appear in the
     * drawer.
     */
    static List<MenuItem> getMenuItems(Context context) {
        List<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(context.getString(R.string.drawer_settings), SettingsActivity::start));
        items.add(new MenuItem(context.getString(R.string.drawer_feedback), FeedbackActivity::start));
        items.add(new MenuItem(context.getString(R.string.drawer_about), AboutActivity::start));
        return items;
    }
}
