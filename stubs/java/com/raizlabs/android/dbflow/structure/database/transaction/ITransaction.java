package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/*
 * Stands in for DBFlow 4 (com.github.Raizlabs.DBFlow, not served by Maven Central): work done inside one database transaction.
 * Only the members the app calls, working over Android's SQLite; values go to SQL as bound arguments.
 */
public interface ITransaction {

    void execute(DatabaseWrapper databaseWrapper);
}
