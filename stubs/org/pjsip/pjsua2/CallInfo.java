// Stand-in for pjsip's pjsua2 CallInfo (native SIP stack, served by no registry): a snapshot of a call.
package org.pjsip.pjsua2;

public class CallInfo {
    private final int id;
    private final pjsip_inv_state state;
    private final pjsip_role_e role;
    private final CallMediaInfoVector media;
    private final String lastReason;

    /**
     * Holds only five fields, whereas a pjsua2 CallInfo also carries the remote URI and call
     * durations.
     */
    CallInfo(int id, pjsip_inv_state state, pjsip_role_e role, CallMediaInfoVector media, String lastReason) {
        this.id = id;
        this.state = state;
        this.role = role;
        this.media = media;
        this.lastReason = lastReason;
    }

    public int getId() {
        return id;
    }

    public pjsip_inv_state getState() {
        return state;
    }

    public pjsip_role_e getRole() {
        return role;
    }

    public CallMediaInfoVector getMedia() {
        return media;
    }

    public String getStateText() {
        return stateText(state);
    }

    public String getLastReason() {
        return lastReason;
    }

    static String stateText(pjsip_inv_state state) {
        return state.name().substring("PJSIP_INV_STATE_".length());
    }
}
