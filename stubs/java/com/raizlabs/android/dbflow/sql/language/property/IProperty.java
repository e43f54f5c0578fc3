package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.NameAlias;

/*
 * Stands in for DBFlow 4 (com.github.Raizlabs.DBFlow, not served by Maven Central): a column of a table.
 * Only the members the app calls, working over Android's SQLite; values go to SQL as bound arguments.
 */
public interface IProperty<P extends IProperty> {

    NameAlias getNameAlias();

    Class<?> getTable();

    String getQuery();
}
