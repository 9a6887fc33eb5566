/*
 * Shows the settings screen, with switches for the dial-keypad tone and two notification kinds,
 * plus rows for changing the password, choosing a language and signing out. initViews reads each
 * switch's saved state and hides rows that do not apply to the current user. bindClickListeners
 * runs after it, so those initial setChecked calls happen before any change listener exists.
 * Clicking a row only flips its switch, and onCheckedChanged is the one place that stores the new
 * value in YoloCache or NotifyHelper.
 */
package net.syladex.yolocall.supplement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.facebook.login.LoginManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.suke.widget.SwitchButton;

import net.syladex.touchcall.R;
import net.syladex.yolocall.auth.EditPasswordActivity;
import net.syladex.yolocall.auth.entry.GoogleSignInHelper;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.navigation.ActivityNavigator;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.ui.ToolbarCommonActivity;
import net.syladex.yolocall.notify.NotifyHelper;

public class SettingsActivity extends ToolbarCommonActivity implements View.OnClickListener,
        SwitchButton.OnCheckedChangeListener {

    /** 键盘声 */
    private RelativeLayout keyboardToneLayout;
    private SwitchButton keyboardToneSwitch;
    /** Feed 提醒 */
    private RelativeLayout feedRemindLayout;
    private SwitchButton feedRemindSwitch;
    /** 邀请提醒 */
    private RelativeLayout invitationRemindLayout;
    private SwitchButton invitationRemindSwitch;
    private View invitationDivider;
    /** 修改密码 */
    private RelativeLayout passwordLayout;
    /** 退出 */
    private LinearLayout exitLayout;
    /** 语言 */
    private RelativeLayout languageLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setToolbarTitleRes(R.string.drawer_settings);
        // initViews must come first, because bindClickListeners uses the fields it assigns.
        initViews();
        bindClickListeners();
    }

    private void bindClickListeners() {
        keyboardToneLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        exitLayout.setOnClickListener(this);
        feedRemindLayout.setOnClickListener(this);
        invitationRemindLayout.setOnClickListener(this);
        keyboardToneSwitch.setOnCheckedChangeListener(this);
        feedRemindSwitch.setOnCheckedChangeListener(this);
        invitationRemindSwitch.setOnCheckedChangeListener(this);
        languageLayout.setOnClickListener(this);
    }

    private void initViews() {
        keyboardToneLayout = (RelativeLayout) findViewById(R.id.dial_keyboard_tone_switch_Layout);
        keyboardToneSwitch = (SwitchButton) findViewById(R.id.dial_keyboard_tone_switch_btn);
        feedRemindLayout = findViewById(R.id.rl_feed_remind);
        feedRemindSwitch = findViewById(R.id.sb_feed_remind);
        invitationRemindLayout = findViewById(R.id.rl_invitation_remind);
        invitationRemindSwitch = findViewById(R.id.sb_invitation_remind);
        invitationDivider = findViewById(R.id.line_invitation_remind_view);
        passwordLayout = (RelativeLayout) findViewById(R.id.change_password_settings_Layout);
        exitLayout = (LinearLayout) findViewById(R.id.exit_settings_linearLayout);
        languageLayout = findViewById(R.id.rl_switch_language);
        // The keypad tone counts as on when nothing has been stored yet, because of the true
        // default.
        if(YoloCache.getBoolean("sp_key_call_dial_keyboard_tone_switch",
                true)) {
            keyboardToneSwitch.setChecked(true);
        } else {
            keyboardToneSwitch.setChecked(false);
        }

        // Notification kind 2 backs the feed switch and kind 1 backs the invitation switch. The
        // same mapping is used in onClick and onCheckedChanged.
        if (NotifyHelper.isNotifyEnabled(getApplicationContext(), 2)) {
            feedRemindSwitch.setChecked(true);
        } else {
            feedRemindSwitch.setChecked(false);
        }

        if (NotifyHelper.isNotifyEnabled(getApplicationContext(),
                1)) {
            invitationRemindSwitch.setChecked(true);
        } else {
            invitationRemindSwitch.setChecked(false);
        }

        // The password option appears only for accounts with a phone, the ones with a password.
        // A null user or profile would throw here.
        if(TextUtils.isEmpty(AuthManager.getInstance(getApplicationContext()).getUser()
                .getUserProfile().getPhone())){
            passwordLayout.setVisibility(View.GONE);
        }else {
            passwordLayout.setVisibility(View.VISIBLE);
        }

        // The invitation row, its switch and its divider are hidden together, so the list shows no
        // gap when the profile disallows the invite option.
        if (!AuthManager.getInstance(getApplicationContext()).getUserProfile().isVisibleRewardInvite()) {
            invitationRemindLayout.setVisibility(View.GONE);
            invitationRemindSwitch.setVisibility(View.GONE);
            invitationDivider.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dial_keyboard_tone_switch_Layout:
                    // The stored value is read instead of the switch, and the opposite is set.
                    // Because storage mirrors the switch, this flips it, and the change listener
                    // then writes the new value back.
                    if(YoloCache.getBoolean("sp_key_call_dial_keyboard_tone_switch",
                            true)) {
                        keyboardToneSwitch.setChecked(false);
                    } else {
                        keyboardToneSwitch.setChecked(true);
                    }
                break;
            case R.id.change_password_settings_Layout:{
                startActivity(new Intent(this,
                        EditPasswordActivity.class));
            }
            break;
            case R.id.exit_settings_linearLayout:{
                // Sign-out starts with Google. Nothing happens here when getClient returns null.
                if(GoogleSignInHelper.getClient(getApplicationContext()) != null) {
                    GoogleSignInHelper.getClient(getApplicationContext()).signOut()
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    // Inside onComplete this check is always true, so Facebook and
                                    // app logout run even when the Google sign-out failed.
                                    if (task.isComplete()) {
                                        LoginManager.getInstance().logOut();
                                        AuthManager.getInstance(SettingsActivity.this).logout();
                                    }
                                }
                            });
                }
            }
            break;
            case R.id.rl_feed_remind:
                // Same flip as the tone row, here based on notification kind 2.
                if (NotifyHelper.isNotifyEnabled(getApplicationContext(), 2)) {
                    feedRemindSwitch.setChecked(false);
                } else {
                    feedRemindSwitch.setChecked(true);
                }
                break;
            case R.id.rl_invitation_remind:
                if (NotifyHelper.isNotifyEnabled(getApplicationContext(),
                        1)) {
                    invitationRemindSwitch.setChecked(false);
                } else {
                    invitationRemindSwitch.setChecked(true);
                }
                break;

            case R.id.rl_switch_language:
                // A new dialog is created on each click, and it loads the saved language itself.
                new LanguageDialog(this).show();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        // The switch id picks the store. The tone goes to YoloCache under the same key initViews
        // reads, and the two reminders go to NotifyHelper by kind.
        switch (view.getId()) {
            case R.id.dial_keyboard_tone_switch_btn:
                YoloCache.put("sp_key_call_dial_keyboard_tone_switch",
                        isChecked);
                break;
            case R.id.sb_feed_remind:
                NotifyHelper.saveNotifySwitch(2,
                        isChecked);
                break;
            case R.id.sb_invitation_remind:
                NotifyHelper.saveNotifySwitch(1,
                        isChecked);
                break;
        }
    }

    public static void start(@NonNull Context context) {
        // Launching goes through ActivityNavigator, so callers need only a Context, not an
        // Activity.
        Intent intent = new Intent(context, SettingsActivity.class);
        ActivityNavigator.startActivity(context, intent);
    }
}
