/*
 * Tests TelsaVioPlatform's choice of in-house ad: it skips ads whose app is installed or whose
 * date window is over, and ads at their show or click cap or shown within their delay minutes.
 * getPushBean checks again on each call, so a show recorded after load can make it return null.
 */
package com.telsavio.telsavio.ad.platform.telsavio;

import static com.telsavio.telsavio.ad.platform.telsavio.InHouseAds.ad;
import static com.telsavio.telsavio.ad.platform.telsavio.InHouseAds.rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.telsavio.telsavio.ad.config.AdConstants;
import com.telsavio.telsavio.ad.manager.AdManager2;
import com.telsavio.telsavio.ad.platform.telsavio.bean.TelsaVioPlatformConfig;
import com.telsavio.telsavio.listener.TelsaVioLoadListener;
import com.telsavio.telsavio.preference.AdProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TelsaVioPlatformTest {

    /**
     * The extra in-house position serves both as the platform id given to serve and as the load
     * position.
     */
    private static final int POSITION = AdConstants.EXTRA_TELSAVIO_TYPE;

    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AdProvider.init(context);
    }

    @Test
    public void picksTheFirstAdInItsDatesWhoseAppIsNotInstalled() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        // Robolectric's package manager now reports this package as installed, which rules out the
        // first ad.
        shadowOf(context.getPackageManager()).installPackage(installed);
        // Its window ended yesterday, so the second ad is outside its dates.
        TelsaVioPlatformConfig expired = new TelsaVioPlatformConfig("expired", 2, InHouseAds.daysFromNow(-9), InHouseAds.daysFromNow(-1));
        InHouseAds.serve(context, POSITION,
                Arrays.asList(ad("installed", "com.example.installed", 1, "market://details?id=com.example.installed"),
                        ad("expired", "com.example.expired", 1, "market://details?id=com.example.expired"),
                        ad("fresh", "com.example.fresh", 1, "market://details?id=com.example.fresh")),
                rule("installed", 1, 9, 9, 0), expired, rule("fresh", 3, 9, 9, 0));
        // A one-element array lets the anonymous listener set a flag that the test reads.
        final boolean[] loaded = new boolean[1];
        TelsaVioPlatform platform = new TelsaVioPlatform();
        platform.setLoadListener(new TelsaVioLoadListener() {
            @Override
            public void onLoad() {
                loaded[0] = true;
            }

            @Override
            public void onLoadFailed() {
            }
        });

        platform.load(context, POSITION);

        // load reports success synchronously; fresh is the only candidate left.
        assertTrue(loaded[0]);
        assertEquals("fresh", platform.getPushBean(context).getAdId());
    }

    @Test
    public void skipsAdsPastTheirShowOrClickCapOrShownWithinTheirDelay() {
        InHouseAds.serve(context, POSITION,
                Arrays.asList(ad("shown", "p.shown", 1, "market://details?id=p.shown"),
                        ad("clicked", "p.clicked", 1, "market://details?id=p.clicked"),
                        ad("recent", "p.recent", 1, "market://details?id=p.recent")),
                rule("shown", 1, 1, 9, 0), rule("clicked", 2, 9, 1, 0), rule("recent", 3, 9, 9, 10));
        AdManager2 records = AdManager2.getInstance(context);
        // One show reaches shown's show cap of 1, and one click reaches clicked's click cap of 1.
        records.recordShow(records.getAdRecord(POSITION, "shown"));
        records.recordClick(records.getAdRecord(POSITION, "clicked"));
        TelsaVioPlatform platform = new TelsaVioPlatform();
        platform.load(context, POSITION);
        // recent has a ten-minute delay but no show yet, so it is chosen.
        assertEquals("recent", platform.getPushBean(context).getAdId());

        // Its show now lies within the ten-minute delay, so with the other two capped nothing
        // remains and getPushBean returns null without a reload.
        records.recordShow(records.getAdRecord(POSITION, "recent"));

        assertNull(platform.getPushBean(context));
    }
}
