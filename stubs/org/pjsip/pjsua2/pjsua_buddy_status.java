// Stand-in for pjsip's pjsua2 pjsua_buddy_status (native SIP stack, served by no registry): a buddy's online status.
package org.pjsip.pjsua2;

public enum pjsua_buddy_status {
    PJSUA_BUDDY_STATUS_UNKNOWN,
    PJSUA_BUDDY_STATUS_ONLINE,
    PJSUA_BUDDY_STATUS_OFFLINE
}
