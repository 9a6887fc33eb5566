/*
 * Opens ContactSystemDetailActivity for a row of a fake device address book, registered as the
 * contacts provider. It covers calling, inviting and starring an unsaved contact, and the edit
 * menu. SMS is offered only once the signed-in account owns a second number. A contact already
 * saved on the server is shown starred and can be unstarred. Each test signs in its own account on
 * the shared stub server, and open is the single route that installs the provider and permission
 * before building the activity.
 */
package net.syladex.yolocall.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.UUID;

import net.syladex.touchcall.R;
import net.syladex.yolocall.auth.AuthTestSupport;
import net.syladex.yolocall.purchase.ShopTestSupport;
import net.syladex.yolocall.secondnumber.SecondNumberManager;
import net.syladex.yolocall.secondnumber.SecondNumberTest;
import net.syladex.yolocall.common.db.entity.ContactEntity;
import net.syladex.yolocall.common.network.ApiTestServer;
import net.syladex.yolocall.core.utils.ConnectionStateMonitor;
import net.syladex.yolocall.invite.InviteFriendsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A device contact's detail, as the device contacts list opens it. */
@RunWith(RobolectricTestRunner.class)
public class ContactSystemDetailActivityTest {

    /**
     * The Robolectric application for this test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void showsADeviceContactCallsInvitesAndStarsIt() throws Exception {
        AuthTestSupport.signInWithGoogle(UUID.randomUUID().toString());
        // "8" is the id of the PhoneBook row for Al, +1 415 555 0134.
        ContactSystemDetailActivity activity = open(ContactSystemFragmentTest.PhoneBook.class, "8");
        final TextView name = activity.findViewById(R.id.contact_name);
        // A visible add-star label means the app found no saved contact for this number.
        ApiTestServer.until(() -> "Al".equals(name.getText().toString())
                && activity.findViewById(R.id.tv_star_add).getVisibility() == View.VISIBLE);
        // The ISD code "+1" comes from the number's leading country code.
        assertEquals("+1", ((TextView) activity.findViewById(R.id.region_isd_code)).getText().toString());

        // call: the call flow first wants a registered SIP account
        ConnectionStateMonitor.registered = false;
        activity.findViewById(R.id.call_contact).performClick();
        assertEquals(activity.getString(R.string.activity_call_account_not_register), ShadowToast.getTextOfLatestToast());
        // For an unsaved contact the finish button opens the invite screen rather than closing.
        activity.findViewById(R.id.finish).performClick();
        Intent invite = shadowOf(activity).getNextStartedActivity();
        assertEquals(InviteFriendsActivity.class.getName(), invite.getComponent().getClassName());

        // Starring an unsaved contact hands it to AddContactActivity and closes this screen.
        activity.findViewById(R.id.ll_contact_star).performClick();

        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddContactActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("Al", add.getStringExtra("contact_name"));
        assertEquals("US", add.getStringExtra("RegionCode"));
        // "+1 415 555 0134" splits into region US and national number 4155550134.
        assertEquals(4155550134L, add.getLongExtra("NationalNumber", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void itsMenuEditsIt() throws Exception {
        AuthTestSupport.signInWithGoogle(UUID.randomUUID().toString());
        ContactSystemDetailActivity activity = open(ContactSystemFragmentTest.PhoneBook.class, "8");
        activity.findViewById(R.id.contact_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("bottom");
        sheet.getView().findViewById(R.id.edit_contact).performClick();

        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditContactActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("8", edit.getStringExtra("contact_id"));
        assertTrue(activity.isFinishing());
    }

    /** An SMS goes out from one of my second numbers: the icon works only while I own one, and offers it. */
    @Test
    public void smsIsSentFromOneOfMySecondNumbers() throws Exception {
        // Started explicitly because this test uses a phone account rather than the Google helper.
        ApiTestServer.start();
        AuthTestSupport.signInNewPhoneAccount("secret1");
        // My numbers as the app last read them (the second-number tab reads them): none yet.
        SecondNumberTest.openMyNumbers();
        // A non-null result means the numbers were read; here it holds none, so SMS must stay
        // disabled.
        ApiTestServer.until(() -> SecondNumberManager.getOwnNumbers() != null);
        assertFalse(open(ContactSystemFragmentTest.PhoneBook.class, "8").findViewById(R.id.send_message_contact).isClickable());

        // The credits come first because owning a number needs them.
        ShopTestSupport.boughtCredits("credits_5500");
        SecondNumberTest.ownNumber("AU");
        SecondNumberTest.openMyNumbers();
        // Exactly one number, the AU one just bought, before the screen is opened again.
        ApiTestServer.until(() -> SecondNumberManager.getOwnNumbers().numbers.size() == 1);
        ContactSystemDetailActivity activity = open(ContactSystemFragmentTest.PhoneBook.class, "8");
        ApiTestServer.until(() -> "Al".equals(((TextView) activity.findViewById(R.id.contact_name)).getText().toString()));
        View sms = activity.findViewById(R.id.send_message_contact);
        assertTrue(sms.isClickable());
        sms.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The chooser of the user's own second numbers is shown under the tag "show_my_sec_num".
        DialogFragment chooser = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("show_my_sec_num");
        RecyclerView mine = chooser.getView().findViewById(R.id.display_user_all_second_number_list_view);
        assertEquals(1, mine.getAdapter().getItemCount());
    }

    /** The device's address book holding one contact saved under the same id. */
    public static class SavedPhoneBook extends ContactSystemFragmentTest.PhoneBook {
        /**
         * Static because Robolectric builds the provider itself; the test sets the id before
         * opening.
         */
        static String id;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the selection and returns one row shaped id, name, number; the projection
            // must have three columns for addRow to accept it.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{id, "Cy", "+44 7400 123483"});
            return cursor;
        }
    }

    @Test
    public void aStarredOneIsUnstarredOnTheServerAndTheDevice() throws Exception {
        AuthTestSupport.signInWithGoogle(UUID.randomUUID().toString());
        // Saved with the same national number as the device row, so the app matches the two and
        // shows the contact starred.
        ContactEntity saved = ContactTestSupport.add(context, "Cy", 7400123483L);
        SavedPhoneBook.id = saved.id;
        ContactSystemDetailActivity activity = open(SavedPhoneBook.class, saved.id);
        final View addLabel = activity.findViewById(R.id.tv_star_add);
        // The add label being gone shows the starred state was detected.
        ApiTestServer.until(() -> "Cy".equals(((TextView) activity.findViewById(R.id.contact_name)).getText().toString())
                && addLabel.getVisibility() == View.GONE);

        activity.findViewById(R.id.ll_contact_star).performClick();

        // The label comes back once the unstar request has been answered.
        ApiTestServer.until(() -> addLabel.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.fragment_star_delete_success), ShadowToast.getTextOfLatestToast());
        assertTrue(ContactTestSupport.onServer(context).isEmpty());
    }

    /**
     * Installs the given provider under the contacts authority and grants READ_CONTACTS before the
     * activity starts, so its first query reads the fake rows. The id goes in the "contact_system"
     * extra.
     */
    private ContactSystemDetailActivity open(Class<? extends ContactSystemFragmentTest.PhoneBook> phoneBook, String id) {
        Robolectric.setupContentProvider(phoneBook, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Intent intent = new Intent(context, ContactSystemDetailActivity.class).putExtra("contact_system", id);
        return Robolectric.buildActivity(ContactSystemDetailActivity.class, intent).setup().get();
    }
}
