/*
 * Checks RewardedAdHelper on a plain FragmentActivity. refreshState loads a credit ad into the
 * cache, and resetReward shows it through to its close. The config holds only the registry's
 * credit units, and BannerAdManager's instance is cleared first. The result is read from two
 * AdProvider counters.
 */
package net.syladex.yolocall.ad.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.telsavio.telsavio.config.model.AdConfig;
import com.telsavio.telsavio.preference.AdProvider;
import com.telsavio.telsavio.setting.AppConfig;

import net.syladex.yolocall.common.ad.AdUnitRegistry;
import net.syladex.yolocall.common.ad.manager.BannerAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RewardedAdHelperTest {

    @Test
    public void closingTheDoubleRewardDialogShowsTheInterstitial() {
        // A FragmentActivity is enough to host what the helper shows.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdProvider.init(activity);
        AdConfig config = new AdConfig();
        config.setCreditAds(new AdUnitRegistry().getCreditAdUnits());
        AppConfig.apply(config);
        ReflectionHelpers.setStaticField(BannerAdManager.class, "instance", null);

        // The credit screen keeps one in the cache ...
        RewardedAdHelper.refreshState(activity);
        // The load completes as posted work, so readiness is checked only after the looper drains.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RewardedAdHelper.isAdReady(activity));
        // ... and the double-reward dialog's dismissal shows it through to its close.
        RewardedAdHelper.resetReward(activity);
        // Drains the show, and its close, before the counters are read.
        shadowOf(Looper.getMainLooper()).idle();

        // Both counters default to 0 when absent, so 1 means this test recorded exactly one click
        // and one show.
        assertEquals(1L, AdProvider.getLong("telsavio_click_count", 0L));
        assertEquals(1L, AdProvider.getLong("telsavio_show_count", 0L));
    }
}
