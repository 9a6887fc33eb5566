/*
 * Posts the credit notification through NotifyHelper, giving it only the context, so nothing from
 * the push's data reaches it.
 */
package net.syladex.yolocall.fcm.handler;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import net.syladex.yolocall.notify.NotifyHelper;

/**
 * Action 2007, credits to collect: the credit notification (id 2).
 */
public class NotifyCreditHandler {

    public static void handle(Context context, Intent intent, RemoteMessage message, int action) {
        NotifyHelper.showCreditNotification(context);
    }
}
