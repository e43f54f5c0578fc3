package video.perfection.com.commonbusiness.db;

public class DatabaseConfig {
    public static final String PREFIX = "isee";
    public static final int VERSION = 9;

    // Adds an INTEGER column, named after a table property, to the IndexFollowPageDataModel table
    public static final class IntColumnDefinition extends com.raizlabs.android.dbflow.f.b.a_2<IndexFollowPageDataModel> {

        public IntColumnDefinition(Class<IndexFollowPageDataModel> referenceClass) {
            super(referenceClass);
            // The column name is taken from IndexFollowPageDataAdapter.ADDED_COLUMN, so renaming
            // that property also renames the added INTEGER column.
            a(com.raizlabs.android.dbflow.f.d_2.INTEGER, IndexFollowPageDataAdapter.ADDED_COLUMN.e().k());
        }
    }
}
