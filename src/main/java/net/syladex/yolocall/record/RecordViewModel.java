/*
 * Fetches the call-record DAO once, from the shared database manager at construction. It exposes
 * the DAO's recent records as LiveData for the record screen, and inserts new records on a
 * background executor, trimming old records right after each insert.
 */
package net.syladex.yolocall.record;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

import net.syladex.yolocall.base.navigation.AppExecutors;
import net.syladex.yolocall.common.db.DatabaseManager;
import net.syladex.yolocall.common.db.dao.CallRecordDao;
import net.syladex.yolocall.common.db.entity.CallRecordEntity;
import net.syladex.yolocall.record.data.RecordCleaner;

public class RecordViewModel extends AndroidViewModel {

    private CallRecordDao recordDao;

    public RecordViewModel(@NonNull Application application) {
        super(application);
        // Uses the application context, so the database manager is not tied to an activity.
        DatabaseManager databaseManager = DatabaseManager.getInstance(getApplication()
                .getApplicationContext());
        recordDao = databaseManager.callRecordDao();
    }

    public LiveData<List<CallRecordEntity>> getCallRecords() {
        return recordDao.getRecentRecords();
    }

    public void insert(final CallRecordEntity entity) {
        AppExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Insert and trim run one after the other in the same executor task, so the trim
                // sees the new row.
                recordDao.insert(entity);
                // The history keeps its newest 100 records.
                RecordCleaner.trimOldRecords(getApplication());
            }
        });
    }
}
