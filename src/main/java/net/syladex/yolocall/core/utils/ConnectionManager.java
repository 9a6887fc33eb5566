/*
 * Owns the single pjsua2 Endpoint and the SipCallManager account for the process. The first
 * getInstance loads the native library, builds and starts the endpoint with logging, a TLS
 * transport and codec priorities, starts network observation and creates the still unregistered
 * account. register then configures and recreates that account against ConnectionStateMonitor's
 * server host, and registerFromCloud chooses between registering at once and letting
 * SipServerHelper pick a server first. destroy tears the native objects down in order, and
 * handleNetworkChange passes IP changes to the endpoint.
 */
package net.syladex.yolocall.core.utils;

import java.util.List;

import androidx.lifecycle.Observer;

import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.navigation.Logger;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.User;
import net.syladex.yolocall.common.cloud.CloudConfigManager;
import net.syladex.yolocall.common.cloud.server.response.CloudConfigResponse;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.AuthCredInfoVector;
import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.EpConfig;
import org.pjsip.pjsua2.IpChangeParam;
import org.pjsip.pjsua2.LogConfig;
import org.pjsip.pjsua2.StringVector;
import org.pjsip.pjsua2.TlsConfig;
import org.pjsip.pjsua2.TransportConfig;
import org.pjsip.pjsua2.UaConfig;
import org.pjsip.pjsua2.pj_log_decoration;
import org.pjsip.pjsua2.pjsip_ssl_method;
import org.pjsip.pjsua2.pjsip_transport_type_e;

public class ConnectionManager {
    public static final String TAG = ConnectionManager.class.getSimpleName();

    /**
     * Used by CallSession for log writes and audio device media; null after destroy.
     */
    public Endpoint endpoint;
    public SipCallManager account;
    /**
     * Kept in a field so destroy can delete it after the endpoint that uses it has been destroyed.
     */
    private SipLogWriter logWriter;
    public static int MIN_CODEC_PRIORITY = 1;
    public static int DEFAULT_CODEC_PRIORITY = 0;
    /**
     * 255 is the top codec priority in pjsua2; createEndpoint gives it to G729.
     */
    public static int G729_CODEC_PRIORITY = 255;

    static {
        // Runs once at class initialization, before the holder builds INSTANCE, so the native
        // pjsua2 library is loaded before any Endpoint is constructed; a load failure is only
        // printed.
        try {
            System.loadLibrary("pjsua2");
            Logger.debug("Library loaded");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder class: INSTANCE is built lazily and only once, under the JVM's class-initialization
     * lock, on the first getInstance call.
     */
    private static class SipManagerHolder {
        private final static ConnectionManager INSTANCE = new ConnectionManager();
    }

    public static ConnectionManager getInstance() {
        return SipManagerHolder.INSTANCE;
    }

    private ConnectionManager() {
        // The endpoint comes first because the account and every call rely on a created library.
        createEndpoint(false);
        ConnectionStateMonitor.observeNetwork();
        account = new SipCallManager();
    }

    private static void reset() {
    }

    /**
     * Only called from the constructor, with false, so pjsua keeps its own worker threads. A
     * failure in libCreate, libInit or libStart returns early and skips the later steps; a failed
     * transport or codec setting is printed and startup continues.
     */
    private void createEndpoint(boolean mainThread) {
        try {
            endpoint = new Endpoint();
            endpoint.libCreate();
        } catch (Throwable ex) {
            System.out.print(ex);
            return;
        }
        EpConfig epConfig = new EpConfig();
        LogConfig logConfig = epConfig.getLogConfig();

        logConfig.setLevel(4L);
        logConfig.setConsoleLevel(4L);
        logWriter = new SipLogWriter();
        logConfig.setWriter(logWriter);
        // Clears the CR and newline decorations so each message has no line break of its own;
        // SipLogWriter's println adds exactly one.
        logConfig.setDecor(logConfig.getDecor() &
                ~(pj_log_decoration.PJ_LOG_HAS_CR.swigValue() |
                        pj_log_decoration.PJ_LOG_HAS_NEWLINE.swigValue()));

        // Set ua config
        UaConfig uaConfig = epConfig.getUaConfig();
        uaConfig.setUserAgent("Pjsua2 Android " + endpoint.libVersion().getFull());
        if (mainThread) {
            uaConfig.setThreadCnt(0);
            uaConfig.setMainThreadOnly(true);
        }

        // Init endpoint
        try {
            endpoint.libInit(epConfig);
        } catch (Exception ex) {
            return;
        }

        TlsConfig tlsConfig = new TlsConfig();
        // Set TLS settings as desired
        tlsConfig.setMethod(pjsip_ssl_method.PJSIP_SSL_UNSPECIFIED_METHOD);
        TransportConfig transportConfig = new TransportConfig();
        transportConfig.setTlsConfig(tlsConfig);
        // TLS transport bound to local port 6123.
        transportConfig.setPort(6123);
        try {
            endpoint.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_TLS, transportConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // In pjsua2 a priority of 0 disables a codec, so each codec listed here with
            // DEFAULT_CODEC_PRIORITY is turned off, while G729 is raised to 255.
            endpoint.codecSetPriority("PCMA/8000", (short) DEFAULT_CODEC_PRIORITY);
            endpoint.codecSetPriority("PCMU/8000", (short) DEFAULT_CODEC_PRIORITY);
            endpoint.codecSetPriority("speex/8000", (short) DEFAULT_CODEC_PRIORITY);
            endpoint.codecSetPriority("speex/16000", (short) DEFAULT_CODEC_PRIORITY);
            endpoint.codecSetPriority("speex/32000", (short) DEFAULT_CODEC_PRIORITY);
            endpoint.codecSetPriority("GSM/8000", (short) DEFAULT_CODEC_PRIORITY);
            endpoint.codecSetPriority("G722/16000", (short) DEFAULT_CODEC_PRIORITY);
            endpoint.codecSetPriority("G7221/16000", (short) DEFAULT_CODEC_PRIORITY);
            endpoint.codecSetPriority("G7221/32000", (short) DEFAULT_CODEC_PRIORITY);
            endpoint.codecSetPriority("ilbc/8000", (short) DEFAULT_CODEC_PRIORITY);
            endpoint.codecSetPriority("G729/8000", (short) G729_CODEC_PRIORITY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Start pjsua
        try {
            endpoint.libStart();
        } catch (Exception ex) {
            System.out.print(ex);
            reset();
            return;
        }

    }

    /**
     * Does nothing for a null user. Builds the account from the user's uid and SIP password
     * against the current server host, e.g. identity sip:<uid>@<host>:5061 and registrar
     * sip:<host>:5061, routed through a TLS proxy on that port, with registration retried every 20
     * seconds. The account is shut down before create, so calling this again replaces the previous
     * registration; a failure posts 3 to registrationState.
     */
    public void register(User user){
        if(user == null){
            return;
        }
        ConnectionStateMonitor.registrationState.postValue(2);

        String serverHost = ConnectionStateMonitor.getServerHost();

        String uuid = user.getUid();
        String pwd = user.getSipPwd();

        String fullSipAddress = "sip:" + uuid + "@" + serverHost + ":5061";
        String registrarUrl = "sip:" + serverHost + ":5061";
        String proxyUri = "sip:" + serverHost + ":5061;hide;transport=tls";

        AccountConfig acfg = new AccountConfig();
        acfg.getNatConfig().setIceEnabled(true);
        acfg.getRegConfig().setRetryIntervalSec(20);
        acfg.getVideoConfig().setAutoTransmitOutgoing(true);
        acfg.getVideoConfig().setAutoShowIncoming(true);
        acfg.setIdUri(fullSipAddress);
        acfg.getRegConfig().setRegistrarUri(registrarUrl);
        AuthCredInfoVector creds = acfg.getSipConfig().getAuthCreds();
        creds.clear();
        if (uuid.length() != 0) {
            // Realm "*" lets this one credential answer a digest challenge from any realm.
            creds.add(new AuthCredInfo("Digest",
                    "*", uuid, 0, pwd));
        }

        StringVector proxies = acfg.getSipConfig().getProxies();
        proxies.clear();
        if (proxyUri.length() != 0) {
            proxies.add(proxyUri);
        }

        try {
            account.shutdown();
            account.create(acfg);
        } catch (Throwable ex) {
            System.out.print(ex);
            ConnectionStateMonitor.registrationState.postValue(3);
        }
    }

    /**
     * Called as the app starts, once the engine is up: a signed-in user registers at once.
     */
    public void start() {
        registerFromCloud();
    }

    /**
     * Called by Home: keeps the connection state, which merges the network and the registration,
     * observed for the life of the process, and registers the signed-in user.
     */
    public void startMonitoring() {
        // observeForever is never removed here, so the observer lives as long as the process; it
        // only logs each merged state.
        ConnectionStateMonitor.connectionState.observeForever(new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                Logger.info(TAG, "Connection state " + state);
            }
        });
        registerFromCloud();
    }

    /**
     * With no cloud config or an empty server list, registers at once against the server host
     * ConnectionStateMonitor already holds. Otherwise SipServerHelper either registers at once,
     * when the list is unchanged, or probes the servers in the background and then registers with
     * the fastest.
     */
    public void registerFromCloud() {
        CloudConfigResponse cloudConfig = CloudConfigManager.getInstance().getConfig();

        if (cloudConfig == null) {
            register(AuthManager.getInstance(BaseApplication.getContext()).getUser());
        } else {
            List<String> sipServers = cloudConfig.getSipServers();
            if (sipServers == null || sipServers.isEmpty()) {
                register(AuthManager.getInstance(BaseApplication.getContext()).getUser());
            } else {
                SipServerHelper.selectBestServer(BaseApplication.getContext(), sipServers);
            }
        }
    }

    public void onNetworkReady() {
    }

    /**
     * Acts only when endpoint, account and logWriter are all set. libDestroy shuts the library
     * down before the Java wrappers are deleted, and the fields are then nulled, so a second call
     * returns with no effect.
     */
    public void destroy() {
        if ((endpoint != null) && (account != null) && (logWriter != null)) {
            try {
                endpoint.libDestroy();
                Runtime.getRuntime().gc();
                endpoint.delete();
                account.delete();
                logWriter.delete();
                endpoint = null;
                account = null;
                logWriter = null;
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        } else {
            return;
        }
    }

    public void handleNetworkChange() {
        try {
            Logger.info(TAG, "Network change detected");
            IpChangeParam ipChangePrm = new IpChangeParam();
            // Default IpChangeParam; lets pjsua2 restore its transports and registration after the
            // address changes.
            endpoint.handleIpChange(ipChangePrm);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

}
