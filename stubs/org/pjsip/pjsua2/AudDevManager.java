// Stand-in for pjsip's pjsua2 AudDevManager (native SIP stack, served by no registry): the sound devices, as conference ports.
package org.pjsip.pjsua2;

public class AudDevManager {
    /**
     * Capture and playback are two separate ports here; pjsua2 gives both getters the sound
     * device's one conference port.
     */
    private final AudioMedia capture = new AudioMedia();
    private final AudioMedia playback = new AudioMedia();

    public AudioMedia getCaptureDevMedia() {
        return capture;
    }

    public AudioMedia getPlaybackDevMedia() {
        return playback;
    }
}
