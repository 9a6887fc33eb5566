// Stand-in for pjsip's pjsua2 PresenceStatus (native SIP stack, served by no registry): a buddy's presence.
package org.pjsip.pjsua2;

public class PresenceStatus {
    private final pjsua_buddy_status status;
    private final String statusText;

    PresenceStatus(pjsua_buddy_status status, String statusText) {
        this.status = status;
        this.statusText = statusText;
    }

    public pjsua_buddy_status getStatus() {
        return status;
    }

    public String getStatusText() {
        return statusText;
    }
}
