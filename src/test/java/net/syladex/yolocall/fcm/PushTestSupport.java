package net.syladex.yolocall.fcm;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.atomic.AtomicBoolean;

import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.LoginResponse;
import net.syladex.yolocall.common.network.ApiTestServer;

import static org.robolectric.Shadows.shadowOf;

/** Signs a new account in, and hands intents to the push service as the system would. */
public final class PushTestSupport {

    private PushTestSupport() {
    }

    public static void signIn() throws Exception {
        ApiTestServer.start();
        AuthManager auth = AuthManager.getInstance(RuntimeEnvironment.getApplication());
        auth.logout();
        PhoneNumber phone = new PhoneNumber("US", 1, 6502000000L + System.nanoTime() / 1000 % 1000000L);
        AtomicBoolean sent = new AtomicBoolean();
        auth.requestSmsCode(phone, "register", new CompleteListener<LoginResponse>() {
            @Override
            public void onComplete(Task2<LoginResponse> task) {
                sent.set(true);
            }
        });
        ApiTestServer.until(sent::get);
        String code = ApiTestServer.smsCodeFor(phone.getFullNumber());
        auth.register(phone, "secret1", code, new CompleteListener<LoginResponse>() {
            @Override
            public void onComplete(Task2<LoginResponse> task) {
            }
        });
        ApiTestServer.until(() -> auth.getUser() != null);
    }

    /** A push with these data (key, value, ...); returns when the service has handled it. */
    public static void push(String... data) throws Exception {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        for (int i = 0; i < data.length; i += 2) {
            intent.putExtra(data[i], data[i + 1]);
        }
        deliver(intent);
    }

    public static void deliver(Intent intent) throws Exception {
        ServiceController<RemoteMessagingService> controller =
                Robolectric.buildService(RemoteMessagingService.class, intent).create().startCommand(0, 1);
        ApiTestServer.until(() -> shadowOf(controller.get()).isStoppedBySelf());
    }
}
