/*
 * Receives FCM data messages and turns them into either a direct launch of HomeActivity or a
 * notification posted through NotifyHelper. The numeric key_extra_action picks the path: 2001 is
 * an invite result and 2002 is an activity. Each path copies the message's data fields into a bean
 * and attaches it to a shared HomeActivity intent. GlobalFlags.isEnabled() then decides between
 * starting home in a new task and posting a notification. Token refresh goes through b, which
 * caches and uploads a new token.
 */
package net.syladex.yolocall.message;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.navigation.GlobalFlags;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.constant.KeyConstants;
import net.syladex.yolocall.home.HomeActivity;
import net.syladex.yolocall.home.HomeNavigator;
import net.syladex.yolocall.notify.NotifyHelper;
import net.syladex.yolocall.notify.bean.NotifyActivityBean;
import net.syladex.yolocall.notify.bean.NotifyInviteBean;

public class RemoteMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // Messages without data entries are ignored entirely.
            handleAction(remoteMessage);
        }
    }

    /**
     * Integer.parseInt throws if key_extra_action is missing or not numeric, so every data message
     * is expected to carry it.
     */
    private void handleAction(@NonNull RemoteMessage remoteMessage) {
        //      key_extra_action      2001：邀请成功，显示通知
        //                            2002：活动通知
        int actionKey = Integer.parseInt(remoteMessage.getData().get("key_extra_action"));
        // One intent serves both branches; FLAG_ACTIVITY_CLEAR_TOP clears activities above an
        // existing HomeActivity when it is opened.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Any action value other than 2001 or 2002 produces no launch and no notification.
        switch (actionKey) {
            case 2001:
                showInviteNotification(intent, remoteMessage, actionKey);
                break;
            case 2002:
                showActivityNotification(intent, remoteMessage);
                break;
        }
    }

    private void showInviteNotification(Intent intent, RemoteMessage remoteMessage, int actionKey) {
        NotifyInviteBean bean = new NotifyInviteBean();
        // Id 1 is the switch id that NotifyHelper.showInviteNotification checks, and it is also
        // the PendingIntent request code used there.
        bean.setNotifyId(1);
        bean.setNotifyTitle(remoteMessage.getData().get("key_fcm_title"));
        bean.setNotifyDesc(remoteMessage.getData().get("key_fcm_desc"));
        bean.setInviteUser(remoteMessage.getData().get("key_fcm_invite_user"));
        // Integer.valueOf throws if the credit field is missing or not a number.
        bean.setInviteCredit(Integer.valueOf(remoteMessage.getData().get("key_fcm_invite_credit")));
        intent.putExtra("key_extra_action", actionKey);
        intent.putExtra("fcm_invite_extra", bean);
        // When the flag is enabled, home is opened directly with the bean instead of a
        // notification being posted.
        if (GlobalFlags.isEnabled()){
            HomeNavigator.startInNewTask(this, intent);
        } else {
            NotifyHelper.showInviteNotification(this, intent, bean);
        }
    }

    private void showActivityNotification(Intent intent, RemoteMessage message) {
        NotifyActivityBean bean = new NotifyActivityBean();
        // Id 3 matches the switch checked by NotifyHelper.showActivityNotification.
        bean.setNotifyId(3);
        bean.setNotifyTitle(message.getData().get("key_fcm_title"));
        bean.setNotifyDesc(message.getData().get("key_fcm_desc"));
        bean.setActivityTitle(message.getData().get("key_fcm_activity_title"));
        bean.setActivityDesc(message.getData().get("key_fcm_activity_desc"));
        bean.setActivityBtn(message.getData().get("key_fcm_activity_btn"));
        bean.setActivityImgUrl(message.getData().get("key_fcm_activity_open_img"));
        // Boolean.parseBoolean yields true only for "true" in any letter case, so a missing field
        // counts as false.
        bean.setActivityJumpInApp(Boolean.parseBoolean(message.getData().get("key_fcm_activity_open_inapp")));
        bean.setActivityUrl(message.getData().get("key_fcm_activity_url"));

        // The outgoing action becomes 2002 when the activity opens in the app and 2003 otherwise.
        // For example, "false" in key_fcm_activity_open_inapp leads to 2003.
        if (bean.isActivityJumpInApp()) {
            intent.putExtra("key_extra_action", 2002);
        } else {
            intent.putExtra("key_extra_action", 2003);
        }
        intent.putExtra("fcm_activity_extra", bean);

        if (GlobalFlags.isEnabled()) {
            // This branch calls startInNewTaskAgain, whereas the invite path calls startInNewTask.
            HomeNavigator.startInNewTaskAgain(this, intent);
        } else {
            NotifyHelper.showActivityNotification(this, intent, bean);
        }
    }

    // Receives a refreshed FCM token
    @Override
    public void b(String s) {
        // The superclass handler runs before the token is saved and uploaded.
        super.b(s);
        Log.d(TAG, "Refreshed token");

        saveAndUploadToken(s);
    }

    private void saveAndUploadToken(String s) {
        // Does nothing for an empty token, and also when the token equals the value cached under
        // the TOKEN_KEY entry. Otherwise it writes the token under the LOCAL_TOKEN_KEY entry and
        // uploads it through AuthManager.
        if (TextUtils.isEmpty(s)) return;
        String cacheToken = YoloCache.getString("sp_key_fcm_" + KeyConstants.TOKEN_KEY, "");
        if (s.equals(cacheToken)) return;
        YoloCache.put("sp_key_fcm_" + KeyConstants.LOCAL_TOKEN_KEY, s);

        AuthManager.getInstance(getApplicationContext()).uploadFcmToken(s);
    }

    private void scheduleJobService() {
        FirebaseJobDispatcher dispatcher =
                new FirebaseJobDispatcher(new GooglePlayDriver(this));
        dispatcher.a(dispatcher.newJobBuilder()
                // the JobService that will be called
                .setService(MessageJobService.class)
                // uniquely identifies the job
                .setTag("my-job-tag")
                .build());
    }
}
