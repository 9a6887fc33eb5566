/*
 * Puts the action code on the caller's intent and passes it to NotifyHelper with the push's title
 * and text; a missing key passes null.
 */
package net.syladex.yolocall.fcm.handler;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import net.syladex.yolocall.notify.NotifyHelper;

/**
 * Action 2008, a plain message: its title and text in a notification (id 3, the activity one)
 * that opens Home.
 */
public class NotifyExtraHandler {

    public static void handle(Context context, Intent intent, RemoteMessage message, int action) {
        Map<String, String> data = message.getData();
        // The action code is the only extra added; the push's other data stays off the intent.
        intent.putExtra("key_extra_action", action);
        NotifyHelper.showTextNotification(context, intent, 3, data.get("key_fcm_title"), data.get("key_fcm_desc"));
    }
}
