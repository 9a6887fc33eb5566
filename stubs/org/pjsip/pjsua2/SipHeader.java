// Stand-in for pjsip's pjsua2 SipHeader (native SIP stack, served by no registry): one SIP header.
package org.pjsip.pjsua2;

public class SipHeader {
    String hName;
    String hValue;

    public void setHName(String hName) {
        this.hName = hName;
    }

    public void setHValue(String hValue) {
        this.hValue = hValue;
    }
}
