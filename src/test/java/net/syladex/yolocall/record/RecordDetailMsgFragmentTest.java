/*
 * Drives the record detail fragment that can send SMS, hosting it directly with a record in its
 * arguments, against the API test server. The first test signs in, buys credits and a GB second
 * number on the server, then opens the second-number tab. That way SecondNumberManager holds the
 * owned list before the fragment needs it, and the message button's chooser lists exactly that one
 * number. The second test saves the number as a contact first. It checks that redial passes
 * through SIP registration to a call confirmation addressed by the contact's name.
 */
package net.syladex.yolocall.record;

import static net.syladex.yolocall.auth.AuthTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.Executors;

import net.syladex.touchcall.R;
import net.syladex.yolocall.auth.AuthTestSupport;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.call.CallManager;
import net.syladex.yolocall.common.call.Callee;
import net.syladex.yolocall.common.contact.ContactData;
import net.syladex.yolocall.common.db.DatabaseManager;
import net.syladex.yolocall.common.db.entity.CallRecordEntity;
import net.syladex.yolocall.common.db.entity.ContactEntity;
import net.syladex.yolocall.common.network.ApiTestServer;
import net.syladex.yolocall.core.utils.ConnectionStateMonitor;
import net.syladex.yolocall.purchase.ShopTestSupport;
import net.syladex.yolocall.record.detail.RecordDetailMsgFragment;
import net.syladex.yolocall.secondnumber.SecondNumberManager;
import net.syladex.yolocall.secondnumber.SecondNumberTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The other record detail (with SMS from a second number), hosted by itself as nothing opens it. */
@RunWith(RobolectricTestRunner.class)
public class RecordDetailMsgFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheCallAndMessagesItFromMySecondNumber() throws Exception {
        ApiTestServer.start();
        AuthTestSupport.signInNewPhoneAccount("secret1");
        // Credits must be bought first, because ownNumber's buy has to return error 0.
        ShopTestSupport.boughtCredits("credits_5500");
        SecondNumberTest.ownNumber("GB");
        // My numbers as the app last read them (the second-number tab reads them).
        SecondNumberTest.openMyNumbers();
        ApiTestServer.until(() -> SecondNumberManager.getOwnNumberList() != null);

        // callType 4 is the value whose status icon is checked against ic_received_call below.
        FragmentActivity activity = open(record(7400123491L, 4));
        assertEquals("Cy Twombly", text(activity, R.id.name_call_detail_textView));
        // record() uses startTime 125 and endTime 7: 125 seconds shows as 2 minutes 5 seconds, and
        // 7 as the points.
        assertEquals("2", text(activity, R.id.minute_call_detail_textView));
        assertEquals("5", text(activity, R.id.second_call_detail_textView));
        assertEquals("7", text(activity, R.id.point_call_detail_textView));
        ImageView status = activity.findViewById(R.id.call_status_call_detail_imageView);
        assertEquals(R.mipmap.ic_received_call, shadowOf(status.getDrawable()).getCreatedFromResId());
        // Not a saved contact: the add row is offered.
        ApiTestServer.until(() -> activity.findViewById(R.id.add_contact_call_detail_linearLayout).hasOnClickListeners());

        activity.findViewById(R.id.send_message_detail_imageview).performClick();
        idle();
        // The chooser is found by the tag the message button shows it under. Its single row is the
        // GB number bought above.
        DialogFragment chooser = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("show_my_sec_num");
        RecyclerView list = chooser.getView().findViewById(R.id.display_user_all_second_number_list_view);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void redialsASavedNumberUnderItsContactsName() throws Exception {
        ApiTestServer.start();
        AuthTestSupport.signInNewPhoneAccount("secret1");
        ContactEntity saved = new ContactEntity();
        saved.id = "c1";
        saved.contactData = new ContactData("Cy", new PhoneNumber("GB", 44, 7400123492L));
        // Saved through the DAO on another thread and awaited, so the contact is in the table
        // before the fragment opens.
        Executors.newSingleThreadExecutor().submit(() -> DatabaseManager.getInstance(context).contactDao().insert(saved)).get();

        FragmentActivity activity = open(record(7400123492L, 1));
        // A saved number hides the add row entirely rather than greying it.
        ApiTestServer.until(() -> activity.findViewById(R.id.add_contact_call_detail_linearLayout).getVisibility() == View.GONE);
        // With no second number the SMS button is greyed and takes no tap.
        assertFalse(activity.findViewById(R.id.send_message_detail_imageview).isClickable());

        // The first tap finds the SIP account unregistered and registers it.
        View redial = activity.findViewById(R.id.call_contact_call_detail_imageView);
        redial.performClick();
        ApiTestServer.until(() -> activity.getString(R.string.activity_call_account_not_register).equals(ShadowToast.getTextOfLatestToast()));
        // The static flag is polled until registration completes. Only then can a second tap go on
        // to the confirmation.
        ApiTestServer.until(() -> ConnectionStateMonitor.registered);
        redial.performClick();
        // Both the dialog and its view are awaited, because the rate text is read from that view
        // next.
        ApiTestServer.until(() -> activity.getSupportFragmentManager().findFragmentByTag("showCallConfirmDialog") != null
                && activity.getSupportFragmentManager().findFragmentByTag("showCallConfirmDialog").getView() != null);
        Fragment confirm = activity.getSupportFragmentManager().findFragmentByTag("showCallConfirmDialog");
        // The confirmation's rate: the reply it waits for.
        ApiTestServer.until(() -> !"---".equals(((TextView) confirm.getView().findViewById(R.id.rate_call_confirm_textView)).getText().toString()));
        Callee callee = confirm.getArguments().getParcelable(CallManager.CALLEE_EXTRA);
        // The callee carries the saved contact's name "Cy", not the record's "Cy Twombly".
        assertEquals("Cy", callee.contactData.name);
        assertEquals(7400123492L, callee.contactData.phoneNumber.getNationalNumber());
    }

    /**
     * Every test gets the same call values from here; only the number and the call type vary.
     */
    private static CallRecordEntity record(long number, int callType) {
        CallRecordEntity record = new CallRecordEntity();
        record.contactName = "Cy Twombly";
        record.countryCode = 44;
        record.nationalNumber = number;
        record.regionCode = "GB";
        record.startTime = 125;
        record.endTime = 7;
        record.duration = System.currentTimeMillis();
        record.callType = callType;
        return record;
    }

    /**
     * The record goes in as a fragment argument under the same key the activity test uses as an
     * intent extra. AuthTestSupport.host supplies the activity that is returned.
     */
    private static FragmentActivity open(CallRecordEntity record) throws Exception {
        Bundle args = new Bundle();
        args.putParcelable(RecordExtras.CALL_RECORD_EXTRA, record);
        RecordDetailMsgFragment fragment = new RecordDetailMsgFragment();
        fragment.setArguments(args);
        return AuthTestSupport.host(fragment);
    }

    private static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
