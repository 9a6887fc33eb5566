// Stand-in for pjsip's pjsua2 OnCallStateParam (native SIP stack, served by no registry): handed to Call.onCallState.
package org.pjsip.pjsua2;

public class OnCallStateParam {
}
