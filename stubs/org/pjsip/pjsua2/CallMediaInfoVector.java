// Stand-in for pjsip's pjsua2 CallMediaInfoVector (native SIP stack, served by no registry): a call's media streams.
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class CallMediaInfoVector extends ArrayList<CallMediaInfo> {
}
