package video.perfection.com.commonbusiness.db;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

import video.perfection.com.commonbusiness.model.db.PageViewInfo_Table;
import video.perfection.com.commonbusiness.model.db.SearchModel_Table;

/**
 * The app's database ({@link DatabaseConfig}): its nine tables, version 9 and the migration to it.
 */
public final class DatabaseConfigDefinition extends DatabaseDefinition {

    /**
     * Each adapter is registered with both this definition and the holder. The one migration is
     * keyed to DatabaseConfig.VERSION, so DBFlow runs it when a database older than that version
     * is opened and upgraded.
     */
    public DatabaseConfigDefinition(DatabaseHolder holder) {
        addModelAdapter(new HpInfoTable(this), holder);
        addModelAdapter(new IndexFollowPageDataModelTable(this), holder);
        addModelAdapter(new PushMsgModelTable(this), holder);
        addModelAdapter(new DeliverCacheAdapter(this), holder);
        addModelAdapter(new DraftModelAdapter(this), holder);
        addModelAdapter(new StatisticsDeliverModelAdapter(this), holder);
        addModelAdapter(new StickerCfgModelAdapter(this), holder);
        addModelAdapter(new PageViewInfo_Table(this), holder);
        addModelAdapter(new SearchModel_Table(this), holder);
        addMigration(DatabaseConfig.VERSION, new DatabaseConfig.IntColumnDefinition(IndexFollowPageDataModel.class));
    }

    @Override
    public Class<?> getAssociatedDatabaseClassFile() {
        // Ties this definition to DatabaseConfig, the class DBFlow uses to look it up.
        return DatabaseConfig.class;
    }

    @Override
    public String getDatabaseName() {
        // The database file name comes from DatabaseConfig.PREFIX.
        return DatabaseConfig.PREFIX;
    }

    @Override
    public int getDatabaseVersion() {
        // Raising this value without a matching migration leaves upgraded databases without the
        // schema change.
        return DatabaseConfig.VERSION;
    }
}
