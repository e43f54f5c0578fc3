package com.raizlabs.android.dbflow.annotation;

/*
 * Stands in for DBFlow 4 (com.github.Raizlabs.DBFlow, not served by Maven Central): the conflict action a table's insert and update use.
 * Only the members the app calls, working over Android's SQLite; values go to SQL as bound arguments.
 */
public enum ConflictAction {
    NONE, ROLLBACK, ABORT, FAIL, IGNORE, REPLACE
}
