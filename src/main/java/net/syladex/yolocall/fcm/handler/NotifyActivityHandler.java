/*
 * Copies the push's promotion fields from the data map into a NotifyActivityBean and puts the bean
 * and an action code on the caller's intent. It then either opens Home in a new task or posts a
 * notification that carries that intent.
 */
package net.syladex.yolocall.fcm.handler;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import net.syladex.yolocall.base.navigation.GlobalFlags;
import net.syladex.yolocall.home.HomeIntentKeys;
import net.syladex.yolocall.home.HomeNavigator;
import net.syladex.yolocall.notify.NotifyHelper;
import net.syladex.yolocall.notify.bean.NotifyActivityBean;

/**
 * Action 2002, a promotion: Home opens with its dialog (action 2002 in-app link, 2003 outside)
 * when the flag is set, else an activity notification (id 3) leads there.
 */
public class NotifyActivityHandler {

    public static void handle(Context context, Intent intent, RemoteMessage message) {
        Map<String, String> data = message.getData();
        NotifyActivityBean bean = new NotifyActivityBean();
        bean.setNotifyId(3);
        bean.setNotifyTitle(data.get("key_fcm_title"));
        bean.setNotifyDesc(data.get("key_fcm_desc"));
        bean.setActivityTitle(data.get("key_fcm_activity_title"));
        bean.setActivityDesc(data.get("key_fcm_activity_desc"));
        bean.setActivityBtn(data.get("key_fcm_activity_btn"));
        bean.setActivityImgUrl(data.get("key_fcm_activity_open_img"));
        // Boolean.parseBoolean gives true only for the text true, in any case. A missing key or
        // any other value counts as false and picks the outside action.
        bean.setActivityJumpInApp(Boolean.parseBoolean(data.get("key_fcm_activity_open_inapp")));
        bean.setActivityUrl(data.get("key_fcm_activity_url"));
        intent.putExtra("key_extra_action", bean.isActivityJumpInApp() ? HomeIntentKeys.ACTION_FCM_ACTIVITY : HomeIntentKeys.ACTION_FCM_ACTIVITY_ALT);
        intent.putExtra("fcm_activity_extra", bean);
        // The flag is read when the push arrives; both branches get the same filled intent.
        if (GlobalFlags.isEnabled()) {
            HomeNavigator.startInNewTaskAgain(context, intent);
        } else {
            NotifyHelper.showActivityNotification(context, intent, bean);
        }
    }
}
