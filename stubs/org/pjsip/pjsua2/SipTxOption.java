// Stand-in for pjsip's pjsua2 SipTxOption (native SIP stack, served by no registry): the extra headers of an outgoing request.
package org.pjsip.pjsua2;

public class SipTxOption {
    SipHeaderVector headers = new SipHeaderVector();

    public void setHeaders(SipHeaderVector headers) {
        this.headers = headers;
    }
}
