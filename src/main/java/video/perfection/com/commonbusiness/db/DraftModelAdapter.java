/*
 * Maps DraftModel objects to and from the DraftModel table, which stores an auto-increment _id and
 * six text columns: video title, export path, thumbnail path, project path, music id and music
 * name. DBFlow calls the Object-typed overrides, and each one casts the model and delegates to a
 * typed helper. The helpers read and write the model's fields directly, except _id, which goes
 * through get_id and set_id. Every helper, SQL string and property list uses the same column
 * order, so adding or moving a column means changing all of them together. Conflicts on insert and
 * update replace the existing row.
 */
package video.perfection.com.commonbusiness.db;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class DraftModelAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter {

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> ID;
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> VIDEO_TITLE;
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> EXPORT_PATH;
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> THUMBNAIL_PATH;
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> PROJECT_PATH;
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> MUSIC_ID;
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> MUSIC_NAME;
    /**
     * Lists all seven properties in creation-query order; getAllColumnProperties returns it
     * unchanged.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] ALL_COLUMNS;

    @Override
    public void bindToContentValues(ContentValues values, Object model) {
        // ContentValues filled here carry _id as well as the six fields; bindToInsertValues fills
        // only the six fields.
        this.putWithId(values, (DraftModel) model);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object model) {
        this.bindDeleteArgs(statement, (DraftModel) model);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, Object model, int start) {
        // With start 0 the six fields take indexes 1 through 6, which matches
        // getInsertStatementQuery, a statement that has no _id placeholder.
        this.bindFieldsAt(statement, (DraftModel) model, start);
    }

    @Override
    public void bindToInsertValues(ContentValues values, Object model) {
        this.putFields(values, (DraftModel) model);
    }

    @Override
    public void bindToStatement(DatabaseStatement statement, Object model) {
        // _id takes index 1, and bindFieldsAt then fills indexes 2 through 7, matching the seven
        // placeholders of getCompiledStatementQuery.
        this.bindInsertFields(statement, (DraftModel) model);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
        this.bindUpdateFields(statement, (DraftModel) model);
    }

    @Override
    public boolean exists(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return this.existsInDb((DraftModel) model, wrapper);
    }

    @Override
    public Number getAutoIncrementingId(Object model) {
        return this.getId((DraftModel) model);
    }

    @Override
    public OperatorGroup getPrimaryConditionClause(Object model) {
        return this.primaryCondition((DraftModel) model);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object model) {
        this.readFields(cursor, (DraftModel) model);
    }

    @Override
    public Object newInstance() {
        return this.newModel();
    }

    @Override
    public void updateAutoIncrement(Object model, Number id) {
        this.setId((DraftModel) model, id);
    }

    public final Class<DraftModel> getModelClass() {
        return DraftModel.class;
    }

    public final DraftModel newModel() {
        return new DraftModel();
    }

    /**
     * REPLACE on both paths agrees with the OR REPLACE in the insert and update SQL, so a clash on
     * _id overwrites the stored draft.
     */
    @Override
    public final com.raizlabs.android.dbflow.annotation.ConflictAction getUpdateOnConflictAction() {
        return com.raizlabs.android.dbflow.annotation.ConflictAction.REPLACE;
    }

    @Override
    public final com.raizlabs.android.dbflow.annotation.ConflictAction getInsertOnConflictAction() {
        return com.raizlabs.android.dbflow.annotation.ConflictAction.REPLACE;
    }

    public DraftModelAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition definition) {
        super(definition);
    }

    public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String columnName) {
        // The name is backquoted if it is not already, so "musicId" and "`musicId`" map to the
        // same property. Any other name, including one that differs only in case, throws.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
            case "`_id`":
                return ID;
            case "`videoTitle`":
                return VIDEO_TITLE;
            case "`exportPath`":
                return EXPORT_PATH;
            case "`thumbnailPath`":
                return THUMBNAIL_PATH;
            case "`projectPath`":
                return PROJECT_PATH;
            case "`musicId`":
                return MUSIC_ID;
            case "`musicName`":
                return MUSIC_NAME;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    public final void setId(DraftModel model, Number value) {
        // A row id given as a long is narrowed with intValue before it is stored.
        model.set_id(value.intValue());
    }

    public final Number getId(DraftModel model) {
        return model.get_id();
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.saveable.ModelSaver<DraftModel> createSingleModelSaver() {
        // This saver works with getAutoIncrementingId and updateAutoIncrement so that a row id
        // assigned on insert is written back into the model through setId.
        return new com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver<>();
    }

    public final com.raizlabs.android.dbflow.sql.language.property.IProperty[] getAllColumnProperties() {
        return ALL_COLUMNS;
    }

    public final void putFields(ContentValues values, DraftModel model) {
        // Keys are the backquoted column names; a null field is stored as a null value under its
        // key.
        values.put("`videoTitle`", model.videoTitle);
        values.put("`exportPath`", model.exportPath);
        values.put("`thumbnailPath`", model.thumbnailPath);
        values.put("`projectPath`", model.projectPath);
        values.put("`musicId`", model.musicId);
        values.put("`musicName`", model.musicName);
    }

    public final void putWithId(ContentValues values, DraftModel model) {
        values.put("`_id`", Integer.valueOf(model.get_id()));
        this.putFields(values, model);
    }

    /**
     * Each offset is the column's position among the six fields; for example, musicName goes to 6
     * + start, which is index 7 when bindInsertFields passes 1.
     */
    public final void bindFieldsAt(DatabaseStatement statement, DraftModel model, int start) {
        statement.bindStringOrNull(1 + start, model.videoTitle);
        statement.bindStringOrNull(2 + start, model.exportPath);
        statement.bindStringOrNull(3 + start, model.thumbnailPath);
        statement.bindStringOrNull(4 + start, model.projectPath);
        statement.bindStringOrNull(5 + start, model.musicId);
        statement.bindStringOrNull(6 + start, model.musicName);
    }

    public final void bindInsertFields(DatabaseStatement statement, DraftModel model) {
        statement.bindLong(1, model.get_id());
        this.bindFieldsAt(statement, model, 1);
    }

    /**
     * Eight parameters: _id at 1, the six fields at 2 through 7, and _id again at 8 for the WHERE
     * clause, so the SET never moves the row to a different id.
     */
    public final void bindUpdateFields(DatabaseStatement statement, DraftModel model) {
        statement.bindLong(1, model.get_id());
        statement.bindStringOrNull(2, model.videoTitle);
        statement.bindStringOrNull(3, model.exportPath);
        statement.bindStringOrNull(4, model.thumbnailPath);
        statement.bindStringOrNull(5, model.projectPath);
        statement.bindStringOrNull(6, model.musicId);
        statement.bindStringOrNull(7, model.musicName);
        statement.bindLong(8, model.get_id());
    }

    public final void bindDeleteArgs(DatabaseStatement statement, DraftModel model) {
        statement.bindLong(1, model.get_id());
    }

    /**
     * Fields are read by unquoted column name, and a missing or null column gives the cursor's
     * default value rather than throwing.
     */
    public final void readFields(FlowCursor cursor, DraftModel model) {
        model.set_id(cursor.getIntOrDefault("_id"));
        model.videoTitle = cursor.getStringOrDefault("videoTitle");
        model.exportPath = cursor.getStringOrDefault("exportPath");
        model.thumbnailPath = cursor.getStringOrDefault("thumbnailPath");
        model.projectPath = cursor.getStringOrDefault("projectPath");
        model.musicId = cursor.getStringOrDefault("musicId");
        model.musicName = cursor.getStringOrDefault("musicName");
    }

    public final boolean existsInDb(DraftModel model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        // An _id of 0 or below is treated as not stored, and the method returns false without
        // running the count query.
        return model.get_id() > 0 && SQLite.selectCountOf().from(DraftModel.class).where(new SQLOperator[]{this.primaryCondition(model)}).hasData(wrapper);
    }

    public final OperatorGroup primaryCondition(DraftModel model) {
        OperatorGroup clause = OperatorGroup.clause();
        // Deletes, updates and existence checks all match on _id alone.
        clause.and(ID.eq(Integer.valueOf(model.get_id())));
        return clause;
    }

    public final String getAutoIncrementingColumnName() {
        return "_id";
    }

    public final String getCompiledStatementQuery() {
        return "INSERT OR REPLACE INTO `DraftModel`(`_id`,`videoTitle`,`exportPath`,`thumbnailPath`,`projectPath`,`musicId`,`musicName`) VALUES (?,?,?,?,?,?,?)";
    }

    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `DraftModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `videoTitle` TEXT, `exportPath` TEXT, `thumbnailPath` TEXT, `projectPath` TEXT, `musicId` TEXT, `musicName` TEXT)";
    }

    public final String getDeleteStatementQuery() {
        return "DELETE FROM `DraftModel` WHERE `_id`=?";
    }

    public final String getInsertStatementQuery() {
        return "INSERT OR REPLACE INTO `DraftModel`(`videoTitle`,`exportPath`,`thumbnailPath`,`projectPath`,`musicId`,`musicName`) VALUES (?,?,?,?,?,?)";
    }

    public final String getTableName() {
        return "`DraftModel`";
    }

    /**
     * UPDATE OR REPLACE lets the update overwrite a conflicting row instead of aborting.
     */
    public final String getUpdateStatementQuery() {
        return "UPDATE OR REPLACE `DraftModel` SET `_id`=?,`videoTitle`=?,`exportPath`=?,`thumbnailPath`=?,`projectPath`=?,`musicId`=?,`musicName`=? WHERE `_id`=?";
    }

    static {
        // These have to be assigned before ALL_COLUMNS is built below, or the array would hold
        // nulls.
        ID = new com.raizlabs.android.dbflow.sql.language.property.Property<>(DraftModel.class, "_id");
        VIDEO_TITLE = new com.raizlabs.android.dbflow.sql.language.property.Property<>(DraftModel.class, "videoTitle");
        EXPORT_PATH = new com.raizlabs.android.dbflow.sql.language.property.Property<>(DraftModel.class, "exportPath");
        THUMBNAIL_PATH = new com.raizlabs.android.dbflow.sql.language.property.Property<>(DraftModel.class, "thumbnailPath");
        PROJECT_PATH = new com.raizlabs.android.dbflow.sql.language.property.Property<>(DraftModel.class, "projectPath");
        MUSIC_ID = new com.raizlabs.android.dbflow.sql.language.property.Property<>(DraftModel.class, "musicId");
        MUSIC_NAME = new com.raizlabs.android.dbflow.sql.language.property.Property<>(DraftModel.class, "musicName");
        ALL_COLUMNS = new com.raizlabs.android.dbflow.sql.language.property.IProperty[]{ID, VIDEO_TITLE, EXPORT_PATH, THUMBNAIL_PATH,
                PROJECT_PATH, MUSIC_ID, MUSIC_NAME};
    }
}
