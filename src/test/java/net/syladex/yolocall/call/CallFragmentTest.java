/*
 * Exercises the home screen's call tab: the dial pad's keys, delete button, tones and vibration,
 * the region picker and the region it stores, the phone book pick with its READ_CONTACTS path, and
 * handing a typed number to the add contact screen. Every test starts from CallTestSupport.home(),
 * a fresh signed-in account with Home open. Views are reached through the tab's root. The main
 * looper is idled after taps so that posted work has run before anything is asserted. Dialing ends
 * in the confirmation dialog returned by CallTestSupport.dial or confirmation.
 */
package net.syladex.yolocall.call;

import static net.syladex.yolocall.call.CallTestSupport.callTab;
import static net.syladex.yolocall.call.CallTestSupport.dial;
import static net.syladex.yolocall.call.CallTestSupport.home;
import static net.syladex.yolocall.call.CallTestSupport.idle;
import static net.syladex.yolocall.call.CallTestSupport.text;
import static net.syladex.yolocall.call.CallTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.SoundPool;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.cache.YoloCache;
import net.syladex.yolocall.common.network.ApiTestServer;
import net.syladex.yolocall.common.regionpicker.RegionPickerDialog;
import net.syladex.yolocall.contact.AddContactActivity;
import net.syladex.yolocall.core.utils.CoreUtils;
import net.syladex.yolocall.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class CallFragmentTest {

    /** The phone book with one contact, whose number is written as people write it. */
    public static class PhoneBook extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor uses the caller's projection, so the row's two values fill the first two
            // requested columns in order. A projection of any other width makes addRow throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The number carries a country prefix, spaces and a dash, so the tests can show the
            // app turns it into +44 and the bare digits 2071234567.
            cursor.addRow(new Object[] {"Ann Lee", "+44 20-7123 4567"});
            return cursor;
        }

        /**
         * Only query is needed. These methods store nothing and return null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void keysTypeTheNumberWithTheirTonesAndDialingAsksToConfirmIt() throws Exception {
        HomeActivity home = home();
        View tab = callTab(home);
        // With no region picked yet, the tab starts on +1.
        assertEquals("+1", text(tab, R.id.dial_region_code));

        // Eleven digits are typed and one is deleted, so the trailing 9 goes and 6502530000
        // remains. The 9 key must still have played its tone.
        type(tab, "65025300009");
        tab.findViewById(R.id.dial_btn_delete).performClick();
        idle();
        assertEquals("6502530000", text(tab, R.id.dial_number_input));
        // The tone pool is a private field of the CoreUtils singleton, so reflection reads it and
        // Robolectric's shadow is asked which sample played.
        Field pool = CoreUtils.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        assertTrue(shadowOf((SoundPool) pool.get(CoreUtils.getInstance()))
                .wasResourcePlayed(net.syladex.yolocall.core.R.raw.dtmf_9));
        // Key presses vibrate, and the shadow keeps the length of the last vibration, 30 ms.
        assertEquals(30L, ((ShadowVibrator) shadowOf(home.getSystemService(android.os.Vibrator.class))).getMilliseconds());

        View confirm = dial(home).getView();
        assertEquals("6502530000", text(confirm, R.id.phone_number_call_confirm_textView));
        assertEquals("+1", text(confirm, R.id.code_call_confirm_textView));
    }

    @Test
    public void theNumberIsDialedInThePickedRegionWhichIsKept() throws Exception {
        HomeActivity home = home();
        View tab = callTab(home);
        tab.findViewById(R.id.region_code_view).performClick();
        idle();
        // The picker is a dialog fragment found by its tag. Its list fills asynchronously, hence
        // the wait for a view and a non-empty adapter.
        final RegionPickerDialog picker = (RegionPickerDialog) home.getSupportFragmentManager()
                .findFragmentByTag(RegionPickerDialog.FRAGMENT_TAG);
        ApiTestServer.until(() -> picker.getView() != null && ((RecyclerView) picker.getView()).getAdapter().getItemCount() > 0);
        RecyclerView list = (RecyclerView) picker.getView();
        // RecyclerView binds only the rows it lays out. Each position is therefore scrolled to and
        // the list is measured and laid out in a tall box before its holder is looked up. Rows are
        // matched by their shown code, +44.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(0, 0);
            list.layout(0, 0, 100, 10000);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && "+44".equals(((TextView) holder.itemView.findViewById(R.id.region_picker_item_code)).getText().toString())) {
                holder.itemView.performClick();
                break;
            }
        }
        idle();
        assertEquals("+44", text(tab, R.id.dial_region_code));
        // Picking +44 stores region code GB under the same cache key the confirmation tests set
        // directly.
        assertEquals("GB", YoloCache.getString("sp_key_call_user_select_region_code", null));

        type(tab, "2071234567");
        View confirm = dial(home).getView();
        assertEquals("+44", text(confirm, R.id.code_call_confirm_textView));
        assertEquals("2071234567", text(confirm, R.id.phone_number_call_confirm_textView));
    }

    @Test
    public void aPhoneBookContactIsOfferedForTheCall() throws Exception {
        HomeActivity home = home();
        // Registering the provider and granting the permission before the tap makes the tap start
        // the pick intent at once instead of a permission request.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        callTab(home).findViewById(R.id.contacts_call_relativeLayout).performClick();
        idle();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, pick.getType());

        // A data uri ending in 1 is returned as the pick result. The app then queries the fake
        // phone book and opens the confirmation for its only contact, with the number split into
        // code and digits.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "1")));
        View confirm = CallTestSupport.confirmation(home).getView();
        assertEquals("Ann Lee", text(confirm, R.id.nickname_call_confirm_textView));
        assertEquals("+44", text(confirm, R.id.code_call_confirm_textView));
        assertEquals("2071234567", text(confirm, R.id.phone_number_call_confirm_textView));
    }

    @Test
    public void thePhoneBookAskedForTwiceOpensOncePermissionIsGranted() throws Exception {
        HomeActivity home = home();
        // the first request is refused (nothing comes back), the second granted
        callTab(home).findViewById(R.id.contacts_call_relativeLayout).performClick();
        callTab(home).findViewById(R.id.contacts_call_relativeLayout).performClick();
        // Both taps asked for the permission. Clearing drops the request activities they started,
        // so only what the grant opens is left to inspect.
        shadowOf(home).clearNextStartedActivities();
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The grant is delivered by hand with request code 2, the code used here for the contacts
        // request. The null peek below shows one picker opens even though two requests were made.
        home.onRequestPermissionsResult(2, new String[] {Manifest.permission.READ_CONTACTS},
                new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(Intent.ACTION_PICK, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        assertNull(shadowOf(home).peekNextStartedActivityForResult());
    }

    @Test
    public void theTypedNumberGoesToANewContact() throws Exception {
        HomeActivity home = home();
        View tab = callTab(home);
        type(tab, "6502530000");
        tab.findViewById(R.id.add_to_contacts_btn).performClick();
        // The add contact screen is started asynchronously, so the test waits until an activity
        // has been started.
        ApiTestServer.until(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals(AddContactActivity.class.getName(), add.getComponent().getClassName());
        // The number arrives parsed, as a region code and a long national number, not as the typed
        // string.
        assertEquals("US", add.getStringExtra("RegionCode"));
        assertEquals(6502530000L, add.getLongExtra("NationalNumber", -1));
    }
}
