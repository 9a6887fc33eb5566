package net.syladex.yolocall.common.db;

import androidx.h.a.c;
import androidx.room.a.a;

/**
 * Lists every schema migration. The steps must cover each version from 1 up to the version
 * declared on DatabaseManager.
 */
public class DatabaseMigrations {

    /**
     * Going from 1 to 2 runs nothing, so the existing tables must already match the version 2
     * schema check, or opening throws.
     */
    static final a MIGRATION_1_2 = new a(1, 2) {
        @Override
        public void a(c db) {
            // No statements are run for this step.
        }
    };


    public static a[] getMigrations() {
        return new a[]{MIGRATION_1_2 };
    }
}
