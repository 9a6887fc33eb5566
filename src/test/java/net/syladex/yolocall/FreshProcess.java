/*
 * Resets the app's static state in a hook that Robolectric calls before it builds each test's
 * Application. Three lists drive it. SINGLETONS classes get their static, non-final fields of
 * their own type set to null, so the next getInstance makes a new one. HELD singletons are kept,
 * but each instance field is overwritten with the value from a newly constructed instance. STATE
 * entries name single statics as "class#field" and are set to false or null. A missing class,
 * field, constructor or getInstance method makes setup fail with IllegalStateException.
 */
package net.syladex.yolocall;

import org.robolectric.android.internal.AndroidTestEnvironment;
import org.robolectric.internal.TestEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.inject.Injector;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric runs many tests in one class loader, so the app's singletons would carry one test's
 * account, context and database into the next. Before each test's Application is made, this clears
 * them, as a new process would start, and has the host create the content providers that the
 * app's manifest declares before the Application's onCreate, as Android does.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {

    /**
     * Gives the test environment whose content-provider switch is set at setup.
     */
    private final Injector injector;

    public FreshProcess(Injector injector) {
        this.injector = injector;
    }

    /** Classes whose static fields of their own type hold a lazily made singleton. */
    private static final String[] SINGLETONS = {
            "net.syladex.yolocall.common.auth.AuthManager",
            "net.syladex.yolocall.common.network.ApiClient",
            "net.syladex.yolocall.common.cloud.CloudConfigManager",
            "net.syladex.yolocall.common.db.DatabaseManager",
            "net.syladex.yolocall.base.i18n.RegionManager",
            "net.syladex.yolocall.core.billing.BillingHelper",
            "net.syladex.yolocall.common.ad.manager.BannerAdManager",
            "net.syladex.yolocall.common.ad.manager.InterstitialAdManager",
            "net.syladex.yolocall.common.ad.manager.RewardedAdManager",
            "com.telsavio.telsavio.ad.manager.NativeAdManager",
            "com.telsavio.telsavio.ad.manager.CommonAdManager",
            "com.telsavio.telsavio.ad.manager.ExtraAdManager",
            "com.telsavio.telsavio.ad.manager.AdManager2",
            "com.telsavio.telsavio.ad.manager.TelsaVioPushManager",
            "com.telsavio.telsavio.ad.viewmodel.cache.AdStatusHolder",
            "com.telsavio.telsavio.ad.viewmodel.cache.AdListHolder",
            "androidx.work.impl.WorkManagerImpl",
    };

    /** Classes whose singleton a final holder keeps: its fields start over as a new instance's. */
    private static final String[] HELD = {
            "net.syladex.yolocall.common.credit.CreditManager",
            "net.syladex.yolocall.invite.manager.InviteProfileManager",
            "net.syladex.yolocall.invite.manager.InviteCountManager",
            "net.syladex.yolocall.invite.manager.InviteManager",
    };

    /** Other static state that a process starts without: "class#field". */
    private static final String[] STATE = {
            "com.telsavio.telsavio.ad.viewmodel.cache.AdStatusHolder#appContext",
            "com.telsavio.telsavio.preference.AdProvider#prefs",
            "com.telsavio.telsavio.setting.AppConfig#adConfig",
            "net.syladex.yolocall.secondnumber.SecondNumberManager#ownNumbers",
            "net.syladex.yolocall.AdBootstrap#sdkInitialized",
            "net.syladex.yolocall.AdBootstrap#adHelperInitialized",
            "net.syladex.yolocall.core.utils.ConnectionStateMonitor#serverHost",
            "net.syladex.yolocall.core.utils.ConnectionStateMonitor#registered",
            "net.syladex.yolocall.core.utils.ConnectionStateMonitor#networkReceiver",
            "net.syladex.yolocall.core.utils.SipServerHelper#lastServers",
            "com.facebook.FacebookSdk#sdkInitialized",
    };

    /**
     * Runs before the Application is made, so its onCreate sees the cleared statics. It also turns
     * on installing the manifest's content providers first.
     */
    @Override
    public void onSetupApplicationState() {
        ((AndroidTestEnvironment) injector.getInstance(TestEnvironment.class)).setInstallContentProviders(true);
        // The plugin's own loader is the one the app classes are loaded through in this
        // environment.
        ClassLoader loader = FreshProcess.class.getClassLoader();
        try {
            for (String name : SINGLETONS) {
                // Initializing here runs static initializers of a class not yet loaded, so nothing
                // it sets up later restores an old value after the reset.
                Class<?> type = Class.forName(name, true, loader);
                for (Field field : type.getDeclaredFields()) {
                    // Only static, non-final fields whose type is exactly the class. Constants and
                    // fields of other types are left alone, and so is a holder typed as a
                    // superclass or interface.
                    if (field.getType() == type && Modifier.isStatic(field.getModifiers())
                            && !Modifier.isFinal(field.getModifiers())) {
                        field.setAccessible(true);
                        // With the field null, the class's lazy getInstance builds a new instance
                        // on the next call.
                        field.set(null, null);
                    }
                }
            }
            for (String name : HELD) {
                Class<?> type = Class.forName(name, true, loader);
                // The existing instance is kept, because the holder field is final; only its
                // contents are reset.
                Object held = type.getMethod("getInstance").invoke(null);
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                // The private no-arg constructor makes a fresh instance whose field values serve
                // as the starting state; its side effects run too.
                Object fresh = constructor.newInstance();
                for (Field field : type.getDeclaredFields()) {
                    // Every non-static field is copied, final ones included, since setAccessible
                    // lets Field.set write final instance fields. The held instance then shares
                    // references with the fresh one.
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(held, field.get(fresh));
                    }
                }
            }
            for (String entry : STATE) {
                String[] parts = entry.split("#");
                // Each entry is split at '#' into the class name and the field name.
                Field field = Class.forName(parts[0], true, loader).getDeclaredField(parts[1]);
                field.setAccessible(true);
                // Boolean and boolean fields get false and all others get null, so this list can
                // only hold flags and object references; null on another primitive type makes
                // Field.set throw.
                field.set(null, field.getType() == boolean.class || field.getType() == Boolean.class ? Boolean.FALSE : null);
            }
        } catch (ReflectiveOperationException e) {
            // Any reflective failure stops the setup instead of letting a test run with state left
            // over from the last test.
            throw new IllegalStateException(e);
        }
    }
}
