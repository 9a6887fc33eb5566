/*
 * Tries the market app first, then the store's web page with the same intent, and shows the long
 * rating toast only after one of them has started.
 */
package net.syladex.yolocall.base.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import net.syladex.yolocall.common.R;

/**
 * Opens the app's store page and tells the user how to rate it there.
 */
public class RatingGuideToast {

    public static void go(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Needed because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No store app: the store page opens in the browser.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
                // When neither can open, nothing has started, so no toast is shown.
                return;
            }
        }
        Toast.makeText(context, R.string.rating_guide_toast, Toast.LENGTH_LONG).show();
    }
}
