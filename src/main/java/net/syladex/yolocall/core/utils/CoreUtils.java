/*
 * Plays DTMF key tones and drives the vibrator. A lazily built singleton loads the twelve dial-pad
 * tones into a SoundPool once, and preloadTones triggers that construction on a background
 * executor so the loads have already started when playTone is first called. playTone scales
 * playback to the current media volume.
 */
package net.syladex.yolocall.core.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.navigation.AppExecutors;
import net.syladex.yolocall.core.R;

public class CoreUtils {

    private SoundPool soundPool;
    private Map<String, Integer> tones;

    public static final int TONE_DURATION_MS = 150;
    public static final int TONE_GAP_MS = 30;

    private CoreUtils() {
        // Up to 20 simultaneous streams, played on the system stream.
        soundPool = new SoundPool(20, AudioManager.STREAM_SYSTEM, 5);
        tones = new HashMap<>();
        // load returns a sound ID at once while decoding continues asynchronously; the keys are
        // the dial-pad characters that playTone accepts.
        tones.put("0", soundPool.load(BaseApplication.getContext(), R.raw.dtmf_0, 1));
        tones.put("1", soundPool.load(BaseApplication.getContext(), R.raw.dtmf_1, 1));
        tones.put("2", soundPool.load(BaseApplication.getContext(), R.raw.dtmf_2, 1));
        tones.put("3", soundPool.load(BaseApplication.getContext(), R.raw.dtmf_3, 1));
        tones.put("4", soundPool.load(BaseApplication.getContext(), R.raw.dtmf_4, 1));
        tones.put("5", soundPool.load(BaseApplication.getContext(), R.raw.dtmf_5, 1));
        tones.put("6", soundPool.load(BaseApplication.getContext(), R.raw.dtmf_6, 1));
        tones.put("7", soundPool.load(BaseApplication.getContext(), R.raw.dtmf_7, 1));
        tones.put("8", soundPool.load(BaseApplication.getContext(), R.raw.dtmf_8, 1));
        tones.put("9", soundPool.load(BaseApplication.getContext(), R.raw.dtmf_9, 1));
        tones.put("*", soundPool.load(BaseApplication.getContext(), R.raw.dtmf_star, 1));
        tones.put("#", soundPool.load(BaseApplication.getContext(), R.raw.dtmf_pound, 1));

    }

    private static class TonePlayerHolder {
        private static CoreUtils INSTANCE = new CoreUtils();
    }

    public static CoreUtils getInstance() {
        return TonePlayerHolder.INSTANCE;
    }

    /**
     * Building the singleton is the whole job; running it on AppExecutors keeps the twelve loads
     * off the caller's thread.
     */
    public static void preloadTones() {
        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CoreUtils.getInstance();
            }
        });
    }
    /**
     * Ignores empty input and any key other than 0-9, * and #. Volume is the music stream's
     * current-to-max ratio, e.g. 9 of 15 gives 0.6 on both channels; priority 0, no loop, normal
     * rate.
     */
    public void playTone(String s){
        if (TextUtils.isEmpty(s)||tones==null||tones.get(s)==null){
            return;
        }
        AudioManager audioManager=(AudioManager) BaseApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        float streamMaxVolumeI=audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeI=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float volume=streamVolumeI/streamMaxVolumeI;
        soundPool.play(tones.get(s),volume,volume,0,0,1);
    }

    /**
     * An exception from the vibrator is printed rather than thrown.
     */
    public static void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) BaseApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        try {
            vibrator.vibrate(milliseconds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
