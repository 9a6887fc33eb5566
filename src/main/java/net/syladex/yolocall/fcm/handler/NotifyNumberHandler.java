/*
 * NotifyNumberMsgBean parses the push and the action code goes on the caller's intent. A text
 * notification then shows the bean's title and text, with the bean's type as its id.
 */
package net.syladex.yolocall.fcm.handler;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import net.syladex.yolocall.fcm.bean.NotifyNumberMsgBean;
import net.syladex.yolocall.notify.NotifyHelper;

/**
 * Action 2006, a message to one's second number: a notification (id 8, the bean's type) opens
 * Home.
 */
public class NotifyNumberHandler {

    public static void handle(Context context, Intent intent, RemoteMessage message, int action) {
        NotifyNumberMsgBean bean = NotifyNumberMsgBean.fromMessage(message);
        intent.putExtra("key_extra_action", action);
        NotifyHelper.showTextNotification(context, intent, bean.getType(), bean.getTitle(), bean.getDesc());
    }
}
