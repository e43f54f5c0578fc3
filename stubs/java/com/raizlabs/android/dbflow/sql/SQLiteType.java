package com.raizlabs.android.dbflow.sql;

/*
 * Stands in for DBFlow 4 (com.github.Raizlabs.DBFlow, not served by Maven Central): SQLite column types.
 * Only the members the app calls, working over Android's SQLite; values go to SQL as bound arguments.
 */
public enum SQLiteType {
    INTEGER, REAL, TEXT, BLOB
}
