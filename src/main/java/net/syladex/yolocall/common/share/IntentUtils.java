/*
 * Helpers for finding and starting activities that can handle an Intent, such as share targets,
 * without throwing. queryActivities returns an empty list when the package query throws.
 * buildResolvedIntent copies the given intent and, when a match is supplied, points the copy at
 * that activity. startResolvedActivity joins that step with startActivitySafely, which reports
 * failure as false.
 */
package net.syladex.yolocall.common.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public class IntentUtils {

    public static List<ResolveInfo> queryActivities(Context context, Intent intent, int flags) {
        PackageManager pm = context.getPackageManager();
        try {
            // Any RuntimeException from the query yields an empty list, so callers can iterate
            // without null or exception checks.
            return pm.queryIntentActivities(intent, flags);
        } catch (RuntimeException privacyException) {
            return new ArrayList<>();
        }
    }

    public static void startResolvedActivity(Context context, Intent sendIntent, ResolveInfo resolveInfo) {
        startActivitySafely(context, buildResolvedIntent(sendIntent, resolveInfo));
    }

    public static Intent buildResolvedIntent(Intent sendIntent, ResolveInfo resolveInfo) {
        // Works on a copy, so the caller's intent keeps its own component and flags.
        Intent share = new Intent(sendIntent);
        // With a null resolveInfo no component is set, and the copy is started as an ordinary
        // implicit intent.
        if (resolveInfo != null) {
            ComponentName componentName = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
            share.setComponent(componentName);
        }
        share.addFlags(50331648);
        return share;
    }

    public static boolean startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Throwable e) {
            return false;
        }
        return true;
    }
}
