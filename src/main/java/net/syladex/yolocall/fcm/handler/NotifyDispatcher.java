/*
 * Both entry points copy every key and value of the push's data onto the caller's intent as string
 * extras, add the action code, and send the intent on, either straight to Home in a new task or
 * into a text notification.
 */
package net.syladex.yolocall.fcm.handler;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import net.syladex.yolocall.home.HomeNavigator;
import net.syladex.yolocall.notify.NotifyHelper;

/**
 * Actions 2102 and 2101: Home with the push's data as extras, opened at once (dispatch) or from a
 * notification (dispatchInBackground, id 3).
 */
public class NotifyDispatcher {

    public static void dispatch(Context context, Intent intent, RemoteMessage message, int action) {
        HomeNavigator.startInNewTask(context, withData(intent, message, action));
    }

    public static void dispatchInBackground(Context context, Intent intent, RemoteMessage message, int action) {
        Map<String, String> data = message.getData();
        NotifyHelper.showTextNotification(context, withData(intent, message, action), 3,
                data.get("key_fcm_title"), data.get("key_fcm_desc"));
    }

    private static Intent withData(Intent intent, RemoteMessage message, int action) {
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        // Put after the copy, so a data key named key_extra_action is overwritten by the passed
        // action.
        intent.putExtra("key_extra_action", action);
        return intent;
    }
}
