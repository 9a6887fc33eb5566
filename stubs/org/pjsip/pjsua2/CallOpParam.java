// Stand-in for pjsip's pjsua2 CallOpParam (native SIP stack, served by no registry): the options of a call operation.
package org.pjsip.pjsua2;

public class CallOpParam {
    CallSetting opt = new CallSetting();
    pjsip_status_code statusCode;
    final SipTxOption txOption = new SipTxOption();

    public CallOpParam() {
    }

    /** With true the call settings start from the defaults: one audio stream. */
    public CallOpParam(boolean useDefaultCallSetting) {
        if (useDefaultCallSetting) {
            opt.setAudioCount(1);
        }
    }

    public void setStatusCode(pjsip_status_code statusCode) {
        this.statusCode = statusCode;
    }

    public void setOpt(CallSetting opt) {
        this.opt = opt;
    }

    public SipTxOption getTxOption() {
        return txOption;
    }
}
