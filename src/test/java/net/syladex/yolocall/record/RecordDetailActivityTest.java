/*
 * Opens the call-record detail screen with a record passed as an intent extra, then checks what it
 * shows and how its add-contact button behaves. A record whose number is not saved gets a working
 * add button, which starts the new-contact form carrying the number. A number already in the
 * contact table gets a grey icon and no click listener. A third test recreates the screen to check
 * that its fragment is present only once. Each test uses a different national number.
 */
package net.syladex.yolocall.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.Executors;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.common.contact.ContactData;
import net.syladex.yolocall.common.db.DatabaseManager;
import net.syladex.yolocall.common.db.dao.ContactDao;
import net.syladex.yolocall.common.db.entity.ContactEntity;
import net.syladex.yolocall.common.db.entity.CallRecordEntity;
import net.syladex.yolocall.common.network.ApiTestServer;
import net.syladex.yolocall.contact.AddContactActivity;
import net.syladex.yolocall.record.detail.RecordDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RecordDetailActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheCallAndAddsItsNumberAsAContact() throws Exception {
        CallRecordEntity record = new CallRecordEntity();
        record.contactName = "Cy Twombly";
        record.countryCode = 44;
        record.nationalNumber = 7400123481L;
        record.regionCode = "GB";
        // Going by the assertions below, the screen takes the call length from startTime and the
        // points from endTime. So 125 seconds shows as 2 minutes and 5 seconds (2 × 60 + 5), and 7
        // shows as the points.
        record.startTime = 125;
        record.endTime = 7;
        // duration carries the call's date here, as in the other record tests.
        record.duration = System.currentTimeMillis();
        record.callType = 1;
        Intent intent = new Intent(context, RecordDetailActivity.class).putExtra(RecordExtras.CALL_RECORD_EXTRA, record);
        RecordDetailActivity activity = Robolectric.buildActivity(RecordDetailActivity.class, intent).setup().get();

        assertEquals("Cy Twombly", text(activity, R.id.name_call_detail_textView));
        assertEquals("2", text(activity, R.id.minute_call_detail_textView));
        assertEquals("5", text(activity, R.id.second_call_detail_textView));
        assertEquals("7", text(activity, R.id.point_call_detail_textView));

        // The number is not a saved contact, so the add button opens the new-contact form.
        ApiTestServer.until(() -> activity.findViewById(R.id.add_contact_call_detail_imageView).hasOnClickListeners());
        activity.findViewById(R.id.add_contact_call_detail_imageView).performClick();
        // The start request is read from the activity's shadow. The form itself is never built,
        // only its intent checked, and the number travels as the NationalNumber long extra.
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddContactActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(7400123481L, add.getLongExtra("NationalNumber", 0));
    }

    @Test
    public void aSavedNumberGreysTheAddButton() throws Exception {
        final ContactDao contacts = DatabaseManager.getInstance(context).contactDao();
        ContactEntity saved = new ContactEntity();
        saved.id = "c1";
        saved.contactData = new ContactData("Cy", new PhoneNumber("GB", 44, 7400123482L));
        // The insert runs on another thread and get() blocks until it is done, so the contact
        // exists before the screen is built.
        Executors.newSingleThreadExecutor().submit(() -> contacts.insert(saved)).get();
        CallRecordEntity record = new CallRecordEntity();
        record.countryCode = 44;
        record.nationalNumber = 7400123482L;
        record.regionCode = "GB";
        Intent intent = new Intent(context, RecordDetailActivity.class).putExtra(RecordExtras.CALL_RECORD_EXTRA, record);
        RecordDetailActivity activity = Robolectric.buildActivity(RecordDetailActivity.class, intent).setup().get();

        final ImageView add = activity.findViewById(R.id.add_contact_call_detail_imageView);
        // The icon is identified by the mipmap resource its drawable was created from. The grey
        // add icon means the number was found among the contacts.
        ApiTestServer.until(() -> shadowOf(add.getDrawable()).getCreatedFromResId() == R.mipmap.ic_gray_add_contact);
        assertFalse(add.hasOnClickListeners());
    }

    @Test
    public void aRecreatedScreenShowsTheCallOnce() throws Exception {
        CallRecordEntity record = new CallRecordEntity();
        record.countryCode = 44;
        record.nationalNumber = 7400123483L;
        record.regionCode = "GB";
        Intent intent = new Intent(context, RecordDetailActivity.class).putExtra(RecordExtras.CALL_RECORD_EXTRA, record);
        ActivityController<RecordDetailActivity> screen = Robolectric.buildActivity(RecordDetailActivity.class, intent).setup();
        screen.recreate();
        // The fragment manager restores fragments from saved state on recreation. A count above 1
        // would mean the activity added a second one on top.
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
    }

    private static String text(RecordDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
