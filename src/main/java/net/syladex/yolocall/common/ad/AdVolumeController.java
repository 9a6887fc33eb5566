/*
 * Saves the media volume in a static field when an ad starts and writes it back when the ad ends.
 * The two methods lock the class, so one lower-and-restore pair cannot interleave with another.
 */
package net.syladex.yolocall.common.ad;

import android.content.Context;
import android.media.AudioManager;

/**
 * Turns the media volume down while an ad plays and back to where it was afterwards.
 */
public class AdVolumeController {

    // The media volume before the ad; -1 while no ad has lowered it.
    private static int savedVolume = -1;

    public static synchronized void lowerVolumeForAd(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A second lower before any restore returns early, so the first saved volume is not
        // overwritten by the already lowered one.
        if (audioManager == null || savedVolume != -1) {
            return;
        }
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // A quarter of the maximum, rounded down by integer division: a maximum of 15 gives 3.
        int low = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 4;
        savedVolume = volume;
        // A volume already at or below that level is left alone, but it is still saved, so restore
        // writes back the same value.
        if (volume > low) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, low, 0);
        }
    }

    public static synchronized void restoreVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null || savedVolume == -1) {
            return;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        // Going back to -1 lets the next ad lower the volume again, and a repeated restore does
        // nothing.
        savedVolume = -1;
    }
}
