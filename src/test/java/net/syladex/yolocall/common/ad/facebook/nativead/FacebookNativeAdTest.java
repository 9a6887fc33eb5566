/*
 * Checks that a Facebook native ad, once loaded and shown, opens the full-screen native ad
 * activity in its own layout and reports to the show listener in order. The test starts that
 * activity from the intent that show() launched, inspects the container, and then destroys the
 * activity to end the ad.
 */
package net.syladex.yolocall.common.ad.facebook.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.ViewGroup;

import com.facebook.ads.NativeAd;
import com.telsavio.telsavio.ad.ui.activity.NativeAdActivity;
import com.telsavio.telsavio.listener.IAdShowListener;

import net.syladex.touchcall.R;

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
public class FacebookNativeAdTest {

    @Test
    public void nativeAdOpensFullScreenInItsLayout() {
        Application context = RuntimeEnvironment.getApplication();
        // Records listener calls in order; the final check expects onAdClicked once, then
        // onAdShown, and no error.
        final List<String> events = new ArrayList<>();
        FacebookNativeAd item = new FacebookNativeAd();
        item.load(new NativeAd(context, "fb_native_placement"), "fb_native_placement", "fb_native", 1);

        item.show(context, new IAdShowListener() {
            @Override
            public void onAdClicked(String placement, String id) {
                events.add("opened");
            }

            @Override
            public void onAdShown(String placement) {
                // The expected entry is closed fb_native, so the placement passed here is load's
                // third argument, not the NativeAd's id.
                events.add("closed " + placement);
            }

            @Override
            public void onAdError(String placement, String id, int code) {
                events.add("error");
            }
        });
        // Robolectric only records the intent that show() started; building from it runs the
        // activity with exactly that intent.
        ActivityController<NativeAdActivity> screen = Robolectric.buildActivity(NativeAdActivity.class,
                shadowOf(context).getNextStartedActivity()).setup();
        ViewGroup container = screen.get().findViewById(com.telsavio.telsavio.R.id.telsavio_native_container);
        assertNotNull(container.findViewById(R.id.native_ad_call_to_action));
        assertEquals(1, ((ViewGroup) container.findViewById(R.id.ad_choices_container)).getChildCount());
        // Destroying the screen must produce the second event.
        screen.destroy();

        assertEquals(Arrays.asList("opened", "closed fb_native"), events);
    }
}
