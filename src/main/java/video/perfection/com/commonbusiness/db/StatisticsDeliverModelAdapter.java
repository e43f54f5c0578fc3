/*
 * Maps StatisticsDeliverModel objects to a SQLite table with an auto-incremented integer `_id` and
 * a TEXT `data` column, through DBFlow's ModelAdapter contract. The SQL strings and the bind and
 * cursor methods come in pairs that must agree on column order. Inserts leave out `_id` so SQLite
 * assigns it, and the saver hands the new row id back through updateAutoIncrement. Full binds,
 * updates, deletes and existence checks all select the row by `_id`. Every write statement uses OR
 * REPLACE, matching the REPLACE conflict actions.
 */
package video.perfection.com.commonbusiness.db;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class StatisticsDeliverModelAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter<StatisticsDeliverModel> {
    /**
     * Property objects name the columns for typed queries; allColumnProperties lists them in table
     * order, the same order as the compiled insert statement.
     */
    public static final Property<Integer> idProperty = new Property<>(StatisticsDeliverModel.class, "_id");
    public static final Property<String> dataProperty = new Property<>(StatisticsDeliverModel.class, "data");
    public static final IProperty[] allColumnProperties = {idProperty, dataProperty};

    @Override
    public final Class<StatisticsDeliverModel> getModelClass() {
        return StatisticsDeliverModel.class;
    }

    @Override
    public final StatisticsDeliverModel newInstance() {
        return newModel();
    }

    public final StatisticsDeliverModel newModel() {
        return new StatisticsDeliverModel();
    }

    @Override
    public final ConflictAction getUpdateOnConflictAction() {
        // REPLACE agrees with the OR REPLACE clause in the insert and update SQL below, so a
        // conflicting row is overwritten instead of failing the statement.
        return ConflictAction.REPLACE;
    }

    @Override
    public final ConflictAction getInsertOnConflictAction() {
        return ConflictAction.REPLACE;
    }

    @Override
    public final Property getProperty(String columnName) {
        // Column names are compared in their quoted form
        String quotedName = com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName);
        // Because the name is quoted first, both "data" and "`data`" select dataProperty; any
        // other name, such as a column of another table, throws IllegalArgumentException.
        switch (quotedName) {
            case "`_id`":
                return idProperty;
            case "`data`":
                return dataProperty;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final void updateAutoIncrement(StatisticsDeliverModel model, Number id) {
        assignAutoIncrementId(model, id);
    }

    public final void assignAutoIncrementId(StatisticsDeliverModel model, Number id) {
        // The id arrives as a Number and is narrowed with intValue, since the model keeps an int
        // `_id`.
        model.set_id(id.intValue());
    }

    @Override
    public final Number getAutoIncrementingId(StatisticsDeliverModel model) {
        return readAutoIncrementId(model);
    }

    public final Number readAutoIncrementId(StatisticsDeliverModel model) {
        return Integer.valueOf(model.get_id());
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "_id";
    }

    @Override
    public final ModelSaver<StatisticsDeliverModel> createSingleModelSaver() {
        // The auto-increment saver runs the insert without `_id`, then stores the
        // database-assigned row id into the model through updateAutoIncrement.
        return new com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver<>();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return allColumnProperties;
    }

    public final void putDataValue(ContentValues contentValues, StatisticsDeliverModel model) {
        // The key carries backticks to match the quoted column names used across this adapter; a
        // null data is stored as a null value.
        contentValues.put("`data`", model.getData());
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, StatisticsDeliverModel model) {
        putAllValues(contentValues, model);
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, StatisticsDeliverModel model) {
        // Leaves `_id` out so the database assigns it, whereas bindToContentValues also writes the
        // current id.
        putDataValue(contentValues, model);
    }

    public final void putAllValues(ContentValues contentValues, StatisticsDeliverModel model) {
        contentValues.put("`_id`", Integer.valueOf(model.get_id()));
        putDataValue(contentValues, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, StatisticsDeliverModel model, int start) {
        bindInsertArgsAt(statement, model, start);
    }

    // Binds the non-id columns, shifted by the given offset
    public final void bindInsertArgsAt(DatabaseStatement statement, StatisticsDeliverModel model, int start) {
        // Index start + 1 puts data right after any leading parameters: start 0 gives index 1 for
        // the one-placeholder insert query, start 1 gives index 2 after `_id` in the compiled
        // query. A null data binds SQL NULL.
        statement.bindStringOrNull(start + 1, model.getData());
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, StatisticsDeliverModel model) {
        bindInsertArgs(statement, model);
    }

    public final void bindInsertArgs(DatabaseStatement statement, StatisticsDeliverModel model) {
        // `_id` goes to index 1 first, so data lands at 2, matching the (`_id`,`data`) order of
        // getCompiledStatementQuery.
        statement.bindLong(1, model.get_id());
        bindInsertArgsAt(statement, model, 1);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, StatisticsDeliverModel model) {
        bindUpdateArgs(statement, model);
    }

    public final void bindUpdateArgs(DatabaseStatement statement, StatisticsDeliverModel model) {
        // Three placeholders in getUpdateStatementQuery: the new `_id` and data for the SET list,
        // then `_id` again for the WHERE clause, so the row is matched and rewritten by the
        // model's current id.
        statement.bindLong(1, model.get_id());
        statement.bindStringOrNull(2, model.getData());
        statement.bindLong(3, model.get_id());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, StatisticsDeliverModel model) {
        bindDeleteArgs(statement, model);
    }

    public final void bindDeleteArgs(DatabaseStatement statement, StatisticsDeliverModel model) {
        // Fills the single placeholder of the DELETE query's WHERE `_id`=?.
        statement.bindLong(1, model.get_id());
    }

    public final void fillFromCursor(FlowCursor cursor, StatisticsDeliverModel model) {
        // A missing or NULL column leaves the default: 0 for `_id`, null for data.
        model.set_id(cursor.getIntOrDefault("_id"));
        model.setData(cursor.getStringOrDefault("data"));
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, StatisticsDeliverModel model) {
        fillFromCursor(cursor, model);
    }

    @Override
    public final boolean exists(StatisticsDeliverModel model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return existsInDb(model, wrapper);
    }

    // Only a model with an assigned id can already be stored
    public final boolean existsInDb(StatisticsDeliverModel model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        // The id check short-circuits, so an unsaved model with id 0 returns false without any
        // query; otherwise a COUNT filtered by `_id` decides, true when the count is above zero.
        return model.get_id() > 0 && SQLite.selectCountOf().from(StatisticsDeliverModel.class).where(new SQLOperator[]{buildPrimaryCondition(model)}).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(StatisticsDeliverModel model) {
        return buildPrimaryCondition(model);
    }

    public final OperatorGroup buildPrimaryCondition(StatisticsDeliverModel model) {
        OperatorGroup clause = OperatorGroup.clause();
        // One equality term on the model's id; for example id 5 gives WHERE `_id`=5.
        clause.and(idProperty.eq(Integer.valueOf(model.get_id())));
        return clause;
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT OR REPLACE INTO `StatisticsDeliverModel`(`data`) VALUES (?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE OR REPLACE `StatisticsDeliverModel` SET `_id`=?,`data`=? WHERE `_id`=?";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT OR REPLACE INTO `StatisticsDeliverModel`(`_id`,`data`) VALUES (?,?)";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `StatisticsDeliverModel` WHERE `_id`=?";
    }

    @Override
    public final String getCreationQuery() {
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows, and IF NOT EXISTS lets
        // this run against a table that is already there.
        return "CREATE TABLE IF NOT EXISTS `StatisticsDeliverModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `data` TEXT)";
    }

    @Override
    public final String getTableName() {
        return "`StatisticsDeliverModel`";
    }

    public StatisticsDeliverModelAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseHolder) {
        super(databaseHolder);
    }
}
