package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.List;

/*
 * Stands in for DBFlow 4 (com.github.Raizlabs.DBFlow, not served by Maven Central): a query whose rows are models of one table.
 * Only the members the app calls, working over Android's SQLite; values go to SQL as bound arguments.
 */
public interface ModelQueriable<T> {

    Class<T> getTable();

    List<T> queryList();

    List<T> queryList(DatabaseWrapper wrapper);

    T querySingle();

    T querySingle(DatabaseWrapper wrapper);

    void execute();

    void execute(DatabaseWrapper wrapper);

    AsyncQuery<T> async();
}
