/*
 * Maps StickerCfgModel objects to a SQLite table keyed by an auto-incremented integer `_id`, with
 * text columns sid, name, bgPath, subPath and savePath and integer columns type, style, width and
 * heigth. One column order runs through allColumnProperties, the SQL strings, the ContentValues
 * writers, the statement binders and the cursor reader, so adding or moving a column means
 * changing all of them together. Inserts omit `_id` so SQLite assigns it, and the auto-increment
 * saver writes it back through updateAutoIncrement. Updates, deletes, existence checks and primary
 * conditions all select the row by `_id`, and writes use OR REPLACE in line with the REPLACE
 * conflict actions.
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

public final class StickerCfgModelAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter<StickerCfgModel> {
    /**
     * Each Property names one column under its stored spelling, and queries must use these
     * spellings as they stand, heigth included; the array below fixes the order all ten columns
     * take in the compiled insert.
     */
    public static final Property<Integer> idProperty = new Property<>(StickerCfgModel.class, "_id");
    public static final Property<String> sidProperty = new Property<>(StickerCfgModel.class, "sid");
    public static final Property<String> nameProperty = new Property<>(StickerCfgModel.class, "name");
    public static final Property<Integer> typeProperty = new Property<>(StickerCfgModel.class, "type");
    public static final Property<Integer> styleProperty = new Property<>(StickerCfgModel.class, "style");
    public static final Property<Integer> widthProperty = new Property<>(StickerCfgModel.class, "width");
    public static final Property<Integer> heigthProperty = new Property<>(StickerCfgModel.class, "heigth");
    public static final Property<String> bgPathProperty = new Property<>(StickerCfgModel.class, "bgPath");
    public static final Property<String> subPathProperty = new Property<>(StickerCfgModel.class, "subPath");
    public static final Property<String> savePathProperty = new Property<>(StickerCfgModel.class, "savePath");
    public static final IProperty[] allColumnProperties = {idProperty, sidProperty, nameProperty, typeProperty, styleProperty, widthProperty, heigthProperty, bgPathProperty, subPathProperty, savePathProperty};

    @Override
    public final Class<StickerCfgModel> getModelClass() {
        return StickerCfgModel.class;
    }

    @Override
    public final StickerCfgModel newInstance() {
        return newModel();
    }

    public final StickerCfgModel newModel() {
        return new StickerCfgModel();
    }

    @Override
    public final ConflictAction getUpdateOnConflictAction() {
        // REPLACE agrees with the OR REPLACE clause in the insert and update SQL, so a conflicting
        // row is overwritten instead of failing the statement.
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
        // Because the name is quoted first, both "width" and "`width`" select widthProperty; an
        // unknown name, or one spelled otherwise, such as "height", throws
        // IllegalArgumentException.
        switch (quotedName) {
            case "`_id`":
                return idProperty;
            case "`sid`":
                return sidProperty;
            case "`name`":
                return nameProperty;
            case "`type`":
                return typeProperty;
            case "`style`":
                return styleProperty;
            case "`width`":
                return widthProperty;
            case "`heigth`":
                return heigthProperty;
            case "`bgPath`":
                return bgPathProperty;
            case "`subPath`":
                return subPathProperty;
            case "`savePath`":
                return savePathProperty;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final void updateAutoIncrement(StickerCfgModel model, Number id) {
        assignAutoIncrementId(model, id);
    }

    public final void assignAutoIncrementId(StickerCfgModel model, Number id) {
        // The id arrives as a Number and is narrowed with intValue, since the model keeps an int
        // `_id`.
        model.set_id(id.intValue());
    }

    @Override
    public final Number getAutoIncrementingId(StickerCfgModel model) {
        return readAutoIncrementId(model);
    }

    public final Number readAutoIncrementId(StickerCfgModel model) {
        return Integer.valueOf(model.get_id());
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "_id";
    }

    @Override
    public final ModelSaver<StickerCfgModel> createSingleModelSaver() {
        // The auto-increment saver runs the insert without `_id`, then stores the
        // database-assigned row id into the model through updateAutoIncrement.
        return new com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver<>();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return allColumnProperties;
    }

    public final void putColumnValues(ContentValues contentValues, StickerCfgModel model) {
        // Writes the nine non-id columns under backticked keys; the int fields are boxed with
        // Integer.valueOf, and a null string field is stored as a null value.
        contentValues.put("`sid`", model.getSid());
        contentValues.put("`name`", model.getName());
        contentValues.put("`type`", Integer.valueOf(model.getType()));
        contentValues.put("`style`", Integer.valueOf(model.getStyle()));
        contentValues.put("`width`", Integer.valueOf(model.getWidth()));
        contentValues.put("`heigth`", Integer.valueOf(model.getHeigth()));
        contentValues.put("`bgPath`", model.getBgPath());
        contentValues.put("`subPath`", model.getSubPath());
        contentValues.put("`savePath`", model.getSavePath());
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, StickerCfgModel model) {
        putAllValues(contentValues, model);
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, StickerCfgModel model) {
        // Leaves `_id` out so the database assigns it; bindToContentValues adds the id through
        // putAllValues.
        putColumnValues(contentValues, model);
    }

    public final void putAllValues(ContentValues contentValues, StickerCfgModel model) {
        contentValues.put("`_id`", Integer.valueOf(model.get_id()));
        putColumnValues(contentValues, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, StickerCfgModel model, int start) {
        bindInsertArgsAt(statement, model, start);
    }

    // Binds the non-id columns, shifted by the given offset
    public final void bindInsertArgsAt(DatabaseStatement statement, StickerCfgModel model, int start) {
        // Each column sits at start plus its place in the insert column list: with start 0, sid
        // through savePath fill indexes 1 to 9 of the nine-placeholder insert query; with start 1,
        // they fill 2 to 10 after `_id` in the compiled query. Null strings bind SQL NULL and the
        // int fields are widened to long.
        statement.bindStringOrNull(start + 1, model.getSid());
        statement.bindStringOrNull(start + 2, model.getName());
        statement.bindLong(start + 3, model.getType());
        statement.bindLong(start + 4, model.getStyle());
        statement.bindLong(start + 5, model.getWidth());
        statement.bindLong(start + 6, model.getHeigth());
        statement.bindStringOrNull(start + 7, model.getBgPath());
        statement.bindStringOrNull(start + 8, model.getSubPath());
        statement.bindStringOrNull(start + 9, model.getSavePath());
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, StickerCfgModel model) {
        bindInsertArgs(statement, model);
    }

    public final void bindInsertArgs(DatabaseStatement statement, StickerCfgModel model) {
        // `_id` takes index 1, so the other columns shift to 2 through 10, matching the ten
        // placeholders of getCompiledStatementQuery.
        statement.bindLong(1, model.get_id());
        bindInsertArgsAt(statement, model, 1);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, StickerCfgModel model) {
        bindUpdateArgs(statement, model);
    }

    public final void bindUpdateArgs(DatabaseStatement statement, StickerCfgModel model) {
        // Eleven placeholders: `_id` and the nine other columns fill the SET list at 1 to 10, then
        // `_id` again at 11 for the WHERE clause; the order must follow getUpdateStatementQuery
        // exactly.
        statement.bindLong(1, model.get_id());
        statement.bindStringOrNull(2, model.getSid());
        statement.bindStringOrNull(3, model.getName());
        statement.bindLong(4, model.getType());
        statement.bindLong(5, model.getStyle());
        statement.bindLong(6, model.getWidth());
        statement.bindLong(7, model.getHeigth());
        statement.bindStringOrNull(8, model.getBgPath());
        statement.bindStringOrNull(9, model.getSubPath());
        statement.bindStringOrNull(10, model.getSavePath());
        statement.bindLong(11, model.get_id());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, StickerCfgModel model) {
        bindDeleteArgs(statement, model);
    }

    public final void bindDeleteArgs(DatabaseStatement statement, StickerCfgModel model) {
        // Fills the single placeholder of the DELETE query's WHERE `_id`=?.
        statement.bindLong(1, model.get_id());
    }

    public final void fillFromCursor(FlowCursor cursor, StickerCfgModel model) {
        // Columns absent from the cursor or NULL leave defaults, 0 for the int fields and null for
        // the strings, so a partial projection yields a model with only its selected fields set.
        model.set_id(cursor.getIntOrDefault("_id"));
        model.setSid(cursor.getStringOrDefault("sid"));
        model.setName(cursor.getStringOrDefault("name"));
        model.setType(cursor.getIntOrDefault("type"));
        model.setStyle(cursor.getIntOrDefault("style"));
        model.setWidth(cursor.getIntOrDefault("width"));
        model.setHeigth(cursor.getIntOrDefault("heigth"));
        model.setBgPath(cursor.getStringOrDefault("bgPath"));
        model.setSubPath(cursor.getStringOrDefault("subPath"));
        model.setSavePath(cursor.getStringOrDefault("savePath"));
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, StickerCfgModel model) {
        fillFromCursor(cursor, model);
    }

    @Override
    public final boolean exists(StickerCfgModel model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return existsInDb(model, wrapper);
    }

    // Only a model with an assigned id can already be stored
    public final boolean existsInDb(StickerCfgModel model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        // The id check short-circuits, so an unsaved model with id 0 returns false without any
        // query; otherwise a COUNT filtered by `_id` decides, true when the count is above zero.
        return model.get_id() > 0 && SQLite.selectCountOf().from(StickerCfgModel.class).where(new SQLOperator[]{buildPrimaryCondition(model)}).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(StickerCfgModel model) {
        return buildPrimaryCondition(model);
    }

    public final OperatorGroup buildPrimaryCondition(StickerCfgModel model) {
        OperatorGroup clause = OperatorGroup.clause();
        // One equality term on the model's id; for example id 12 gives WHERE `_id`=12.
        clause.and(idProperty.eq(Integer.valueOf(model.get_id())));
        return clause;
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT OR REPLACE INTO `StickerCfgModel`(`sid`,`name`,`type`,`style`,`width`,`heigth`,`bgPath`,`subPath`,`savePath`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE OR REPLACE `StickerCfgModel` SET `_id`=?,`sid`=?,`name`=?,`type`=?,`style`=?,`width`=?,`heigth`=?,`bgPath`=?,`subPath`=?,`savePath`=? WHERE `_id`=?";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT OR REPLACE INTO `StickerCfgModel`(`_id`,`sid`,`name`,`type`,`style`,`width`,`heigth`,`bgPath`,`subPath`,`savePath`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `StickerCfgModel` WHERE `_id`=?";
    }

    @Override
    public final String getCreationQuery() {
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows, and IF NOT EXISTS lets
        // this run against a table that is already there.
        return "CREATE TABLE IF NOT EXISTS `StickerCfgModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `sid` TEXT, `name` TEXT, `type` INTEGER, `style` INTEGER, `width` INTEGER, `heigth` INTEGER, `bgPath` TEXT, `subPath` TEXT, `savePath` TEXT)";
    }

    @Override
    public final String getTableName() {
        // Returned with backticks, the same quoting used in every SQL string above.
        return "`StickerCfgModel`";
    }

    public StickerCfgModelAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseHolder) {
        super(databaseHolder);
    }
}
