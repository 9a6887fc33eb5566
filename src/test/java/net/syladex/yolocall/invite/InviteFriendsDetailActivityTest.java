/*
 * Checks that the invite detail screen shows the signed-in account's own invite code at once, and
 * shows the reward rules once the test server has answered. A fresh Google account is signed in,
 * the screen is asked to open, and the activity is built from the intent that request recorded.
 */
package net.syladex.yolocall.invite;

import static net.syladex.yolocall.invite.InviteTestSupport.opened;
import static net.syladex.yolocall.auth.AuthTestSupport.signInWithGoogle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.util.UUID;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.common.network.ApiTestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendsDetailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The test server is started once for the whole class, before any test runs, because every
        // screen here reaches it.
        ApiTestServer.start();
    }

    @Test
    public void showsMyCodeAndTheRewardRulesFromTheServer() throws Exception {
        // A random id gives a new account on every run, so the code read back belongs to this
        // account alone.
        signInWithGoogle(UUID.randomUUID().toString());
        InviteFriendsDetailActivity.open(RuntimeEnvironment.getApplication(), "contact_detail");
        InviteFriendsDetailActivity activity = opened(InviteFriendsDetailActivity.class);
        assertEquals(InviteTestSupport.myCode(),
                ((TextView) activity.findViewById(R.id.code_invite_introduction_textView)).getText().toString());
        final TextView rules = activity.findViewById(R.id.country_invite_rule_textView);
        // The rules load asynchronously, so the test waits until the text holds the line for "The
        // others regions". Only then is the whole list shown and the prefix below worth checking.
        ApiTestServer.until(() -> rules.getText().toString().contains("credits : The others regions"));
        // The first rule line starts with the reward amount, "+2000 credits : ".
        assertTrue(rules.getText().toString().startsWith("+2000 credits : "));
    }
}
