// Stand-in for pjsip's pjsua2 LogConfig (native SIP stack, served by no registry): the log settings that Endpoint.utilLogWrite follows.
package org.pjsip.pjsua2;

public class LogConfig {
    long level = 5;
    long consoleLevel = 4;
    LogWriter writer;
    long decor = pj_log_decoration.PJ_LOG_HAS_NEWLINE.swigValue() | pj_log_decoration.PJ_LOG_HAS_CR.swigValue();

    public void setLevel(long level) {
        this.level = level;
    }

    public void setConsoleLevel(long consoleLevel) {
        this.consoleLevel = consoleLevel;
    }

    public void setWriter(LogWriter writer) {
        this.writer = writer;
    }

    public long getDecor() {
        return decor;
    }

    public void setDecor(long decor) {
        this.decor = decor;
    }
}
