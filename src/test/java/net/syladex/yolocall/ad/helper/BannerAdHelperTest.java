/*
 * Checks that BannerAdHelper keeps a banner slot and its parent hidden while the native ad loads,
 * and shows both once it has loaded. The config holds only the registry's native units, applied
 * through AppConfig. NativeAdManager's instance is cleared so that a new manager is built after
 * that config. Draining the main looper completes the load.
 */
package net.syladex.yolocall.ad.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telsavio.telsavio.R;
import com.telsavio.telsavio.ad.manager.NativeAdManager;
import com.telsavio.telsavio.config.model.AdConfig;
import com.telsavio.telsavio.preference.AdProvider;
import com.telsavio.telsavio.setting.AppConfig;

import net.syladex.yolocall.common.ad.AdUnitRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BannerAdHelperTest {

    @Test
    public void slotHidesUntilANativeAdLoadsThenShowsIt() {
        Application context = RuntimeEnvironment.getApplication();
        AdProvider.init(context);
        AdConfig config = new AdConfig();
        config.setNativeAds(new AdUnitRegistry().getNativeAdUnits());
        AppConfig.apply(config);
        // Cleared after the config is applied, so the manager made next starts fresh rather than
        // carrying an earlier one.
        ReflectionHelpers.setStaticField(NativeAdManager.class, "instance", null);
        FrameLayout parent = new FrameLayout(context);
        FrameLayout container = new FrameLayout(context);
        // The slot sits in a parent so the test can see the helper hide and show the parent as
        // well.
        parent.addView(container);

        BannerAdHelper.showBannerAd(context, container);
        // Hidden at once: both stay GONE until the load's posted work has run.
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(View.GONE, parent.getVisibility());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(View.VISIBLE, parent.getVisibility());
        // The headline is filled from the ad that loaded.
        assertEquals("Test ad", ((TextView) container.findViewById(R.id.txt_admob_native_headline)).getText().toString());
    }
}
