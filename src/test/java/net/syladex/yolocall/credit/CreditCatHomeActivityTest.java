/*
 * Before each test a new account signs in and CreditCatHomeActivity is built and set up. The test
 * then waits until the CreditSubFragment in the content container is visible and its cat animation
 * has loaded. After each test, the activity is taken through pause, stop and destroy, and the
 * looper is idled. pays() is the shared probe the card tests use: it taps a card, waits for the
 * expected dialog and for the view model to report the cat free, and returns the balance change.
 */
package net.syladex.yolocall.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.airbnb.lottie.LottieAnimationView;

import net.syladex.touchcall.R;
import net.syladex.yolocall.common.cloud.CloudConfigManager;
import net.syladex.yolocall.common.credit.CreditManager;
import net.syladex.yolocall.credit.viewmodel.CreditHomeViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The other cat page, CreditCatHomeActivity, which nothing in the app opens, opened by its intent. */
@RunWith(RobolectricTestRunner.class)
public class CreditCatHomeActivityTest {

    private ActivityController<CreditCatHomeActivity> controller;
    private Fragment page;

    @Before
    public void openTheCatHome() throws Exception {
        CreditHome.signInNewAccount();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreditCatHomeActivity.class);
        // The controller field is assigned inside the lambda, so it is set once CreditHome.opening
        // returns.
        CreditHome.opening(() -> controller = Robolectric.buildActivity(CreditCatHomeActivity.class, intent).setup());
        page = controller.get().getSupportFragmentManager().findFragmentById(R.id.home_content_container);
        assertTrue(page instanceof CreditSubFragment && page.isVisible());
        LottieAnimationView cat = page.getView().findViewById(R.id.lottie_cat_view);
        // The cards play segments of this animation, so the tests start only after the composition
        // has loaded.
        CreditHome.until(() -> cat.getComposition() != null);
    }

    @After
    public void leave() {
        controller.pause().stop().destroy();
        // Idling after destroy lets work that is still posted finish in this test rather than the
        // next.
        CreditHome.idle();
    }

    /** Feeding signs in for the day's credit, playing opens box/1 and cleaning box/2; each shows its result dialog. */
    @Test
    public void theFeedPlayAndCleanCardsPay() throws Exception {
        // Feeding must pay exactly the first entry of the cloud config's feed credit list.
        assertEquals(CloudConfigManager.getInstance().getConfig().getFeedCreditList()[0],
                pays(R.id.rl_feed_cat, SignInCreditDialog.class));
        long play = pays(R.id.rl_play_cat, CreditResultDialog.class);
        // Play and clean rewards vary within a range, so only the bounds are checked; the failure
        // message shows the actual value.
        assertTrue(String.valueOf(play), play >= 10 && play <= 50);
        long clean = pays(R.id.rl_clean_shit, CreditResultDialog2.class);
        assertTrue(String.valueOf(clean), clean >= 20 && clean <= 80);
    }

    /** Recreated by the system (a rotation), the page holds one cat page, not the restored one plus a new one. */
    @Test
    public void aRecreatedPageHoldsOneCatPage() {
        // recreate destroys the activity and rebuilds it from saved state, which restores the
        // fragment; one more CreditSubFragment added on top would make the count 2.
        controller.recreate();
        CreditHome.idle();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CreditSubFragment).count());
    }

    /** Taps a card, waits for its result dialog and for the cat to be free again; gives what the balance grew by. */
    private long pays(int card, Class<? extends Dialog> result) throws Exception {
        // The balance is read before the tap, so the returned difference is this card's reward
        // alone.
        long before = CreditManager.getInstance().getCredit();
        page.getView().findViewById(card).performClick();
        CreditHome.looping(page.getView());
        CreditHome.until(() -> result.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        CreditHomeViewModel cat = ViewModelProviders.of(page).get(CreditHomeViewModel.class);
        // Waiting until the view model reports the cat unused again lets a following pays() call
        // start from a free cat.
        CreditHome.until(() -> cat.getUnusedLive().getValue());
        // The result is the growth of the local balance, for example 30 when it goes from 120 to
        // 150.
        return CreditManager.getInstance().getCredit() - before;
    }
}
