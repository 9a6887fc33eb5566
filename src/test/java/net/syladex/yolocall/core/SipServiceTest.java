/*
 * Starts the SIP service through ServiceLauncher and rebuilds it from the intent it sent, since
 * Robolectric records started services but does not run them. onStartCommand must return
 * START_STICKY and put the service in the foreground with the app's channel and notification id.
 * The notification's tap intent must open Main2Activity with the expected action extra.
 * ServiceLauncher.stop only records a stop request, so the wake lock stays held until the
 * controller destroys the service.
 */
package net.syladex.yolocall.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;

import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.core.notification.NotificationConstants;
import net.syladex.yolocall.core.notification.NotificationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class SipServiceTest {

    @Test
    public void aCallKeepsTheServiceInTheForegroundUntilItEnds() {
        Application app = RuntimeEnvironment.getApplication();
        // The channel must exist before the service posts its notification, because the assertions
        // below compare that notification's channel id.
        NotificationHelper.createNotificationChannel(app);

        ServiceLauncher.start(app);
        // the Facebook SDK's start binds the advertising id service too, on a thread of its own
        Intent started = shadowOf(app).getAllStartedServices().stream().filter(intent -> intent.getComponent() != null
                && SipService.class.getName().equals(intent.getComponent().getClassName())).findFirst().get();

        // The intent picked out above is the one ServiceLauncher built, so the service sees the
        // same extras as on a device; create() runs onCreate before onStartCommand is called by
        // hand.
        ServiceController<SipService> controller = Robolectric.buildService(SipService.class, started).create();
        // START_STICKY asks the system to restart the service after killing it, which a service
        // that carries calls needs.
        assertEquals(Service.START_STICKY, controller.get().onStartCommand(started, 0, 1));
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(NotificationConstants.CHANNEL_ID, notification.getChannelId());
        assertEquals(NotificationConstants.NOTIFICATION_ID, shadowOf(controller.get()).getLastForegroundNotificationId());
        // a tap on it opens Main2Activity
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Main2Activity.class.getName(), opened.getComponent().getClassName());
        assertEquals(NotificationConstants.ACTION_VALUE, opened.getIntExtra(NotificationConstants.EXTRA_ACTION_KEY, 0));

        ServiceLauncher.stop(app);
        assertEquals(SipService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Stopping has only been recorded by the shadow, so the service still holds the wake lock
        // it took.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.destroy();
        // Only destroy releases the wake lock, which shows it is owned and freed by the service's
        // own lifecycle.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
