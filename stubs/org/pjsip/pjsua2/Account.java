// Stand-in for pjsip's pjsua2 Account (native SIP stack, served by no registry): a SIP account.
// With a registrar URI it registers on the stack's worker thread: onRegStarted, then onRegState with
// 200 OK when a credential is given, else 401 Unauthorized. No network traffic.
package org.pjsip.pjsua2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Account {
    static final List<Account> accounts = new CopyOnWriteArrayList<>();

    private volatile AccountConfig config;
    final List<Call> calls = new CopyOnWriteArrayList<>();

    public void create(AccountConfig config) throws Exception {
        Endpoint endpoint = Endpoint.instance;
        if (endpoint == null || !endpoint.started) {
            throw new Exception("pjsua2 library not started");
        }
        if (this.config != null) {
            throw new Exception("account already created");
        }
        if (!SipStack.isSipUri(config.idUri)) {
            throw new Exception("invalid account URI: " + config.idUri);
        }
        this.config = config;
        accounts.add(this);
        register();
    }

    /** Ends the account; its registration lapses and no callback of it follows. */
    public void shutdown() {
        if (config != null) {
            Endpoint.log(4, "pjsua_acc", "Account " + config.idUri + " deleted");
        }
        config = null;
        accounts.remove(this);
    }

    public void delete() {
        shutdown();
    }

    public void onRegState(OnRegStateParam prm) {
    }

    public void onRegStarted(OnRegStartedParam prm) {
    }

    public void onIncomingCall(OnIncomingCallParam prm) {
    }

    public void onInstantMessage(OnInstantMessageParam prm) {
    }

    boolean isCreated() {
        return config != null;
    }

    boolean hasCredentials() {
        AccountConfig current = config;
        return current != null && current.sipConfig.hasCredentials();
    }

    void register() {
        final AccountConfig current = config;
        if (current == null || current.regConfig.registrarUri == null || current.regConfig.registrarUri.isEmpty()) {
            return;
        }
        // Each call posts a single outcome, and nothing here renews the registration when
        // timeoutSec runs out; pjsua2 refreshes a registration on its own before it expires.
        SipStack.post(0, () -> {
            if (config != current) {
                return;
            }
            onRegStarted(new OnRegStartedParam());
            pjsip_status_code code = current.sipConfig.hasCredentials()
                    ? pjsip_status_code.PJSIP_SC_OK : pjsip_status_code.PJSIP_SC_UNAUTHORIZED;
            Endpoint.log(4, "pjsua_acc", "Registration of " + current.idUri + " at "
                    + current.regConfig.registrarUri + ": " + code.swigValue() + " " + code.reason);
            onRegState(new OnRegStateParam(code, code.reason, current.regConfig.timeoutSec));
        });
    }
}
