/*
 * Posts the app's custom-layout notifications and shows the in-app activity dialog. Each show
 * method first asks isNotifyEnabled for its id: 1 for invite, 2 for credit, 3 for activity, or a
 * caller-given id. That check fails when no user is logged in, and otherwise reads a stored per-id
 * switch that defaults to on. The method then builds a RemoteViews layout and hands it to
 * postNotification. postNotification wraps the intent in a PendingIntent keyed by the id and posts
 * under the tag "credit". scheduleSignWork enqueues SignWorker, which later calls
 * showCreditNotification.
 */
package net.syladex.yolocall.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentManager;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.io.File;
import java.util.concurrent.TimeUnit;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.image.ImageLoader;
import net.syladex.yolocall.base.result.ProgressListener;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.browser.BrowserLauncher;
import net.syladex.yolocall.common.ui.ActivityDialog;
import net.syladex.yolocall.home.HomeActivity;
import net.syladex.yolocall.home.HomeIntentKeys;
import net.syladex.yolocall.notify.bean.NotifyActivityBean;
import net.syladex.yolocall.notify.bean.NotifyInviteBean;

public class NotifyHelper {

    /**
     * The key is "sp_key_notify_" followed by the id, so id 3 becomes "sp_key_notify_3";
     * isNotifyEnabled reads the same key.
     */
    public static void saveNotifySwitch(int notifyId, boolean enable) {
        String key = "sp_key_notify_" + notifyId;
        YoloCache.put(key, enable);
    }

    /**
     * Returns false whenever no user is logged in, and true for an id whose switch was never
     * saved.
     */
    public static boolean isNotifyEnabled(Context context, int notifyId) {
        //未登录时不显示通知
        if (AuthManager.getInstance(context).getUser() == null) return false;
        String key = "sp_key_notify_" + notifyId;
        return YoloCache.getBoolean(key, true);
    }

    /**
     * 邀请获得积分，通知弹窗
     */
    public static void showInviteNotification(Context context, Intent intent, NotifyInviteBean bean) {
        if (!isNotifyEnabled(context, 1)) {
            return;
        }

        Resources res = context.getResources();
        // The inviting user and the credit, turned into a string, fill the arguments of the
        // description resource.
        String desc = res.getString(R.string.invite_notify_successful_desc, bean.getInviteUser(), bean.getInviteCredit() + "");

        int notifyId = bean.getNotifyId();
        // The title and button text come from resources, not from the bean's title. The layout is
        // the big one despite the variable name, and it is posted as the normal content view.
        RemoteViews smallView = buildBigViews(context, res.getString(R.string.notify_invite_successful_title), desc, res.getString(R.string.credit_cat_dialog_btn));
        postNotification(context, intent, notifyId, smallView, false);
    }

    /**
     * 签到提醒通知
     */
    @RequiresApi(api = 23)
    public static void scheduleSignWork() {
        // Work runs only when the network is connected and the device is idle;
        // setRequiresDeviceIdle needs API 23, which matches the annotation.
        Constraints.Builder constraintsBuilder = new Constraints.Builder();
        constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        constraintsBuilder.setRequiresDeviceIdle(true);
        Constraints constraints = constraintsBuilder.build();

        // The request waits at least 5 seconds and carries the tag "signWork".
        OneTimeWorkRequest saveRequest =
                new OneTimeWorkRequest.Builder(SignWorker.class)
                        .setInitialDelay(5L, TimeUnit.SECONDS)
                        .setConstraints(constraints)
                        .addTag("signWork")
                        .build();

        //only run once
        WorkManager.getInstance().enqueue(saveRequest);
    }

    public static void showActivityNotification(Context context, Intent intent, NotifyActivityBean bean) {
        if (!isNotifyEnabled(context, 3)) {
            return;
        }

        int notifyId = bean.getNotifyId();
        // Without an image URL, the text layout is posted right away.
        if (TextUtils.isEmpty(bean.getActivityImgUrl())) {
            //普通视觉
            RemoteViews remoteViews = buildBigViews(context, bean.getNotifyTitle(), bean.getActivityDesc(), bean.getActivityBtn());
            postNotification(context, intent, notifyId, remoteViews, false);
        } else {
            //下载图片
            ImageLoader.downloadImageFileWithCallback(context, bean.getActivityImgUrl(), false, new ProgressListener() {
                @Override
                public void onProgress(Object[] values) {
                    try {
                        // values[0] is expected to be the downloaded File. A wrong type or a
                        // failed bitmap load falls through to the catch block.
                        Uri uri = Uri.fromFile((File) values[0]);
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
                        RemoteViews remoteViews = buildImageViews(context, bean.getNotifyTitle(), bean.getActivityDesc(), bean.getActivityBtn(), bitmap);
                        // isImg is true, so this layout becomes the expanded big content view.
                        postNotification(context, intent, notifyId, remoteViews, true);
                    } catch (Exception e) {
                        // Falls back to the text layout so that a failed image still produces a
                        // notification.
                        e.printStackTrace();
                        RemoteViews remoteViews = buildBigViews(context, bean.getNotifyTitle(), bean.getActivityDesc(), bean.getActivityBtn());
                        postNotification(context, intent, notifyId, remoteViews, false);
                    }
                }
            });
        }
    }

    /**
     * 积分通知
     */
    public static void showCreditNotification(Context context) {
        if (!isNotifyEnabled(context, 2)) {
            return;
        }

        // Tapping the notification opens HomeActivity with the open-notifications action.
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key_extra_action", HomeIntentKeys.ACTION_OPEN_NOTIFICATIONS);

        Resources res = context.getResources();
        String desc = res.getString(R.string.credit_notify_desc);

        // The fixed id 2 is the same one cancelCreditNotification removes.
        int notifyId = 2;
        RemoteViews smallView = buildBigViews(context, res.getString(R.string.credit_notify_title), desc, res.getString(R.string.dialog_invite_remind_dialog_btn));
        postNotification(context, intent, notifyId, smallView, false);
    }

    /**
     * A plain title and text notification from a push, under the switch of its id.
     */
    public static void showTextNotification(Context context, Intent intent, int notifyId, String title, String desc) {
        if (!isNotifyEnabled(context, notifyId)) {
            return;
        }
        // A null button sets the layout's button text to null.
        postNotification(context, intent, notifyId, buildBigViews(context, title, desc, null), false);
    }

    /**
     * Returns quietly when the notification service is unavailable.
     */
    public static void cancelCreditNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        int notifyId = 2;
        // Both the tag "credit" and id 2 must match what postNotification used for the cancel to
        // find the notification.
        notificationManager.cancel("credit",notifyId);
    }

    /**
     * post视图
     */
    private static void postNotification(Context context, Intent intent, int noticeId, RemoteViews smallView, boolean isImg) {
        //This is the PendingIntent opened when the notification is clicked
        //make sure to utilise auto-cancel flag so that this is removed after click
        PendingIntent notificationClickIntent = PendingIntent
                .getActivity(context, noticeId, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Whether the notification is removed on click instead of staying ongoing
        boolean clearable = true;
        // The PendingIntent above uses noticeId as its request code, so each id keeps its own
        // click intent. FLAG_CANCEL_CURRENT replaces an earlier intent with the same id so new
        // extras take effect. The default sound is only applied on the pre-O path.
        Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Notification notification;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "";
        // From Android O, the channel is created on every post at low importance. The builder's
        // empty channel id is replaced by setChannelId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(
                    "channel_id_google", "channel_name_google",
                    NotificationManager.IMPORTANCE_LOW));

            Notification.Builder nBuilder = new Notification.Builder(context, channelId);
            nBuilder.setChannelId("channel_id_google")
                    .setSmallIcon(R.mipmap.ic_small_notification)
                    .setAutoCancel(clearable)
                    .setOngoing(!clearable)
                    .setContentIntent(notificationClickIntent);
            // Image layouts become the expanded view, and text layouts become the collapsed view.
            if (isImg) {
                nBuilder.setCustomBigContentView(smallView);
            } else {
                nBuilder.setCustomContentView(smallView);
            }
            notification = nBuilder.build();
        } else {
            // Below O, sound, default priority and default lights are set on the compat builder.
            NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.mipmap.ic_small_notification)
                    .setAutoCancel(clearable)
                    .setSound(defaultUri)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setOngoing(!clearable)
                    .setContentIntent(notificationClickIntent)
                    .setDefaults(Notification.DEFAULT_LIGHTS);
            if (isImg) {
                nBuilder.setCustomBigContentView(smallView);
            } else {
                nBuilder.setCustomContentView(smallView);
            }
            notification = nBuilder.build();
            notification.flags = Notification.FLAG_AUTO_CANCEL;
        }
        // Every id is posted under the tag "credit". A later post with the same tag and id
        // replaces the shown notification.
        notificationManager.notify("credit", noticeId, notification);
    }

    /**
     * 标准的通知视图
     */
    private static RemoteViews buildSmallViews(Context context, String title, String content, String button) {
        RemoteViews smallView = new RemoteViews(context.getPackageName(), R.layout.notification_small_icon);
        smallView.setTextViewText(R.id.title_notification_textView, title);
        smallView.setTextViewText(R.id.content_notification_textView, content);
        smallView.setTextViewText(R.id.button_notification_textView, button);
        return smallView;
    }

    /**
     * 标准的通知视图
     */
    private static RemoteViews buildBigViews(Context context, String title, String content, String button) {
        // Fills the title, content and button text views of the big layout.
        RemoteViews smallView = new RemoteViews(context.getPackageName(), R.layout.notification_big_icon);
        smallView.setTextViewText(R.id.title_notification_textView, title);
        smallView.setTextViewText(R.id.content_notification_textView, content);
        smallView.setTextViewText(R.id.button_notification_textView, button);
        return smallView;
    }

    /**
     * 带图片的通知视图
     */
    private static RemoteViews buildImageViews(Context context, String title, String desc, String button, Bitmap bitmap) {
        // Same three text views as the big layout, plus the bitmap in the image view.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_with_img);
        remoteViews.setTextViewText(R.id.title_notification_textView, title);
        remoteViews.setTextViewText(R.id.content_notification_textView, desc);
        remoteViews.setTextViewText(R.id.button_notification_textView, button);
        remoteViews.setImageViewBitmap(R.id.img_notification_imageView, bitmap);
        return remoteViews;
    }

    /**
     * 活动弹窗
     */
    public static void showActivityDialog(Context context, NotifyActivityBean bean, FragmentManager appCompatActivity) {
        // The dialog is built with false and filled from the bean's title, description, button
        // text and image URL.
        ActivityDialog dialog = new ActivityDialog(false).setContent(bean.getActivityTitle(), bean.getActivityDesc(), bean.getActivityBtn(), bean.getActivityImgUrl());
        // Activities opened in the app load their URL through BrowserLauncher. Otherwise the URL
        // goes to an ACTION_VIEW chooser titled with the activity title.
        if (bean.isActivityJumpInApp()) {
            dialog.setOnClickListener(v -> BrowserLauncher.open(context, bean.getActivityUrl(), bean.getActivityTitle()));
        } else {
            dialog.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(bean.getActivityUrl());
                intent.setData(uri);
                context.startActivity(Intent.createChooser(intent, bean.getActivityTitle()));
            });
        }
        // The dialog is shown with the tag "activities".
        dialog.show(appCompatActivity, "activities");
    }
}
