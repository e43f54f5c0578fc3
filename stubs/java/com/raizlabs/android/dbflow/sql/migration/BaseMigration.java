package com.raizlabs.android.dbflow.sql.migration;

/*
 * Stands in for DBFlow 4 (com.github.Raizlabs.DBFlow, not served by Maven Central): a migration with empty pre and post steps.
 * Only the members the app calls, working over Android's SQLite; values go to SQL as bound arguments.
 */
public abstract class BaseMigration implements Migration {

    @Override
    public void onPreMigrate() {
    }

    @Override
    public void onPostMigrate() {
    }
}
