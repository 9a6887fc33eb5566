package net.syladex.yolocall.common.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.b_2;
import androidx.room.e;
import androidx.room.m;
import androidx.room.q;

import java.util.List;

import net.syladex.yolocall.common.db.entity.CallRecordEntity;

@b_2
public interface CallRecordDao {

    /**
     * Only the 100 most recent records by callDate are returned, newest first.
     */
    @q("SELECT * FROM callrecord ORDER BY callDate DESC LIMIT 100")
    LiveData<List<CallRecordEntity>> getRecentRecords();

    /**
     * This returns up to listCount records, oldest by callDate first. It returns fewer when the
     * table holds fewer rows.
     */
    @q("SELECT * FROM callrecord ORDER BY callDate ASC LIMIT :listCount")
    List<CallRecordEntity> getOldestRecords(int listCount);

    @q("SELECT COUNT(*) FROM callrecord")
    int getRecordCount();

    /**
     * Conflict mode 1 here matches the INSERT OR REPLACE used in the implementation, so a row with
     * the same id is overwritten.
     */
    @m(a = 1)
    void insert(CallRecordEntity... callRecordEntities);

    @e
    void delete(CallRecordEntity... callRecordEntities);

}
