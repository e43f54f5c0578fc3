package video.perfection.com.commonbusiness.db;

import com.raizlabs.android.dbflow.config.DatabaseHolder;

/**
 * Registers the app's database; the Application passes it to
 * {@code FlowManager.init(new FlowConfig.Builder(context).addDatabaseHolder(DatabaseConfigHolder.class).build())}.
 */
public final class DatabaseConfigHolder extends DatabaseHolder {

    public DatabaseConfigHolder() {
        new DatabaseConfigDefinition(this);
    }
}
