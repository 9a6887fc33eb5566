/*
 * Gives sandboxed tests a handle on the one stub API server by reaching its class through
 * reflection on the system class loader. A class named from inside a Robolectric sandbox would
 * otherwise load a separate copy with separate state. Tests call start or an account helper first,
 * then poll with until while ApiClient's replies reach the main looper.
 */
package net.syladex.yolocall.common.network;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * The API server replacement for tests that run in Robolectric's sandbox. It is started from the
 * system class loader, so that every sandbox and the plain tests of one JVM share the one server
 * that holds port 443, and its state.
 */
public final class ApiTestServer {

    private ApiTestServer() {
    }

    public static void start() throws Exception {
        // Invoked on the class, not an instance, because the server methods are static; the name
        // ensureStarted suggests repeat calls are meant to be harmless.
        server().getMethod("ensureStarted").invoke(null);
    }

    /** The SMS code the server made for the phone. */
    public static String smsCodeFor(String phone) throws Exception {
        return (String) server().getMethod("smsCodeFor", String.class).invoke(null, phone);
    }

    /**
     * Runs the main looper until the condition holds: ApiClient calls the server on a background
     * thread and hands the reply to the main thread.
     */
    public static void until(Callable<Boolean> condition) throws Exception {
        // Gives each wait 20 seconds of wall time; the assert fails the test rather than looping
        // forever.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs whatever the background thread has posted, then sleeps briefly so that thread
            // can make progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    private static Class<?> server() throws ClassNotFoundException {
        // The true argument initialises the class, so its static state exists before any method is
        // invoked.
        return Class.forName("net.syladex.yolocall.stubserver.StubServer", true, ClassLoader.getSystemClassLoader());
    }
}
