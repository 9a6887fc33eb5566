/*
 * Follows a call from confirmation onward. With RECORD_AUDIO granted, the confirm button starts
 * CallingActivity. Without it, the button asks for the permission and starts the screen only when
 * the grant arrives, once however often it was asked. The first test also builds SipService from
 * its start intent, drives the call screen's mute, speaker and hangup controls, and then reads the
 * call record from the database. Each test waits for ConnectionStateMonitor.registered before
 * dialing.
 */
package net.syladex.yolocall.call;

import static net.syladex.yolocall.call.CallTestSupport.callTab;
import static net.syladex.yolocall.call.CallTestSupport.dial;
import static net.syladex.yolocall.call.CallTestSupport.home;
import static net.syladex.yolocall.call.CallTestSupport.text;
import static net.syladex.yolocall.call.CallTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.view.View;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.syladex.touchcall.R;
import net.syladex.yolocall.call.result.CallResultActivity;
import net.syladex.yolocall.common.db.DatabaseManager;
import net.syladex.yolocall.common.db.dao.CallRecordDao;
import net.syladex.yolocall.common.db.entity.CallRecordEntity;
import net.syladex.yolocall.common.network.ApiTestServer;
import net.syladex.yolocall.core.SipService;
import net.syladex.yolocall.core.notification.NotificationConstants;
import net.syladex.yolocall.core.utils.ConnectionStateMonitor;
import net.syladex.yolocall.home.HomeActivity;
import net.syladex.yolocall.util.TimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class CallingActivityTest {

    @Test
    public void aConfirmedCallRunsTheCallScreenAndLeavesItsRecord() throws Exception {
        HomeActivity home = home();
        Application app = home.getApplication();
        // Granting the microphone up front lets confirm open the call screen without a permission
        // round trip.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ApiTestServer.until(() -> ConnectionStateMonitor.registered);
        type(callTab(home), "6502530000");
        final View confirm = dial(home).getView();
        // Confirm is pressed only after the quote has replaced the "---" placeholder.
        ApiTestServer.until(() -> !"---".equals(text(confirm, R.id.rate_call_confirm_textView)));
        confirm.findViewById(R.id.confirm_call_confirm_relativeLayout).performClick();
        // The call screen is started asynchronously, so the test waits for it to be recorded.
        ApiTestServer.until(() -> shadowOf(home).peekNextStartedActivity() != null);

        Intent calling = shadowOf(home).getNextStartedActivity();
        assertEquals(CallingActivity.class.getName(), calling.getComponent().getClassName());
        // the Facebook SDK's start binds the advertising id service too, on a thread of its own
        Intent service = shadowOf(app).getAllStartedServices().stream().filter(intent -> intent.getComponent() != null
                && SipService.class.getName().equals(intent.getComponent().getClassName())).findFirst().get();
        // Robolectric records started services but does not run them. The service is therefore
        // built from the recorded intent and given one start command. Its foreground notification
        // must use the app's call channel.
        ServiceController<SipService> sip = Robolectric.buildService(SipService.class, service).create().startCommand(0, 1);
        Notification notification = shadowOf(sip.get()).getLastForegroundNotification();
        assertEquals(NotificationConstants.CHANNEL_ID, notification.getChannelId());

        // The recorded intent becomes a real activity here. Its rate and minutes match the quote
        // for this number, 500 credit at 5 a minute giving 100.
        ActivityController<CallingActivity> controller = Robolectric.buildActivity(CallingActivity.class, calling).setup();
        final CallingActivity screen = controller.get();
        assertEquals("5", text(screen.getWindow().getDecorView(), R.id.rate_calling_textView));
        assertEquals("100", text(screen.getWindow().getDecorView(), R.id.duration_calling_textView));
        // the callee's local time: the number is in California
        assertEquals(TimeFormatter.formatClock(Calendar.getInstance(TimeZone.getTimeZone("America/Los_Angeles"))),
                text(screen.getWindow().getDecorView(), R.id.time_calling_textView));
        // The timer label becomes visible once the call is under way, and only then is the audio
        // state checked.
        ApiTestServer.until(() -> screen.findViewById(R.id.timer_state_calling_textView).getVisibility() == View.VISIBLE);

        AudioManager audio = app.getSystemService(AudioManager.class);
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
        // Mute and speaker act on the platform AudioManager, so its state is read back directly
        // after each tap.
        screen.findViewById(R.id.mute_btn_calling_imageButton).performClick();
        assertTrue(audio.isMicrophoneMute());
        screen.findViewById(R.id.speaker_btn_calling_imageButton).performClick();
        assertTrue(audio.isSpeakerphoneOn());

        // Hangup finishes the screen, starts CallResultActivity with the calling info as a
        // parcelable extra and stops SipService.
        screen.findViewById(R.id.hangup_calling_imageView).performClick();
        ApiTestServer.until(screen::isFinishing);
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(CallResultActivity.class.getName(), result.getComponent().getClassName());
        assertNotNull(result.getParcelableExtra(CallManager.CALLING_INFO_EXTRA));
        assertEquals(SipService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // The record is looked for only after the screen has gone through pause, stop and destroy.
        controller.pause().stop().destroy();
        final CallRecordDao dao = DatabaseManager.getInstance(app).callRecordDao();
        // Database calls go to a single-thread executor, not the test thread. The record appears
        // asynchronously, so the count is polled until it reaches 1.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        ApiTestServer.until(() -> worker.submit(dao::getRecordCount).get() == 1);
        List<CallRecordEntity> records = worker.submit(() -> dao.getOldestRecords(1)).get();
        worker.shutdown();
        assertEquals(6502530000L, records.get(0).nationalNumber);
        assertEquals("US", records.get(0).regionCode);
        // The record stores the number in parsed form, region US and national number 6502530000,
        // with call type 1.
        assertEquals(1, records.get(0).callType);
    }

    @Test
    public void theCallWaitsForTheMicrophonePermission() throws Exception {
        HomeActivity home = home();
        ApiTestServer.until(() -> ConnectionStateMonitor.registered);
        type(callTab(home), "6502530000");
        final View confirm = dial(home).getView();
        ApiTestServer.until(() -> !"---".equals(text(confirm, R.id.rate_call_confirm_textView)));
        confirm.findViewById(R.id.confirm_call_confirm_relativeLayout).performClick();
        // Without RECORD_AUDIO, confirm asks for it with request code 1 instead of opening the
        // call screen.
        ApiTestServer.until(() -> shadowOf(home).getLastRequestedPermission() != null);
        assertEquals(1, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric models the request as a started activity with the platform's request action.
        // The null peek shows nothing else was started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
        assertNull(shadowOf(home).peekNextStartedActivity());

        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Delivering the grant with the same code 1 lets the pending call go ahead.
        home.onRequestPermissionsResult(1, new String[] {Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_GRANTED});
        CallTestSupport.idle();
        assertEquals(CallingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCallAskedForTwiceOpensTheCallScreenOnceOnTheGrant() throws Exception {
        HomeActivity home = home();
        ApiTestServer.until(() -> ConnectionStateMonitor.registered);
        type(callTab(home), "6502530000");
        final View confirm = dial(home).getView();
        ApiTestServer.until(() -> !"---".equals(text(confirm, R.id.rate_call_confirm_textView)));
        // the first request is refused (nothing comes back), the second granted
        confirm.findViewById(R.id.confirm_call_confirm_relativeLayout).performClick();
        ApiTestServer.until(() -> shadowOf(home).getLastRequestedPermission() != null);
        // The request is kept by identity, so the wait below can tell when the second tap has
        // issued a new one.
        final Object first = shadowOf(home).getLastRequestedPermission();
        confirm.findViewById(R.id.confirm_call_confirm_relativeLayout).performClick();
        ApiTestServer.until(() -> shadowOf(home).getLastRequestedPermission() != first);
        // Drops the two permission request activities so that only what the grant starts is left.
        shadowOf(home).clearNextStartedActivities();

        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        home.onRequestPermissionsResult(1, new String[] {Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_GRANTED});
        CallTestSupport.idle();
        assertEquals(CallingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // One grant starts exactly one call screen, even though two requests were outstanding.
        assertNull(shadowOf(home).peekNextStartedActivity());
    }
}
