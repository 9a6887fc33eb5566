/*
 * Drives the feedback form against the test API server: an incomplete e-mail address must stop the
 * submission with a toast, and a valid one must send it, after which both fields are cleared and
 * the success toast shows.
 */
package net.syladex.yolocall.supplement;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.common.network.ApiTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void feedbackGoesToTheServerOnceTheAddressIsValid() throws Exception {
        // The server is started before the activity is created, because a valid submission goes
        // over the network.
        ApiTestServer.start();
        final FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);
        final EditText content = activity.findViewById(R.id.content_feedback_editText);
        EditText email = activity.findViewById(R.id.email_feedback_editText);
        content.setText("Calls to Cairo drop after a minute");

        // "someone@" has no domain part, so this click is expected to end in the illegal-address
        // toast.
        email.setText("someone@");
        activity.findViewById(R.id.submit_feedback_relativeLayout).performClick();
        assertEquals(activity.getString(R.string.activity_feedback_email_illegal), ShadowToast.getTextOfLatestToast());

        email.setText("someone@example.com");
        activity.findViewById(R.id.submit_feedback_relativeLayout).performClick();
        // The reply arrives asynchronously; the emptied content field is the signal, polled until
        // it holds.
        ApiTestServer.until(() -> content.getText().length() == 0);
        assertEquals(activity.getString(R.string.activity_feedback_success), ShadowToast.getTextOfLatestToast());
        assertEquals("", email.getText().toString());
    }
}
