// Stand-in for pjsip's pjsua2 TlsConfig (native SIP stack, served by no registry): the TLS settings of a transport.
package org.pjsip.pjsua2;

public class TlsConfig {
    pjsip_ssl_method method;

    public void setMethod(pjsip_ssl_method method) {
        this.method = method;
    }
}
