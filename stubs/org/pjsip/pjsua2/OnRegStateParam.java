// Stand-in for pjsip's pjsua2 OnRegStateParam (native SIP stack, served by no registry): the result of a registration, handed to Account.onRegState.
package org.pjsip.pjsua2;

public class OnRegStateParam {
    private final pjsip_status_code code;
    private final String reason;
    private final int expiration;

    OnRegStateParam(pjsip_status_code code, String reason, int expiration) {
        this.code = code;
        this.reason = reason;
        this.expiration = expiration;
    }

    public pjsip_status_code getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    /** 0 for the result of an unregistration. */
    public int getExpiration() {
        return expiration;
    }
}
