// Stand-in for pjsip's pjsua2 pj_log_decoration (native SIP stack, served by no registry): the log decoration flags.
package org.pjsip.pjsua2;

public enum pj_log_decoration {
    PJ_LOG_HAS_NEWLINE(1),
    PJ_LOG_HAS_CR(2);

    private final int value;

    pj_log_decoration(int value) {
        this.value = value;
    }

    public final int swigValue() {
        return value;
    }
}
