package com.raizlabs.android.dbflow.structure.database;

/*
 * Stands in for DBFlow 4 (com.github.Raizlabs.DBFlow, not served by Maven Central): a compiled statement.
 * Only the members the app calls, working over Android's SQLite; values go to SQL as bound arguments.
 */
public interface DatabaseStatement {

    void bindString(int index, String value);

    void bindStringOrNull(int index, String value);

    void bindNull(int index);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    long executeInsert();

    long executeUpdateDelete();

    void execute();

    long simpleQueryForLong();

    void close();
}
