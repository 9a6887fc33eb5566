/*
 * Cache keys for call settings; hdLineSwitchKey selects the HD line in CalleeNumbers and also
 * blocks the dial fragment.
 */
package net.syladex.yolocall.call.prefs;

public class CallPrefKeys {

    public static final String userSelectRegionCodeKey = "sp_key_call_user_select_region_code";

    public static final String dialKeyboardToneSwitchKey = "sp_key_call_dial_keyboard_tone_switch";

    public static final String hdLineSwitchKey = "sp_key_call_key_for_hd_line_switch";

}
