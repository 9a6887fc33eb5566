// Stand-in for pjsip's pjsua2 AuthCredInfoVector (native SIP stack, served by no registry): a list of credentials.
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class AuthCredInfoVector extends ArrayList<AuthCredInfo> {
}
