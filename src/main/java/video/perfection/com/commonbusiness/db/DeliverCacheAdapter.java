/*
 * Maps DeliverCacheModel objects to and from the DeliverCacheModel SQLite table, which has an
 * auto-increment integer _id, a text data column and an integer type column. Each Object-typed
 * override that DBFlow calls casts the model and forwards to a typed helper below; the helpers
 * bind statements, fill ContentValues or read cursors in one fixed column order. The static
 * properties, the SQL strings and getProperty must keep the same names and order, because binding
 * indexes and ContentValues keys depend on it. Inserts and updates both resolve conflicts by
 * replacing the row.
 */
package video.perfection.com.commonbusiness.db;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class DeliverCacheAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter {
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> ID;
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> DATA;
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> TYPE;
    /**
     * Holds the three properties in the table's column order; getAllColumnProperties returns this
     * same array.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] ALL_COLUMNS;

    @Override
    public void bindToContentValues(ContentValues values, Object model) {
        // This path includes _id, unlike bindToInsertValues, which leaves it out so SQLite can
        // assign one.
        this.putWithId(values, (DeliverCacheModel) model);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object model) {
        this.bindDeleteArgs(statement, (DeliverCacheModel) model);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, Object model, int start) {
        // start shifts the parameter indexes: with start 0 the two fields fill the two
        // placeholders of getInsertStatementQuery, and bindInsertFields passes 1 so they land
        // after _id.
        this.bindFieldsAt(statement, (DeliverCacheModel) model, start);
    }

    @Override
    public void bindToInsertValues(ContentValues values, Object model) {
        this.putFields(values, (DeliverCacheModel) model);
    }

    @Override
    public void bindToStatement(DatabaseStatement statement, Object model) {
        // Binds _id at index 1 and the fields at 2 and 3, matching the three placeholders of
        // getCompiledStatementQuery.
        this.bindInsertFields(statement, (DeliverCacheModel) model);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
        this.bindUpdateFields(statement, (DeliverCacheModel) model);
    }

    @Override
    public boolean exists(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return this.existsInDb((DeliverCacheModel) model, wrapper);
    }

    @Override
    public Number getAutoIncrementingId(Object model) {
        return this.getId((DeliverCacheModel) model);
    }

    @Override
    public OperatorGroup getPrimaryConditionClause(Object model) {
        return this.primaryCondition((DeliverCacheModel) model);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object model) {
        this.readFields(cursor, (DeliverCacheModel) model);
    }

    @Override
    public Object newInstance() {
        return this.newModel();
    }

    @Override
    public void updateAutoIncrement(Object model, Number id) {
        this.setId((DeliverCacheModel) model, id);
    }

    public final Class<DeliverCacheModel> getModelClass() {
        return DeliverCacheModel.class;
    }

    public final DeliverCacheModel newModel() {
        return new DeliverCacheModel();
    }

    /**
     * Both conflict actions are REPLACE, matching the OR REPLACE in the insert and update SQL, so
     * a clash on _id overwrites the stored row instead of failing.
     */
    public final com.raizlabs.android.dbflow.annotation.ConflictAction getUpdateOnConflictAction() {
        return com.raizlabs.android.dbflow.annotation.ConflictAction.REPLACE;
    }

    public final com.raizlabs.android.dbflow.annotation.ConflictAction getInsertOnConflictAction() {
        return com.raizlabs.android.dbflow.annotation.ConflictAction.REPLACE;
    }

    public DeliverCacheAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition definition) {
        super(definition);
    }

    public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String columnName) {
        // Unquoted names are backquoted first, so "data" and "`data`" both resolve. The hash
        // switch only narrows the choice, and every case still checks equals, so an unknown name
        // whose hash matches leaves index at -1.
        columnName = com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName);
        byte index = -1;
        switch(columnName.hashCode()) {
            case -1451212394:
                if (columnName.equals("`data`")) {
                    index = 1;
                }
                break;
            case -1435724794:
                if (columnName.equals("`type`")) {
                    index = 2;
                }
                break;
            case 91592262:
                if (columnName.equals("`_id`")) {
                    index = 0;
                }
        }

        switch(index) {
            case 0:
                return ID;
            case 1:
                return DATA;
            case 2:
                return TYPE;
            default:
                // Reached for any name other than _id, data or type, including names that differ
                // only in case.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    public final void setId(DeliverCacheModel model, Number id) {
        // The Number is narrowed with intValue; for example, a row id of 42 passed as a Long is
        // stored as the int 42.
        model.set_id(id.intValue());
    }

    public final Number getId(DeliverCacheModel model) {
        return Integer.valueOf(model.get_id());
    }

    public final com.raizlabs.android.dbflow.sql.saveable.ModelSaver<DeliverCacheModel> createSingleModelSaver() {
        // The auto-increment saver reads the id through getAutoIncrementingId and writes a newly
        // assigned row id back through updateAutoIncrement, which calls setId.
        return new com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver<>();
    }

    public final com.raizlabs.android.dbflow.sql.language.property.IProperty[] getAllColumnProperties() {
        return ALL_COLUMNS;
    }

    public final void putFields(ContentValues values, DeliverCacheModel model) {
        values.put("`data`", model.getData());
        values.put("`type`", Integer.valueOf(model.getType()));
    }

    public final void putWithId(ContentValues values, DeliverCacheModel model) {
        values.put("`_id`", Integer.valueOf(model.get_id()));
        this.putFields(values, model);
    }

    public final void bindFieldsAt(DatabaseStatement statement, DeliverCacheModel model, int start) {
        // A null data value is bound as SQL NULL, and type is bound as a long.
        statement.bindStringOrNull(1 + start, model.getData());
        statement.bindLong(2 + start, model.getType());
    }

    public final void bindInsertFields(DatabaseStatement statement, DeliverCacheModel model) {
        statement.bindLong(1, model.get_id());
        this.bindFieldsAt(statement, model, 1);
    }

    public final void bindUpdateFields(DatabaseStatement statement, DeliverCacheModel model) {
        statement.bindLong(1, model.get_id());
        statement.bindStringOrNull(2, model.getData());
        statement.bindLong(3, model.getType());
        // _id is bound twice: index 1 sets the column and index 4 fills the WHERE clause, so the
        // row keeps its own id.
        statement.bindLong(4, model.get_id());
    }

    public final void bindDeleteArgs(DatabaseStatement statement, DeliverCacheModel model) {
        statement.bindLong(1, model.get_id());
    }

    public final void readFields(FlowCursor cursor, DeliverCacheModel model) {
        // Columns are read by unquoted name, and a column that is missing or null yields the
        // cursor's default value instead of an exception.
        model.set_id(cursor.getIntOrDefault("_id"));
        model.setData(cursor.getStringOrDefault("data"));
        model.setType(cursor.getIntOrDefault("type"));
    }

    public final boolean existsInDb(DeliverCacheModel model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        // A model whose _id is 0 or negative is reported absent without running the count query.
        return model.get_id() > 0 && SQLite.selectCountOf().from(DeliverCacheModel.class).where(new SQLOperator[]{this.primaryCondition(model)}).hasData(wrapper);
    }

    public final OperatorGroup primaryCondition(DeliverCacheModel model) {
        OperatorGroup clause = OperatorGroup.clause();
        // The clause matches on _id alone, and existence checks use it.
        clause.and(ID.eq(Integer.valueOf(model.get_id())));
        return clause;
    }

    public final String getAutoIncrementingColumnName() {
        return "_id";
    }

    public final String getCompiledStatementQuery() {
        return "INSERT OR REPLACE INTO `DeliverCacheModel`(`_id`,`data`,`type`) VALUES (?,?,?)";
    }

    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `DeliverCacheModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `data` TEXT, `type` INTEGER)";
    }

    public final String getDeleteStatementQuery() {
        return "DELETE FROM `DeliverCacheModel` WHERE `_id`=?";
    }

    public final String getInsertStatementQuery() {
        return "INSERT OR REPLACE INTO `DeliverCacheModel`(`data`,`type`) VALUES (?,?)";
    }

    public final String getTableName() {
        return "`DeliverCacheModel`";
    }

    public final String getUpdateStatementQuery() {
        return "UPDATE OR REPLACE `DeliverCacheModel` SET `_id`=?,`data`=?,`type`=? WHERE `_id`=?";
    }

    static {
        // These must be assigned before ALL_COLUMNS is built, or the array would hold nulls.
        ID = new com.raizlabs.android.dbflow.sql.language.property.Property<>(DeliverCacheModel.class, "_id");
        DATA = new com.raizlabs.android.dbflow.sql.language.property.Property<>(DeliverCacheModel.class, "data");
        TYPE = new com.raizlabs.android.dbflow.sql.language.property.Property<>(DeliverCacheModel.class, "type");
        ALL_COLUMNS = new com.raizlabs.android.dbflow.sql.language.property.IProperty[]{ID, DATA, TYPE};
    }
}
