// Stand-in for pjsip's pjsua2 Version (native SIP stack, served by no registry): the library version.
package org.pjsip.pjsua2;

public class Version {
    private final String full;

    Version(String full) {
        this.full = full;
    }

    public String getFull() {
        return full;
    }
}
