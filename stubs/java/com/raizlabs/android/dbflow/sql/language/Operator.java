package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/*
 * Stands in for DBFlow 4 (com.github.Raizlabs.DBFlow, not served by Maven Central): a comparison of a column with a value.
 * Only the members the app calls, working over Android's SQLite; values go to SQL as bound arguments.
 */
public class Operator<T> implements SQLOperator {

    private final NameAlias nameAlias;
    private String operation;
    private Object value;

    Operator(NameAlias nameAlias) {
        this.nameAlias = nameAlias;
    }

    public static <T> Operator<T> op(NameAlias alias) {
        return new Operator<>(alias);
    }

    private Operator<T> set(String operation, Object value) {
        this.operation = operation;
        this.value = value;
        return this;
    }

    public Operator<T> eq(T value) {
        return value == null ? set(" IS NULL", null) : set("=", value);
    }

    public Operator<T> is(T value) {
        return eq(value);
    }

    public Operator<T> notEq(T value) {
        return value == null ? set(" IS NOT NULL", null) : set("!=", value);
    }

    public Operator<T> isNot(T value) {
        return notEq(value);
    }

    public Operator<T> like(String value) {
        return set(" LIKE ", value);
    }

    public Operator<T> greaterThan(T value) {
        return set(">", value);
    }

    public Operator<T> greaterThanOrEq(T value) {
        return set(">=", value);
    }

    public Operator<T> lessThan(T value) {
        return set("<", value);
    }

    public Operator<T> lessThanOrEq(T value) {
        return set("<=", value);
    }

    public NameAlias columnAlias() {
        return nameAlias;
    }

    public Object value() {
        return value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<Object> args) {
        query.append(nameAlias.getQuery()).append(operation);
        if (value != null) {
            // Each non-null value goes in as a "?" placeholder and is added to args. DBFlow
            // instead writes the value into the SQL text it returns.
            query.append('?');
            args.add(value instanceof Boolean ? (((Boolean) value) ? 1 : 0) : value);
        }
    }
}
