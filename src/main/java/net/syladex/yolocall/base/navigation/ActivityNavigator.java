/*
 * start, navigate and startActivity all take the same path, adding FLAG_ACTIVITY_NEW_TASK only
 * when the context is not an Activity, as a start from such a context needs a task to open in.
 * startInNewTask always adds the flag, and the two ForResult methods pass straight to the
 * activity.
 */
package net.syladex.yolocall.base.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts screens from any context; a context that is not an activity starts them in a new task.
 */
public class ActivityNavigator {

    public static void startActivity(Context context, Intent intent) {
        // E.g. an application context gets the flag, while an activity keeps its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void navigate(Context context, Intent intent) {
        startActivity(context, intent);
    }

    public static void start(Context context, Intent intent) {
        startActivity(context, intent);
    }

    public static void startInNewTask(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Activity activity, Intent intent, int requestCode) {
        startActivityForResult(activity, intent, requestCode);
    }
}
