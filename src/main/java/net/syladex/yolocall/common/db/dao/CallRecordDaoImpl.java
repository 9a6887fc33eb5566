/*
 * Implements CallRecordDao through one RoomDatabase. Two reusable adapters bind CallRecordEntity
 * fields into an INSERT OR REPLACE and a DELETE, writes run inside transactions, and reads map
 * cursor rows back to entities by column name. Fields and columns are paired by position, not by
 * name: label goes to userName, note to avatarUrl, startTime to callDurationInSecond, endTime to
 * spendCredit, duration to callDate and callType to callStatus. As a result, ORDER BY callDate
 * sorts on the entity's duration field.
 */
package net.syladex.yolocall.common.db.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.syladex.yolocall.common.db.entity.CallRecordEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CallRecordDaoImpl implements CallRecordDao {
  // Shared by both adapters and all queries, so every statement here runs on the same database and
  // transaction state.
  private final RoomDatabase __db;

  // Compiles the insert statement once and reuses it for each entity bound.
  private final EntityInsertionAdapter<CallRecordEntity> __insertionAdapterOfCallRecordEntity;

  private final EntityDeletionOrUpdateAdapter<CallRecordEntity> __deletionAdapterOfCallRecordEntity;

  public CallRecordDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCallRecordEntity = new EntityInsertionAdapter<CallRecordEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a recordId of 0 into NULL, so AUTOINCREMENT assigns a fresh id. For
        // example, recordId 0 adds a new row, while recordId 7 replaces row 7.
        return "INSERT OR REPLACE INTO `callrecord`(`id`,`contactName`,`countryCode`,`phoneNumber`,`regionCode`,`userName`,`avatarUrl`,`callDurationInSecond`,`spendCredit`,`callDate`,`callStatus`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CallRecordEntity value) {
        stmt.bindLong(1, value.recordId);
        // bindString does not accept null, so each nullable text field goes through bindNull
        // instead.
        if (value.contactName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.contactName);
        }
        // countryCode and nationalNumber fill the two columns covered by the lookup index.
        stmt.bindLong(3, value.countryCode);
        stmt.bindLong(4, value.nationalNumber);
        if (value.regionCode == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.regionCode);
        }
        if (value.label == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.label);
        }
        if (value.note == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.note);
        }
        // Positions 8 to 11 take startTime, endTime, duration and callType in that order, so
        // reordering these lines moves each value into a different column.
        stmt.bindLong(8, value.startTime);
        stmt.bindLong(9, value.endTime);
        stmt.bindLong(10, value.duration);
        stmt.bindLong(11, value.callType);
      }
    };
    // Binds only the primary key, so other field values on the entity do not affect which row is
    // deleted.
    this.__deletionAdapterOfCallRecordEntity = new EntityDeletionOrUpdateAdapter<CallRecordEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `callrecord` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CallRecordEntity value) {
        stmt.bindLong(1, value.recordId);
      }
    };
  }

  @Override
  public void insert(CallRecordEntity... callRecordEntities) {
    // Wraps the whole batch in one transaction: if any entity fails, none are kept, and an empty
    // batch commits nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCallRecordEntity.insert(callRecordEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(CallRecordEntity... callRecordEntities) {
    __db.beginTransaction();
    try {
      // Runs the delete once per entity; an entity whose id matches no row changes nothing.
      __deletionAdapterOfCallRecordEntity.handleMultiple(callRecordEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<CallRecordEntity>> getRecentRecords() {
    // The statement is acquired once and reused on every recompute, until finalize releases it.
    final String _sql = "SELECT * FROM callrecord ORDER BY callDate DESC LIMIT 100";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query reruns whenever the callrecord table changes, through the observer registered the
    // first time compute() runs.
    return new ComputableLiveData<List<CallRecordEntity>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<CallRecordEntity> compute() {
        // Ensures the observer is registered only on the first compute, not on every rerun.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("callrecord") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          // A weak registration, so the tracker does not keep this LiveData alive after its
          // observers are gone.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // compute runs on the database's query executor, not the caller's thread.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up once per query; getColumnIndexOrThrow throws if a
          // column is missing from the result.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfContactName = _cursor.getColumnIndexOrThrow("contactName");
          final int _cursorIndexOfCountryCode = _cursor.getColumnIndexOrThrow("countryCode");
          final int _cursorIndexOfNationalNumber = _cursor.getColumnIndexOrThrow("phoneNumber");
          final int _cursorIndexOfRegionCode = _cursor.getColumnIndexOrThrow("regionCode");
          final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("userName");
          final int _cursorIndexOfNote = _cursor.getColumnIndexOrThrow("avatarUrl");
          final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("callDurationInSecond");
          final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("spendCredit");
          final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("callDate");
          final int _cursorIndexOfCallType = _cursor.getColumnIndexOrThrow("callStatus");
          // Sized from the cursor's row count, so the list never grows while rows are copied.
          final List<CallRecordEntity> _result = new ArrayList<CallRecordEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CallRecordEntity _item;
            _item = new CallRecordEntity();
            // The id is read with getInt and the number and time columns with getLong, matching
            // the field types.
            _item.recordId = _cursor.getInt(_cursorIndexOfId);
            _item.contactName = _cursor.getString(_cursorIndexOfContactName);
            _item.countryCode = _cursor.getInt(_cursorIndexOfCountryCode);
            _item.nationalNumber = _cursor.getLong(_cursorIndexOfNationalNumber);
            _item.regionCode = _cursor.getString(_cursorIndexOfRegionCode);
            _item.label = _cursor.getString(_cursorIndexOfLabel);
            _item.note = _cursor.getString(_cursorIndexOfNote);
            _item.startTime = _cursor.getLong(_cursorIndexOfStartTime);
            _item.endTime = _cursor.getLong(_cursorIndexOfEndTime);
            _item.duration = _cursor.getLong(_cursorIndexOfDuration);
            _item.callType = _cursor.getInt(_cursorIndexOfCallType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the shared statement to Room's pool once this LiveData is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public int getRecordCount() {
    final String _sql = "SELECT COUNT(*) FROM callrecord";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) always yields one row, but an empty cursor would still fall back to 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Release returns the statement to Room's pool after the cursor is closed.
      _statement.release();
    }
  }

  @Override
  public List<CallRecordEntity> getOldestRecords(int listCount) {
    // In SQLite, LIMIT 0 returns no rows and a negative limit returns all rows. For example,
    // listCount 3 over 10 rows returns the 3 rows with the smallest callDate.
    final String _sql = "SELECT * FROM callrecord ORDER BY callDate ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // SQLite argument positions start at 1.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, listCount);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfContactName = _cursor.getColumnIndexOrThrow("contactName");
      final int _cursorIndexOfCountryCode = _cursor.getColumnIndexOrThrow("countryCode");
      final int _cursorIndexOfNationalNumber = _cursor.getColumnIndexOrThrow("phoneNumber");
      final int _cursorIndexOfRegionCode = _cursor.getColumnIndexOrThrow("regionCode");
      final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("userName");
      final int _cursorIndexOfNote = _cursor.getColumnIndexOrThrow("avatarUrl");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("callDurationInSecond");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("spendCredit");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("callDate");
      final int _cursorIndexOfCallType = _cursor.getColumnIndexOrThrow("callStatus");
      final List<CallRecordEntity> _result = new ArrayList<CallRecordEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CallRecordEntity _item;
        _item = new CallRecordEntity();
        _item.recordId = _cursor.getInt(_cursorIndexOfId);
        _item.contactName = _cursor.getString(_cursorIndexOfContactName);
        _item.countryCode = _cursor.getInt(_cursorIndexOfCountryCode);
        _item.nationalNumber = _cursor.getLong(_cursorIndexOfNationalNumber);
        _item.regionCode = _cursor.getString(_cursorIndexOfRegionCode);
        _item.label = _cursor.getString(_cursorIndexOfLabel);
        _item.note = _cursor.getString(_cursorIndexOfNote);
        _item.startTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item.endTime = _cursor.getLong(_cursorIndexOfEndTime);
        _item.duration = _cursor.getLong(_cursorIndexOfDuration);
        _item.callType = _cursor.getInt(_cursorIndexOfCallType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
