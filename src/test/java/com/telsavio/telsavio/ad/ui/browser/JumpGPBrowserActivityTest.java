/*
 * Checks the browser screen that a click on a tracking-link ad opens. AdClickHandler.handleClick
 * starts it, and the test builds it from the Intent that the Application recorded. Its
 * WebViewClient must let intermediate redirects load inside the WebView and catch only the store
 * address, which it hands to the store app before finishing.
 */
package com.telsavio.telsavio.ad.ui.browser;

import static com.telsavio.telsavio.ad.platform.telsavio.InHouseAds.ad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telsavio.telsavio.R;
import com.telsavio.telsavio.ad.platform.telsavio.AdClickHandler;
import com.telsavio.telsavio.preference.AdProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JumpGPBrowserActivityTest {

    @Test
    public void followsATrackingLinkUntilThePlayStore() {
        Application context = RuntimeEnvironment.getApplication();
        AdProvider.init(context);
        AdClickHandler.handleClick(context, ad("t", "p.t", 1, "https://track.example/t"), "");
        // The started Intent is taken from the Application's shadow and used to build the
        // activity, as a real start would.
        JumpGPBrowserActivity activity = Robolectric.buildActivity(JumpGPBrowserActivity.class,
                shadowOf(context).getNextStartedActivity()).setup().get();
        WebView web = activity.findViewById(R.id.telsavio_browser_web);
        // The first page loaded is the ad's tracking link itself.
        assertEquals("https://track.example/t", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();

        // false means the WebView goes on loading this redirect itself.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://track.example/redirect"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://play.google.com/store/apps/details?id=p.t"));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=p.t", store.getDataString());
        // The store Intent is bound to the store app's package rather than left to any handler of
        // the address.
        assertEquals("com.android.vending", store.getPackage());
        assertTrue(activity.isFinishing());
    }
}
