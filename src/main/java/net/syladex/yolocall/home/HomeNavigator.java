/*
 * Opens or refreshes the home screen and starts intents with the new-task flag.
 */
package net.syladex.yolocall.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

public class HomeNavigator {
    public static void openHome(@NonNull Activity context) {
        // If the caller is already the home screen it is refreshed in place; otherwise
        // HomeActivity is started with ACTION_OPEN_HOME and the caller finishes.
        if (context instanceof HomeActivity) {
            ((HomeActivity)context).bindViews();
        } else {
            Intent intent = new Intent(context, HomeActivity.class);
            intent.putExtra(HomeIntentKeys.EXTRA_ACTION, HomeIntentKeys.ACTION_OPEN_HOME);
            context.startActivity(intent);
            context.finish();
        }
    }

    public static void startInNewTask(@NonNull Context context, @NonNull Intent intent) {

        // setFlags replaces any flags the caller already set, leaving only FLAG_ACTIVITY_NEW_TASK,
        // which is needed to start an activity from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startInNewTaskAgain(@NonNull Context context, @NonNull Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
