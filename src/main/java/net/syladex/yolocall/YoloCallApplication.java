/*
 * Application entry point that runs startup in a fixed order: crash, Firebase and app-event SDKs;
 * a login-state listener on AuthManager; the notification channel and ConnectionManager; the cloud
 * config manager; then an app-open report. The listener drives the rest of the work. Each callback
 * updates the Firebase user id. When signed out it resets user modules and starts sign-in. When
 * signed in it loads ad config, starts the ad SDK, and refreshes the profile and credits.
 * authChecked records whether a callback has already run.
 */
package net.syladex.yolocall;

import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.FirebaseApp;
import com.telsavio.telsavio.ad.manager.TelsaVioPushManager;
import com.telsavio.telsavio.config.model.AdConfig;
import com.telsavio.telsavio.setting.AppConfig;

import io.fabric.sdk.android.Fabric;

import net.syladex.yolocall.auth.entry.AuthLauncher;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.navigation.Logger;
import net.syladex.yolocall.common.ad.AdConstants;
import net.syladex.yolocall.common.ad.AdUnitRegistry;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.cloud.CloudConfigManager;
import net.syladex.yolocall.common.cloud.server.response.AdCloudConfigBean;
import net.syladex.yolocall.common.contact.ContactRepository;
import net.syladex.yolocall.common.credit.CreditManager;
import net.syladex.yolocall.common.report.FirebaseReporter;
import net.syladex.yolocall.common.report.event.AppReportUtils;
import net.syladex.yolocall.core.notification.NotificationHelper;
import net.syladex.yolocall.core.utils.ConnectionManager;
import net.syladex.yolocall.call.dialing.RateFeedback;
import net.syladex.yolocall.credit.util.CreditFormatter;
import net.syladex.yolocall.invite.InviteRemindHelper;

public class YoloCallApplication extends BaseApplication {

    /**
     * Read by both handlers as autoSign, so each handler knows whether this is the first
     * login-state callback since launch.
     */
    private boolean authChecked = false;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.setEnabled(BuildConfig.DEBUG);

        initThirdPartySdks();
        checkAuthState();
        initCoreServices();
        CloudConfigManager.getInstance().init(getApplicationContext());

        AppReportUtils.reportAppOpen(getApplicationContext());
    }

    // ── Unconditional init ────────────────────────────────────────────────────

    private void initThirdPartySdks() {
        Fabric.with(this, new Crashlytics());
        FirebaseApp.initializeApp(getApplicationContext());
        AppEventsLogger.activateApp(this);
    }

    private void initCoreServices() {
        NotificationHelper.createNotificationChannel(getApplicationContext());
        ConnectionManager.getInstance().start();
    }

    // ── Auth-driven lifecycle ────────────────────────────────────────────────

    /**
     * Reacts to every login state change; {@code authChecked} is false only
     * during the first callback.
     */
    private void checkAuthState() {
        // The Firebase user id is set before the branch, so it is already current when either
        // handler runs.
        AuthManager.getInstance(getApplicationContext()).addLoginStateListener(authManager -> {
            // The user id is cleared (null) when nobody is signed in.
            FirebaseReporter.setUserId(getApplicationContext(),
                    AuthManager.getInstance(getApplicationContext()).getUser()
                            == null ? null : AuthManager.getInstance(getApplicationContext()).getUser().getUid());

            if (authManager.getUser() == null) {
                initUserModules(authChecked);
            } else {
                onUserLoggedIn(authChecked);
                AuthManager.getInstance(getApplicationContext()).uploadPendingFcmToken();
            }

            // Set only after the branch, so the handler in the first callback always receives
            // false.
            authChecked = true;
        });
    }

    /**
     * Called when no user is authenticated; resets user modules and starts the
     * auth flow, except on the first callback.
     */
    private void initUserModules(boolean autoSign) {
        // On the first callback this is false, so a launch with nobody signed in neither resets
        // modules nor opens sign-in; a later sign-out does both.
        if (autoSign) {
            ContactRepository.enableSync();
            CreditFormatter.init();
            InviteRemindHelper.clearInviteCache();
            RateFeedback.resetRatePrompt();
            AuthLauncher.startAuth(getApplicationContext());
        }
    }

    /**
     * Called when a user is authenticated: loads the ad config, initializes the
     * ad SDK, refreshes the profile and fetches credits.
     */
    private void onUserLoggedIn(boolean autoSign) {

        // Runs before initSdk, so AppConfig already holds the ad units when AdProvider.init runs;
        // loadAdConfig repeats on every signed-in callback, while initSdk acts only once per
        // process.
        loadAdConfig();
        AdBootstrap.initSdk(this);

        AuthManager.getInstance(getApplicationContext()).refreshProfileIfOutdated();
        CreditManager.getInstance().fetchCreditInfo(getApplicationContext());
    }

    // ── Ad config ────────────────────────────────────────────────────────────

    private void loadAdConfig() {
        AdConstants.applyAdViewStyles();
        AdConfig config = new AdConfig();
        // Any exception in the getter chain, including a null config or bean, falls to the catch;
        // setters already called on config keep their cloud values, and the fallback overwrites
        // only the units it sets.
        try {
            AdCloudConfigBean cloudConfig = CloudConfigManager.getInstance()
                    .getConfig().getAdCloudConfigBean();

            config.setVideoAds(cloudConfig.getVideoAdList());
            config.setNativeAds(cloudConfig.getNativeAdList());
            config.setCreditAds(cloudConfig.getCreditAdList());
            config.setCallAds(cloudConfig.getCallAdList());
            config.setEncourageAds(cloudConfig.getEncourageAdList());
            config.setAdShowMinDelayTime(cloudConfig.getAdShowMinDelayTime());
            TelsaVioPushManager.getInstance(this).setAds(cloudConfig.getAppPushConfigs(), cloudConfig.getTelsavioShowConfigs());
        } catch (Exception e) {
            // Fall back to the built-in ad units when no cloud config is available
            AdUnitRegistry registry = new AdUnitRegistry();
            // The fallback sets no encourage ads and no push configs, and fixes the minimum show
            // delay at 10.
            config.setNativeAds(registry.getNativeAdUnits());
            config.setCreditAds(registry.getCreditAdUnits());
            config.setCallAds((registry.getCallAdUnits()));
            config.setVideoAds(registry.getRewardAdUnits());
            config.setAdShowMinDelayTime(10);
        }
        // Reached on both paths, so AppConfig is applied whether the cloud config was read or not.
        AppConfig.apply(config);
    }
}
