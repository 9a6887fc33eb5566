// Stand-in for pjsip's pjsua2 pjsip_evsub_state (native SIP stack, served by no registry): the states of a presence subscription.
package org.pjsip.pjsua2;

public enum pjsip_evsub_state {
    PJSIP_EVSUB_STATE_NULL,
    PJSIP_EVSUB_STATE_ACTIVE
}
