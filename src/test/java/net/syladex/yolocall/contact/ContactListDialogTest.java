package net.syladex.yolocall.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.atomic.AtomicReference;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.base.BaseActivity;
import net.syladex.yolocall.common.db.entity.ContactEntity;
import net.syladex.yolocall.common.network.ApiTestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactListDialogTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() throws Exception {
        ContactTestSupport.closeDatabase(context);
    }

    @Test
    public void searchAndPickASavedContact() throws Exception {
        ContactTestSupport.signIn(context);
        ContactTestSupport.add(context, "Ann Lee", 7700900111L);
        ContactTestSupport.add(context, "Bob Ray", 7700900222L);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        final AtomicReference<ContactEntity> picked = new AtomicReference<>();

        ContactListDialog dialog = ContactListDialog.show(activity, picked::set);
        ApiTestServer.until(() -> dialog.getView() != null && list(dialog).getAdapter().getItemCount() == 2);
        ((EditText) dialog.getView().findViewById(R.id.search_contact_editText)).setText("Bob");
        ApiTestServer.until(() -> list(dialog).getAdapter().getItemCount() == 1);
        RecyclerView list = list(dialog);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Bob Ray", picked.get().contactData.getName());
        assertEquals(7700900222L, picked.get().contactData.getPhoneNumber().getNationalNumber());
    }

    private static RecyclerView list(ContactListDialog dialog) {
        return dialog.getView().findViewById(R.id.contact_list);
    }
}
