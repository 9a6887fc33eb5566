/*
 * Declares Room operations on the callrecord table: a live list of the newest calls, the oldest N
 * calls, a row count, and batch insert and delete. CallRecordDaoImpl supplies the bodies.
 */
package net.syladex.yolocall.common.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import net.syladex.yolocall.common.db.entity.CallRecordEntity;

@Dao
public interface CallRecordDao {

    /**
     * Returns at most 100 rows, newest callDate first, and re-emits whenever callrecord changes.
     */
    @Query("SELECT * FROM callrecord ORDER BY callDate DESC LIMIT 100")
    LiveData<List<CallRecordEntity>> getRecentRecords();

    /**
     * Oldest rows first, for example to find rows to trim after comparing getRecordCount with a
     * cap.
     */
    @Query("SELECT * FROM callrecord ORDER BY callDate ASC LIMIT :listCount")
    List<CallRecordEntity> getOldestRecords(int listCount);

    @Query("SELECT COUNT(*) FROM callrecord")
    int getRecordCount();

    /**
     * REPLACE overwrites a row that has the same id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CallRecordEntity... callRecordEntities);

    /**
     * Deletes rows matched by primary key only.
     */
    @Delete
    void delete(CallRecordEntity... callRecordEntities);

}
