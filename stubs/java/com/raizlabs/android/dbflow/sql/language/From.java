package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.List;

/*
 * Stands in for DBFlow 4 (com.github.Raizlabs.DBFlow, not served by Maven Central): the FROM part of a select or delete.
 * Only the members the app calls, working over Android's SQLite; values go to SQL as bound arguments.
 */
public class From<T> extends BaseModelQueriable<T> {

    private final Object statement;

    From(Object statement, Class<T> table) {
        super(table);
        this.statement = statement;
    }

    boolean isDelete() {
        return statement instanceof Delete;
    }

    boolean isCount() {
        return statement instanceof Select && ((Select) statement).count;
    }

    String getPrefix() {
        String tableName = FlowManager.getTableName(getTable());
        return isDelete() ? "DELETE FROM " + tableName : ((Select) statement).getQuery() + " FROM " + tableName;
    }

    public Where<T> where(SQLOperator... conditions) {
        return new Where<>(this).andAll(conditions);
    }

    public Where<T> where() {
        return new Where<>(this);
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        return where().orderBy(property, ascending);
    }

    public Where<T> limit(int count) {
        return where().limit(count);
    }

    public Where<T> offset(int offset) {
        return where().offset(offset);
    }

    @Override
    String buildQuery(List<Object> args) {
        return getPrefix();
    }
}
