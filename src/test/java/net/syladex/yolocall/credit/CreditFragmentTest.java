/*
 * Checks Home's credit tab for a freshly signed-in account, using Robolectric. Before each test,
 * CreditHome signs in, opens Home, switches to the credit tab and waits for the sign-status reply.
 * After each test it destroys Home, so the app's managers drop its view models. The single test
 * compares the tab's labels with string resources formatted from the cloud config and the
 * formatter, then follows both links the tab offers.
 */
package net.syladex.yolocall.credit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import net.syladex.touchcall.R;
import net.syladex.yolocall.common.cloud.CloudConfigManager;
import net.syladex.yolocall.credit.util.CreditFormatter;
import net.syladex.yolocall.invite.InviteFriendsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CreditFragmentTest {

    private CreditHome home;

    @Before
    public void onTheCreditTab() throws Exception {
        home = CreditHome.open();
    }

    @After
    public void leave() {
        home.close();
    }

    /** A new account's cat is hungry, the invite reward is the config's; the tab opens the cat page and the invite screen. */
    @Test
    public void showsTheCatAndTheInviteRewardAndOpensTheirScreens() throws Exception {
        TextView status = home.tab.getView().findViewById(R.id.tv_cat_status);
        assertEquals(home.home.getString(R.string.credit_cat_hungry), status.getText().toString());
        assertEquals(home.home.getString(R.string.credit_reward_info2,
                        CreditFormatter.formatCredit(CloudConfigManager.getInstance().getConfig().getCreditInvite())),
                ((TextView) home.tab.getView().findViewById(R.id.invite_credit_textView)).getText().toString());

        home.tab.getView().findViewById(R.id.shadow_invite_friend).performClick();
        // Robolectric records every started activity on the application's shadow, so the invite
        // screen is read from that queue rather than from Home.
        Intent invite = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InviteFriendsActivity.class.getName(), invite.getComponent().getClassName());

        // catPage waits for the credit/info reply, so the balance formatted below is the one the
        // page has already shown.
        CreditFragment2 page = home.catPage();
        assertEquals(home.home.getString(R.string.credit_status_info, CreditFormatter.getFormattedBalance()),
                ((TextView) page.getView().findViewById(R.id.tv_credit)).getText().toString());
    }
}
