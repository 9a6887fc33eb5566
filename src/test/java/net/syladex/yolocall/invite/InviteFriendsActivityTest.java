/*
 * Tests the invite screen end to end against the test server, which is started once for the class.
 * The test signs in a new account, starts the screen from the application context and picks up the
 * activity through InviteTestSupport.opened. It then waits for the server-fed texts before
 * clicking copy and share.
 */
package net.syladex.yolocall.invite;

import static net.syladex.yolocall.invite.InviteTestSupport.opened;
import static net.syladex.yolocall.auth.AuthTestSupport.signInWithGoogle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import java.util.UUID;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.common.cloud.CloudConfigManager;
import net.syladex.yolocall.common.network.ApiTestServer;
import net.syladex.yolocall.credit.util.CreditFormatter;
import net.syladex.yolocall.invite.fragment.ShareDialogFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendsActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once before any test in the class; the sign-in and invite requests below go to
        // it.
        ApiTestServer.start();
    }

    @Test
    public void showsMyCodeAndStatsCopiesTheCodeAndOpensTheShare() throws Exception {
        signInWithGoogle(UUID.randomUUID().toString());
        InviteFriendsActivity.start(RuntimeEnvironment.getApplication(), "credit_tab");
        final InviteFriendsActivity activity = opened(InviteFriendsActivity.class);
        final TextView code = activity.findViewById(R.id.code_invite_introduction_textView);
        // The code comes from the server, so the label is polled until it matches the account's
        // own code; a new account's invite count is then "0".
        ApiTestServer.until(() -> InviteTestSupport.myCode().contentEquals(code.getText()));
        assertEquals("0", ((TextView) activity.findViewById(R.id.count_invite_record_textView)).getText().toString());
        // The rules as the cloud config gives them.
        final TextView rule = activity.findViewById(R.id.tv_invite_rule_desc);
        // The config and the label may both still be loading. The rule text must equal the
        // resource formatted with the config's invite credit through CreditFormatter.format, not
        // formatCredit as on the credit tab.
        ApiTestServer.until(() -> CloudConfigManager.getInstance().getConfig() != null && rule.getText().toString().equals(activity.getString(
                R.string.invite_credit_desc, CreditFormatter.format(CloudConfigManager.getInstance().getConfig().getCreditInvite()))));

        // The copy row puts the code as the first item of the primary clip.
        activity.findViewById(R.id.copy_invite_introduction_relativeLayout).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(InviteTestSupport.myCode(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.invite_invite_rule_relativeLayout).performClick();
        // Idling runs the fragment transaction, so the share dialog can be found under its tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("showShareDialogFragment")
                instanceof ShareDialogFragment);
    }
}
