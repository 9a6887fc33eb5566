// Stand-in for pjsip's pjsua2 AccountVideoConfig (native SIP stack, served by no registry): an account's video settings.
package org.pjsip.pjsua2;

public class AccountVideoConfig {
    boolean autoTransmitOutgoing;
    boolean autoShowIncoming;

    public void setAutoTransmitOutgoing(boolean autoTransmitOutgoing) {
        this.autoTransmitOutgoing = autoTransmitOutgoing;
    }

    public void setAutoShowIncoming(boolean autoShowIncoming) {
        this.autoShowIncoming = autoShowIncoming;
    }
}
