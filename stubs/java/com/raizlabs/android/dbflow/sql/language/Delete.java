package com.raizlabs.android.dbflow.sql.language;

/*
 * Stands in for DBFlow 4 (com.github.Raizlabs.DBFlow, not served by Maven Central): DELETE.
 * Only the members the app calls, working over Android's SQLite; values go to SQL as bound arguments.
 */
public class Delete {

    public <T> From<T> from(Class<T> table) {
        return new From<>(this, table);
    }
}
