/*
 * Both entry points log one analytics event whose name is the scene.
 */
package net.syladex.yolocall.common.ad.scene;

import android.app.Activity;
import android.content.Context;

import net.syladex.yolocall.common.report.FirebaseReporter;

/**
 * Logs the ad scene a person has reached: a named scene, or the screen shown.
 */
public class AdSceneReporter {

    public static void report(Context context, String scene) {
        FirebaseReporter.logEvent(context, scene);
    }

    public static void report(Activity activity) {
        // The event name comes from the activity's simple class name, so MainActivity logs
        // "ad_scenes_MainActivity".
        report(activity, "ad_scenes_" + activity.getClass().getSimpleName());
    }
}
