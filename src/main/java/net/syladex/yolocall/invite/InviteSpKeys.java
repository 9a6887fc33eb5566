/*
 * Holds the YoloCache key names for invite state. The other invite classes read and write these
 * keys: codes, credit totals, the apply status, and the reminder's has-shown flag.
 */
package net.syladex.yolocall.invite;

public class InviteSpKeys {
    // 我的邀请码 :String
    public static final String KEY_MY_INVITE_CODE = "sp_key_invite_my_invite_code";
    // 总共多少钱
    public static final String KEY_TOTAL_CREDIT = "sp_key_invite_total_credit";
    // 我邀请了多少人
    public static final String KEY_COUNT_USER = "sp_key_invite_count_user";
    // 是否已经绑定他人的邀请码（设置过邀请奖励） ： boolean
    public static final String KEY_STATUS = "sp_key_invite_status";
    // 是被别人邀请 ： 保留别人的邀请码
    public static final String KEY_OTHER_INVITE_CODE = "sp_key_invite_other_invite_code";
    // 剩余的邀请码提醒是否已经显示过
    public static final String KEY_OTHER_INVITE_REMAIN_HAS_SHOW = "sp_key_invite_other_invite_remain_has_show";


}
