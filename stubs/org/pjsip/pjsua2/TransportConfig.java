// Stand-in for pjsip's pjsua2 TransportConfig (native SIP stack, served by no registry): a transport's settings (no socket is opened).
package org.pjsip.pjsua2;

public class TransportConfig {
    TlsConfig tlsConfig = new TlsConfig();
    long port;

    public void setTlsConfig(TlsConfig tlsConfig) {
        this.tlsConfig = tlsConfig;
    }

    public void setPort(long port) {
        this.port = port;
    }
}
