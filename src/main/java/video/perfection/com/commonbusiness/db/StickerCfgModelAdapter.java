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
 * Maps StickerCfgModel to the `StickerCfgModel` table: an auto-increment `_id` plus nine columns.
 * Every binding method fills placeholders by position, so its index order must match the column
 * list of the SQL string it pairs with. Adding a column means changing all of these together.
 */
public final class StickerCfgModelAdapter extends com.raizlabs.android.dbflow.structure.i<StickerCfgModel> {
    public static final c_2<Integer> idProperty = new c_2<>(StickerCfgModel.class, "_id");
    public static final c_2<String> sidProperty = new c_2<>(StickerCfgModel.class, "sid");
    public static final c_2<String> nameProperty = new c_2<>(StickerCfgModel.class, "name");
    public static final c_2<Integer> typeProperty = new c_2<>(StickerCfgModel.class, "type");
    public static final c_2<Integer> styleProperty = new c_2<>(StickerCfgModel.class, "style");
    public static final c_2<Integer> widthProperty = new c_2<>(StickerCfgModel.class, "width");
    /**
     * `heigth` must stay spelled as the table creates it. Changing it here alone breaks lookups
     * and statements against the stored table.
     */
    public static final c_2<Integer> heigthProperty = new c_2<>(StickerCfgModel.class, "heigth");
    public static final c_2<String> bgPathProperty = new c_2<>(StickerCfgModel.class, "bgPath");
    public static final c_2<String> subPathProperty = new c_2<>(StickerCfgModel.class, "subPath");
    public static final c_2<String> savePathProperty = new c_2<>(StickerCfgModel.class, "savePath");
    /**
     * Kept in the table's column order, with `_id` first.
     */
    public static final a_2[] allColumnProperties = {idProperty, sidProperty, nameProperty, typeProperty, styleProperty, widthProperty, heigthProperty, bgPathProperty, subPathProperty, savePathProperty};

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
                // Any name that is not one of these ten columns throws, including columns of other
                // tables.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final void updateAutoIncrement(StickerCfgModel model, Number id) {
        assignAutoIncrementId(model, id);
    }

    public final void assignAutoIncrementId(StickerCfgModel model, Number id) {
        // The id is kept as an int, so the Number is narrowed with intValue().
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
    public final d_2<StickerCfgModel> createSingleModelSaver() {
        return new com.raizlabs.android.dbflow.f.d.a_2<>();
    }

    @Override
    public final a_2[] getAllColumnProperties() {
        return allColumnProperties;
    }

    public final void putColumnValues(ContentValues contentValues, StickerCfgModel model) {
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
        // `_id` is left out so SQLite assigns it, matching the insert query's nine-column list.
        putColumnValues(contentValues, model);
    }

    public final void putAllValues(ContentValues contentValues, StickerCfgModel model) {
        contentValues.put("`_id`", Integer.valueOf(model.get_id()));
        putColumnValues(contentValues, model);
    }

    @Override
    public final void bindToInsertStatement(g statement, StickerCfgModel model, int start) {
        bindInsertArgsAt(statement, model, start);
    }

    // Binds the non-id columns, shifted by the given offset
    public final void bindInsertArgsAt(g statement, StickerCfgModel model, int start) {
        // Offsets 1..9 follow the insert query's column order. With start 0, sid is placeholder 1
        // and savePath is 9. bindInsertArgs passes 1, giving 2..10 after `_id`.
        statement.b(start + 1, model.getSid());
        statement.b(start + 2, model.getName());
        statement.a(start + 3, model.getType());
        statement.a(start + 4, model.getStyle());
        statement.a(start + 5, model.getWidth());
        statement.a(start + 6, model.getHeigth());
        statement.b(start + 7, model.getBgPath());
        statement.b(start + 8, model.getSubPath());
        statement.b(start + 9, model.getSavePath());
    }

    @Override
    public final void bindToStatement(g statement, StickerCfgModel model) {
        bindInsertArgs(statement, model);
    }

    public final void bindInsertArgs(g statement, StickerCfgModel model) {
        // Placeholder 1 is `_id`, the first of the compiled query's ten columns.
        statement.a(1, model.get_id());
        bindInsertArgsAt(statement, model, 1);
    }

    @Override
    public final void bindToUpdateStatement(g statement, StickerCfgModel model) {
        bindUpdateArgs(statement, model);
    }

    /**
     * The update query has eleven placeholders: 1 to 10 are the SET columns in table order,
     * starting with `_id`, and 11 is the WHERE `_id`. Both ids come from the model, so the row
     * keeps its id. For example, width sits at 6 here but at start+5 in bindInsertArgsAt.
     */
    public final void bindUpdateArgs(g statement, StickerCfgModel model) {
        statement.a(1, model.get_id());
        statement.b(2, model.getSid());
        statement.b(3, model.getName());
        statement.a(4, model.getType());
        statement.a(5, model.getStyle());
        statement.a(6, model.getWidth());
        statement.a(7, model.getHeigth());
        statement.b(8, model.getBgPath());
        statement.b(9, model.getSubPath());
        statement.b(10, model.getSavePath());
        statement.a(11, model.get_id());
    }

    @Override
    public final void bindToDeleteStatement(g statement, StickerCfgModel model) {
        bindDeleteArgs(statement, model);
    }

    public final void bindDeleteArgs(g statement, StickerCfgModel model) {
        statement.a(1, model.get_id());
    }

    public final void fillFromCursor(j cursor, StickerCfgModel model) {
        model.set_id(cursor.b("_id"));
        model.setSid(cursor.a("sid"));
        model.setName(cursor.a("name"));
        model.setType(cursor.b("type"));
        model.setStyle(cursor.b("style"));
        model.setWidth(cursor.b("width"));
        model.setHeigth(cursor.b("heigth"));
        model.setBgPath(cursor.a("bgPath"));
        model.setSubPath(cursor.a("subPath"));
        model.setSavePath(cursor.a("savePath"));
    }

    @Override
    public final void loadFromCursor(j cursor, StickerCfgModel model) {
        fillFromCursor(cursor, model);
    }

    @Override
    public final boolean exists(StickerCfgModel model, com.raizlabs.android.dbflow.structure.b.i wrapper) {
        return existsInDb(model, wrapper);
    }

    // Only a model with an assigned id can already be stored
    public final boolean existsInDb(StickerCfgModel model, com.raizlabs.android.dbflow.structure.b.i wrapper) {
        // The id test short-circuits, so an unsaved model triggers no query.
        return model.get_id() > 0 && y.b().a(StickerCfgModel.class).a(new x[]{buildPrimaryCondition(model)}).f(wrapper);
    }

    @Override
    public final v getPrimaryConditionClause(StickerCfgModel model) {
        return buildPrimaryCondition(model);
    }

    public final v buildPrimaryCondition(StickerCfgModel model) {
        v clause = v.i();
        clause.b(idProperty.b(Integer.valueOf(model.get_id())));
        return clause;
    }

    @Override
    public final String getInsertStatementQuery() {
        // `_id` is omitted so SQLite's AUTOINCREMENT picks it. Nine placeholders, one per non-id
        // column.
        return "INSERT OR REPLACE INTO `StickerCfgModel`(`sid`,`name`,`type`,`style`,`width`,`heigth`,`bgPath`,`subPath`,`savePath`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE OR REPLACE `StickerCfgModel` SET `_id`=?,`sid`=?,`name`=?,`type`=?,`style`=?,`width`=?,`heigth`=?,`bgPath`=?,`subPath`=?,`savePath`=? WHERE `_id`=?";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // `_id` is listed explicitly, so a model with a set id replaces the stored row that has
        // that id.
        return "INSERT OR REPLACE INTO `StickerCfgModel`(`_id`,`sid`,`name`,`type`,`style`,`width`,`heigth`,`bgPath`,`subPath`,`savePath`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `StickerCfgModel` WHERE `_id`=?";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS leaves an existing table untouched, so columns added here never reach
        // tables that already exist. AUTOINCREMENT ids start at 1, which leaves 0 meaning "not
        // saved" for existsInDb.
        return "CREATE TABLE IF NOT EXISTS `StickerCfgModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `sid` TEXT, `name` TEXT, `type` INTEGER, `style` INTEGER, `width` INTEGER, `heigth` INTEGER, `bgPath` TEXT, `subPath` TEXT, `savePath` TEXT)";
    }

    @Override
    public final String getTableName() {
        return "`StickerCfgModel`";
    }

    public StickerCfgModelAdapter(com.raizlabs.android.dbflow.config.c_2 databaseHolder) {
        super(databaseHolder);
    }
}
