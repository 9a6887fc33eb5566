/*
 * Runs phone registration and password login against ApiTestServer and checks that AuthManager and
 * CreditManager follow the replies. Each call takes a listener, and await turns that into a
 * blocking call that returns the Task2 once the server has answered. Registration first needs an
 * SMS code, which the test reads back from the server rather than from a message. After a logout,
 * a wrong password must fail and leave no user, and the right one must restore the same uid.
 */
package net.syladex.yolocall.common.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import java.util.concurrent.atomic.AtomicReference;

import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.common.credit.CreditManager;
import net.syladex.yolocall.common.network.ApiTestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiTestServer.start();
    }

    @Test
    public void registerPaysTheRegisterCreditThenPasswordLogsIn() throws Exception {
        AuthManager auth = AuthManager.getInstance(RuntimeEnvironment.getApplication());
        auth.logout();
        // Adds nanoTime % 1000000 to 5550000000, giving a national number from 5550000000 to
        // 5550999999, so repeated runs most likely register a number the server has not seen.
        PhoneNumber phone = new PhoneNumber("US", 1, 5550000000L + System.nanoTime() % 1000000L);
        long creditBefore = CreditManager.getInstance().getCredit();

        assertEquals(0, await(listener -> auth.requestSmsCode(phone, "register", listener)).getErrorCode());
        // The code the server generated for the full number; using it proves the register call
        // checks the code from the earlier request.
        String smsCode = ApiTestServer.smsCodeFor(phone.getFullNumber());
        Task2<LoginResponse> registered = await(listener -> auth.register(phone, "secret1", smsCode, listener));

        assertEquals(0, registered.getErrorCode());
        assertEquals(registered.getResult().getUid(), auth.getUser().getUid());
        assertEquals("phone", auth.getUser().getLoginWith());
        assertTrue(registered.getResult().getRegCredit() > 0);
        // Registering must add exactly the reported registration credit to the credit held before,
        // with nothing else applied on top.
        assertEquals(creditBefore + registered.getResult().getRegCredit(), CreditManager.getInstance().getCredit());
        assertTrue(CreditManager.getInstance().isAdsEnabled());

        auth.logout();
        // 21 is the code the server returns here for a wrong password, and the failed login must
        // not set a user.
        assertEquals(21, await(listener -> auth.loginWithPassword(phone, "wrong", listener)).getErrorCode());
        assertNull(auth.getUser());
        assertEquals(0, await(listener -> auth.loginWithPassword(phone, "secret1", listener)).getErrorCode());
        assertEquals(registered.getResult().getUid(), auth.getUser().getUid());
    }

    /**
     * Lets each test step pass a different AuthManager call to await as a lambda that only needs
     * the listener.
     */
    private interface Call {
        void start(CompleteListener<LoginResponse> listener);
    }

    private static Task2<LoginResponse> await(Call call) throws Exception {
        // An AtomicReference holds the reply because the listener may run on another thread than
        // the one polling for it.
        final AtomicReference<Task2<LoginResponse>> reply = new AtomicReference<>();
        call.start(new CompleteListener<LoginResponse>() {
            @Override
            public void onComplete(Task2<LoginResponse> task) {
                reply.set(task);
            }
        });
        // Blocks until the listener has stored a reply, so the returned Task2 is never null.
        ApiTestServer.until(() -> reply.get() != null);
        return reply.get();
    }
}
