/*
 * Holds the intent extra names and integer action codes that HomeActivity acts on. HomeNavigator
 * puts EXTRA_ACTION with ACTION_OPEN_HOME, and handleIntent reads EXTRA_ACTION with a default of
 * -1.
 */
package net.syladex.yolocall.home;

public class HomeIntentKeys {
    public static final String EXTRA_ACTION_FROM = "key_extra_action_from";
    public static final String EXTRA_ACTION = "key_extra_action";

    /**
     * Codes fall into a 1000s group and a 2000s group. Any code that handleIntent does not list,
     * such as ACTION_CODE_1000 or ACTION_CODE_1002, goes to its invite reminder check.
     */
    public static final int ACTION_CODE_1000 = 1000;
    public static final int ACTION_OPEN_HOME = 1001;
    public static final int ACTION_CODE_1002 = 1002;
    public static final int ACTION_AUTH_CHECK = 1003;

    public static final int ACTION_CODE_2000 = 2000;
    public static final int ACTION_INVITE_SUCCESS = 2001;
    /**
     * handleIntent handles ACTION_FCM_ACTIVITY and ACTION_FCM_ACTIVITY_ALT in one shared branch.
     */
    public static final int ACTION_FCM_ACTIVITY = 2002;
    public static final int ACTION_FCM_ACTIVITY_ALT = 2003;
    public static final int ACTION_OPEN_NOTIFICATIONS = 2004;
    public static final int ACTION_GO_CALL = 2005;

    public static final String ACTION_FROM_FCM = "action_from_fcm";
    public static final String ACTION_FCM_NOTIFICATION = "action_fcm_notification";

    public static final String KEY_FCM_TITLE = "key_fcm_title";
    public static final String KEY_FCM_DESC = "key_fcm_desc";
    public static final String KEY_FCM_ACTIVITY_TITLE = "key_fcm_activity_title";
    public static final String KEY_FCM_ACTIVITY_DESC = "key_fcm_activity_desc";
    public static final String KEY_FCM_ACTIVITY_BTN = "key_fcm_activity_btn";
    public static final String KEY_FCM_ACTIVITY_URL = "key_fcm_activity_url";
    public static final String KEY_FCM_ACTIVITY_OPEN_INAPP = "key_fcm_activity_open_inapp";
    public static final String KEY_FCM_ACTIVITY_OPEN_IMG = "key_fcm_activity_open_img";

    public static final String KEY_FCM_INVITE_CREDIT = "key_fcm_invite_credit";
    public static final String KEY_FCM_INVITE_USER = "key_fcm_invite_user";
}
