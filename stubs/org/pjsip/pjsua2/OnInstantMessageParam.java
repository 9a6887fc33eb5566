// Stand-in for pjsip's pjsua2 OnInstantMessageParam (native SIP stack, served by no registry): an incoming instant message (none arrives without a SIP server).
package org.pjsip.pjsua2;

public class OnInstantMessageParam {
    String fromUri;
    String toUri;
    String contactUri;
    String contentType;
    String msgBody;

    public String getFromUri() {
        return fromUri;
    }

    public String getToUri() {
        return toUri;
    }

    public String getContactUri() {
        return contactUri;
    }

    public String getContentType() {
        return contentType;
    }

    public String getMsgBody() {
        return msgBody;
    }
}
