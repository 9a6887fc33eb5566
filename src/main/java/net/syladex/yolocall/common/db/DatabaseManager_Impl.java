package net.syladex.yolocall.common.db;

import androidx.h.a.d;
import androidx.room.RoomDatabase;
import androidx.room.n;
import androidx.room.w;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import net.syladex.yolocall.common.db.dao.CallRecordDao;
import net.syladex.yolocall.common.db.dao.CallRecordDaoImpl;
import net.syladex.yolocall.common.db.dao.ContactDao;
import net.syladex.yolocall.common.db.dao.ContactDaoImpl;

/**
 * Connects the two tables to their DAOs and checks at open time that the stored schema matches
 * what the code expects.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DatabaseManager_Impl extends DatabaseManager {
  // These fields are volatile so the unlocked first read in the getters sees a fully built DAO.
  private volatile CallRecordDao _callRecordDao;

  private volatile ContactDao _contactDao;

  @Override
  protected d b(androidx.room.d configuration) {
    // The version 2 and both hash strings must change together with any change to the tables
    // below.
    final w _openCallback = new w(configuration, new w.a(2) {
      @Override
      public void b(androidx.h.a.c _db) {
        _db.c("CREATE TABLE IF NOT EXISTS `callrecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `contactName` TEXT, `countryCode` INTEGER NOT NULL, `phoneNumber` INTEGER NOT NULL, `regionCode` TEXT, `userName` TEXT, `avatarUrl` TEXT, `callDurationInSecond` INTEGER NOT NULL, `spendCredit` INTEGER NOT NULL, `callDate` INTEGER NOT NULL, `callStatus` INTEGER NOT NULL)");
        // The index on countryCode and phoneNumber must also be declared in the expected schema
        // check further down, or opening fails.
        _db.c("CREATE  INDEX `index_callrecord_countryCode_phoneNumber` ON `callrecord` (`countryCode`, `phoneNumber`)");
        _db.c("CREATE TABLE IF NOT EXISTS `ContactEntity` (`id` TEXT NOT NULL, `name` TEXT, `mRegionCode` TEXT, `mCountryCode` INTEGER, `mNationalNumber` INTEGER, PRIMARY KEY(`id`))");
        _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed row id 42 holds the identity hash. It must match the first hash passed to the
        // callback below.
        _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"b2babc93221435844badb2017b3e9053\")");
      }

      @Override
      public void a(androidx.h.a.c _db) {
        // These statements drop both tables, so any stored call records and contacts are lost.
        _db.c("DROP TABLE IF EXISTS `callrecord`");
        _db.c("DROP TABLE IF EXISTS `ContactEntity`");
      }

      @Override
      protected void d(androidx.h.a.c _db) {
        if (DatabaseManager_Impl.this.d_3 != null) {
          for (int _i = 0, _size = DatabaseManager_Impl.this.d_3.size(); _i < _size; _i++) {
            ((RoomDatabase.b) DatabaseManager_Impl.this.d_3.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void c(androidx.h.a.c _db) {
        // The database handle is stored before the listeners run, so they can already use it.
        DatabaseManager_Impl.this.b_3 = _db;
        DatabaseManager_Impl.this.a(_db);
        if (DatabaseManager_Impl.this.d_3 != null) {
          for (int _i = 0, _size = DatabaseManager_Impl.this.d_3.size(); _i < _size; _i++) {
            ((RoomDatabase.b) DatabaseManager_Impl.this.d_3.get(_i)).b(_db);
          }
        }
      }

      @Override
      protected void e(androidx.h.a.c _db) {
        // The expected columns, index and foreign keys for callrecord are compared with the table
        // as it exists on disk. The map size of 11 equals the column count.
        final HashMap<String, androidx.room.c.b.a> _columnsCallRecord = new HashMap<String, androidx.room.c.b.a>(11);
        // The last argument is the primary key position. 1 marks id as the first and only key
        // column, and 0 means the column is not part of the key.
        _columnsCallRecord.put("id", new androidx.room.c.b.a("id", "INTEGER", true, 1));
        _columnsCallRecord.put("contactName", new androidx.room.c.b.a("contactName", "TEXT", false, 0));
        _columnsCallRecord.put("countryCode", new androidx.room.c.b.a("countryCode", "INTEGER", true, 0));
        _columnsCallRecord.put("phoneNumber", new androidx.room.c.b.a("phoneNumber", "INTEGER", true, 0));
        _columnsCallRecord.put("regionCode", new androidx.room.c.b.a("regionCode", "TEXT", false, 0));
        _columnsCallRecord.put("userName", new androidx.room.c.b.a("userName", "TEXT", false, 0));
        _columnsCallRecord.put("avatarUrl", new androidx.room.c.b.a("avatarUrl", "TEXT", false, 0));
        _columnsCallRecord.put("callDurationInSecond", new androidx.room.c.b.a("callDurationInSecond", "INTEGER", true, 0));
        _columnsCallRecord.put("spendCredit", new androidx.room.c.b.a("spendCredit", "INTEGER", true, 0));
        _columnsCallRecord.put("callDate", new androidx.room.c.b.a("callDate", "INTEGER", true, 0));
        _columnsCallRecord.put("callStatus", new androidx.room.c.b.a("callStatus", "INTEGER", true, 0));
        final HashSet<androidx.room.c.b.b_2> _foreignKeysCallRecord = new HashSet<androidx.room.c.b.b_2>(0);
        final HashSet<androidx.room.c.b.d> _indicesCallRecord = new HashSet<androidx.room.c.b.d>(1);
        _indicesCallRecord.add(new androidx.room.c.b.d("index_callrecord_countryCode_phoneNumber", false, Arrays.asList("countryCode", "phoneNumber")));
        final androidx.room.c.b _infoCallRecord = new androidx.room.c.b("callrecord", _columnsCallRecord, _foreignKeysCallRecord, _indicesCallRecord);
        final androidx.room.c.b _existingCallRecord = androidx.room.c.b.a(_db, "callrecord");
        // Any difference, including a missing index or a changed column nullability, throws here
        // and stops the database from opening.
        if (!_infoCallRecord.equals(_existingCallRecord)) {
          throw new IllegalStateException("Migration didn't properly handle callrecord(net.syladex.yolocall.common.db.entity.CallRecordEntity).\n"
                  + " Expected:\n" + _infoCallRecord + "\n"
                  + " Found:\n" + _existingCallRecord);
        }
        // The ContactEntity check has no indices and allows nulls in every column except id.
        final HashMap<String, androidx.room.c.b.a> _columnsContactEntity = new HashMap<String, androidx.room.c.b.a>(5);
        _columnsContactEntity.put("id", new androidx.room.c.b.a("id", "TEXT", true, 1));
        _columnsContactEntity.put("name", new androidx.room.c.b.a("name", "TEXT", false, 0));
        _columnsContactEntity.put("mRegionCode", new androidx.room.c.b.a("mRegionCode", "TEXT", false, 0));
        _columnsContactEntity.put("mCountryCode", new androidx.room.c.b.a("mCountryCode", "INTEGER", false, 0));
        _columnsContactEntity.put("mNationalNumber", new androidx.room.c.b.a("mNationalNumber", "INTEGER", false, 0));
        final HashSet<androidx.room.c.b.b_2> _foreignKeysContactEntity = new HashSet<androidx.room.c.b.b_2>(0);
        final HashSet<androidx.room.c.b.d> _indicesContactEntity = new HashSet<androidx.room.c.b.d>(0);
        final androidx.room.c.b _infoContactEntity = new androidx.room.c.b("ContactEntity", _columnsContactEntity, _foreignKeysContactEntity, _indicesContactEntity);
        final androidx.room.c.b _existingContactEntity = androidx.room.c.b.a(_db, "ContactEntity");
        if (!_infoContactEntity.equals(_existingContactEntity)) {
          throw new IllegalStateException("Migration didn't properly handle ContactEntity(net.syladex.yolocall.common.db.entity.ContactEntity).\n"
                  + " Expected:\n" + _infoContactEntity + "\n"
                  + " Found:\n" + _existingContactEntity);
        }
      }
    }, "b2babc93221435844badb2017b3e9053", "1ec46f9ff8550fa71351f4e4e5d6c3f5");
    final d.b _sqliteConfig = d.b.a(configuration.b)
        .a(configuration.name)
        .a(_openCallback)
        .a();
    final d _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected n c() {
    return new n(this, "callrecord","ContactEntity");
  }

  // This method empties both tables inside a single transaction, then checkpoints the write-ahead
  // log and compacts the file.
  @Override
  public void d() {
    super.g();
    final androidx.h.a.c _db = super.b().b();
    try {
      super.h();
      // The delete on callrecord runs first and the delete on ContactEntity second. Both are
      // committed together or not at all.
      _db.c("DELETE FROM `callrecord`");
      _db.c("DELETE FROM `ContactEntity`");
      super.k();
    } finally {
      super.i();
      _db.b("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.e()) {
        // VACUUM cannot run inside a transaction, so it is only attempted when the condition
        // checked here is false.
        _db.c("VACUUM");
      }
    }
  }

  @Override
  public CallRecordDao callRecordDao() {
    // This uses double-checked locking, so at most one DAO of each kind is created for this
    // database.
    if (_callRecordDao != null) {
      return _callRecordDao;
    } else {
      synchronized(this) {
        if(_callRecordDao == null) {
          _callRecordDao = new CallRecordDaoImpl(this);
        }
        return _callRecordDao;
      }
    }
  }

  @Override
  public ContactDao contactDao() {
    if (_contactDao != null) {
      return _contactDao;
    } else {
      synchronized(this) {
        if(_contactDao == null) {
          _contactDao = new ContactDaoImpl(this);
        }
        return _contactDao;
      }
    }
  }
}
