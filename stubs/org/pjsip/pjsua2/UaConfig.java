// Stand-in for pjsip's pjsua2 UaConfig (native SIP stack, served by no registry): the user agent settings.
package org.pjsip.pjsua2;

public class UaConfig {
    String userAgent = "";
    long threadCnt = 1;
    boolean mainThreadOnly;

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setThreadCnt(long threadCnt) {
        this.threadCnt = threadCnt;
    }

    public void setMainThreadOnly(boolean mainThreadOnly) {
        this.mainThreadOnly = mainThreadOnly;
    }
}
