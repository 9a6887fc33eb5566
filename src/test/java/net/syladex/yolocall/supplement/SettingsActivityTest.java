/*
 * Tests the settings screen for a user freshly signed in with a phone account: the dial tone
 * switch, the change-password row, logging out, the reminder switches and the language dialog.
 * Each test starts the test API server and signs in before the activity is built. Results are read
 * from the cache, from recorded started intents, from the shadow notification manager and from the
 * main looper, which must be idled so that posted work and animations finish.
 */
package net.syladex.yolocall.supplement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;


import net.syladex.touchcall.R;
import net.syladex.yolocall.auth.AuthActivity;
import net.syladex.yolocall.auth.EditPasswordActivity;
import net.syladex.yolocall.auth.LoginFragment;
import net.syladex.yolocall.common.cloud.CloudConfigManager;
import net.syladex.yolocall.fcm.PushTestSupport;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.locale.LocaleUtils;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.network.ApiTestServer;
import net.syladex.yolocall.home.HomeActivity;
import net.syladex.yolocall.notify.NotifyHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private SettingsActivity settings;

    /**
     * Runs before every test, so each one gets a new phone account with password "secret1" and a
     * new SettingsActivity.
     */
    @Before
    public void signedUpWithAPhone() throws Exception {
        ApiTestServer.start();
        net.syladex.yolocall.auth.AuthTestSupport.signInNewPhoneAccount("secret1");
        settings = Robolectric.setupActivity(SettingsActivity.class);
    }

    @Test
    public void theToneRowTurnsTheDialPadTonesOff() {
        settings.findViewById(R.id.dial_keyboard_tone_switch_Layout).performClick();
        settle();
        // The value is read with a default of true, so this passes only if false was actually
        // written.
        assertFalse(YoloCache.getBoolean("sp_key_call_dial_keyboard_tone_switch", true));
    }

    /** The switches animate, and report the new state when the animation ends. */
    private static void settle() {
        // Moves the main looper's clock forward one second and runs everything due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void changePasswordOpensTheEditor() {
        View row = settings.findViewById(R.id.change_password_settings_Layout);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(EditPasswordActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void logOutSignsTheUserOutAndClosesSettings() throws Exception {
        settings.findViewById(R.id.exit_settings_linearLayout).performClick();
        // Logging out goes through the server; this waits until the user is cleared, then idles
        // the looper so the activity can finish.
        ApiTestServer.until(() -> AuthManager.getInstance(app).getUser() == null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AuthManager.getInstance(app).getUser());
        assertTrue(settings.isFinishing());

        // The Application's login-state listener opens the sign-in screen on its first page.
        Intent signIn = shadowOf(app).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), signIn.getComponent().getClassName());
        // Waits for the cloud config to load before building the sign-in screen from the recorded
        // intent.
        ApiTestServer.until(() -> CloudConfigManager.getInstance().getConfig() != null);
        AuthActivity screen = Robolectric.buildActivity(AuthActivity.class, signIn).setup().get();
        // Idling lets the fragment transaction run before the container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.auth_fragment_container) instanceof LoginFragment);
    }

    @Test
    public void theReminderSwitchesStopAndRestartTheirNotifications() throws Exception {
        // The shadow manager records posted notifications, so each push can be checked by its tag
        // and id.
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The first click turns the feed reminder off, so a push with action 2007 posts no
        // "credit" notification with id 2; the second click turns it back on and the same push
        // posts it.
        settings.findViewById(R.id.rl_feed_remind).performClick();
        PushTestSupport.push("key_extra_action", "2007");
        assertNull(notifications.getNotification("credit", 2));

        settings.findViewById(R.id.rl_feed_remind).performClick();
        PushTestSupport.push("key_extra_action", "2007");
        assertNotNull(notifications.getNotification("credit", 2));

        // The invitation row must be visible before it is clicked off; an invite push with action
        // 2001 then posts no notification with id 1.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_invitation_remind).getVisibility());
        settings.findViewById(R.id.rl_invitation_remind).performClick();
        PushTestSupport.push("key_extra_action", "2001", "key_fcm_invite_user", "Ann", "key_fcm_invite_credit", "30");
        assertNull(notifications.getNotification("credit", 1));
    }

    @Test
    public void languageDialogRestartsHomeInArabic() {
        settings.findViewById(R.id.rl_switch_language).performClick();
        LanguageDialog dialog = (LanguageDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rl_ar_language).performClick();

        assertEquals("ar", LocaleUtils.getSavedLanguage());
        assertFalse(dialog.isShowing());
        Intent home = shadowOf(settings).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The flag is tested by masking, so other flags on the intent do not matter.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(settings.isFinishing());
    }
}
