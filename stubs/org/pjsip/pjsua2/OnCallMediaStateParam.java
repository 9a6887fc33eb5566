// Stand-in for pjsip's pjsua2 OnCallMediaStateParam (native SIP stack, served by no registry): handed to Call.onCallMediaState.
package org.pjsip.pjsua2;

public class OnCallMediaStateParam {
}
