/*
 * Checks the share screen's "more" channel. Another app, able to take shared text and images, is
 * installed on the shadow package manager. After the channels load, tapping "more" starts a system
 * chooser. The chooser wraps a send intent aimed at that app, and the intent carries the invite
 * link marked with this channel.
 */
package net.syladex.yolocall.invite;

import static net.syladex.yolocall.invite.InviteTestSupport.opened;
import static net.syladex.yolocall.auth.AuthTestSupport.signInWithGoogle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.GridView;

import java.util.UUID;

import net.syladex.touchcall.R;
import net.syladex.yolocall.common.network.ApiTestServer;
import net.syladex.yolocall.common.share.channel.ShareChannel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiTestServer.start();
    }

    @Test
    public void moreOpensTheChooserOnAnotherAppWithMyInviteLink() throws Exception {
        // An installed app that takes shared text and images, and has no channel of its own.
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.ShareTarget");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        send.addDataType("image/*");
        // Both the activity and its filter must be registered; without the filter the package
        // manager matches nothing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(notes);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(notes, send);

        signInWithGoogle(UUID.randomUUID().toString());
        // "promo_code" is the source passed to open.
        ShareActivity.open(RuntimeEnvironment.getApplication(), "promo_code");
        ShareActivity activity = opened(ShareActivity.class);
        final GridView grid = activity.findViewById(R.id.share_share_grid);
        // The channel list is built after a server answer, so the test waits for the grid to fill.
        ApiTestServer.until(() -> grid.getCount() > 0);
        // -1 marks "not found". The loop keeps the last channel whose key is "more".
        int more = -1;
        for (int i = 0; i < grid.getCount(); i++) {
            if ("more".equals(((ShareChannel) grid.getAdapter().getItem(i)).getKey())) {
                more = i;
            }
        }
        // A view made with a null convertView is passed to the grid's click listener, as a real
        // tap would.
        grid.performItemClick(grid.getAdapter().getView(more, null, grid), more, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // The chooser carries the actual share intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The inner intent is bound to the installed notes package.
        assertEquals("com.example.notes", shared.getPackage());
        String text = shared.getStringExtra(Intent.EXTRA_TEXT);
        // The text is passed as the failure message so that a mismatch shows the full text. The
        // code plus "-more" marks which channel the link came from.
        assertTrue(text, text.contains(InviteTestSupport.myCode() + "-more"));
    }
}
