/*
 * Drives RemoteMessagingService through Robolectric, as the system would deliver a push or a new
 * token, then waits until the service stops itself. push turns alternating key and value strings
 * into intent extras and hands the intent to deliver.
 */
package net.syladex.yolocall.fcm;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import net.syladex.yolocall.common.network.ApiTestServer;

import static org.robolectric.Shadows.shadowOf;

/** Hands intents to the push service as the system would. */
public final class PushTestSupport {

    private PushTestSupport() {
    }

    /** A push with these data (key, value, ...); returns when the service has handled it. */
    public static void push(String... data) throws Exception {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        // Arguments must come in pairs, read in steps of two; an odd count makes data[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < data.length; i += 2) {
            intent.putExtra(data[i], data[i + 1]);
        }
        deliver(intent);
    }

    public static void deliver(Intent intent) throws Exception {
        ServiceController<RemoteMessagingService> controller =
                Robolectric.buildService(RemoteMessagingService.class, intent).create().startCommand(0, 1);
        // Handling counts as done only when the service stops itself. Polling allows for work that
        // finishes after startCommand has returned.
        ApiTestServer.until(() -> shadowOf(controller.get()).isStoppedBySelf());
    }
}
