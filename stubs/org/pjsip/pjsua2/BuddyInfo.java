// Stand-in for pjsip's pjsua2 BuddyInfo (native SIP stack, served by no registry): a snapshot of a buddy.
package org.pjsip.pjsua2;

public class BuddyInfo {
    private final pjsip_evsub_state subState;
    private final PresenceStatus presStatus;

    BuddyInfo(pjsip_evsub_state subState, PresenceStatus presStatus) {
        this.subState = subState;
        this.presStatus = presStatus;
    }

    public pjsip_evsub_state getSubState() {
        return subState;
    }

    public PresenceStatus getPresStatus() {
        return presStatus;
    }
}
