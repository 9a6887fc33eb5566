package net.syladex.yolocall.common.db.dao;

import android.database.Cursor;

import androidx.annotation.af;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.c_2;
import androidx.room.RoomDatabase;
import androidx.room.h;
import androidx.room.i;
import androidx.room.n;
import androidx.room.x;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.syladex.yolocall.common.db.entity.CallRecordEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CallRecordDaoImpl implements CallRecordDao {
  private final RoomDatabase __db;

  private final i __insertionAdapterOfCallRecordEntity;

  private final h __deletionAdapterOfCallRecordEntity;

  public CallRecordDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCallRecordEntity = new i<CallRecordEntity>(__db) {
      @Override
      public String a() {
        // nullif(?, 0) turns a recordId of 0 into NULL, so SQLite assigns a new autoincrement id.
        // Any other id replaces the existing row with that id.
        return "INSERT OR REPLACE INTO `callrecord`(`id`,`contactName`,`countryCode`,`phoneNumber`,`regionCode`,`userName`,`avatarUrl`,`callDurationInSecond`,`spendCredit`,`callDate`,`callStatus`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void a(androidx.h.a.h stmt, CallRecordEntity value) {
        // The bind indexes from 1 to 11 follow the column order in the INSERT above. Each field
        // lands in the column at the same position.
        stmt.a(1, value.recordId);
        if (value.contactName == null) {
          // Null strings are bound as SQL NULL. The primitive fields cannot be null and go into
          // the NOT NULL columns.
          stmt.a(2);
        } else {
          stmt.a(2, value.contactName);
        }
        stmt.a(3, value.countryCode);
        stmt.a(4, value.nationalNumber);
        if (value.regionCode == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.regionCode);
        }
        if (value.label == null) {
          stmt.a(6);
        } else {
          stmt.a(6, value.label);
        }
        if (value.note == null) {
          stmt.a(7);
        } else {
          stmt.a(7, value.note);
        }
        stmt.a(8, value.startTime);
        stmt.a(9, value.endTime);
        stmt.a(10, value.duration);
        stmt.a(11, value.callType);
      }
    };
    this.__deletionAdapterOfCallRecordEntity = new h<CallRecordEntity>(__db) {
      @Override
      public String a() {
        return "DELETE FROM `callrecord` WHERE `id` = ?";
      }

      @Override
      public void a(androidx.h.a.h stmt, CallRecordEntity value) {
        stmt.a(1, value.recordId);
      }
    };
  }

  @Override
  public void insert(CallRecordEntity... callRecordEntities) {
    // Every entity in one call is written in a single transaction. If any insert throws, none of
    // them are kept.
    __db.h();
    try {
      __insertionAdapterOfCallRecordEntity.a(callRecordEntities);
      __db.k();
    } finally {
      __db.i();
    }
  }

  @Override
  public void delete(CallRecordEntity... callRecordEntities) {
    __db.h();
    try {
      // Rows are matched by id only. Entities whose id is not in the table are skipped.
      __deletionAdapterOfCallRecordEntity.a(callRecordEntities);
      __db.k();
    } finally {
      __db.i();
    }
  }

  @Override
  public LiveData<List<CallRecordEntity>> getRecentRecords() {
    final String _sql = "SELECT * FROM callrecord ORDER BY callDate DESC LIMIT 100";
    final x _statement = x.a(_sql, 0);
    // The query reruns whenever the callrecord table changes, through the observer registered the
    // first time c() runs.
    return new c_2<List<CallRecordEntity>>(__db.j()) {
      private n.b _observer;

      @Override
      protected List<CallRecordEntity> c() {
        // The observer is created once and registered lazily on the first computation, not when
        // the LiveData is built.
        if (_observer == null) {
          _observer = new n.b("callrecord") {
            @Override
            public void a(@af Set<String> tables) {
              b();
            }
          };
          __db.l().b(_observer);
        }
        final Cursor _cursor = __db.a(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfContactName = _cursor.getColumnIndexOrThrow("contactName");
          final int _cursorIndexOfCountryCode = _cursor.getColumnIndexOrThrow("countryCode");
          // The column names here are the ones from the CREATE TABLE. Each is read into the field
          // bound at the same position on insert.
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
            // The id column is read with getInt, so ids beyond the int range would not round-trip.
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

      @Override
      protected void finalize() {
        _statement.a();
      }
    }.a();
  }

  @Override
  public int getRecordCount() {
    final String _sql = "SELECT COUNT(*) FROM callrecord";
    final x _statement = x.a(_sql, 0);
    final Cursor _cursor = __db.a(_statement);
    try {
      final int _result;
      // COUNT(*) always returns one row. The fallback to 0 only covers an empty cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.a();
    }
  }

  @Override
  public List<CallRecordEntity> getOldestRecords(int listCount) {
    final String _sql = "SELECT * FROM callrecord ORDER BY callDate ASC LIMIT ?";
    final x _statement = x.a(_sql, 1);
    // The one placeholder is bound at index 1, starting from 1 as SQL arguments do.
    int _argIndex = 1;
    _statement.a(_argIndex, listCount);
    final Cursor _cursor = __db.a(_statement);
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
      _statement.a();
    }
  }
}
