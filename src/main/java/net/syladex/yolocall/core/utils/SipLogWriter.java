/*
 * Prints each pjsip log message to standard output, one line per entry.
 */
package net.syladex.yolocall.core.utils;

import org.pjsip.pjsua2.LogEntry;
import org.pjsip.pjsua2.LogWriter;

public class SipLogWriter extends LogWriter {
    @Override
    public void write(LogEntry entry) {
        System.out.println(entry.getMsg());
    }
}
