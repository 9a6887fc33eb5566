/*
 * Saves a contact on the stub server, opens EditContactActivity for it and changes the name. It
 * checks that saving returns to the same contact's detail and that the server holds the new name
 * with the number unchanged. The database singleton is reset after each test.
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
public class EditContactActivityTest {

    /**
     * The Robolectric application for this test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void close() throws Exception {
        ContactTestSupport.closeDatabase(context);
    }

    @Test
    public void editedNameReachesTheServer() throws Exception {
        // A fresh random account keeps other tests' contacts out of the count below.
        AuthTestSupport.signInWithGoogle(UUID.randomUUID().toString());
        ContactEntity contact = ContactTestSupport.add(context, "Ann Lee", 7400123457L);
        Intent intent = new Intent(context, EditContactActivity.class).putExtra("contact_id", contact.id);
        EditContactActivity activity = Robolectric.buildActivity(EditContactActivity.class, intent).setup().get();
        final EditText name = activity.findViewById(R.id.edit_contact_name);
        // The form fills asynchronously; editing before the old name arrives could be overwritten.
        ApiTestServer.until(() -> "Ann Lee".equals(name.getText().toString()));

        name.setText("Ann Smith");
        activity.findViewById(R.id.finish).performClick();
        // The update goes through the server on a background thread, so the test loops until the
        // next screen is started.
        ApiTestServer.until(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // The started screen carries the same contact id, so the edit updated the contact rather
        // than creating a new one.
        assertEquals(contact.id, shadowOf(activity).getNextStartedActivity().getStringExtra("contact_id"));
        // A full sync shows one contact with the new name and the original number.
        List<ContactEntity> saved = ContactTestSupport.onServer(context);
        assertEquals(1, saved.size());
        assertEquals("Ann Smith", saved.get(0).contactData.getName());
        assertEquals(7400123457L, saved.get(0).contactData.getPhoneNumber().getNationalNumber());
    }
}
