// Stand-in for pjsip's pjsua2 Media (native SIP stack, served by no registry): a media port of a call.
package org.pjsip.pjsua2;

public class Media {
}
