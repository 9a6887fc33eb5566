/*
 * init starts parsing each cat animation only while its cached composition is still null. refresh
 * asks CreditManager for the sign-in status, using the application context.
 */
package net.syladex.yolocall.credit.helper;

import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.common.credit.CreditManager;

/**
 * Readies the credit tab: the cat page's animations are parsed ahead of its first opening, and the
 * sign-in status that tells whether the cat is hungry is fetched again.
 */
public class CreditTabHelper {

    public static void init() {
        if (CatAssetCache.statusComposition == null) {
            CatAssetCache.loadStatusComposition();
        }
        if (CatAssetCache.cleanComposition == null) {
            CatAssetCache.loadCleanComposition();
        }
    }

    public static void refresh() {
        CreditManager.getInstance().fetchSignStatus(BaseApplication.getAppContext());
    }
}
