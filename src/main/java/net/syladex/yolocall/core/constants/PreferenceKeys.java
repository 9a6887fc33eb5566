package net.syladex.yolocall.core.constants;

/**
 * Preference Keys
 */
public class PreferenceKeys
{
    /**
     * 用户选择的region code。
     */
    public static final String KEY_SELECTED_REGION_CODE = "sp_key_call_user_select_region_code";

    /**
     * 键盘音开关选项
     */
    public static final String KEY_DIAL_KEYBOARD_TONE = "sp_key_call_dial_keyboard_tone_switch";
}
