/*
 * Tests how the push service handles data pushes and new tokens for a signed-in account, reading
 * Robolectric's notification manager. The key_extra_action value picks the outcome: either a
 * notification under tag "credit" with an id for each kind, or, when GlobalFlags is enabled, Home
 * started at once with the action. Token tests read the cache entries that hold the uploaded token
 * and the pending local one. tearDown resets the global flag and a notify switch so that state
 * does not leak into the next test.
 */
package net.syladex.yolocall.fcm;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.UUID;

import net.syladex.touchcall.R;

import net.syladex.yolocall.auth.AuthTestSupport;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.navigation.GlobalFlags;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.cloud.CloudConfigManager;
import net.syladex.yolocall.common.config.TokenKeys;
import net.syladex.yolocall.common.network.ApiTestServer;
import net.syladex.yolocall.home.HomeActivity;
import net.syladex.yolocall.notify.NotifyHelper;
import net.syladex.yolocall.notify.bean.NotifyActivityBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoteMessagingServiceTest {

    /**
     * Shadow of the system NotificationManager; notifications are found in it by tag and id.
     */
    private ShadowNotificationManager notifications;

    private static HomeActivity openHome(Intent intent) throws Exception {
        // Waits until the cloud config has arrived before Home is built with the push's intent,
        // then idles so the dialogs Home posts are up.
        ApiTestServer.until(() -> CloudConfigManager.getInstance().getConfig() != null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Before
    public void setUp() throws Exception {
        // A fresh random id gives every test a new account.
        AuthTestSupport.signInWithGoogle(UUID.randomUUID().toString());
        notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void tearDown() {
        // GlobalFlags keeps its value across tests unless cleared here; while it is enabled,
        // pushes start Home instead of posting notifications.
        GlobalFlags.setEnabled(false);
        // Sets switch 1 back to true, so every test starts with it on.
        NotifyHelper.saveNotifySwitch(1, true);
    }

    @Test
    public void invitePushPostsTheInviteNotification() throws Exception {
        // Action 2001 with GlobalFlags off posts notification id 1; tapping it brings the action
        // back to Home.
        PushTestSupport.push("key_extra_action", "2001", "key_fcm_invite_user", "Ann", "key_fcm_invite_credit", "30");

        assertNotNull(notifications.getNotification("credit", 1));
        assertEquals(2001, tapIntent(1).getIntExtra("key_extra_action", -1));
    }

    @Test
    public void activityPushOpensHomeWithThePromotionWhenTheAppIsUp() throws Exception {
        GlobalFlags.setEnabled(true);

        // With the app up, action 2002 starts Home at once, rewritten to action 2003, with the
        // promotion carried as a serializable bean.
        PushTestSupport.push("key_extra_action", "2002", "key_fcm_activity_title", "Sale",
                "key_fcm_activity_url", "https://example.com/sale", "key_fcm_activity_open_inapp", "false");

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2003, started.getIntExtra("key_extra_action", -1));
        assertEquals("Sale", ((NotifyActivityBean) started.getSerializableExtra("fcm_activity_extra")).getActivityTitle());

        // Home shows the promotion; its button opens the link outside the app.
        HomeActivity home = openHome(started);
        // The promotion dialog is added under tag "activities". Its button starts a chooser that
        // wraps a view of the URL, which is how leaving the app is checked.
        DialogFragment promotion = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("activities");
        assertEquals("Sale", ((TextView) promotion.getDialog().findViewById(R.id.tv_activity_dialog_title)).getText().toString());
        promotion.getDialog().findViewById(R.id.tv_activity_dialog_btn).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://example.com/sale", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    @Test
    public void invitePushOpensHomeWithTheInviteRewardWhenTheAppIsUp() throws Exception {
        GlobalFlags.setEnabled(true);

        PushTestSupport.push("key_extra_action", "2001", "key_fcm_invite_user", "Ann", "key_fcm_invite_credit", "30");

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(2001, started.getIntExtra("key_extra_action", -1));
        openHome(started);
        // The invite reward dialog shows after a delay, so the clock moves two seconds before the
        // latest dialog is read; its description must contain the inviter's name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView desc = ShadowDialog.getLatestDialog().findViewById(R.id.tv_credit_desc);
        assertTrue(desc.getText().toString(), desc.getText().toString().contains("Ann"));
    }

    @Test
    public void activityPushPostsTheActivityNotificationWhenTheAppIsDown() throws Exception {
        // With GlobalFlags off, action 2002 posts notification id 3 instead of opening Home.
        PushTestSupport.push("key_extra_action", "2002", "key_fcm_title", "Sale", "key_fcm_activity_url", "https://example.com/sale");

        assertNotNull(notifications.getNotification("credit", 3));
    }

    @Test
    public void numberMessagePushPostsTheNumberNotification() throws Exception {
        // Action 2006 posts under id 8, so a notification under tag "credit" with id 1 or 3 does
        // not replace it, since a notification replaces only one with the same tag and id.
        PushTestSupport.push("key_extra_action", "2006", "key_fcm_title", "New SMS", "key_fcm_msg_from", "15550001111");

        assertNotNull(notifications.getNotification("credit", 8));
    }

    @Test
    public void dataPushesOpenHomeOrPostATextNotificationThatOpensHomeWithTheirAction() throws Exception {
        // Action 2102 starts Home directly even with GlobalFlags off and passes the title through.
        // Actions 2101 and 2008 both post under id 3, so each replaces the previous one and
        // tapIntent(3) always reads the latest.
        PushTestSupport.push("key_extra_action", "2102", "key_fcm_title", "Now");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2102, started.getIntExtra("key_extra_action", -1));
        assertEquals("Now", started.getStringExtra("key_fcm_title"));

        PushTestSupport.push("key_extra_action", "2101", "key_fcm_title", "Later", "key_fcm_desc", "text");
        assertEquals(2101, tapIntent(3).getIntExtra("key_extra_action", -1));
        assertEquals("Later", tapIntent(3).getStringExtra("key_fcm_title"));

        PushTestSupport.push("key_extra_action", "2008", "key_fcm_title", "Note", "key_fcm_desc", "text");
        assertEquals(2008, tapIntent(3).getIntExtra("key_extra_action", -1));
    }

    /**
     * Reads the saved intent of the PendingIntent on notification ("credit", id) and checks that
     * it targets Home. It throws NullPointerException if no such notification was posted.
     */
    private Intent tapIntent(int id) {
        Intent intent = shadowOf(notifications.getNotification("credit", id).contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void aPushWithoutAnActionIsDropped() throws Exception {
        // With no key_extra_action extra, nothing is posted at all.
        PushTestSupport.push("key_fcm_title", "?");

        assertEquals(0, notifications.size());
    }

    @Test
    public void newTokenIsStoredAndUploaded() throws Exception {
        Intent intent = new Intent("com.google.firebase.messaging.NEW_TOKEN");
        // nanoTime makes the token unique, so a value left in the cache from another test cannot
        // satisfy the wait.
        String token = "token-" + System.nanoTime();
        intent.putExtra("token", token);

        PushTestSupport.deliver(intent);

        // Once the token is uploaded, it is stored under the TOKEN_KEY entry and the pending local
        // entry is emptied.
        ApiTestServer.until(() -> token.equals(YoloCache.getString("sp_key_fcm_" + TokenKeys.TOKEN_KEY, "")));
        assertEquals("", YoloCache.getString("sp_key_fcm_" + TokenKeys.LOCAL_TOKEN_KEY, ""));
    }

    @Test
    public void aTokenThatCameSignedOutIsUploadedAtTheNextSignIn() throws Exception {
        // Signed out, the token is only kept as the pending local value; the sign-in below uploads
        // it and moves it to the uploaded entry.
        AuthManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        Intent intent = new Intent("com.google.firebase.messaging.NEW_TOKEN");
        String token = "token-" + System.nanoTime();
        intent.putExtra("token", token);
        PushTestSupport.deliver(intent);
        assertEquals(token, YoloCache.getString("sp_key_fcm_" + TokenKeys.LOCAL_TOKEN_KEY, ""));

        AuthTestSupport.signInWithGoogle(UUID.randomUUID().toString());

        ApiTestServer.until(() -> token.equals(YoloCache.getString("sp_key_fcm_" + TokenKeys.TOKEN_KEY, "")));
        assertEquals("", YoloCache.getString("sp_key_fcm_" + TokenKeys.LOCAL_TOKEN_KEY, ""));
    }

    @Test
    public void aTokenAlreadyUploadedIsNotStoredAgain() throws Exception {
        // Seeds the uploaded token with the same value as the incoming one and leaves nothing
        // pending, so the service must not store it as pending again.
        YoloCache.put("sp_key_fcm_" + TokenKeys.TOKEN_KEY, "same");
        YoloCache.put("sp_key_fcm_" + TokenKeys.LOCAL_TOKEN_KEY, "");
        Intent intent = new Intent("com.google.firebase.messaging.NEW_TOKEN");
        intent.putExtra("token", "same");

        PushTestSupport.deliver(intent);

        assertFalse(YoloCache.getString("sp_key_fcm_" + TokenKeys.LOCAL_TOKEN_KEY, "").equals("same"));
    }
}
