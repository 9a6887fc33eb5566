// Stand-in for pjsip's pjsua2 CallSetting (native SIP stack, served by no registry): a call's media settings.
package org.pjsip.pjsua2;

public class CallSetting {
    long audioCount;

    public void setAudioCount(long audioCount) {
        this.audioCount = audioCount;
    }
}
