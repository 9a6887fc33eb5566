/*
 * Starts PurchaseNativeActivity with the "fragment" extra set to 0, the page number that
 * OrderResultBean gives the main page.
 */
package net.syladex.yolocall.purchase;

import android.app.Activity;
import android.content.Intent;

import net.syladex.yolocall.base.navigation.ActivityNavigator;

/**
 * Opens the purchase screen on its main page.
 */
public class PurchaseLauncher {

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, PurchaseNativeActivity.class);
        intent.putExtra("fragment", 0);
        ActivityNavigator.start(activity, intent);
    }
}
