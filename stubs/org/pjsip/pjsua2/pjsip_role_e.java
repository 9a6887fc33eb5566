// Stand-in for pjsip's pjsua2 pjsip_role_e (native SIP stack, served by no registry): the side of a call: caller (UAC) or callee (UAS).
package org.pjsip.pjsua2;

public enum pjsip_role_e {
    PJSIP_ROLE_UAC,
    PJSIP_ROLE_UAS
}
