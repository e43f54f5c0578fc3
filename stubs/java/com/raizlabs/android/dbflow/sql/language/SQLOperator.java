package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/*
 * Stands in for DBFlow 4 (com.github.Raizlabs.DBFlow, not served by Maven Central): a WHERE condition.
 * Only the members the app calls, working over Android's SQLite; values go to SQL as bound arguments.
 */
public interface SQLOperator {

    /**
     * Appends this condition to query, its values as "?" with the values added to args.
     */
    void appendConditionToQuery(StringBuilder query, List<Object> args);
}
