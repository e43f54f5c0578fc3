package com.raizlabs.android.dbflow.sql;

/*
 * Stands in for DBFlow 4 (com.github.Raizlabs.DBFlow, not served by Maven Central): quoting of SQL identifiers.
 * Only the members the app calls, working over Android's SQLite; values go to SQL as bound arguments.
 */
public class QueryBuilder {

    public static boolean isQuoted(String name) {
        return name != null && name.length() > 1 && name.startsWith("`") && name.endsWith("`");
    }

    public static String quote(String name) {
        return "`" + name.replace(".", "`.`") + "`";
    }

    /**
     * Adds backticks unless the name has them already (or is "*").
     */
    public static String quoteIfNeeded(String name) {
        if (name == null || isQuoted(name) || "*".equals(name)) {
            return name;
        }
        return quote(name);
    }

    public static String stripQuotes(String name) {
        return isQuoted(name) ? name.substring(1, name.length() - 1) : name;
    }
}
