/*
 * Checks the call record and contact DAOs of the Room database that DatabaseManager provides. DAO
 * writes and direct queries run through off on a single worker thread, so they run in the order
 * submitted; LiveData queries are awaited by idling the main looper. Each test gets a fresh
 * database and the singleton is reset after it, so no rows carry over. Call records are checked
 * for newest-first order, full field round trip and trimming of the oldest; contacts for name
 * order, counting by phone, update by id and deletion.
 */
package net.syladex.yolocall.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.common.contact.ContactData;
import net.syladex.yolocall.common.db.dao.CallRecordDao;
import net.syladex.yolocall.common.db.dao.ContactDao;
import net.syladex.yolocall.common.db.entity.CallRecordEntity;
import net.syladex.yolocall.common.db.entity.ContactEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    /**
     * One thread, so every off call runs after the previous one has finished.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private DatabaseManager db;

    @Before
    public void open() {
        Context context = RuntimeEnvironment.getApplication();
        db = DatabaseManager.getInstance(context);
    }

    @After
    public void close() throws Exception {
        db.close();
        // Clears the static instance field so the next test's getInstance does not find the closed
        // database.
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        worker.shutdown();
    }

    /** Room refuses queries on the main thread, so DAO calls run on a worker, as the app does. */
    private <T> T off(Callable<T> call) throws Exception {
        return worker.submit(call).get();
    }

    private static <T> T await(LiveData<T> liveData, Predicate<T> done) throws InterruptedException {
        liveData.observeForever(value -> { });
        // Polls at most 300 times with a 10 ms sleep each, about 3 seconds, idling the main looper
        // so Room's posted values get delivered.
        for (int i = 0; i < 300 && (liveData.getValue() == null || !done.test(liveData.getValue())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // If the predicate never held, this returns whatever is there, which may be null, and the
        // caller's assertion fails.
        return liveData.getValue();
    }

    private static <T> T await(LiveData<T> liveData) throws InterruptedException {
        // Accepts the first non-null value.
        return await(liveData, value -> true);
    }

    private static CallRecordEntity record(long callDate, long nationalNumber, String label) {
        CallRecordEntity record = new CallRecordEntity();
        record.contactName = "name" + callDate;
        record.countryCode = 44;
        record.nationalNumber = nationalNumber;
        record.regionCode = "GB";
        record.label = label;
        record.note = "note" + callDate;
        record.startTime = 61;
        record.endTime = 5;
        // duration is set to callDate, so the test reads a record's order and identity from its
        // duration.
        record.duration = callDate;
        record.callType = CallRecordEntity.TYPE_OUTGOING;
        return record;
    }

    private static ContactEntity contact(String id, String name, long nationalNumber) {
        ContactEntity contact = new ContactEntity();
        contact.id = id;
        contact.contactData = new ContactData(name, new PhoneNumber("GB", 44, nationalNumber));
        return contact;
    }

    @Test
    public void callRecordsRoundTripNewestFirstAndOldestAreTrimmed() throws Exception {
        final CallRecordDao dao = db.callRecordDao();
        off(() -> {
            // Inserted out of order (2000, 1000, 3000) so the sorted results prove the queries
            // order the rows.
            dao.insert(record(2000, 7700900002L, "b"), record(1000, 7700900001L, "a"),
                    record(3000, 7700900003L, "c"));
            return null;
        });

        List<CallRecordEntity> recent = await(dao.getRecentRecords());
        assertEquals(3, recent.size());
        // getRecentRecords lists newest first: 3000, 2000, 1000.
        assertEquals(Arrays.asList(3000L, 2000L, 1000L), Arrays.asList(
                recent.get(0).duration, recent.get(1).duration, recent.get(2).duration));
        CallRecordEntity newest = recent.get(0);
        assertTrue(newest.recordId > 0);
        assertEquals("name3000", newest.contactName);
        assertEquals(44, newest.countryCode);
        assertEquals(7700900003L, newest.nationalNumber);
        assertEquals("GB", newest.regionCode);
        assertEquals("c", newest.label);
        assertEquals("note3000", newest.note);
        assertEquals(61, newest.startTime);
        assertEquals(5, newest.endTime);
        assertEquals(CallRecordEntity.TYPE_OUTGOING, newest.callType);

        // RecordCleaner's steps: count, the oldest ones, delete them.
        final List<CallRecordEntity> oldest = off(() -> dao.getOldestRecords(2));
        // getOldestRecords(2) returns the two oldest in ascending order: 1000, then 2000.
        assertEquals(Arrays.asList(1000L, 2000L),
                Arrays.asList(oldest.get(0).duration, oldest.get(1).duration));
        off(() -> {
            dao.delete(oldest.toArray(new CallRecordEntity[0]));
            return null;
        });
        // Three rows minus the two deleted leaves one.
        assertEquals(1, (int) off(dao::getRecordCount));
        // Asking for 5 oldest with one row left returns just that row, the 3000 record.
        assertEquals(3000L, off(() -> dao.getOldestRecords(5)).get(0).duration);
    }

    @Test
    public void contactsInsertQueryUpdateDelete() throws Exception {
        final ContactDao dao = db.contactDao();
        LiveData<List<ContactEntity>> all = dao.observeAll();
        // The table starts empty for each test because the database is reopened.
        assertEquals(0, await(all).size());
        off(() -> {
            dao.insertAll(Arrays.asList(contact("c2", "Zoe", 7700900002L),
                    contact("c1", "Adam", 7700900001L)));
            return null;
        });
        // The list observed before the insert follows the table.
        List<ContactEntity> list = await(all, value -> value.size() == 2);
        // Zoe (c2) was inserted first, so Adam coming first shows the list is ordered by name.
        assertEquals("Adam", list.get(0).contactData.name);
        assertEquals("Zoe", list.get(1).contactData.name);
        // countByPhone matches on the national number alone.
        assertEquals(1, (int) off(() -> dao.countByPhone(7700900002L)));

        ContactEntity renamed = contact("c2", "Yan", 7700900009L);
        off(() -> {
            // update matches the row by id "c2", so name and number are both replaced.
            dao.update(renamed);
            return null;
        });
        ContactEntity found = await(dao.observeContact("c2"));
        assertEquals("Yan", found.contactData.name);
        assertEquals("GB", found.contactData.phoneNumber.getRegionCode());
        assertEquals(44, found.contactData.phoneNumber.getCountryCode());
        assertEquals(7700900009L, found.contactData.phoneNumber.getNationalNumber());
        // The old number no longer matches after the update changed it.
        assertEquals(0, (int) off(() -> dao.countByPhone(7700900002L)));

        off(() -> {
            dao.delete(renamed);
            return null;
        });
        assertEquals(0, (int) off(() -> dao.countByPhone(7700900009L)));
        // deleteAll removes the remaining Adam row, shown by the count for its number dropping to
        // 0.
        off(() -> {
            dao.deleteAll();
            return null;
        });
        assertEquals(0, (int) off(() -> dao.countByPhone(7700900001L)));
    }
}
