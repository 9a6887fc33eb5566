// Stand-in for pjsip's pjsua2 pjsua_call_media_status (native SIP stack, served by no registry): the states of a call's media.
package org.pjsip.pjsua2;

public enum pjsua_call_media_status {
    PJSUA_CALL_MEDIA_ACTIVE,
    PJSUA_CALL_MEDIA_REMOTE_HOLD
}
