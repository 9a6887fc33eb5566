/*
 * Opens ContactDetailActivity for a contact first saved on the stub server. It reads the name and
 * number into the screen and deletes the contact through the menu's bottom sheet. It also checks
 * that the sheet's edit action still works after the activity is recreated. The sheet is a
 * DialogFragment found by the tag "bottom" once the main looper has run its transaction.
 */
package net.syladex.yolocall.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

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
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ContactDetailActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void close() throws Exception {
        ContactTestSupport.closeDatabase(context);
    }

    @Test
    public void showsTheContactAndDeletesIt() throws Exception {
        AuthTestSupport.signInWithGoogle(UUID.randomUUID().toString());
        ContactEntity contact = ContactTestSupport.add(context, "Bob Ray", 7400123458L);
        Intent intent = new Intent(context, ContactDetailActivity.class).putExtra("contact_id", contact.id);
        ContactDetailActivity activity = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
        final TextView name = activity.findViewById(R.id.contact_name);
        // The detail loads asynchronously; the phone field is asserted only once the name has
        // arrived.
        ApiTestServer.until(() -> "Bob Ray".equals(name.getText().toString()));
        assertEquals("7400123458", ((TextView) activity.findViewById(R.id.contact_phone)).getText().toString());

        activity.findViewById(R.id.contact_menu).performClick();
        // Idling commits the transaction that shows the sheet, so findFragmentByTag can see it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("bottom");
        sheet.getView().findViewById(R.id.delete_contact).performClick();

        // The activity finishes at once, while the delete request may still be in flight, hence
        // the poll below.
        assertTrue(activity.isFinishing());
        ApiTestServer.until(() -> ContactTestSupport.onServer(context).isEmpty());
    }

    @Test
    public void theMenuStillEditsAfterARotation() throws Exception {
        AuthTestSupport.signInWithGoogle(UUID.randomUUID().toString());
        ContactEntity contact = ContactTestSupport.add(context, "Ann Lee", 7400123459L);
        Intent intent = new Intent(context, ContactDetailActivity.class).putExtra("contact_id", contact.id);
        ActivityController<ContactDetailActivity> controller = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup();
        controller.get().findViewById(R.id.contact_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Recreation stands in for a rotation: the fragment manager restores the sheet, and its
        // click must still reach the new activity.
        ContactDetailActivity activity = controller.recreate().get();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("bottom");
        sheet.getView().findViewById(R.id.edit_contact).performClick();

        assertEquals(EditContactActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
