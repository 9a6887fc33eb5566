package net.syladex.yolocall.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.SuccessListener;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.LoginResponse;
import net.syladex.yolocall.common.auth.User;
import net.syladex.yolocall.common.cloud.CloudConfigManager;
import net.syladex.yolocall.common.credit.CreditManager;
import net.syladex.yolocall.common.network.ApiTestServer;

import org.robolectric.Robolectric;

/**
 * What the auth tests share: a screen hosting a fragment, typing and tapping, waiting for the
 * API server replacement's answers, and asking that server about an account.
 */
public final class AuthTestSupport {

    private AuthTestSupport() {
    }

    /** The national digits of a new valid US number (area code 650) that no account has yet. */
    public static String newUsDigits() {
        // nanoTime/1000 gives microseconds, and % 1000000 keeps the last six, zero-padded:
        // 123456789012345 ns gives 789012, so "6502789012". Two calls collide only when their
        // microsecond values match modulo one million.
        return "6502" + String.format("%06d", (System.nanoTime() / 1000) % 1000000);
    }

    /** The code the server sent to this phone (or mail address). */
    public static String codeFor(String phoneOrMail) throws Exception {
        return ApiTestServer.smsCodeFor(phoneOrMail);
    }

    /**
     * The server up, with the cloud config that the app's start asked for (asked again where that
     * start came before a first test started the server).
     */
    public static void serverWithCloudConfig() throws Exception {
        ApiTestServer.start();
        // init is called again only when no config is held, so a config already fetched is kept.
        if (CloudConfigManager.getInstance().getConfig() == null) {
            CloudConfigManager.getInstance().init(org.robolectric.RuntimeEnvironment.getApplication());
            until(() -> CloudConfigManager.getInstance().getConfig() != null);
        }
    }

    /** As the app's start does: the cloud config (hot regions) fetched, nobody signed in. */
    public static void appStartedSignedOut() throws Exception {
        ApiTestServer.start();
        AuthManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).logout();
        CloudConfigManager.getInstance().init(org.robolectric.RuntimeEnvironment.getApplication());
        until(() -> CloudConfigManager.getInstance().getConfig() != null);
    }

    public static FragmentActivity host(Fragment fragment) throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, and idle() then runs the work it posted.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return activity;
    }

    /**
     * What Google's sign-in screen gives back: a signed-in account with this id token.
     */
    public static android.content.Intent googleAnswer(String idToken) throws Exception {
        // The fields are filled as the Google sign-in library's account parser reads them. The one
        // token fills the token, id and identifier alike.
        JsonObject account = new JsonObject();
        account.addProperty("tokenId", idToken);
        account.addProperty("id", idToken);
        account.addProperty("obfuscatedIdentifier", idToken);
        // The expiry is in seconds, one hour from now.
        account.addProperty("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        account.add("grantedScopes", new com.google.gson.JsonArray());
        return new android.content.Intent().putExtra("googleSignInAccount",
                com.google.android.gms.auth.api.signin.GoogleSignInAccount.zaa(account.toString()));
    }

    /**
     * What Facebook's login screen gives back: a login result with this access token.
     */
    public static android.content.Intent facebookAnswer(String accessToken) throws Exception {
        // The Facebook login request and result classes are not public, so their constructor and
        // factory are reached by reflection.
        Class<?> requestClass = Class.forName("com.facebook.login.LoginClient$Request");
        java.lang.reflect.Constructor<?> newRequest = requestClass.getDeclaredConstructor(
                com.facebook.login.LoginBehavior.class, java.util.Set.class, com.facebook.login.DefaultAudience.class,
                String.class, String.class, String.class);
        newRequest.setAccessible(true);
        Object request = newRequest.newInstance(com.facebook.login.LoginBehavior.NATIVE_WITH_FALLBACK,
                java.util.Collections.singleton("public_profile"), com.facebook.login.DefaultAudience.FRIENDS,
                "rerequest", com.facebook.FacebookSdk.getApplicationId(), "auth");
        // The token grants only public_profile to the user "fb-user"; its other optional parts are
        // null.
        com.facebook.AccessToken token = new com.facebook.AccessToken(accessToken, com.facebook.FacebookSdk.getApplicationId(),
                "fb-user", java.util.Collections.singleton("public_profile"), null, null, null, null, null, null);
        java.lang.reflect.Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", requestClass, com.facebook.AccessToken.class);
        tokenResult.setAccessible(true);
        // The result is a Parcelable put into the Intent under the key shown.
        return new android.content.Intent().putExtra("com.facebook.LoginFragment:Result",
                (android.os.Parcelable) tokenResult.invoke(null, request, token));
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    public static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        // An id missing from the layout counts as not shown rather than throwing.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    public static void until(Callable<Boolean> condition) throws Exception {
        // Every wait in the tests polls through ApiTestServer.until.
        ApiTestServer.until(condition);
    }

    public static User signedIn() {
        return AuthManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getUser();
    }

    /**
     * A new phone account with this password on the server, signed in on the device.
     *
     * @return its phone number's national digits (US)
     */
    public static String signInNewPhoneAccount(String password) throws Exception {
        final String digits = newUsDigits();
        // The server takes the number with country code 1 in front. It registers with the code it
        // recorded for that number.
        call("sms/code", body("phone", "1" + digits, "todo", "register"));
        call("register", body("phone", "1" + digits, "pwd", password, "code", codeFor("1" + digits)));
        AuthManager auth = AuthManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        // Logs out first, so the login below starts signed out even if an earlier account was
        // signed in.
        auth.logout();
        // The app signs in with the national digits as a long, region US and country code 1.
        signIn(done -> auth.loginWithPassword(new net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber("US", 1, Long.parseLong(digits)), password, done));
        return digits;
    }

    /** The account of this Google token (a new one for a new token) signed in on the device. */
    public static void signInWithGoogle(String googleToken) throws Exception {
        ApiTestServer.start();
        signIn(done -> AuthManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).loginWithGoogle(googleToken, done));
    }

    /**
     * Signs in through the app's AuthManager and waits for what the app does on a sign-in: it adds the
     * sign-up credit, if any, then fetches the balance (credit/info) and refreshes the profile. Callers go on with both.
     */
    private static void signIn(java.util.function.Consumer<CompleteListener<LoginResponse>> login) throws Exception {
        // Atomic holders, because the callbacks may arrive on other threads while until polls.
        AtomicReference<Task2<LoginResponse>> result = new AtomicReference<>();
        AtomicInteger changes = new AtomicInteger();
        SuccessListener<Long> counted = value -> changes.incrementAndGet();
        // Registered before the login starts, so no credit change is missed.
        CreditManager.getInstance().addCreditListener(counted);
        login.accept(result::set);
        until(() -> result.get() != null);
        assertEquals(0, result.get().getErrorCode());
        // A non-zero sign-up credit means two changes, that credit and then the balance fetch;
        // otherwise one. For example, regCredit 100 means waiting for 2.
        int expected = result.get().getResult().getRegCredit() != 0 ? 2 : 1;
        until(() -> changes.get() >= expected);
        // Removed once the wait ends, so the listener does not outlive this sign-in.
        CreditManager.getInstance().removeCreditListener(counted);
        // The app's profile refresh on a sign-in goes to whoever is signed in when it answers.
        until(() -> YoloCache.contains("sp_key_auth_user_profile_last_update_version_code"));
    }

    /**
     * Takes a step that signs in from signed out through one of the app's screens, which hands the
     * test no login response, and waits as signIn does: for the balance fetch that the app makes on
     * the sign-in, the first credit change once signed in (the sign-up credit comes before that).
     */
    public static void signInThrough(Step step) throws Exception {
        AtomicBoolean fetched = new AtomicBoolean();
        SuccessListener<Long> afterSignIn = value -> {
            // Credit changes while still signed out are ignored; only one seen with a user signed
            // in ends the wait.
            if (signedIn() != null) {
                fetched.set(true);
            }
        };
        CreditManager.getInstance().addCreditListener(afterSignIn);
        step.run();
        until(fetched::get);
        // Removed after the wait, as in signIn.
        CreditManager.getInstance().removeCreditListener(afterSignIn);
    }

    /** A test's step, which may throw. */
    public interface Step {
        void run() throws Exception;
    }

    /** The signed-in account's profile as the server has it. */
    public static JsonObject serverProfile() throws Exception {
        User user = signedIn();
        JsonObject body = new JsonObject();
        // The request names the signed-in user by uid and token; the profile is the reply's "data"
        // member.
        body.addProperty("uid", user.getUid());
        body.addProperty("token", user.getToken());
        return call("profile", body).getAsJsonObject("data");
    }

    /** A signed request to the API server replacement, as the app makes it. */
    public static JsonObject call(String path, JsonObject body) throws Exception {
        String content = body.toString();
        // Looked up in the system class loader rather than the test's sandbox loader. Its static
        // sign method turns the exact body text into the X-Sign value.
        String signature = (String) Class.forName("net.syladex.yolocall.stubserver.StubServer", true,
                ClassLoader.getSystemClassLoader()).getMethod("sign", String.class, String.class)
                .invoke(null, content, "YOUR_SIGN_KEY");
        // No port is given, so HTTPS's default port 443 is used.
        HttpURLConnection connection = (HttpURLConnection) new URL("https://127.0.0.1/" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("X-Sign", signature);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        // The "\A" delimiter makes Scanner return the whole reply as one token. An error status
        // makes getInputStream throw.
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return JsonParser.parseString(scanner.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    public static JsonObject body(String... keysAndValues) {
        JsonObject body = new JsonObject();
        // Arguments come in key, value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // at the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return body;
    }
}
