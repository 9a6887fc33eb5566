/*
 * Opens the About screen under Robolectric, checks the release text it shows, and checks that
 * tapping the user agreement row starts a view intent for the privacy policy URL.
 */
package net.syladex.yolocall.supplement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.app.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheReleaseAndOpensThePrivacyPolicy() {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("release 1.3.3125",
                ((TextView) activity.findViewById(R.id.build_version_about_textView)).getText().toString());

        activity.findViewById(R.id.user_agreement_about_relativeLayout).performClick();
        // Robolectric records started activities instead of launching them, so the intent can be
        // read back here.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(AboutActivity.PRIVACY_POLICY_URL, page.getDataString());
    }
}
