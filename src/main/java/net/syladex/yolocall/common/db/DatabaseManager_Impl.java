/*
 * Supplies the concrete Room database behind DatabaseManager. It builds the SQLite open helper,
 * whose delegate creates, drops, opens and checks the callrecord and ContactEntity tables. It
 * registers both tables with the invalidation tracker so that observed queries rerun after writes.
 * It also lazily creates one DAO of each kind bound to this database. Room calls createOpenHelper
 * and createInvalidationTracker during initialisation; onOpen then records the opened database and
 * starts change tracking before any user callbacks run.
 */
package net.syladex.yolocall.common.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import net.syladex.yolocall.common.db.dao.CallRecordDao;
import net.syladex.yolocall.common.db.dao.CallRecordDaoImpl;
import net.syladex.yolocall.common.db.dao.ContactDao;
import net.syladex.yolocall.common.db.dao.ContactDaoImpl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DatabaseManager_Impl extends DatabaseManager {
  // Volatile so a DAO published inside the synchronized block is seen fully built by threads that
  // take the unlocked fast path.
  private volatile CallRecordDao _callRecordDao;

  private volatile ContactDao _contactDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version 2 must match the @Database version. The two trailing strings are the
    // schema identity that RoomOpenHelper compares with the value stored in room_master_table, so
    // they and the table SQL below change together.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns backed by primitive fields are NOT NULL. The id column is AUTOINCREMENT, so ids
        // are never reused after a delete.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `callrecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `contactName` TEXT, `countryCode` INTEGER NOT NULL, `phoneNumber` INTEGER NOT NULL, `regionCode` TEXT, `userName` TEXT, `avatarUrl` TEXT, `callDurationInSecond` INTEGER NOT NULL, `spendCredit` INTEGER NOT NULL, `callDate` INTEGER NOT NULL, `callStatus` INTEGER NOT NULL)");
        // This non-unique index on (countryCode, phoneNumber) has no IF NOT EXISTS, so it only
        // runs as part of a fresh create.
        _db.execSQL("CREATE  INDEX `index_callrecord_countryCode_phoneNumber` ON `callrecord` (`countryCode`, `phoneNumber`)");
        // Contacts are keyed by a TEXT id, and every other column, including both number parts,
        // may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ContactEntity` (`id` TEXT NOT NULL, `name` TEXT, `mRegionCode` TEXT, `mCountryCode` INTEGER, `mNationalNumber` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema identity so that a later open can confirm the file matches this
        // schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"b2babc93221435844badb2017b3e9053\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the two app tables and leaves room_master_table in place.
        _db.execSQL("DROP TABLE IF EXISTS `callrecord`");
        _db.execSQL("DROP TABLE IF EXISTS `ContactEntity`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were added to the builder, hence the guard before
        // forwarding the first-creation event.
        if (DatabaseManager_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = DatabaseManager_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) DatabaseManager_Impl.this.mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before the invalidation tracker is initialised, because the
        // tracker works through this database.
        DatabaseManager_Impl.this.mDatabase = _db;
        DatabaseManager_Impl.this.internalInitInvalidationTracker(_db);
        if (DatabaseManager_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = DatabaseManager_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) DatabaseManager_Impl.this.mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Runs after migrations and rebuilds the expected table shape. TableInfo.Column takes
        // name, type, notNull and primary-key position, where 1 means the first key column and 0
        // means the column is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsCallRecord = new HashMap<String, TableInfo.Column>(11);
        _columnsCallRecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCallRecord.put("contactName", new TableInfo.Column("contactName", "TEXT", false, 0));
        _columnsCallRecord.put("countryCode", new TableInfo.Column("countryCode", "INTEGER", true, 0));
        _columnsCallRecord.put("phoneNumber", new TableInfo.Column("phoneNumber", "INTEGER", true, 0));
        _columnsCallRecord.put("regionCode", new TableInfo.Column("regionCode", "TEXT", false, 0));
        _columnsCallRecord.put("userName", new TableInfo.Column("userName", "TEXT", false, 0));
        _columnsCallRecord.put("avatarUrl", new TableInfo.Column("avatarUrl", "TEXT", false, 0));
        _columnsCallRecord.put("callDurationInSecond", new TableInfo.Column("callDurationInSecond", "INTEGER", true, 0));
        _columnsCallRecord.put("spendCredit", new TableInfo.Column("spendCredit", "INTEGER", true, 0));
        _columnsCallRecord.put("callDate", new TableInfo.Column("callDate", "INTEGER", true, 0));
        _columnsCallRecord.put("callStatus", new TableInfo.Column("callStatus", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCallRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCallRecord = new HashSet<TableInfo.Index>(1);
        // Expected index: the name must match exactly, it is not unique, and the column order is
        // countryCode then phoneNumber.
        _indicesCallRecord.add(new TableInfo.Index("index_callrecord_countryCode_phoneNumber", false, Arrays.asList("countryCode", "phoneNumber")));
        final TableInfo _infoCallRecord = new TableInfo("callrecord", _columnsCallRecord, _foreignKeysCallRecord, _indicesCallRecord);
        // Reads the real columns, foreign keys and indices from the migrated file to compare with
        // the expected shape.
        final TableInfo _existingCallRecord = TableInfo.read(_db, "callrecord");
        // Any difference fails the open. For example, a callrecord table missing the
        // countryCode/phoneNumber index makes the two TableInfo objects unequal and throws with
        // both shapes printed.
        if (!_infoCallRecord.equals(_existingCallRecord)) {
          throw new IllegalStateException("Migration didn't properly handle callrecord(net.syladex.yolocall.common.db.entity.CallRecordEntity).\n"
                  + " Expected:\n" + _infoCallRecord + "\n"
                  + " Found:\n" + _existingCallRecord);
        }
        // Only id is NOT NULL here, so nullable country code and number columns must stay nullable
        // in any migration.
        final HashMap<String, TableInfo.Column> _columnsContactEntity = new HashMap<String, TableInfo.Column>(5);
        _columnsContactEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsContactEntity.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsContactEntity.put("mRegionCode", new TableInfo.Column("mRegionCode", "TEXT", false, 0));
        _columnsContactEntity.put("mCountryCode", new TableInfo.Column("mCountryCode", "INTEGER", false, 0));
        _columnsContactEntity.put("mNationalNumber", new TableInfo.Column("mNationalNumber", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContactEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContactEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContactEntity = new TableInfo("ContactEntity", _columnsContactEntity, _foreignKeysContactEntity, _indicesContactEntity);
        final TableInfo _existingContactEntity = TableInfo.read(_db, "ContactEntity");
        if (!_infoContactEntity.equals(_existingContactEntity)) {
          throw new IllegalStateException("Migration didn't properly handle ContactEntity(net.syladex.yolocall.common.db.entity.ContactEntity).\n"
                  + " Expected:\n" + _infoContactEntity + "\n"
                  + " Found:\n" + _existingContactEntity);
        }
      }
    }, "b2babc93221435844badb2017b3e9053", "1ec46f9ff8550fa71351f4e4e5d6c3f5");
    // The file name comes from the builder configuration, which DatabaseManager sets to
    // DATABASE_NAME.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder, so tests can substitute a different SQLite helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the SQL table names exactly, because DAO observers subscribe by name,
    // as in "callrecord".
    return new InvalidationTracker(this, "callrecord","ContactEntity");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes run in one transaction, so the tables are emptied together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `callrecord`");
      _db.execSQL("DELETE FROM `ContactEntity`");
      super.setTransactionSuccessful();
    } finally {
      // If a delete threw, ending the transaction rolls it back, but the checkpoint and VACUUM
      // below still run.
      super.endTransaction();
      // A FULL checkpoint copies write-ahead-log pages into the main file; the result cursor is
      // closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so when the caller holds an outer transaction,
      // the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CallRecordDao callRecordDao() {
    // Fast path without locking once the DAO exists.
    if (_callRecordDao != null) {
      return _callRecordDao;
    } else {
      // The check is repeated under the lock, so two threads racing past the first check still
      // build only one DAO.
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
    // Same double-checked creation as callRecordDao, guarded by the same monitor.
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
