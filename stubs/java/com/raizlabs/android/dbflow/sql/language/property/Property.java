package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.Operator;

/*
 * Stands in for DBFlow 4 (com.github.Raizlabs.DBFlow, not served by Maven Central): a typed column of a table, the source of conditions on it.
 * Only the members the app calls, working over Android's SQLite; values go to SQL as bound arguments.
 */
public class Property<T> implements IProperty<Property<T>> {

    private final Class<?> table;
    private final NameAlias nameAlias;

    public Property(Class<?> table, String columnName) {
        this(table, new NameAlias(columnName));
    }

    public Property(Class<?> table, NameAlias nameAlias) {
        this.table = table;
        this.nameAlias = nameAlias;
    }

    @Override
    public NameAlias getNameAlias() {
        return nameAlias;
    }

    @Override
    public Class<?> getTable() {
        return table;
    }

    @Override
    public String getQuery() {
        return nameAlias.getQuery();
    }

    public Operator<T> eq(T value) {
        return Operator.<T>op(nameAlias).eq(value);
    }

    public Operator<T> is(T value) {
        return Operator.<T>op(nameAlias).is(value);
    }

    public Operator<T> notEq(T value) {
        return Operator.<T>op(nameAlias).notEq(value);
    }

    public Operator<T> isNot(T value) {
        return Operator.<T>op(nameAlias).isNot(value);
    }

    public Operator<T> like(String value) {
        return Operator.<T>op(nameAlias).like(value);
    }

    public Operator<T> greaterThan(T value) {
        return Operator.<T>op(nameAlias).greaterThan(value);
    }

    public Operator<T> greaterThanOrEq(T value) {
        return Operator.<T>op(nameAlias).greaterThanOrEq(value);
    }

    public Operator<T> lessThan(T value) {
        return Operator.<T>op(nameAlias).lessThan(value);
    }

    public Operator<T> lessThanOrEq(T value) {
        return Operator.<T>op(nameAlias).lessThanOrEq(value);
    }

    @Override
    public String toString() {
        return getQuery();
    }
}
