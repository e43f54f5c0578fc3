package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

/*
 * Stands in for DBFlow 4 (com.github.Raizlabs.DBFlow, not served by Maven Central): the registry: FlowManager.init(FlowConfig) at start-up, then the databases and table adapters.
 * Only the members the app calls, working over Android's SQLite; values go to SQL as bound arguments.
 */
public class FlowManager {

    private static Context context;
    private static final List<DatabaseHolder> holders = new ArrayList<>();

    /**
     * Loads only the holders named in the config. DBFlow also loads its generated database holder
     * on its own, so here every holder must be added with addDatabaseHolder.
     */
    public static synchronized void init(FlowConfig config) {
        destroy();
        context = config.getContext();
        for (Class<? extends DatabaseHolder> holderClass : config.databaseHolders()) {
            try {
                holders.add(holderClass.newInstance());
            } catch (Exception e) {
                throw new IllegalStateException("Cannot create database holder " + holderClass, e);
            }
        }
    }

    /**
     * Closes the open databases and forgets the holders.
     */
    public static synchronized void destroy() {
        for (DatabaseHolder holder : holders) {
            for (DatabaseDefinition definition : holder.databaseClassLookupMap.values()) {
                definition.close();
            }
        }
        holders.clear();
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("You must provide a valid FlowConfig instance. Call FlowManager.init() in your Application.");
        }
        return context;
    }

    public static synchronized DatabaseDefinition getDatabase(Class<?> databaseClass) {
        for (DatabaseHolder holder : holders) {
            DatabaseDefinition definition = holder.getDatabase(databaseClass);
            if (definition != null) {
                return definition;
            }
        }
        // Throws IllegalStateException, as getDatabaseForTable does, where DBFlow throws its own
        // InvalidDBConfiguration. Code that catches that type will not catch these.
        throw new IllegalStateException("Database: " + databaseClass.getName() + " is not registered. Call FlowManager.init() first.");
    }

    public static synchronized DatabaseDefinition getDatabaseForTable(Class<?> table) {
        for (DatabaseHolder holder : holders) {
            DatabaseDefinition definition = holder.getDatabaseForTable(table);
            if (definition != null) {
                return definition;
            }
        }
        throw new IllegalStateException("Model object: " + table.getName() + " is not registered with a Database. Call FlowManager.init() first.");
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        ModelAdapter<T> adapter = getDatabaseForTable(table).getModelAdapterForTable(table);
        if (adapter == null) {
            throw new IllegalArgumentException("Cannot find ModelAdapter for " + table.getName());
        }
        return adapter;
    }

    public static String getTableName(Class<?> table) {
        return getModelAdapter(table).getTableName();
    }

    public static DatabaseWrapper getWritableDatabaseForTable(Class<?> table) {
        return getDatabaseForTable(table).getWritableDatabase();
    }

    public static DatabaseWrapper getWritableDatabase(Class<?> databaseClass) {
        return getDatabase(databaseClass).getWritableDatabase();
    }
}
