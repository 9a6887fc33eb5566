package net.syladex.yolocall.fcm;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.base.navigation.GlobalFlags;
import net.syladex.yolocall.common.config.TokenKeys;
import net.syladex.yolocall.common.network.ApiTestServer;
import net.syladex.yolocall.home.HomeActivity;
import net.syladex.yolocall.notify.NotifyHelper;
import net.syladex.yolocall.notify.bean.NotifyActivityBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoteMessagingServiceTest {

    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        PushTestSupport.signIn();
        notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void tearDown() {
        GlobalFlags.setEnabled(false);
        NotifyHelper.saveNotifySwitch(1, true);
    }

    @Test
    public void invitePushPostsTheInviteNotification() throws Exception {
        PushTestSupport.push("key_extra_action", "2001", "key_fcm_invite_user", "Ann", "key_fcm_invite_credit", "30");

        assertNotNull(notifications.getNotification("credit", 1));
    }

    @Test
    public void inviteSwitchOffSuppressesTheInviteNotification() throws Exception {
        NotifyHelper.saveNotifySwitch(1, false);

        PushTestSupport.push("key_extra_action", "2001", "key_fcm_invite_user", "Ann", "key_fcm_invite_credit", "30");

        assertNull(notifications.getNotification("credit", 1));
    }

    @Test
    public void activityPushOpensHomeWithThePromotionWhenTheAppIsUp() throws Exception {
        GlobalFlags.setEnabled(true);

        PushTestSupport.push("key_extra_action", "2002", "key_fcm_activity_title", "Sale",
                "key_fcm_activity_url", "https://example.com/sale", "key_fcm_activity_open_inapp", "false");

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2003, started.getIntExtra("key_extra_action", -1));
        assertEquals("Sale", ((NotifyActivityBean) started.getSerializableExtra("fcm_activity_extra")).getActivityTitle());
    }

    @Test
    public void activityPushPostsTheActivityNotificationWhenTheAppIsDown() throws Exception {
        PushTestSupport.push("key_extra_action", "2002", "key_fcm_title", "Sale", "key_fcm_activity_url", "https://example.com/sale");

        assertNotNull(notifications.getNotification("credit", 3));
    }

    @Test
    public void numberMessagePushPostsTheNumberNotification() throws Exception {
        PushTestSupport.push("key_extra_action", "2006", "key_fcm_title", "New SMS", "key_fcm_msg_from", "15550001111");

        assertNotNull(notifications.getNotification("credit", 8));
    }

    @Test
    public void aPushWithoutAnActionIsDropped() throws Exception {
        PushTestSupport.push("key_fcm_title", "?");

        assertEquals(0, notifications.size());
    }

    @Test
    public void newTokenIsStoredAndUploaded() throws Exception {
        Intent intent = new Intent("com.google.firebase.messaging.NEW_TOKEN");
        String token = "token-" + System.nanoTime();
        intent.putExtra("token", token);

        PushTestSupport.deliver(intent);

        ApiTestServer.until(() -> token.equals(YoloCache.getString("sp_key_fcm_" + TokenKeys.TOKEN_KEY, "")));
        assertEquals("", YoloCache.getString("sp_key_fcm_" + TokenKeys.LOCAL_TOKEN_KEY, ""));
    }

    @Test
    public void aTokenAlreadyUploadedIsNotStoredAgain() throws Exception {
        YoloCache.put("sp_key_fcm_" + TokenKeys.TOKEN_KEY, "same");
        YoloCache.put("sp_key_fcm_" + TokenKeys.LOCAL_TOKEN_KEY, "");
        Intent intent = new Intent("com.google.firebase.messaging.NEW_TOKEN");
        intent.putExtra("token", "same");

        PushTestSupport.deliver(intent);

        assertFalse(YoloCache.getString("sp_key_fcm_" + TokenKeys.LOCAL_TOKEN_KEY, "").equals("same"));
    }
}
