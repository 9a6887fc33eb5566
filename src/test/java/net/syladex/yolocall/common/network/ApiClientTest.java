/*
 * Checks how ApiClient turns requests into Task2 replies against ApiTestServer: a parsed login
 * reply, a local code when there is no network, an HTTP status as the code with a toast, and the
 * logout that follows an ended token. Each test starts logged out. login and creditInfo send one
 * request to a path on ApiPaths.API_HOST and block until the listener has a reply. The
 * expired-token test signs in through AuthManager, then signs the same account in again straight
 * through ApiClient so the stored token is left stale, and the next request with it must clear the
 * user and open AuthActivity.
 */
package net.syladex.yolocall.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.GoogleLoginRequest;
import net.syladex.yolocall.common.auth.LoginResponse;
import net.syladex.yolocall.common.config.ApiPaths;
import net.syladex.yolocall.common.credit.stats.RemainCredit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        ApiTestServer.start();
    }

    /**
     * AuthManager keeps its user between tests, so it is logged out before each one.
     */
    @Before
    public void loggedOut() {
        AuthManager.getInstance(context).logout();
    }

    @Test
    public void signedRequestGetsItsParsedReply() throws Exception {
        GoogleLoginRequest request = new GoogleLoginRequest();
        request.setGoogleToken(UUID.randomUUID().toString());

        // Sent through ApiClient directly, so the reply is only parsed and returned; nothing here
        // reads AuthManager.
        Task2<LoginResponse> reply = login(request);

        assertEquals(0, reply.getErrorCode());
        assertNotNull(reply.getResult().getUid());
        assertNotNull(reply.getResult().getToken());
        assertNotNull(reply.getResult().getUserProfile());
    }

    @Test
    public void noNetworkGivesMinus17() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network info makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        Task2<RemainCredit> reply = creditInfo("credit/info");

        assertEquals(-17, reply.getErrorCode());
        // With no network the reply carries -17 and is not marked completed.
        assertFalse(reply.isCompleted());
    }

    @Test
    public void httpErrorStatusBecomesTheCode() throws Exception {
        Task2<RemainCredit> reply = creditInfo("no/such/path");

        // A 404 from the server becomes the error code, and its reason phrase the message.
        assertEquals(404, reply.getErrorCode());
        assertEquals("Not Found", reply.getMessage());
        // The same message is shown to the user as a toast.
        assertEquals("Not Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredTokenLogsOut() throws Exception {
        final AtomicReference<Task2<LoginResponse>> login = new AtomicReference<>();
        String googleToken = UUID.randomUUID().toString();
        AuthManager.getInstance(context).loginWithGoogle(googleToken, new CompleteListener<LoginResponse>() {
            @Override
            public void onComplete(Task2<LoginResponse> task) {
                login.set(task);
            }
        });
        ApiTestServer.until(() -> login.get() != null);
        // The token AuthManager stored from the first sign-in.
        String staleToken = AuthManager.getInstance(context).getUser().getToken();
        // The same account signs in elsewhere, which ends this session's token.
        GoogleLoginRequest elsewhere = new GoogleLoginRequest();
        elsewhere.setGoogleToken(googleToken);
        // Goes through ApiClient, not AuthManager, so the new session's token is not saved
        // locally.
        login(elsewhere);
        // The stored token is still the first one, now ended by the second sign-in.
        assertEquals(staleToken, AuthManager.getInstance(context).getUser().getToken());

        Task2<RemainCredit> reply = creditInfo("credit/info");

        // The request with the ended token comes back with code 5.
        assertEquals(5, reply.getErrorCode());
        assertNull(AuthManager.getInstance(context).getUser());
        assertEquals(context.getString(R.string.token_expired), ShadowToast.getTextOfLatestToast());
        // Besides clearing the user and showing the token_expired text, the client starts
        // AuthActivity.
        assertEquals("net.syladex.yolocall.auth.AuthActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Posts a login request to the login/google path and returns the parsed LoginResponse reply.
     */
    private Task2<LoginResponse> login(GoogleLoginRequest request) throws Exception {
        final AtomicReference<Task2<LoginResponse>> reply = new AtomicReference<>();
        ApiClient.getInstance(context).request(UrlBuilder.buildUrl(ApiPaths.API_HOST, "login/google"), request,
                new CompleteListener<LoginResponse>() {
                    @Override
                    public void onComplete(Task2<LoginResponse> task) {
                        reply.set(task);
                    }
                });
        ApiTestServer.until(() -> reply.get() != null);
        return reply.get();
    }

    /**
     * Sends empty RequestParams to the given path and parses the reply as RemainCredit; a bad path
     * still gives a reply, carrying the error code.
     */
    private Task2<RemainCredit> creditInfo(String path) throws Exception {
        final AtomicReference<Task2<RemainCredit>> reply = new AtomicReference<>();
        ApiClient.getInstance(context).request(UrlBuilder.buildUrl(ApiPaths.API_HOST, path), new RequestParams(),
                new CompleteListener<RemainCredit>() {
                    @Override
                    public void onComplete(Task2<RemainCredit> task) {
                        reply.set(task);
                    }
                });
        ApiTestServer.until(() -> reply.get() != null);
        return reply.get();
    }
}
