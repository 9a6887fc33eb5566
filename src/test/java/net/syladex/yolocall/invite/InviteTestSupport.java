package net.syladex.yolocall.invite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicReference;

import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.SuccessListener;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.LoginResponse;
import net.syladex.yolocall.common.credit.CreditManager;
import net.syladex.yolocall.common.network.ApiTestServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Signing in against the API server replacement and opening the screen the app asked for. */
final class InviteTestSupport {

    private InviteTestSupport() {
    }

    static void signIn(String googleToken) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final AtomicReference<Task2<LoginResponse>> login = new AtomicReference<>();
        // The app fetches the new account's credit once it is signed in; have that balance before going on.
        final AtomicReference<Long> credit = new AtomicReference<>();
        SuccessListener<Long> creditFetched = credit::set;
        CreditManager.getInstance().addCreditListener(creditFetched);
        AuthManager.getInstance(app).loginWithGoogle(googleToken, new CompleteListener<LoginResponse>() {
            @Override
            public void onComplete(Task2<LoginResponse> task) {
                login.set(task);
            }
        });
        ApiTestServer.until(() -> login.get() != null);
        assertEquals(0, login.get().getErrorCode());
        credit.set(null);
        CreditManager.getInstance().fetchCreditInfo(app);
        ApiTestServer.until(() -> credit.get() != null);
        CreditManager.getInstance().removeCreditListener(creditFetched);
    }

    static String myCode() {
        return AuthManager.getInstance(RuntimeEnvironment.getApplication()).getUser().getUserProfile().getInviteCode();
    }

    /** Builds the activity that the last startActivity asked for, as the system would. */
    static <T extends Activity> T opened(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
