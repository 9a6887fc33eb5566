/*
 * Installs a fake device address book, adds ContactSystemFragment to a bare activity and taps
 * import. The three imported contacts come out sorted under letter headers, with "#" for a name
 * that starts with a digit. The import button is hidden afterwards. Tapping a row starts a call,
 * which stops at the not-registered toast because the SIP flag is cleared. PhoneBook is public and
 * static so other tests can register it or subclass it with other rows.
 */
package net.syladex.yolocall.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.base.BaseActivity;
import net.syladex.yolocall.common.network.ApiTestServer;
import net.syladex.yolocall.core.utils.ConnectionStateMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactSystemFragmentTest {

    /** The device's address book: one phone number per row. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true tells the platform the provider is ready.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets the same three rows whatever the URI, selection or order; the
            // projection must list id, name and number for the rows to fit.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Rows are deliberately out of order, with a lowercase name and a name starting with a
            // digit, so the fragment's sorting and grouping is what the assertions check.
            cursor.addRow(new Object[]{"7", "zoe", "+44 7400 123491"});
            cursor.addRow(new Object[]{"8", "Al", "+1 415 555 0134"});
            cursor.addRow(new Object[]{"9", "12 Taxi", "+44 7400 123492"});
            return cursor;
        }

        /**
         * The remaining methods are required by ContentProvider and do nothing; the address book
         * is read-only here.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void importsTheDeviceContactsUnderTheirLettersAndCallsOne() throws Exception {
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        // Without the permission the fragment cannot read the provider.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ContactSystemFragment()).commitNow();

        activity.findViewById(R.id.rl_contact_import_system_contact).performClick();
        final RecyclerView list = activity.findViewById(R.id.contact_list);
        // Three rows, one per contact, means the import finished.
        ApiTestServer.until(() -> list.getAdapter().getItemCount() == 3);
        // A manual layout is needed so view holders exist for the reads below.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals("A", text(list, 0, R.id.contact_letter));
        assertEquals("Al", text(list, 0, R.id.contact_name));
        // "zoe" is filed under an uppercase Z, so headers do not depend on the name's case.
        assertEquals("Z", text(list, 1, R.id.contact_letter));
        // "12 Taxi" starts with a digit, so it goes under "#" and sorts last.
        assertEquals("#", text(list, 2, R.id.contact_letter));
        // The stored "+44 7400 123492" is shown with the national digits joined after the country
        // code.
        assertEquals("+44 7400123492", text(list, 2, R.id.contact_phone));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_contact_import_system_contact).getVisibility());

        // A tap calls the contact: the call flow first wants a registered SIP account.
        ConnectionStateMonitor.registered = false;
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.contact_item).performClick();
        assertEquals(activity.getString(R.string.activity_call_account_not_register), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Assumes the list has been laid out, or the view holder lookup returns null.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
