/*
 * Checks that saving a call through RecordViewModel trims the table back to 100 rows by dropping
 * the oldest. The table is filled with dates 1 to 100 directly through the DAO. One more record,
 * dated 101, is then saved through the view model, and the test polls until the oldest date moves
 * from 1 to 2 with the count still 100.
 */
package net.syladex.yolocall.record.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.syladex.yolocall.common.db.DatabaseManager;
import net.syladex.yolocall.common.db.dao.CallRecordDao;
import net.syladex.yolocall.common.db.entity.CallRecordEntity;
import net.syladex.yolocall.record.RecordViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordCleanerTest {

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @After
    public void close() throws Exception {
        // The database singleton is closed and its static instance cleared, so the next test gets
        // a new one.
        DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).close();
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        worker.shutdown();
    }

    @Test
    public void savingACallKeepsTheNewest100() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final CallRecordDao dao = DatabaseManager.getInstance(context).callRecordDao();
        worker.submit(() -> {
            for (int date = 1; date <= 100; date++) {
                dao.insert(record(date));
            }
            return null;
        }).get();

        // Nothing is awaited after this call, so the outcome is polled for below.
        new RecordViewModel(RuntimeEnvironment.getApplication()).insert(record(101));

        long oldest = 1;
        // Polls every 10 ms for up to 300 rounds, about 3 seconds. oldest starts at 1, so at least
        // one read happens. If it never reaches 2, the assertion reports the last value read.
        for (int i = 0; i < 300 && oldest != 2; i++) {
            Thread.sleep(10);
            oldest = worker.submit(() -> dao.getOldestRecords(1)).get().get(0).duration;
        }
        assertEquals(2L, oldest);
        assertEquals(100, (int) worker.submit(dao::getRecordCount).get());
    }

    private static CallRecordEntity record(long date) {
        CallRecordEntity record = new CallRecordEntity();
        record.countryCode = 44;
        // Adding the date to 7700900000 gives each record its own number.
        record.nationalNumber = 7700900000L + date;
        record.regionCode = "GB";
        record.duration = date;
        return record;
    }
}
