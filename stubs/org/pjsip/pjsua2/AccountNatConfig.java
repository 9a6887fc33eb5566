// Stand-in for pjsip's pjsua2 AccountNatConfig (native SIP stack, served by no registry): an account's NAT settings.
package org.pjsip.pjsua2;

public class AccountNatConfig {
    boolean iceEnabled;

    public void setIceEnabled(boolean iceEnabled) {
        this.iceEnabled = iceEnabled;
    }
}
