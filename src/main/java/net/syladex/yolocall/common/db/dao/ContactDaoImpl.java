/*
 * Stores and reads contacts in the ContactEntity table through Room. Writes go through statement
 * adapters built once in the constructor, and each write runs inside its own transaction. Reads
 * either return LiveData that runs its query again when the table changes, or run a one-shot
 * count. The insert and update bindings flatten the embedded ContactData and its PhoneNumber into
 * five columns, and the read paths rebuild those nested objects, turning all-null columns back
 * into null objects.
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
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.common.contact.ContactData;
import net.syladex.yolocall.common.db.entity.ContactEntity;

public final class ContactDaoImpl implements ContactDao {
  /**
   * Every adapter, transaction, query and invalidation observer in this class uses this one
   * database.
   */
  private final RoomDatabase database;

  /**
   * Uses INSERT OR REPLACE, so inserting an entity whose id already exists overwrites that row
   * instead of failing.
   */
  private final EntityInsertionAdapter<ContactEntity> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<ContactEntity> deletionAdapter;

  /**
   * Uses UPDATE OR ABORT and binds the id twice, once as the new value and once as the WHERE key,
   * so an update keeps the row's key and changes only the other columns.
   */
  private final EntityDeletionOrUpdateAdapter<ContactEntity> updateAdapter;

  /**
   * Clears the whole table; deleteAll acquires and releases this statement around each use.
   */
  private final SharedSQLiteStatement clearStatement;

  public ContactDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<ContactEntity>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ContactEntity`(`id`,`name`,`mRegionCode`,`mCountryCode`,`mNationalNumber`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContactEntity value) {
        // Parameter indexes are 1-based and follow the column order in the INSERT text above.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        // A null contactData binds NULL to columns 2 to 5, which the read paths turn back into a
        // null contactData.
        final ContactData _tmpContactData = value.contactData;
        if (_tmpContactData != null) {
          if (_tmpContactData.name == null) {
            stmt.bindNull(2);
          } else {
            stmt.bindString(2, _tmpContactData.name);
          }
          final PhoneNumber _tmpPhoneNumber = _tmpContactData.phoneNumber;
          // A missing phone number binds NULL to all three phone columns, and the read paths use
          // that to restore a null PhoneNumber.
          if (_tmpPhoneNumber != null) {
            if (_tmpPhoneNumber.getRegionCode() == null) {
              stmt.bindNull(3);
            } else {
              stmt.bindString(3, _tmpPhoneNumber.getRegionCode());
            }
            // Country code and national number are bound with bindLong, so when a PhoneNumber is
            // present these two columns always hold numbers.
            stmt.bindLong(4, _tmpPhoneNumber.getCountryCode());
            stmt.bindLong(5, _tmpPhoneNumber.getNationalNumber());
          } else {
            stmt.bindNull(3);
            stmt.bindNull(4);
            stmt.bindNull(5);
          }
        } else {
          stmt.bindNull(2);
          stmt.bindNull(3);
          stmt.bindNull(4);
          stmt.bindNull(5);
        }
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ContactEntity>(database) {
      @Override
      public String createQuery() {
        // Matches on the primary key alone, so only the entity's id matters for deletion.
        return "DELETE FROM `ContactEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContactEntity value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ContactEntity>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `ContactEntity` SET `id` = ?,`name` = ?,`mRegionCode` = ?,`mCountryCode` = ?,`mNationalNumber` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContactEntity value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        final ContactData _tmpContactData = value.contactData;
        if (_tmpContactData != null) {
          if (_tmpContactData.name == null) {
            stmt.bindNull(2);
          } else {
            stmt.bindString(2, _tmpContactData.name);
          }
          final PhoneNumber _tmpPhoneNumber = _tmpContactData.phoneNumber;
          if (_tmpPhoneNumber != null) {
            if (_tmpPhoneNumber.getRegionCode() == null) {
              stmt.bindNull(3);
            } else {
              stmt.bindString(3, _tmpPhoneNumber.getRegionCode());
            }
            stmt.bindLong(4, _tmpPhoneNumber.getCountryCode());
            stmt.bindLong(5, _tmpPhoneNumber.getNationalNumber());
          } else {
            stmt.bindNull(3);
            stmt.bindNull(4);
            stmt.bindNull(5);
          }
        } else {
          stmt.bindNull(2);
          stmt.bindNull(3);
          stmt.bindNull(4);
          stmt.bindNull(5);
        }
        // The sixth parameter is the WHERE key; it is the same id bound to SET, so a row is found
        // only if this id is already stored.
        if (value.id == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.id);
        }
      }
    };
    this.clearStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ContactEntity";
        return _query;
      }
    };
  }

  @Override
  public void insert(ContactEntity... contacts) {
    // If any entity fails, setTransactionSuccessful is skipped and endTransaction rolls back the
    // whole batch, so the varargs insert is all-or-nothing.
    this.database.beginTransaction();
    try {
      insertionAdapter.insert(contacts);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void insertAll(List<ContactEntity> contacts) {
    this.database.beginTransaction();
    try {
      // Same all-or-nothing transaction as insert, but for a List.
      insertionAdapter.insert(contacts);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void delete(ContactEntity... contacts) {
    this.database.beginTransaction();
    try {
      // Runs the DELETE once per entity in a single transaction; an entity whose id is not stored
      // deletes nothing.
      deletionAdapter.handleMultiple(contacts);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void update(ContactEntity contact) {
    this.database.beginTransaction();
    try {
      // If no row has this id, the UPDATE changes nothing and no error is raised.
      updateAdapter.handle(contact);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = clearStatement.acquire();
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      clearStatement.release(_stmt);
    }
  }

  @Override
  public LiveData<List<ContactEntity>> observeAll() {
    // Sorts by name ascending; in SQLite, rows with a NULL name sort first.
    final String _sql = "SELECT * FROM ContactEntity ORDER BY name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ComputableLiveData runs compute on the database's query executor and publishes each result
    // to observers.
    return new ComputableLiveData<List<ContactEntity>>(database.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ContactEntity> compute() {
        // The observer is created and registered only on the first compute. A weak registration
        // keeps the tracker from holding this LiveData alive. Any change to ContactEntity calls
        // invalidate, which runs compute again and emits a fresh list.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ContactEntity") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          database.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = database.query(_statement);
        try {
          // getColumnIndexOrThrow throws if the table lacks a column, so a schema mismatch fails
          // here rather than reading the wrong data.
          final int _cursorIndexOfContactId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfRegionCode = _cursor.getColumnIndexOrThrow("mRegionCode");
          final int _cursorIndexOfCountryCode = _cursor.getColumnIndexOrThrow("mCountryCode");
          final int _cursorIndexOfNationalNumber = _cursor.getColumnIndexOrThrow("mNationalNumber");
          final List<ContactEntity> _result = new ArrayList<ContactEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ContactEntity _item;
            final ContactData _tmpContactData;
            // contactData becomes null only when all four embedded columns are NULL. For example,
            // a row with name "Ann" and NULL phone columns yields a ContactData named Ann with a
            // null phoneNumber.
            if (!(_cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfRegionCode) && _cursor.isNull(_cursorIndexOfCountryCode) && _cursor.isNull(_cursorIndexOfNationalNumber))) {
              final PhoneNumber _tmpPhoneNumber;
              // A PhoneNumber is built if any of the three phone columns is non-null. For example,
              // a NULL region with country code 1 still produces a PhoneNumber whose region code
              // is null.
              if (!(_cursor.isNull(_cursorIndexOfRegionCode) && _cursor.isNull(_cursorIndexOfCountryCode) && _cursor.isNull(_cursorIndexOfNationalNumber))) {
                _tmpPhoneNumber = new PhoneNumber();
                _tmpPhoneNumber.setRegionCode(_cursor.getString(_cursorIndexOfRegionCode));
                _tmpPhoneNumber.setCountryCode(_cursor.getInt(_cursorIndexOfCountryCode));
                _tmpPhoneNumber.setNationalNumber(_cursor.getLong(_cursorIndexOfNationalNumber));
              }  else  {
                _tmpPhoneNumber = null;
              }
              _tmpContactData = new ContactData();
              _tmpContactData.name = _cursor.getString(_cursorIndexOfName);
              _tmpContactData.phoneNumber = _tmpPhoneNumber;
            }  else  {
              _tmpContactData = null;
            }
            _item = new ContactEntity();
            _item.id = _cursor.getString(_cursorIndexOfContactId);
            _item.contactData = _tmpContactData;
            _result.add(_item);
          }
          // An empty table yields an empty list, not null.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The same query object is reused by every compute, so it is released only when this
      // LiveData wrapper is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<ContactEntity> observeContact(String id) {
    final String _sql = "SELECT * FROM ContactEntity where id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as SQL NULL, and `id=NULL` matches no row, so the LiveData emits null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    return new ComputableLiveData<ContactEntity>(database.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected ContactEntity compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ContactEntity") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          database.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = database.query(_statement);
        try {
          final int _cursorIndexOfContactId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfRegionCode = _cursor.getColumnIndexOrThrow("mRegionCode");
          final int _cursorIndexOfCountryCode = _cursor.getColumnIndexOrThrow("mCountryCode");
          final int _cursorIndexOfNationalNumber = _cursor.getColumnIndexOrThrow("mNationalNumber");
          final ContactEntity _result;
          // Only the first row is read. Since id is the primary key, at most one row can match,
          // and no match emits null.
          if(_cursor.moveToFirst()) {
            final ContactData _tmpContactData;
            if (!(_cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfRegionCode) && _cursor.isNull(_cursorIndexOfCountryCode) && _cursor.isNull(_cursorIndexOfNationalNumber))) {
              final PhoneNumber _tmpPhoneNumber;
              if (!(_cursor.isNull(_cursorIndexOfRegionCode) && _cursor.isNull(_cursorIndexOfCountryCode) && _cursor.isNull(_cursorIndexOfNationalNumber))) {
                _tmpPhoneNumber = new PhoneNumber();
                _tmpPhoneNumber.setRegionCode(_cursor.getString(_cursorIndexOfRegionCode));
                _tmpPhoneNumber.setCountryCode(_cursor.getInt(_cursorIndexOfCountryCode));
                _tmpPhoneNumber.setNationalNumber(_cursor.getLong(_cursorIndexOfNationalNumber));
              }  else  {
                _tmpPhoneNumber = null;
              }
              _tmpContactData = new ContactData();
              _tmpContactData.name = _cursor.getString(_cursorIndexOfName);
              _tmpContactData.phoneNumber = _tmpPhoneNumber;
            }  else  {
              _tmpContactData = null;
            }
            _result = new ContactEntity();
            _result.id = _cursor.getString(_cursorIndexOfContactId);
            _result.contactData = _tmpContactData;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public int countByPhone(long nationalNumber) {
    // Matches on the national number alone, without the country code. The same number stored under
    // two country codes counts as 2.
    final String _sql = "SELECT count(*) FROM ContactEntity where mNationalNumber=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nationalNumber);
    // Runs synchronously on the calling thread, unlike the LiveData queries above.
    final Cursor _cursor = database.query(_statement);
    try {
      final int _result;
      // count(*) always returns one row; the 0 fallback only covers an empty cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right away because this query is used only once, unlike the statements held by
      // the LiveData queries.
      _statement.release();
    }
  }
}
