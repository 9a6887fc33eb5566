/*
 * Opens Home, taps its call tab and works the ContactListDialog that appears. The dialog lists the
 * two saved contacts, filters them by search and closes on a pick. The pick starts a call, which
 * stops at its first check because the SIP-registered flag is cleared first. The test waits for
 * the cloud config before building Home, and idles the main looper after each click so fragment
 * transactions commit.
 */
package net.syladex.yolocall.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.util.UUID;

import net.syladex.touchcall.R;
import net.syladex.yolocall.auth.AuthTestSupport;
import net.syladex.yolocall.common.cloud.CloudConfigManager;
import net.syladex.yolocall.common.network.ApiTestServer;
import net.syladex.yolocall.core.utils.ConnectionStateMonitor;
import net.syladex.yolocall.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactListDialogTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() throws Exception {
        ContactTestSupport.closeDatabase(context);
    }

    /** Home's call tab opens it; a pick closes it and calls that contact. */
    @Test
    public void searchAndPickASavedContact() throws Exception {
        AuthTestSupport.signInWithGoogle(UUID.randomUUID().toString());
        ContactTestSupport.add(context, "Ann Lee", 7700900111L);
        ContactTestSupport.add(context, "Bob Ray", 7700900222L);
        // Home is built only after the cloud config has arrived, so it starts with one in place.
        ApiTestServer.until(() -> CloudConfigManager.getInstance().getConfig() != null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.favorites_call_relativeLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ContactListDialog dialog = (ContactListDialog) home.getSupportFragmentManager().findFragmentByTag(ContactListDialog.TAG);
        // The dialog's view may not exist yet when it is first found, so the null check comes
        // before the count.
        ApiTestServer.until(() -> dialog.getView() != null && list(dialog).getAdapter().getItemCount() == 2);
        ((EditText) dialog.getView().findViewById(R.id.search_contact_editText)).setText("Bob");
        ApiTestServer.until(() -> list(dialog).getAdapter().getItemCount() == 1);
        RecyclerView list = list(dialog);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // A static flag read by the call flow; clearing it makes the pick end in the
        // not-registered toast rather than a call.
        ConnectionStateMonitor.registered = false;
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isAdded());
        // the call flow's first step: no SIP account registered yet
        assertEquals(home.getString(R.string.activity_call_account_not_register), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Only valid while the dialog's view exists.
     */
    private static RecyclerView list(ContactListDialog dialog) {
        return dialog.getView().findViewById(R.id.contact_list);
    }
}
