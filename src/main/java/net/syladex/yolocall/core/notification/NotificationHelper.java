/*
 * Builds the persistent notification that keeps SipService in the foreground and creates the
 * notification channel it posts to. startForegroundNotification keeps the service, manager and
 * builder in static fields. On Android 8 and later the channel with CHANNEL_ID must already exist
 * from createNotificationChannel, or the notification cannot be shown.
 */
package net.syladex.yolocall.core.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import net.syladex.yolocall.core.Main2Activity;
import net.syladex.yolocall.core.R;
import net.syladex.yolocall.core.SipService;

public class NotificationHelper {

    private static SipService service;
    private static NotificationManager notificationManager;
    private static NotificationCompat.Builder builder;

    /**
     * Start Foreground Service
     *
     * @param service Sip Service
     */
    public static void startForegroundNotification(SipService service) {
        NotificationHelper.service = service;
        notificationManager = (NotificationManager) service
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // setWhen(0) together with setShowWhen(false) hides the timestamp, and setOngoing keeps
        // the user from swiping the notification away.
        builder = new NotificationCompat.Builder(service, NotificationConstants.CHANNEL_ID)
                .setWhen(0L)
                .setSmallIcon(R.mipmap.ic_notify)
                .setColor(service.getResources().getColor(R.color.colorPrimary))
                .setOngoing(true)
                .setShowWhen(false)
                .setContentTitle((CharSequence) service.getResources().getString(R.string.app_name_str));

        Intent intent = new Intent(service, Main2Activity.class);
        intent.putExtra(NotificationConstants.EXTRA_ACTION_KEY, NotificationConstants.ACTION_VALUE);
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with request code 0 for this
        // intent, so the tap always carries the current extras.
        builder.setContentIntent(PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));

        service.startForeground(NotificationConstants.NOTIFICATION_ID, builder.build());
    }

    public static void createNotificationChannel(Context context) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android 8; on older versions this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NotificationConstants.CHANNEL_ID, NotificationConstants.CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW);

            // IMPORTANCE_LOW posts without sound, and VISIBILITY_PRIVATE hides the content on a
            // secure lock screen.
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
}
