// Stand-in for pjsip's pjsua2 pjsip_transport_type_e (native SIP stack, served by no registry): the transport types.
package org.pjsip.pjsua2;

public enum pjsip_transport_type_e {
    PJSIP_TRANSPORT_TLS
}
