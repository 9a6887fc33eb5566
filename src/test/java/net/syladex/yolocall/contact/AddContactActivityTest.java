/*
 * Drives AddContactActivity with a number passed in by intent. It checks that a named contact is
 * saved on the stub server and opens its detail screen with the saved id. It also checks that an
 * empty name is refused before any request is sent. Each test signs in a fresh random account, so
 * contacts left on the shared server by other tests don't show up in its counts.
 */
package net.syladex.yolocall.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import java.util.List;
import java.util.UUID;

import net.syladex.touchcall.R;
import net.syladex.yolocall.auth.AuthTestSupport;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.common.db.entity.ContactEntity;
import net.syladex.yolocall.common.network.ApiTestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddContactActivityTest {

    /**
     * The Robolectric application for the current test; every helper below is handed it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Closes the database and clears its singleton, so the next test opens a new one.
     */
    @After
    public void close() throws Exception {
        ContactTestSupport.closeDatabase(context);
    }

    @Test
    public void savedContactIsOnTheServerAndItsDetailOpens() throws Exception {
        AuthTestSupport.signInWithGoogle(UUID.randomUUID().toString());
        // Region and national number are passed in by intent; the test only types a name.
        Intent intent = new Intent(context, AddContactActivity.class)
                .putExtra("RegionCode", "GB").putExtra("NationalNumber", 7400123456L);
        AddContactActivity activity = Robolectric.buildActivity(AddContactActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.edit_contact_name)).setText("Cy Twombly");
        activity.findViewById(R.id.finish).performClick();
        // The save goes to the server on a background thread, so the test loops until the detail
        // screen has been started.
        ApiTestServer.until(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Emptying the local table forces a full sync, so this list is what the server holds for
        // the account.
        List<ContactEntity> saved = ContactTestSupport.onServer(context);
        assertEquals(1, saved.size());
        // The detail screen is opened for the id the server assigned, not a local one.
        assertEquals(detail.getStringExtra("contact_id"), saved.get(0).id);
        assertEquals("Cy Twombly", saved.get(0).contactData.getName());
        assertEquals(7400123456L, saved.get(0).contactData.getPhoneNumber().getNationalNumber());
    }

    @Test
    public void anEmptyNameIsRefusedBeforeTheServer() throws Exception {
        AuthTestSupport.signInWithGoogle(UUID.randomUUID().toString());
        Intent intent = new Intent(context, AddContactActivity.class)
                .putExtra("RegionCode", "GB").putExtra("NationalNumber", 7400123456L);
        AddContactActivity activity = Robolectric.buildActivity(AddContactActivity.class, intent).setup().get();

        activity.findViewById(R.id.finish).performClick();
        // Loops until the error hint is shown, since validation may reach the view through the
        // looper.
        ApiTestServer.until(() -> activity.findViewById(R.id.name_error_hint).isShown());

        assertEquals(context.getString(R.string.contact_name_empty),
                ((android.widget.TextView) activity.findViewById(R.id.name_error_hint)).getText().toString());
        // Zero on the server shows the empty name stopped the save before any request.
        assertEquals(0, ContactTestSupport.onServer(context).size());
    }
}
