/*
 * Each test opens Home, switches to the credit tab's cat page and waits for the cat animation,
 * then taps a card or button. It then polls with CreditHome.until for the dialog or balance that
 * tap should produce, and Home is closed after every test. A reward is measured as the change in
 * CreditManager's balance across the tap. Dialog texts are compared with the app's string
 * resources formatted with that reward. Tests that trigger an invite-code fetch wait for the code
 * to be cached before they end, so the background answer lands in the test that caused it.
 */
package net.syladex.yolocall.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.ui.LoadingCatLayout;
import net.syladex.yolocall.ad.helper.VideoAdHelper;
import net.syladex.yolocall.common.ad.state.AdLoadState;
import net.syladex.yolocall.common.cloud.CloudConfigManager;
import net.syladex.yolocall.common.credit.CreditDialogBuilder;
import net.syladex.yolocall.common.credit.CreditManager;
import net.syladex.yolocall.common.share.ShareHelper;
import net.syladex.yolocall.common.share.channel.ShareChannel;
import net.syladex.yolocall.credit.util.CreditFormatter;
import net.syladex.yolocall.invite.fragment.ShareDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The cat page as the credit tab opens it over Home. */
@RunWith(RobolectricTestRunner.class)
public class CreditFragment2Test {

    private CreditHome home;
    private CreditFragment2 page;

    @Before
    public void openTheCatPage() throws Exception {
        home = CreditHome.open();
        page = home.catPage();
        // The cat's animation loads in the background; the cards play their segments of it.
        LottieAnimationView cat = page.getView().findViewById(R.id.lottie_cat_view);
        CreditHome.until(() -> cat.getComposition() != null);
    }

    @After
    public void leave() {
        home.close();
    }

    /**
     * Returns the balance line as the page shows it, to compare with credit_status_info formatted
     * with the expected amount.
     */
    private String balance() {
        return ((TextView) page.getView().findViewById(R.id.tv_credit)).getText().toString();
    }

    /**
     * Every credit dialog here shows its main text in a view with the same id, so one lookup
     * serves all of them.
     */
    private static TextView creditInfo(Dialog dialog) {
        return dialog.findViewById(R.id.tv_credit_info);
    }

    /** Feeding the hungry cat signs in for the day: the sign-in dialog shows the day's credit and the balance grows by it. */
    @Test
    public void feedingTheCatSignsIn() throws Exception {
        long before = CreditManager.getInstance().getCredit();
        int dayCredit = CloudConfigManager.getInstance().getConfig().getFeedCreditList()[0];

        page.getView().findViewById(R.id.rl_feed_cat).performClick();
        CreditHome.looping(page.getView());
        CreditHome.until(() -> ShadowDialog.getLatestDialog() instanceof SignInCreditDialog && ShadowDialog.getLatestDialog().isShowing());

        // The sign-in dialog shows the day's credit after a plus sign, for example "+10" when the
        // list starts with 10.
        assertEquals("+" + dayCredit, creditInfo(ShadowDialog.getLatestDialog()).getText().toString());
        assertEquals(before + dayCredit, CreditManager.getInstance().getCredit());
        assertEquals(home.home.getString(R.string.credit_status_info, CreditFormatter.formatCredit(before + dayCredit)), balance());
        // A single feed uses up the day's free sign-in.
        assertFalse(CreditManager.getInstance().isFirstFreeToday());
    }

    /** Playing with the lonely cat opens box/1: the result dialog shows the reward, the balance grows and the play countdown starts. */
    @Test
    public void playingOpensThePlayBoxAndCountsDown() throws Exception {
        long before = CreditManager.getInstance().getCredit();

        page.getView().findViewById(R.id.rl_play_cat).performClick();
        CreditHome.looping(page.getView());
        CreditHome.until(() -> ShadowDialog.getLatestDialog() instanceof CreditResultDialog);

        long reward = CreditManager.getInstance().getCredit() - before;
        // The play box pays between 10 and 50 inclusive.
        assertTrue(reward >= 10 && reward <= 50);
        assertEquals(home.home.getString(R.string.credit_reward_info, String.valueOf(reward)),
                creditInfo(ShadowDialog.getLatestDialog()).getText().toString());
        // The play timer is running after the box is opened.
        assertTrue(CreditManager.getInstance().getCreditRemainingSeconds() > 0);
        String countdown = ((TextView) page.getView().findViewById(R.id.tv_board_play_time)).getText().toString();
        // The board shows the countdown as minutes and seconds; the pattern accepts only minutes
        // 00 or 01.
        assertTrue(countdown, countdown.matches("0[01]:\\d\\d"));
    }

    /** A video watched from the play box's result dialog doubles its reward (ad/box_double). */
    @Test
    public void aVideoDoublesThePlayBoxReward() throws Exception {
        // The double button needs a loaded video, so the test waits until one is ready before it
        // opens the box.
        CreditHome.until(() -> VideoAdHelper.isVideoAdReady(home.home));
        long before = CreditManager.getInstance().getCredit();
        page.getView().findViewById(R.id.rl_play_cat).performClick();
        CreditHome.looping(page.getView());
        CreditHome.until(() -> ShadowDialog.getLatestDialog() instanceof CreditResultDialog);
        long reward = CreditManager.getInstance().getCredit() - before;

        ShadowDialog.getLatestDialog().findViewById(R.id.ll_credit_double_video).performClick();
        // Both conditions must hold: the double dialog is showing and the reward has been paid a
        // second time, for example 100 before and a reward of 20 give 140.
        CreditHome.until(() -> ShadowDialog.getLatestDialog() instanceof CreditDoubleDialog
                && CreditManager.getInstance().getCredit() == before + 2 * reward);
        assertEquals(home.home.getString(R.string.credit_reward_double_title, String.valueOf(reward)),
                creditInfo(ShadowDialog.getLatestDialog()).getText().toString());
        // While the doubling was on its way, the dialog's loading area was the loading cat.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ll_double_loading) instanceof LoadingCatLayout);
    }

    /** A doubling the server refused and then paid on "Try again" leaves the button closing the dialog, not asking again. */
    @Test
    public void aDoublePaidOnRetryThenCloses() throws Exception {
        long before = CreditManager.getInstance().getCredit();
        page.getView().findViewById(R.id.rl_play_cat).performClick();
        CreditHome.looping(page.getView());
        CreditHome.until(() -> ShadowDialog.getLatestDialog() instanceof CreditResultDialog);
        // The reward fits in an int because the play box pays at most 50.
        int reward = (int) (CreditManager.getInstance().getCredit() - before);
        AdLoadState video = new AdLoadState();
        video.setLoaded(true);
        // With the retry count one above the reward, the doubling is refused and the button turns
        // to Try again; this is shown by the wait below.
        video.setRetryCount(reward + 1);
        CreditFormatter.recordVideoAd(home.home, video);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView button = dialog.findViewById(R.id.btn_credit_get);
        // The label before the refusal, which must come back once the retry has been paid.
        String get = button.getText().toString();
        CreditHome.until(() -> home.home.getString(R.string.common_btn_try_again).equals(button.getText().toString()));

        // A retry count equal to the reward lets the next tap's doubling be paid.
        video.setRetryCount(reward);
        button.performClick();
        CreditHome.until(() -> CreditManager.getInstance().getCredit() == before + 2 * reward);
        assertEquals(get, button.getText().toString());
        // After the paid retry, the same button only dismisses the dialog and does not ask again.
        button.performClick();
        assertFalse(dialog.isShowing());
    }

    /** Cleaning the dirty litter opens box/2: the result dialog shows the reward and the clean countdown starts. */
    @Test
    public void cleaningOpensTheCleanBoxAndCountsDown() throws Exception {
        long before = CreditManager.getInstance().getCredit();

        page.getView().findViewById(R.id.rl_clean_shit).performClick();
        CreditHome.looping(page.getView());
        CreditHome.until(() -> ShadowDialog.getLatestDialog() instanceof CreditResultDialog2);

        long reward = CreditManager.getInstance().getCredit() - before;
        // The clean box pays between 20 and 80 inclusive.
        assertTrue(reward >= 20 && reward <= 80);
        assertEquals(home.home.getString(R.string.credit_common_title, String.valueOf(reward)),
                creditInfo(ShadowDialog.getLatestDialog()).getText().toString());
        // This label is compared with literal English text, so the check depends on the default
        // locale's strings.
        assertEquals("Double your " + reward + " credits",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_credit_double_get)).getText().toString());
        // The clean timer has just started, so it cannot have expired yet.
        assertFalse(CreditManager.getInstance().isTimerExpired());
        String countdown = ((TextView) page.getView().findViewById(R.id.tv_board_clean_time)).getText().toString();
        // The clean countdown's pattern accepts minutes from 00 to 05.
        assertTrue(countdown, countdown.matches("0[0-5]:\\d\\d"));
    }

    /** The invite card opens the share grid; its copy channel puts the invite text, with the link, on the clipboard. */
    @Test
    public void invitingSharesThroughTheChannelGrid() throws Exception {
        page.getView().findViewById(R.id.rl_credit_invite).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CreditInviteDialog);
        GridView grid = dialog.findViewById(R.id.invite_channel_grid);
        // The dialog fetches my invite code: wait for that answer too, so it lands in this test.
        CreditHome.until(() -> grid.getVisibility() == View.VISIBLE && grid.getAdapter().getCount() > 0
                && YoloCache.contains("sp_key_invite_my_invite_code"));

        // Finds the copy channel's position in the grid by matching its key against each adapter
        // item in turn.
        int copy = 0;
        while (!ShareHelper.COPY_CHANNEL.equals(((ShareChannel) grid.getAdapter().getItem(copy)).getKey())) {
            copy++;
        }
        // performItemClick with a null view still calls the grid's item click listener with that
        // position.
        grid.performItemClick(null, copy, 0);
        ClipboardManager clipboard = home.home.getSystemService(ClipboardManager.class);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("http"));
        // Choosing a channel also closes the invite dialog.
        assertFalse(dialog.isShowing());
    }

    /** Renaming the cat sends the name to profile/update, and the page shows it. */
    @Test
    public void renamingTheCatShowsTheNewName() throws Exception {
        page.getView().findViewById(R.id.rename_cat_board_linearLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CreditCatRenameDialog);
        ((EditText) dialog.findViewById(R.id.rename_cat_rename_dialog_editText)).setText("Momo");
        dialog.findViewById(R.id.done_cat_rename_dialog_textView).performClick();

        // The board is read only after the dialog has gone, so the new name is shown by then.
        CreditHome.until(() -> !dialog.isShowing());
        assertEquals("Momo", ((TextView) page.getView().findViewById(R.id.tv_cat_name)).getText().toString());
    }

    /**
     * A card's reward of 600 or more (no box the server pays reaches it) is routed to the share dialog, as the
     * clean card routes its result; sharing opens the share grid with the reward.
     */
    @Test
    public void aBigRewardShowsTheShareDialog() throws Exception {
        // The type 650 is at or above the 600 threshold, so the routing picks the share dialog;
        // the title and message are what a card would pass.
        CreditFormatter.showCreditDialog(home.home, new CreditDialogBuilder().setType(650)
                .setTitle(CreditFormatter.formatCredit(650)).setMessage("+650").setCancelable(true), 1560L);
        CreditHome.until(() -> ShadowDialog.getLatestDialog() instanceof ShareResultDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.home.getString(R.string.credit_common_title, "650"),
                ((TextView) dialog.findViewById(R.id.tv_share_credit)).getText().toString());

        dialog.findViewById(R.id.share_share_dialog_textView).performClick();
        // Idling commits the pending fragment transaction, so the share fragment can be found by
        // its tag.
        CreditHome.idle();
        ShareDialogFragment share = (ShareDialogFragment) home.home.getSupportFragmentManager()
                .findFragmentByTag("showShareDialogFragment");
        // The reward reaches the share fragment as its share_credit argument, unchanged.
        assertEquals(650, share.getArguments().getInt("share_credit"));
        // The share dialog fetches my invite code; its answer lands here, not in a later test.
        CreditHome.until(() -> YoloCache.contains("sp_key_invite_my_invite_code"));
    }
}
