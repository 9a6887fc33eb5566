// Stand-in for pjsip's pjsua2 pjsip_ssl_method (native SIP stack, served by no registry): the TLS methods.
package org.pjsip.pjsua2;

public enum pjsip_ssl_method {
    PJSIP_SSL_UNSPECIFIED_METHOD
}
