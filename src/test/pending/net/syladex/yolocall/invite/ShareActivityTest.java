package net.syladex.yolocall.invite;

import static net.syladex.yolocall.invite.InviteTestSupport.opened;
import static net.syladex.yolocall.invite.InviteTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import java.util.UUID;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.common.network.ApiTestServer;
import net.syladex.yolocall.common.share.channel.ShareChannel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ShareActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiTestServer.start();
    }

    @Test
    public void moreOpensTheSystemChooserWithMyInviteLink() throws Exception {
        signIn(UUID.randomUUID().toString());
        ShareActivity.open(RuntimeEnvironment.getApplication(), "promo_code");
        ShareActivity activity = opened(ShareActivity.class);
        final GridView grid = activity.findViewById(R.id.share_share_grid);
        ApiTestServer.until(() -> grid.getCount() > 0);
        for (int i = 0; i < grid.getCount(); i++) {
            if ("more".equals(((ShareChannel) grid.getAdapter().getItem(i)).getKey())) {
                grid.performItemClick(null, i, 0);
            }
        }
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertEquals(true, text.contains(InviteTestSupport.myCode() + "-more"));
    }
}
