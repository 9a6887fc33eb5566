/*
 * Drives the in-house ad screen end to end: a push payload holding one ad rides in the launching
 * Intent, the activity shows it, and a tap on its action button follows the ad's link. A show
 * listener is set on the AdManager2 singleton first. The events it records, together with the
 * counters read back through getAdRecord, show what the screen reported for the payload's
 * placement and id.
 */
package com.telsavio.telsavio.ad.ui.activity;

import static com.telsavio.telsavio.ad.platform.telsavio.InHouseAds.ad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.telsavio.telsavio.R;
import com.telsavio.telsavio.ad.manager.AdManager2;
import com.telsavio.telsavio.ad.platform.telsavio.IntentKeys;
import com.telsavio.telsavio.ad.platform.telsavio.bean.TelsaVioSplashPushBean;
import com.telsavio.telsavio.listener.IAdShowListener;
import com.telsavio.telsavio.preference.AdProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TelsaVioAdActivityTest {

    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AdProvider.init(context);
    }

    @Test
    public void showsTheAdAndFollowsItsLinkOnATap() {
        // Callbacks append in arrival order, so the final comparison checks both which callbacks
        // fired and their order: the click before the show callback.
        final List<String> events = new ArrayList<>();
        // The listener writes onAdClicked as "opened" and onAdShown as "closed", and the expected
        // list at the end is phrased in those words.
        AdManager2.getInstance(context).setShowListener(new IAdShowListener() {
            @Override
            public void onAdClicked(String placement, String id) {
                events.add("opened " + placement + " " + id);
            }

            @Override
            public void onAdShown(String placement) {
                events.add("closed " + placement);
            }

            @Override
            public void onAdError(String placement, String id, int code) {
                events.add("error");
            }
        });
        TelsaVioSplashPushBean payload = new TelsaVioSplashPushBean();
        payload.setTelsaVioPushBean(ad("f1", "p.f1", 1, "market://details?id=p.f1"));
        // This placement and id reappear in the events ("extra_custom_i") and as the record key in
        // getAdRecord(200005, "f1").
        payload.setPlatformType("extra_custom_i");
        payload.setPlatformId(200005);
        Intent intent = new Intent(context, TelsaVioAdActivity.class).putExtra(IntentKeys.KEY_SPLASH_PUSH_BEAN, payload);

        // setup() runs create, start and resume, so the title is already bound when it is read.
        ActivityController<TelsaVioAdActivity> controller = Robolectric.buildActivity(TelsaVioAdActivity.class, intent).setup();
        TelsaVioAdActivity activity = controller.get();
        assertEquals("Title f1", ((TextView) activity.findViewById(R.id.txt_telsavio_ad_title)).getText().toString());
        activity.findViewById(R.id.btn_telsavio_ad_action).performClick();

        assertEquals("market://details?id=p.f1", shadowOf(activity).getNextStartedActivity().getDataString());
        // The one tap must both start the link's Intent and finish the screen.
        assertTrue(activity.isFinishing());
        AdManager2.AdRecord record = AdManager2.getInstance(context).getAdRecord(200005, "f1");
        // One show and one click are counted under the payload's platform id and ad id.
        assertEquals(1, record.getShowCount());
        assertEquals(1, record.getClickCount());
        controller.destroy();
        // Checked only after destroy, so a callback sent during teardown is still counted.
        assertEquals(Arrays.asList("opened extra_custom_i f1", "closed extra_custom_i"), events);
    }
}
