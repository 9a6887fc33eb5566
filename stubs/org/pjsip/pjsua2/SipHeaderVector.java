// Stand-in for pjsip's pjsua2 SipHeaderVector (native SIP stack, served by no registry): a list of SIP headers.
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class SipHeaderVector extends ArrayList<SipHeader> {
}
