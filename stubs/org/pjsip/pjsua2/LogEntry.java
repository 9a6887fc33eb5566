// Stand-in for pjsip's pjsua2 LogEntry (native SIP stack, served by no registry): one log line.
package org.pjsip.pjsua2;

public class LogEntry {
    private final int level;
    private final String msg;

    LogEntry(int level, String msg) {
        this.level = level;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
