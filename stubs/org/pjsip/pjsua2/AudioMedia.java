// Stand-in for pjsip's pjsua2 AudioMedia (native SIP stack, served by no registry): an audio port; startTransmit connects it to a sink.
package org.pjsip.pjsua2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AudioMedia extends Media {
    final List<AudioMedia> sinks = new CopyOnWriteArrayList<>();

    public static AudioMedia typecastFromMedia(Media media) {
        return media instanceof AudioMedia ? (AudioMedia) media : null;
    }

    public void startTransmit(AudioMedia sink) throws Exception {
        // A null sink throws Exception here; pjsua2's binding throws NullPointerException.
        if (sink == null) {
            throw new Exception("invalid audio sink");
        }
        if (!sinks.contains(sink)) {
            sinks.add(sink);
        }
    }
}
