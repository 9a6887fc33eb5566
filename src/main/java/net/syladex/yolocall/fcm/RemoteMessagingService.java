/*
 * Receives Firebase Cloud Messaging traffic. A message that has a data payload goes to
 * handleMessage. That method reads a numeric action code, reports it, builds a HomeActivity intent
 * and passes it, with the message, to the handler chosen by the code. A new registration token
 * goes through syncToken, which uploads it through AuthManager only when it differs from the token
 * stored as last uploaded. scheduleJob queues a MessageJobService job through the job dispatcher.
 */
package net.syladex.yolocall.fcm;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.config.TokenKeys;
import net.syladex.yolocall.core.stats.push.PushStatHelper;
import net.syladex.yolocall.fcm.handler.NotifyActivityHandler;
import net.syladex.yolocall.fcm.handler.NotifyCreditHandler;
import net.syladex.yolocall.fcm.handler.NotifyDefaultHandler;
import net.syladex.yolocall.fcm.handler.NotifyDispatcher;
import net.syladex.yolocall.fcm.handler.NotifyExtraHandler;
import net.syladex.yolocall.fcm.handler.NotifyNumberHandler;
import net.syladex.yolocall.home.HomeActivity;

import java.util.Map;

/**
 * 远程消息Service
 */
public class RemoteMessagingService extends FirebaseMessagingService {
    private static final String TAG = NotifyDefaultHandler.class.getSimpleName();

    private void handleMessage(@NonNull RemoteMessage message) {
        // Any Throwable, whether from parsing or from a handler, is caught and ignored, so a
        // malformed message is dropped without effect.
        try {
            Map<String, String> extras = message.getData();

            // A missing or non-numeric "key_extra_action" value makes parseInt throw, which ends
            // handling before anything is reported.
            int action = Integer.parseInt(extras.get("key_extra_action"));

            // The report is sent before dispatch, so it is made for every parsed code, including
            // codes that no case below matches.
            PushStatHelper.report(getApplicationContext(), 0, action);

            Intent intent = new Intent(this, HomeActivity.class);
            // CLEAR_TOP means that opening the intent clears any activities above an existing
            // HomeActivity instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // An action code with no matching case, such as 2003, is only reported and produces
            // nothing further.
            switch (action) {
                case 2001:
                    NotifyDefaultHandler.handle(getApplicationContext(), intent, message, action);
                    break;
                case 2006:
                    NotifyNumberHandler.handle(getApplicationContext(), intent, message, action);
                    break;
                case 2007:
                    NotifyCreditHandler.handle(getApplicationContext(), intent, message, action);
                    break;
                case 2008:
                    NotifyExtraHandler.handle(getApplicationContext(), intent, message, action);
                    break;
                case 2002:
                    // This handler is the only one called without the action code.
                    NotifyActivityHandler.handle(getApplicationContext(), intent, message);
                    break;
                case 2102:
                    NotifyDispatcher.dispatch(getApplicationContext(), intent, message, action);
                    break;
                case 2101:
                    NotifyDispatcher.dispatchInBackground(getApplicationContext(), intent, message, action);
                    break;
            }
        } catch (Throwable ignored) {
        }
    }

    private void syncToken(String token) {
        // A null or empty token is ignored, so nothing is cached or uploaded.
        if (TextUtils.isEmpty(token)) return;
        // Compared with the token last uploaded; stored as the pending one until the upload
        // succeeds (AuthManager.uploadFcmToken).
        String oldToken = YoloCache.getString("sp_key_fcm_" + TokenKeys.TOKEN_KEY, "");
        // A token equal to the one already stored as uploaded needs no new upload.
        if (token.equals(oldToken)) return;

        YoloCache.put("sp_key_fcm_" + TokenKeys.LOCAL_TOKEN_KEY, token);
        AuthManager.getInstance(this).uploadFcmToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Only messages carrying data are handled
        if (message.getData().size() > 0) {
            handleMessage(message);
        }
    }


    private void scheduleJob() {
        // The job runs MessageJobService under a fixed tag. It is built with no trigger or
        // constraints set here.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job myJob = dispatcher.newJobBuilder()
                .setService(MessageJobService.class)
                .setTag("my-job-tag")
                .build();
        dispatcher.schedule(myJob);
    }

    /**
     * Called when a new token is issued; stores it and syncs it with the account.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        String refreshedToken = "Refreshed token: " + token;
        syncToken(token);
    }

}
