/*
 * Runs call-record maintenance on a background executor, either trimming the table by record count
 * or deleting one given record. Both methods return at once, so the database work finishes later
 * and callers get no completion signal from here.
 */
package net.syladex.yolocall.record.data;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

import net.syladex.yolocall.base.navigation.AppExecutors;
import net.syladex.yolocall.common.db.DatabaseManager;
import net.syladex.yolocall.common.db.dao.CallRecordDao;
import net.syladex.yolocall.common.db.entity.CallRecordEntity;

public class RecordCleaner {

    public static void trimOldRecords(@NonNull final Context context) {
        AppExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                CallRecordDao callRecordDao = DatabaseManager.getInstance(context).callRecordDao();
                final int recordCount = callRecordDao.getRecordCount();
                // The argument passed to getOldestRecords is how far the count exceeds 100. For
                // example, 130 rows give 30, and any count of 100 or fewer gives 0.
                int beginToTrim = recordCount < 100 ? 0 : (recordCount- 100);
                List<CallRecordEntity> oldestRecords = callRecordDao.getOldestRecords(beginToTrim);
                // The list is copied into an array of exactly its size because the DAO delete
                // takes an array of entities.
                callRecordDao.delete(oldestRecords.toArray(
                        new CallRecordEntity[oldestRecords.size()]));
            }
        });
    }

    public static void deleteRecord(final CallRecordEntity record, @NonNull final Context context) {
        AppExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                DatabaseManager.getInstance(context).callRecordDao().delete(record);
            }
        });
    }

}
