// Stand-in for pjsip's pjsua2 Endpoint (native SIP stack, served by no registry): the library
// instance. It keeps its settings and logs through the app's LogWriter; it opens no socket.
package org.pjsip.pjsua2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Endpoint {
    static volatile Endpoint instance;

    private LogConfig logConfig;
    private String userAgent;
    volatile boolean started;
    private final List<TransportConfig> transports = new ArrayList<>();
    private final Map<String, Short> codecPriorities = new HashMap<>();
    private final AudDevManager audDevManager = new AudDevManager();

    public void libCreate() throws Exception {
        if (instance != null) {
            throw new Exception("pjsua2 library already created");
        }
        instance = this;
    }

    public void libInit(EpConfig config) throws Exception {
        checkCreated();
        logConfig = config.getLogConfig();
        userAgent = config.getUaConfig().userAgent;
    }

    /**
     * Only records the config and returns its list index, whereas pjsua2 binds a real socket on
     * the port.
     */
    public int transportCreate(pjsip_transport_type_e type, TransportConfig config) throws Exception {
        checkCreated();
        transports.add(config);
        utilLogWrite(4, "pjsua_core", "Transport " + type + " created on port " + config.port);
        return transports.size() - 1;
    }

    public void codecSetPriority(String codecId, short priority) throws Exception {
        checkCreated();
        codecPriorities.put(codecId, priority);
    }

    public void libStart() throws Exception {
        checkCreated();
        if (logConfig == null) {
            throw new Exception("pjsua2 library not initialised");
        }
        started = true;
    }

    /** Ends every call and account, as the real library does when it is destroyed. */
    public void libDestroy() throws Exception {
        checkCreated();
        for (Account account : Account.accounts) {
            for (Call call : account.calls) {
                call.end(null);
            }
            account.shutdown();
        }
        started = false;
        instance = null;
    }

    public void delete() {
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Always returns the same fixed text rather than the version of a real library build.
     */
    public Version libVersion() {
        return new Version("2.10-standin");
    }

    /** After a change of IP address every account that registers does so again. */
    public void handleIpChange(IpChangeParam param) throws Exception {
        checkCreated();
        for (Account account : Account.accounts) {
            account.register();
        }
    }

    /**
     * Of the decoration flags, only CR and NEWLINE are applied here, whereas pjsua2 can also
     * prefix time, level and thread.
     */
    public void utilLogWrite(int level, String sender, String msg) {
        LogConfig config = logConfig;
        if (config == null || config.writer == null || level > config.level) {
            return;
        }
        String text = sender + " " + msg;
        if ((config.decor & pj_log_decoration.PJ_LOG_HAS_CR.swigValue()) != 0) {
            text += "\r";
        }
        if ((config.decor & pj_log_decoration.PJ_LOG_HAS_NEWLINE.swigValue()) != 0) {
            text += "\n";
        }
        config.writer.write(new LogEntry(level, text));
    }

    public AudDevManager audDevManager() {
        return audDevManager;
    }

    String userAgent() {
        return userAgent;
    }

    static void log(int level, String sender, String msg) {
        Endpoint endpoint = instance;
        if (endpoint != null) {
            endpoint.utilLogWrite(level, sender, msg);
        }
    }

    private void checkCreated() throws Exception {
        if (instance != this) {
            throw new Exception("pjsua2 library not created");
        }
    }
}
