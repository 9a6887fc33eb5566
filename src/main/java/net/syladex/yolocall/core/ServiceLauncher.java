/*
 * Starts and stops SipService through explicit intents, so callers need no reference to the
 * service.
 */
package net.syladex.yolocall.core;

import android.content.Context;
import android.content.Intent;

public class ServiceLauncher {

    public static void start(Context context) {
        context.startService(new Intent(context, SipService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, SipService.class));
    }
}
