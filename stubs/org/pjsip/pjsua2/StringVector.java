// Stand-in for pjsip's pjsua2 StringVector (native SIP stack, served by no registry): a list of strings.
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class StringVector extends ArrayList<String> {
}
