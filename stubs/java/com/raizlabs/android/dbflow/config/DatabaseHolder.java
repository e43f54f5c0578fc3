package com.raizlabs.android.dbflow.config;

import java.util.HashMap;
import java.util.Map;

/*
 * Stands in for DBFlow 4 (com.github.Raizlabs.DBFlow, not served by Maven Central): the set of databases an app defines (the generated holder's role).
 * Only the members the app calls, working over Android's SQLite; values go to SQL as bound arguments.
 */
public class DatabaseHolder {

    final Map<Class<?>, DatabaseDefinition> databaseDefinitionMap = new HashMap<>();
    final Map<Class<?>, DatabaseDefinition> databaseClassLookupMap = new HashMap<>();

    public void putDatabaseForTable(Class<?> table, DatabaseDefinition databaseDefinition) {
        databaseDefinitionMap.put(table, databaseDefinition);
        databaseClassLookupMap.put(databaseDefinition.getAssociatedDatabaseClassFile(), databaseDefinition);
    }

    public DatabaseDefinition getDatabaseForTable(Class<?> table) {
        return databaseDefinitionMap.get(table);
    }

    public DatabaseDefinition getDatabase(Class<?> databaseClass) {
        return databaseClassLookupMap.get(databaseClass);
    }
}
