/*
 * Identifiers shared by NotificationHelper for the foreground notification, its channel and the
 * extra on its tap intent.
 */
package net.syladex.yolocall.core.notification;

/**
 * Notification Constants
 *
 */
public class NotificationConstants {
    /**
     * startForeground needs a nonzero id; updates to the notification must reuse this one.
     */
    public static final int NOTIFICATION_ID = 0x00001001;

    /**
     * Notification Channel Id
     */
    public static final String CHANNEL_ID = "touch_call_channel_01";


    /**
     * Notification Channel Name
     */
    public static final String CHANNEL_NAME = "TouchCall Notification";



    /**
     * Key of the extra NotificationHelper puts on the intent that opens Main2Activity, with
     * ACTION_VALUE as its value.
     */
    public static final String EXTRA_ACTION_KEY = "key_extra_action";

    public static final int ACTION_VALUE = 1;
}
