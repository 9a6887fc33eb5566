/*
 * Lists the schema steps handed to the Room builder. The only step, from version 1 to 2, changes
 * nothing, so validateMigration decides whether an upgraded file is accepted.
 */
package net.syladex.yolocall.common.db;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class DatabaseMigrations {

    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            // No statements are run for this step.
        }
    };


    /**
     * Builds a new array on each call, holding the 1-to-2 step.
     */
    public static Migration[] getMigrations() {
        return new Migration[]{MIGRATION_1_2 };
    }
}
