// Stand-in for pjsip's pjsua2 LogWriter (native SIP stack, served by no registry): the app's log sink; the stand-in hands it every log line.
package org.pjsip.pjsua2;

public class LogWriter {
    public void write(LogEntry entry) {
    }

    public void delete() {
    }
}
