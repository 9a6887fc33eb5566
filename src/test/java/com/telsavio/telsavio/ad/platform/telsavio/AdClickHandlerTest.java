/*
 * Checks which intent AdClickHandler.handleClick starts for each push type of an in-house ad,
 * reading each one back from Robolectric's record of started activities.
 */
package com.telsavio.telsavio.ad.platform.telsavio;

import static com.telsavio.telsavio.ad.platform.telsavio.InHouseAds.ad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.telsavio.telsavio.ad.ui.browser.BrowserTabManager;
import com.telsavio.telsavio.ad.ui.browser.JumpGPBrowserActivity;
import com.telsavio.telsavio.preference.AdProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdClickHandlerTest {

    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AdProvider.init(context);
    }

    /**
     * Pops the oldest recorded intent, so each call reads the result of the next click in order.
     */
    private Intent next() {
        return shadowOf(context).getNextStartedActivity();
    }

    @Test
    public void routesEachPushType() {
        // Type 1 with a market link: the suffix is appended to the URL, the intent is pinned to
        // the Play Store package, and a non-empty entry is stored under the package's observe key.
        AdClickHandler.handleClick(context, ad("m", "p.m", 1, "market://details?id=p.m"), "&src=_native");
        Intent market = next();
        assertEquals("market://details?id=p.m&src=_native", market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
        assertFalse(AdProvider.getString(AdClickHandler.getPackageObserveKey("p.m"), "").isEmpty());

        // Type 1 with an https link goes to JumpGPBrowserActivity instead, with the URL passed as
        // an extra.
        AdClickHandler.handleClick(context, ad("t", "p.t", 1, "https://track.example/t"), "");
        Intent jump = next();
        assertEquals(JumpGPBrowserActivity.class.getName(), jump.getComponent().getClassName());
        assertEquals("https://track.example/t", jump.getStringExtra(BrowserTabManager.EXTRA_URL));

        // Types 2 and 3 both start a view of the link as given.
        AdClickHandler.handleClick(context, ad("u", "p.u", 2, "https://example.com/u"), "");
        assertEquals("https://example.com/u", next().getDataString());

        AdClickHandler.handleClick(context, ad("b", "p.b", 3, "https://example.com/b"), "");
        assertEquals("https://example.com/b", next().getDataString());

        // Type 4 is an ACTION_VIEW of any URI, here a geo one.
        AdClickHandler.handleClick(context, ad("v", "p.v", 4, "geo:0,0"), "");
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("geo:0,0", view.getDataString());
    }

    @Test
    public void opensALinkWithoutSchemeInTheBrowserTab() {
        // A type 1 link with no scheme is not treated as a market link and goes to the browser tab
        // unchanged.
        AdClickHandler.handleClick(context, ad("w", "p.w", 1, "www.example.com/w"), "");

        Intent jump = next();
        assertEquals(JumpGPBrowserActivity.class.getName(), jump.getComponent().getClassName());
        assertEquals("www.example.com/w", jump.getStringExtra(BrowserTabManager.EXTRA_URL));
    }
}
