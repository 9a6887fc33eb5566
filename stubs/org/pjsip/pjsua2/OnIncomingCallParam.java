// Stand-in for pjsip's pjsua2 OnIncomingCallParam (native SIP stack, served by no registry): an incoming call (none arrives without a SIP server).
package org.pjsip.pjsua2;

public class OnIncomingCallParam {
    int callId = -1;

    public int getCallId() {
        return callId;
    }
}
