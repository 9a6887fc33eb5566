/*
 * Loads and shows a call interstitial through InterstitialAdHelper and watches the music stream
 * volume. It must drop while the ad plays and return to its earlier level, 12, once the ad closes.
 * The config holds only the registry's call units, and InterstitialAdManager's instance is cleared
 * so the next manager starts from that config.
 */
package net.syladex.yolocall.ad.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.AudioManager;
import android.os.Looper;

import com.telsavio.telsavio.config.model.AdConfig;
import com.telsavio.telsavio.preference.AdProvider;
import com.telsavio.telsavio.setting.AppConfig;

import net.syladex.yolocall.common.ad.AdUnitRegistry;
import net.syladex.yolocall.common.ad.manager.InterstitialAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdHelperTest {

    @Test
    public void interstitialAfterACallPlaysWithTheVolumeDown() {
        Application context = RuntimeEnvironment.getApplication();
        AdProvider.init(context);
        AdConfig config = new AdConfig();
        config.setCallAds(new AdUnitRegistry().getCallAdUnits());
        AppConfig.apply(config);
        ReflectionHelpers.setStaticField(InterstitialAdManager.class, "instance", null);
        AudioManager audio = (AudioManager) context.getSystemService(AudioManager.class);
        // Level 12 gives a starting point any lowered volume can be told apart from; flag 0 shows
        // no volume UI.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 12, 0);

        // CallManager loads when a call starts, CallResultActivity shows it after.
        InterstitialAdHelper.loadAd(context);
        shadowOf(Looper.getMainLooper()).idle();
        // The ad must be cached before showAd, or there is nothing to play.
        assertTrue(InterstitialAdHelper.isAdReady(context));
        InterstitialAdHelper.showAd(context);

        // The ad opens (replies to the app's own start may come first) ...
        while (audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 12 && !shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // If the loop ended on an empty queue instead, the volume is still 12 and this fails.
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) < 12);
        shadowOf(Looper.getMainLooper()).idle(); // ... and closes
        // After the remaining tasks run, the volume is back at exactly its earlier level.
        assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
