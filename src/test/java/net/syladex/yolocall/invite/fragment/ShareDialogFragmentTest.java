/*
 * Exercises three channels of the share dialog: copy, SMS and Facebook. Before each test, a
 * Facebook composer that takes text is installed on the shadow package manager and a fresh account
 * signs in. The dialog is then shown with a "share_utm_campaign" argument, and the test waits
 * until its channel grid has filled. tapChannel finds a channel by key and taps it. Each test then
 * checks what that channel produced: clipboard text, a started SMS intent, or a started Facebook
 * activity.
 */
package net.syladex.yolocall.invite.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.FacebookActivity;

import java.util.UUID;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.network.ApiTestServer;
import net.syladex.yolocall.common.share.ShareHelper;
import net.syladex.yolocall.common.share.channel.ShareChannel;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The host activity is rebuilt before each test; the tests read the intents it started.
     */
    private FragmentActivity activity;
    /**
     * This holds the dialog's filled channel grid, set only once loading has finished.
     */
    private GridView grid;

    @BeforeClass
    public static void startServer() throws Exception {
        ApiTestServer.start();
    }

    @Before
    public void signInAndOpenTheShareDialog() throws Exception {
        // The Facebook app, whose composer takes shared text.
        ComponentName composer = new ComponentName("com.facebook.katana", ShareHelper.FACEBOOK_COMPOSER_HANDLER);
        // The filter accepts only text/plain sends, which is what the composer takes.
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(composer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(composer, send);
        net.syladex.yolocall.auth.AuthTestSupport.signInWithGoogle(UUID.randomUUID().toString());

        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShareDialogFragment dialog = new ShareDialogFragment();
        Bundle args = new Bundle();
        // The "share_utm_campaign" argument is set to "credit_result".
        args.putString("share_utm_campaign", "credit_result");
        dialog.setArguments(args);
        // The dialog's view and grid appear only after the show transaction and a server answer,
        // so both are checked before use.
        dialog.show(activity.getSupportFragmentManager(), "share");
        ApiTestServer.until(() -> dialog.getView() != null
                && ((GridView) dialog.getView().findViewById(R.id.invite_channel_grid)).getCount() > 0);
        grid = dialog.getView().findViewById(R.id.invite_channel_grid);
    }

    @Test
    public void copyPutsTheInviteTextWithMyCodeOnTheClipboard() throws Exception {
        // Tapping "copy" writes the invite text to the clipboard.
        tapChannel("copy");

        String code = AuthManager.getInstance(app).getUser().getUserProfile().getInviteCode();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        String text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The link is the share host, followed by the account's code and the "-copy" channel
        // suffix.
        assertTrue(text, text.contains("https://links.example/s/" + code + "-copy"));
    }

    @Test
    public void smsOpensTheMessageAppWithTheInviteText() throws Exception {
        // The SMS channel's key is "com.android.mms".
        tapChannel("com.android.mms");

        // The SMS intent targets "smsto:" with no number and carries its text in "sms_body".
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("smsto:", sent.getDataString());
        assertTrue(sent.getStringExtra("sms_body").contains("-sms"));
    }

    @Test
    public void facebookOpensTheShareDialogWithMyInviteLink() throws Exception {
        // Granted at install, as the manifest asks.
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
        // The Facebook channel's key is the composer handler name.
        tapChannel(ShareHelper.FACEBOOK_COMPOSER_HANDLER);

        // The Facebook share is started for a result, so it is read from the started-for-result
        // record rather than from the plain started list.
        Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), sent.getComponent().getClassName());
        // The share parameters sit in a "params" bundle inside the protocol's METHOD_ARGS extra.
        Bundle params = sent.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params");
        String code = AuthManager.getInstance(app).getUser().getUserProfile().getInviteCode();
        // The link must carry the code plus "-facebook"; the whole bundle is printed if it does
        // not.
        assertTrue(params.toString(), params.getString("link").contains(code + "-facebook"));
    }

    /**
     * Scans the grid adapter for the first channel whose key matches, taps it with a freshly built
     * view, and idles the main looper so the click's effects finish before the test reads them.
     */
    private void tapChannel(String key) {
        for (int i = 0; i < grid.getCount(); i++) {
            if (key.equals(((ShareChannel) grid.getAdapter().getItem(i)).getKey())) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, 0);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        // No matching key fails the test with the key that was asked for.
        throw new AssertionError("no channel " + key);
    }
}
