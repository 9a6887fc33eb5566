// Stand-in for pjsip's pjsua2 OnRegStartedParam (native SIP stack, served by no registry): handed to Account.onRegStarted when a registration is sent.
package org.pjsip.pjsua2;

public class OnRegStartedParam {
}
