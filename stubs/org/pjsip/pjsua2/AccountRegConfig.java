// Stand-in for pjsip's pjsua2 AccountRegConfig (native SIP stack, served by no registry): an account's registration settings.
package org.pjsip.pjsua2;

/**
 * Timeout stays 300 seconds here; pjsua2 offers setTimeoutSec.
 */
public class AccountRegConfig {
    String registrarUri = "";
    long retryIntervalSec;
    /** How long a registration lasts, reported by onRegState. */
    final int timeoutSec = 300;

    public void setRegistrarUri(String registrarUri) {
        this.registrarUri = registrarUri;
    }

    public void setRetryIntervalSec(long retryIntervalSec) {
        this.retryIntervalSec = retryIntervalSec;
    }
}
