/*
 * Copies the invitation fields of the push's data into a NotifyInviteBean and puts the bean and
 * the received action code on the caller's intent. It then opens Home in a new task, or posts the
 * notification with that intent.
 */
package net.syladex.yolocall.fcm.handler;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import net.syladex.yolocall.base.navigation.GlobalFlags;
import net.syladex.yolocall.home.HomeNavigator;
import net.syladex.yolocall.notify.NotifyHelper;
import net.syladex.yolocall.notify.bean.NotifyInviteBean;

/**
 * Action 2001, a friend accepted an invite: Home shows it at once when the flag is set, else an
 * invite notification (id 1) opens Home with it.
 */
public class NotifyDefaultHandler {

    public static void handle(Context context, Intent intent, RemoteMessage message, int action) {
        Map<String, String> data = message.getData();
        NotifyInviteBean bean = new NotifyInviteBean();
        bean.setNotifyId(1);
        bean.setNotifyTitle(data.get("key_fcm_title"));
        bean.setNotifyDesc(data.get("key_fcm_desc"));
        bean.setInviteUser(data.get("key_fcm_invite_user"));
        // The push must carry key_fcm_invite_credit as a decimal integer. Integer.valueOf throws
        // NumberFormatException on a missing or non-numeric value, and nothing here catches it.
        bean.setInviteCredit(Integer.valueOf(data.get("key_fcm_invite_credit")));
        intent.putExtra("key_extra_action", action);
        intent.putExtra("fcm_invite_extra", bean);
        if (GlobalFlags.isEnabled()) {
            HomeNavigator.startInNewTask(context, intent);
        } else {
            NotifyHelper.showInviteNotification(context, intent, bean);
        }
    }
}
