/*
 * Checks that the invite record page credits the inviter. The inviter's code is taken and a second
 * account redeems it directly through CreditManager.inviteBy, and the reward is kept. Signed in
 * again as the inviter, the fragment, added to a bare host activity, shows one invite and that
 * same reward.
 */
package net.syladex.yolocall.invite.fragment;

import static net.syladex.yolocall.auth.AuthTestSupport.signInWithGoogle;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.result.CompleteListener;
import net.syladex.yolocall.base.result.Task2;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.credit.CreditManager;
import net.syladex.yolocall.common.invite.model.InviteResponse;
import net.syladex.yolocall.common.network.ApiTestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InviteRecordFragmentTest {

    /**
     * Each test instance reads the application that Robolectric set up for it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        ApiTestServer.start();
    }

    @Test
    public void showsTheFriendWhoUsedMyCodeAndTheCreditItGaveMe() throws Exception {
        String inviter = UUID.randomUUID().toString();
        signInWithGoogle(inviter);
        // This is the inviter's code, read before the sign-in switch below.
        String myCode = AuthManager.getInstance(app).getUser().getUserProfile().getInviteCode();
        signInWithGoogle(UUID.randomUUID().toString());
        final AtomicReference<Task2<InviteResponse>> invited = new AtomicReference<>();
        // The invitee redeems through CreditManager rather than the UI. The callback stores the
        // task so the test can wait for it.
        CreditManager.getInstance().inviteBy(app, myCode, new CompleteListener<InviteResponse>() {
            @Override
            public void onComplete(Task2<InviteResponse> task) {
                invited.set(task);
            }
        });
        // The callback arrives asynchronously, so the test waits until the task has been stored.
        ApiTestServer.until(() -> invited.get() != null);
        // The response's reward is what the record page is expected to show as the inviter's
        // points.
        long reward = invited.get().getResult().getReward();
        // Switching back to the inviter makes the fragment load that account's records.
        signInWithGoogle(inviter);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views exist before the findViewById
        // below.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new InviteRecordFragment()).commitNow();
        final TextView count = activity.findViewById(R.id.count_invite_record_textView);
        // The count comes from the server; contentEquals compares "1" with the displayed
        // CharSequence.
        ApiTestServer.until(() -> "1".contentEquals(count.getText()));
        assertEquals(String.valueOf(reward),
                ((TextView) activity.findViewById(R.id.point_invite_record_textView)).getText().toString());
    }
}
