// Stand-in for pjsip's pjsua2 CallMediaInfo (native SIP stack, served by no registry): one media stream of a call.
package org.pjsip.pjsua2;

public class CallMediaInfo {
    private final pjmedia_type type;
    private final pjsua_call_media_status status;

    CallMediaInfo(pjmedia_type type, pjsua_call_media_status status) {
        this.type = type;
        this.status = status;
    }

    public pjmedia_type getType() {
        return type;
    }

    public pjsua_call_media_status getStatus() {
        return status;
    }
}
