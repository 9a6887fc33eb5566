/*
 * Serves one in-house splash ad through InHouseAds, loads it into a TelsaVioPlatform and wraps it
 * in a TelsaVioSplashAd, whose startSplashActivity opens SplashAdsActivity. Main-looper time is
 * advanced by hand to check when the skip button appears. A tap on the image then follows the ad's
 * link and raises the ad's show and click counts under the same type.
 */
package com.telsavio.telsavio.unit;

import static com.telsavio.telsavio.ad.platform.telsavio.InHouseAds.ad;
import static com.telsavio.telsavio.ad.platform.telsavio.InHouseAds.rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.telsavio.telsavio.R;
import com.telsavio.telsavio.ad.config.AdConstants;
import com.telsavio.telsavio.ad.manager.AdManager2;
import com.telsavio.telsavio.ad.platform.telsavio.InHouseAds;
import com.telsavio.telsavio.ad.platform.telsavio.TelsaVioPlatform;
import com.telsavio.telsavio.ad.platform.telsavio.bean.TelsaVioSplashAd;
import com.telsavio.telsavio.preference.AdProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SplashAdsActivityTest {

    @Test
    public void splashShowsItsSkipLateAndFollowsItsLinkOnATap() {
        Application context = RuntimeEnvironment.getApplication();
        AdProvider.init(context);
        // One type value keys the served ads, the platform load, the splash weight and the record
        // lookup at the end.
        int type = AdConstants.COMMON_TELSAVIO_TYPE;
        InHouseAds.serve(context, type, Collections.singletonList(ad("s1", "p.s1", 1, "market://details?id=p.s1")),
                rule("s1", 1, 9, 9, 0));
        TelsaVioPlatform platform = new TelsaVioPlatform();
        platform.load(context, type);
        TelsaVioSplashAd splash = new TelsaVioSplashAd();
        splash.setupSplash(platform, "100001", "common_custom_i", 1, 3000, 0);
        splash.setWeight(type);

        splash.startSplashActivity(context);
        // The splash is built from the Intent startSplashActivity recorded on the Application.
        SplashAdsActivity activity = Robolectric.buildActivity(SplashAdsActivity.class,
                shadowOf(context).getNextStartedActivity()).setup().get();
        View skip = activity.findViewById(R.id.btn_splash_ad_skip);
        // The two idle steps add up to 3000 ms. The skip is still GONE at 2900 and VISIBLE at
        // 3000, so it appears within the last 100 ms of that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(View.GONE, skip.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, skip.getVisibility());
        activity.findViewById(R.id.img_splash_ad_image).performClick();

        assertEquals("market://details?id=p.s1", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
        // The record is read by the type and the ad id "s1"; one show and one click are expected.
        AdManager2.AdRecord record = AdManager2.getInstance(context).getAdRecord(type, "s1");
        assertEquals(1, record.getShowCount());
        assertEquals(1, record.getClickCount());
    }
}
