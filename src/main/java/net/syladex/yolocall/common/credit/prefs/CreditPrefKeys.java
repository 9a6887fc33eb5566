/*
 * Names of the preference keys under which the credit feature stores its values, all sharing the
 * sp_key_credit_ prefix.
 */
package net.syladex.yolocall.common.credit.prefs;

public class CreditPrefKeys {

    /**
     * These fields are public, static and not final, so any code can reassign a key. Each name
     * must stay unique, because two equal names would read and write one stored value.
     */
    public static String creditInfoKey = "sp_key_credit_credit_info";

    public static String nextPlayCreditTsKey = "sp_key_credit_next_play_credit_ts";

    public static String totalPlayCreditTsKey = "sp_key_credit_total_play_credit_ts";

    public static String nextCleanCreditTsKey = "sp_key_credit_next_clean_credit_ts";

    public static String totalCleanCreditTsKey = "sp_key_credit_total_clean_credit_ts";

    public static String currentFeedDateTsKey = "sp_key_credit_current_feed_date_ts";

    public static String currentVideoCacheKey = "sp_key_credit_current_video_cache";

    public static String newShowRegisterPageKey = "sp_key_credit_new_show_register_page";

    public static String lastShowChristmasDialogTsKey = "sp_key_credit_last_show_christmas_dialog_ts";

    public static String christmasRewardStatusKey = "sp_key_credit_christmas_reward_status";
}
