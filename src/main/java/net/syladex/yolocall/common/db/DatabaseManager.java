/*
 * Declares the Room database that stores call records and contacts at schema version 2, and hands
 * out one shared instance. DatabaseManager_Impl implements the two abstract DAO getters, and each
 * DAO it returns is bound to that one database.
 */
package net.syladex.yolocall.common.db;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import net.syladex.yolocall.common.db.dao.CallRecordDao;
import net.syladex.yolocall.common.db.dao.ContactDao;
import net.syladex.yolocall.common.db.entity.CallRecordEntity;
import net.syladex.yolocall.common.db.entity.ContactEntity;

@Database(entities = {CallRecordEntity.class, ContactEntity.class}, version = 2)
public abstract class DatabaseManager extends RoomDatabase {

    // Public so tests can open or delete the same database file by name.
    @VisibleForTesting
    public static final String DATABASE_NAME = "touchcall.db";

    private static DatabaseManager instance;

    // Synchronized so that concurrent first calls build only one database. After the first call,
    // the context argument is ignored and the same instance is returned. The migrations let Room
    // upgrade a version 1 file instead of rejecting it.
    public static synchronized DatabaseManager getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context, DatabaseManager.class, DATABASE_NAME)
                    .addMigrations(DatabaseMigrations.getMigrations())
                    .build();
        }
        return instance;
    }

    public abstract CallRecordDao callRecordDao();

    public abstract ContactDao contactDao();
}
