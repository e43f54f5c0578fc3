package video.perfection.com.commonbusiness.db;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.a.f;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.a.c_2;
import com.raizlabs.android.dbflow.f.a.v;
import com.raizlabs.android.dbflow.f.a.x;
import com.raizlabs.android.dbflow.f.a.y;
import com.raizlabs.android.dbflow.f.d.d_2;
import com.raizlabs.android.dbflow.structure.b.g;
import com.raizlabs.android.dbflow.structure.b.j;

/**
 * Maps StatisticsDeliverModel to the `StatisticsDeliverModel` table, which has an auto-increment
 * `_id` and a TEXT `data` column. Every binding method fills placeholders by position, so its
 * order must match the column list of the SQL string it pairs with.
 */
public final class StatisticsDeliverModelAdapter extends com.raizlabs.android.dbflow.structure.i<StatisticsDeliverModel> {
    public static final c_2<Integer> idProperty = new c_2<>(StatisticsDeliverModel.class, "_id");
    public static final c_2<String> dataProperty = new c_2<>(StatisticsDeliverModel.class, "data");
    /**
     * Kept in the table's column order: `_id`, then `data`.
     */
    public static final a_2[] allColumnProperties = {idProperty, dataProperty};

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
    public final f getUpdateOnConflictAction() {
        return f.REPLACE;
    }

    @Override
    public final f getInsertOnConflictAction() {
        return f.REPLACE;
    }

    @Override
    public final c_2 getProperty(String columnName) {
        // Column names are compared in their quoted form
        String quotedName = com.raizlabs.android.dbflow.f.c_2.f(columnName);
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
        // The id is kept as an int, so the Number is narrowed with intValue().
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
    public final d_2<StatisticsDeliverModel> createSingleModelSaver() {
        return new com.raizlabs.android.dbflow.f.d.a_2<>();
    }

    @Override
    public final a_2[] getAllColumnProperties() {
        return allColumnProperties;
    }

    public final void putDataValue(ContentValues contentValues, StatisticsDeliverModel model) {
        contentValues.put("`data`", model.getData());
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, StatisticsDeliverModel model) {
        putAllValues(contentValues, model);
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, StatisticsDeliverModel model) {
        // `_id` is left out so SQLite assigns it, as in the insert query, which lists only `data`.
        putDataValue(contentValues, model);
    }

    public final void putAllValues(ContentValues contentValues, StatisticsDeliverModel model) {
        contentValues.put("`_id`", Integer.valueOf(model.get_id()));
        putDataValue(contentValues, model);
    }

    @Override
    public final void bindToInsertStatement(g statement, StatisticsDeliverModel model, int start) {
        bindInsertArgsAt(statement, model, start);
    }

    // Binds the non-id columns, shifted by the given offset
    public final void bindInsertArgsAt(g statement, StatisticsDeliverModel model, int start) {
        // With start 0, data fills placeholder 1 of the insert query. bindInsertArgs passes 1, so
        // data fills placeholder 2, after `_id`.
        statement.b(start + 1, model.getData());
    }

    @Override
    public final void bindToStatement(g statement, StatisticsDeliverModel model) {
        bindInsertArgs(statement, model);
    }

    public final void bindInsertArgs(g statement, StatisticsDeliverModel model) {
        // Placeholder 1 is `_id`, the first column of the compiled query.
        statement.a(1, model.get_id());
        bindInsertArgsAt(statement, model, 1);
    }

    @Override
    public final void bindToUpdateStatement(g statement, StatisticsDeliverModel model) {
        bindUpdateArgs(statement, model);
    }

    /**
     * The update query has three placeholders: the new `_id` at 1, `data` at 2 and the WHERE `_id`
     * at 3. Both ids come from the model, so the row keeps its id.
     */
    public final void bindUpdateArgs(g statement, StatisticsDeliverModel model) {
        statement.a(1, model.get_id());
        statement.b(2, model.getData());
        statement.a(3, model.get_id());
    }

    @Override
    public final void bindToDeleteStatement(g statement, StatisticsDeliverModel model) {
        bindDeleteArgs(statement, model);
    }

    public final void bindDeleteArgs(g statement, StatisticsDeliverModel model) {
        statement.a(1, model.get_id());
    }

    public final void fillFromCursor(j cursor, StatisticsDeliverModel model) {
        model.set_id(cursor.b("_id"));
        model.setData(cursor.a("data"));
    }

    @Override
    public final void loadFromCursor(j cursor, StatisticsDeliverModel model) {
        fillFromCursor(cursor, model);
    }

    @Override
    public final boolean exists(StatisticsDeliverModel model, com.raizlabs.android.dbflow.structure.b.i wrapper) {
        return existsInDb(model, wrapper);
    }

    // Only a model with an assigned id can already be stored
    public final boolean existsInDb(StatisticsDeliverModel model, com.raizlabs.android.dbflow.structure.b.i wrapper) {
        // The id test short-circuits, so an unsaved model triggers no query.
        return model.get_id() > 0 && y.b().a(StatisticsDeliverModel.class).a(new x[]{buildPrimaryCondition(model)}).f(wrapper);
    }

    @Override
    public final v getPrimaryConditionClause(StatisticsDeliverModel model) {
        return buildPrimaryCondition(model);
    }

    public final v buildPrimaryCondition(StatisticsDeliverModel model) {
        v clause = v.i();
        clause.b(idProperty.b(Integer.valueOf(model.get_id())));
        return clause;
    }

    @Override
    public final String getInsertStatementQuery() {
        // `_id` is omitted so SQLite's AUTOINCREMENT picks it.
        return "INSERT OR REPLACE INTO `StatisticsDeliverModel`(`data`) VALUES (?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE OR REPLACE `StatisticsDeliverModel` SET `_id`=?,`data`=? WHERE `_id`=?";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // `_id` is listed explicitly, so a model with a set id replaces the stored row that has
        // that id.
        return "INSERT OR REPLACE INTO `StatisticsDeliverModel`(`_id`,`data`) VALUES (?,?)";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `StatisticsDeliverModel` WHERE `_id`=?";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS leaves an existing table untouched, so columns added here never reach
        // tables that already exist. AUTOINCREMENT ids start at 1, which leaves 0 meaning "not
        // saved" for existsInDb.
        return "CREATE TABLE IF NOT EXISTS `StatisticsDeliverModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `data` TEXT)";
    }

    @Override
    public final String getTableName() {
        return "`StatisticsDeliverModel`";
    }

    public StatisticsDeliverModelAdapter(com.raizlabs.android.dbflow.config.c_2 databaseHolder) {
        super(databaseHolder);
    }
}
