/*
 * Checks that ContactFragment fills its list from the server when the local table is empty. Typing
 * in the search box narrows the list, and a tap on a row opens that contact's detail. Two contacts
 * are saved first; the list is then laid out by hand so a row's view holder exists to click.
 */
package net.syladex.yolocall.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.util.UUID;
import java.util.concurrent.Executors;

import net.syladex.touchcall.R;
import net.syladex.yolocall.auth.AuthTestSupport;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.base.BaseActivity;
import net.syladex.yolocall.common.db.DatabaseManager;
import net.syladex.yolocall.common.db.entity.ContactEntity;
import net.syladex.yolocall.common.network.ApiTestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest {

    /**
     * The Robolectric application for this test, passed to the database and repository helpers.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void close() throws Exception {
        ContactTestSupport.closeDatabase(context);
    }

    @Test
    public void listsTheServersContactsSearchesAndOpensOne() throws Exception {
        AuthTestSupport.signInWithGoogle(UUID.randomUUID().toString());
        ContactEntity ann = ContactTestSupport.add(context, "Ann Lee", 7400123461L);
        ContactTestSupport.add(context, "Bob Ray", 7400123462L);
        // A new install: nothing on the device yet, so the tab syncs from the server.
        Executors.newSingleThreadExecutor().submit(() -> DatabaseManager.getInstance(context).contactDao().deleteAll()).get();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views exist for findViewById.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ContactFragment()).commitNow();
        final RecyclerView list = activity.findViewById(R.id.contact_list);
        // Two rows show the sync pulled both server contacts.
        ApiTestServer.until(() -> list.getAdapter().getItemCount() == 2);

        ((EditText) activity.findViewById(R.id.search_contact_editText)).setText("Ann");
        // "Ann" matches only Ann Lee, so one row is left.
        ApiTestServer.until(() -> list.getAdapter().getItemCount() == 1);
        // Without a measure and layout pass the RecyclerView binds no view holders, and
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The id comes from the row that was clicked, so it must be Ann's.
        assertEquals(ann.id, detail.getStringExtra("contact_id"));
    }
}
