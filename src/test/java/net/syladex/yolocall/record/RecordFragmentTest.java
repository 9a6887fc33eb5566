/*
 * Exercises the call-record list fragment on a real database. Two records are inserted on a worker
 * thread and the fragment is added to a bare BaseActivity. The test then searches, opens a row,
 * redials and deletes. After each test the database singleton is closed and its static instance
 * cleared, so the next test opens a new one. Every DAO call in the test goes through the single
 * worker thread and blocks on get().
 */
package net.syladex.yolocall.record;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.syladex.touchcall.R;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.base.BaseActivity;
import net.syladex.yolocall.common.db.DatabaseManager;
import net.syladex.yolocall.common.db.dao.CallRecordDao;
import net.syladex.yolocall.common.db.entity.CallRecordEntity;
import net.syladex.yolocall.common.network.ApiTestServer;
import net.syladex.yolocall.core.utils.ConnectionStateMonitor;
import net.syladex.yolocall.record.detail.RecordDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One thread for all DAO calls in this class; close() shuts it down.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @After
    public void close() throws Exception {
        DatabaseManager.getInstance(context).close();
        // Clearing the private static instance by reflection makes getInstance build a new manager
        // next time instead of handing back the closed one.
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        worker.shutdown();
    }

    @Test
    public void listsSearchesRedialsAndDeletesCalls() throws Exception {
        final CallRecordDao dao = DatabaseManager.getInstance(context).callRecordDao();
        worker.submit(() -> {
            dao.insert(record("Ann Lee", 7400123471L, 1000), record("Bob Ray", 7400123472L, 2000));
            return null;
        }).get();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RecordFragment()).commitNow();
        final RecyclerView list = activity.findViewById(R.id.record_record_recyclerView);
        ApiTestServer.until(() -> list.getAdapter().getItemCount() == 2);

        ((EditText) activity.findViewById(R.id.search_record_editText)).setText("Bob");
        ApiTestServer.until(() -> list.getAdapter().getItemCount() == 1);
        // A RecyclerView creates no child rows until it is measured and laid out. Without this
        // step, findViewHolderForAdapterPosition(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.detail_record_linearLayout).performClick();
        assertEquals(RecordDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // redial: the call flow first wants a registered SIP account
        ConnectionStateMonitor.registered = false;
        row.findViewById(R.id.message_record_relativeLayout).performClick();
        assertEquals(activity.getString(R.string.activity_call_account_not_register), ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.delete_record_relativeLayout).performClick();

        // One row is left after the delete. getOldestRecords(1) then returns Ann Lee, which shows
        // the deleted row was Bob's, the one the search found.
        ApiTestServer.until(() -> worker.submit(dao::getRecordCount).get() == 1);
        assertEquals("Ann Lee", worker.submit(() -> dao.getOldestRecords(1)).get().get(0).contactName);
    }

    private static CallRecordEntity record(String name, long number, long date) {
        CallRecordEntity record = new CallRecordEntity();
        record.contactName = name;
        record.countryCode = 44;
        record.nationalNumber = number;
        record.regionCode = "GB";
        // duration carries the date: Ann at 1000 is older than Bob at 2000.
        record.duration = date;
        record.callType = 1;
        return record;
    }
}
