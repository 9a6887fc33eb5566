/*
 * Checks the two ways CreditManager pays credit: the daily sign and the box. Each test signs in as
 * a new account, so sign counts and cooldowns start fresh. CreditManager is a singleton, so every
 * listener added for a test is removed again once its reply has arrived. The box is opened twice
 * in a row: the first reply pays and starts a cooldown, the second is refused and must leave the
 * balance unchanged.
 */
package net.syladex.yolocall.common.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import net.syladex.yolocall.auth.AuthTestSupport;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.common.cloud.CloudConfigManager;
import net.syladex.yolocall.common.credit.stats.BoxReward;
import net.syladex.yolocall.common.credit.stats.ContinueStats;
import net.syladex.yolocall.common.network.ApiTestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CreditManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same singleton instance in every test; only the signed-in account changes.
     */
    private final CreditManager credit = CreditManager.getInstance();

    @Before
    public void newAccount() throws Exception {
        AuthTestSupport.signInWithGoogle(UUID.randomUUID().toString());
    }

    @Test
    public void signPaysTheFirstDayOfTheFeedList() throws Exception {
        // The sign reward comes from the cloud config's feed credit list, so the config must be
        // loaded first.
        CloudConfigManager.getInstance().init(app);
        ApiTestServer.until(() -> CloudConfigManager.getInstance().getConfig() != null);
        final AtomicReference<Task2<ContinueStats>> signed = new AtomicReference<>();
        CompleteListener<ContinueStats> listener = new CompleteListener<ContinueStats>() {
            @Override
            public void onComplete(Task2<ContinueStats> task) {
                signed.set(task);
            }
        };
        // The listener is added before sign is called so the reply cannot arrive unseen.
        credit.addSignListener(listener);
        long before = credit.getCredit();

        credit.sign(app);
        ApiTestServer.until(() -> signed.get() != null);
        // Removed once the reply is in, so later tests on the shared manager do not call into this
        // one.
        credit.removeSignListener(listener);

        assertEquals(1, signed.get().getResult().getContinueCount());
        // A first-day sign (continue count 1) pays element 0 of the feed credit list.
        assertEquals(before + CloudConfigManager.getInstance().getConfig().getFeedCreditList()[0], credit.getCredit());
        assertFalse(credit.isFirstFreeToday());
    }

    @Test
    public void boxPaysOnceThenCoolsDown() throws Exception {
        final AtomicReference<Task2<BoxReward>> opened = new AtomicReference<>();
        CompleteListener<BoxReward> listener = new CompleteListener<BoxReward>() {
            @Override
            public void onComplete(Task2<BoxReward> task) {
                opened.set(task);
            }
        };
        credit.addBox1Listener(listener);
        long before = credit.getCredit();

        // The reply to fetchBox2 is delivered to the listener added with addBox1Listener.
        credit.fetchBox2(app);
        ApiTestServer.until(() -> opened.get() != null);
        long reward = opened.get().getResult().getReward();
        assertEquals(0, opened.get().getErrorCode());
        assertEquals(before + reward, credit.getCredit());
        assertFalse(credit.isCreditExhausted());
        // The cooldown the manager reports must equal the one in the box reply.
        assertEquals(opened.get().getResult().getCooldown(), credit.getCooldownSeconds());

        // Clearing the reference lets the next wait stop only on the second reply, not the first.
        opened.set(null);
        credit.fetchBox2(app);
        ApiTestServer.until(() -> opened.get() != null);
        credit.removeBox1Listener(listener);

        // An immediate second opening returns code 8, and the credit stays at its value after the
        // first reward.
        assertEquals(8, opened.get().getErrorCode());
        assertEquals(before + reward, credit.getCredit());
        assertTrue(credit.getCreditRemainingSeconds() > 0);
    }
}
