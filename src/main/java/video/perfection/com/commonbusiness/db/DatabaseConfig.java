package video.perfection.com.commonbusiness.db;

public class DatabaseConfig {
    public static final String PREFIX = "isee";
    public static final int VERSION = 9;

    // Adds an INTEGER column, named after a table property, to the IndexFollowPageDataModel table
    public static final class IntColumnDefinition extends com.raizlabs.android.dbflow.sql.migration.AlterTableMigration<IndexFollowPageDataModel> {

        public IntColumnDefinition(Class<IndexFollowPageDataModel> referenceClass) {
            super(referenceClass);
            // The column name is taken from IndexFollowPageDataModelTable.loadTime, so renaming
            // that property also renames the added INTEGER column.
            addColumn(com.raizlabs.android.dbflow.sql.SQLiteType.INTEGER, IndexFollowPageDataModelTable.loadTime.getNameAlias().name());
        }
    }
}
