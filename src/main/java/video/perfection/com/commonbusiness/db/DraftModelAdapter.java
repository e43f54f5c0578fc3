package video.perfection.com.commonbusiness.db;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.f.a.v;
import com.raizlabs.android.dbflow.f.a.x;
import com.raizlabs.android.dbflow.f.a.y;
import com.raizlabs.android.dbflow.structure.b.g;
import com.raizlabs.android.dbflow.structure.b.j;

/**
 * Maps DraftModel to the `DraftModel` table: _id plus six TEXT columns, read and written through
 * the model's public fields. Bind positions here must stay in step with the query strings below.
 */
public final class DraftModelAdapter extends com.raizlabs.android.dbflow.structure.i {

    public static final com.raizlabs.android.dbflow.f.a.a.c_2<Integer> ID;
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> VIDEO_TITLE;
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> EXPORT_PATH;
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> THUMBNAIL_PATH;
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> PROJECT_PATH;
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> MUSIC_ID;
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> MUSIC_NAME;
    public static final com.raizlabs.android.dbflow.f.a.a.a_2[] ALL_COLUMNS;

    @Override
    public void bindToContentValues(ContentValues values, Object model) {
        this.putWithId(values, (DraftModel) model);
    }

    @Override
    public void bindToDeleteStatement(g statement, Object model) {
        this.bindDeleteArgs(statement, (DraftModel) model);
    }

    @Override
    public void bindToInsertStatement(g statement, Object model, int start) {
        this.bindFieldsAt(statement, (DraftModel) model, start);
    }

    @Override
    public void bindToInsertValues(ContentValues values, Object model) {
        this.putFields(values, (DraftModel) model);
    }

    @Override
    public void bindToStatement(g statement, Object model) {
        this.bindInsertFields(statement, (DraftModel) model);
    }

    @Override
    public void bindToUpdateStatement(g statement, Object model) {
        this.bindUpdateFields(statement, (DraftModel) model);
    }

    @Override
    public boolean exists(Object model, com.raizlabs.android.dbflow.structure.b.i wrapper) {
        return this.existsInDb((DraftModel) model, wrapper);
    }

    @Override
    public Number getAutoIncrementingId(Object model) {
        return this.getId((DraftModel) model);
    }

    @Override
    public v getPrimaryConditionClause(Object model) {
        return this.primaryCondition((DraftModel) model);
    }

    @Override
    public void loadFromCursor(j cursor, Object model) {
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

    @Override
    public final com.raizlabs.android.dbflow.a.f getUpdateOnConflictAction() {
        return com.raizlabs.android.dbflow.a.f.REPLACE;
    }

    @Override
    public final com.raizlabs.android.dbflow.a.f getInsertOnConflictAction() {
        // Inserts and updates use REPLACE, so a clash on _id overwrites the existing draft row
        // instead of failing.
        return com.raizlabs.android.dbflow.a.f.REPLACE;
    }

    public DraftModelAdapter(com.raizlabs.android.dbflow.config.c_2 definition) {
        super(definition);
    }

    public final com.raizlabs.android.dbflow.f.a.a.c_2 getProperty(String columnName) {
        // Names are normalized to their backtick-quoted form before matching. Any name other than
        // these seven columns throws IllegalArgumentException.
        switch (com.raizlabs.android.dbflow.f.c_2.f(columnName)) {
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

    /**
     * Narrows to int, so ids beyond Integer.MAX_VALUE would be truncated.
     */
    public final void setId(DraftModel model, Number value) {
        model.set_id(value.intValue());
    }

    public final Number getId(DraftModel model) {
        // Autoboxes the int id, so a draft that was never saved reports 0.
        return model.get_id();
    }

    @Override
    public final com.raizlabs.android.dbflow.f.d.d_2<DraftModel> createSingleModelSaver() {
        return new com.raizlabs.android.dbflow.f.d.a_2<>();
    }

    public final com.raizlabs.android.dbflow.f.a.a.a_2[] getAllColumnProperties() {
        return ALL_COLUMNS;
    }

    /**
     * Leaves out _id so the database assigns it. Null strings are stored as SQL NULL.
     */
    public final void putFields(ContentValues values, DraftModel model) {
        values.put("`videoTitle`", model.videoTitle);
        values.put("`exportPath`", model.exportPath);
        values.put("`thumbnailPath`", model.thumbnailPath);
        values.put("`projectPath`", model.projectPath);
        values.put("`musicId`", model.musicId);
        values.put("`musicName`", model.musicName);
    }

    public final void putWithId(ContentValues values, DraftModel model) {
        // Used when the row's existing id must be written along with the fields.
        values.put("`_id`", Integer.valueOf(model.get_id()));
        this.putFields(values, model);
    }

    /**
     * Positions are offset by start. With start 0, the six fields fill the six placeholders of
     * getInsertStatementQuery. With start 1, they fill positions 2–7 of getCompiledStatementQuery
     * after _id.
     */
    public final void bindFieldsAt(g statement, DraftModel model, int start) {
        statement.b(1 + start, model.videoTitle);
        statement.b(2 + start, model.exportPath);
        statement.b(3 + start, model.thumbnailPath);
        statement.b(4 + start, model.projectPath);
        statement.b(5 + start, model.musicId);
        statement.b(6 + start, model.musicName);
    }

    public final void bindInsertFields(g statement, DraftModel model) {
        // _id takes position 1, matching the first column of getCompiledStatementQuery.
        statement.a(1, model.get_id());
        this.bindFieldsAt(statement, model, 1);
    }

    public final void bindUpdateFields(g statement, DraftModel model) {
        // Positions 1–7 match the SET list of getUpdateStatementQuery in order. Adding a column
        // means shifting the WHERE id at position 8.
        statement.a(1, model.get_id());
        statement.b(2, model.videoTitle);
        statement.b(3, model.exportPath);
        statement.b(4, model.thumbnailPath);
        statement.b(5, model.projectPath);
        statement.b(6, model.musicId);
        statement.b(7, model.musicName);
        // The same id as position 1 is used to select the row, so an update never moves a draft to
        // a different key.
        statement.a(8, model.get_id());
    }

    public final void bindDeleteArgs(g statement, DraftModel model) {
        statement.a(1, model.get_id());
    }

    /**
     * Reads each column by name, so the cursor's column order does not matter.
     */
    public final void readFields(j cursor, DraftModel model) {
        model.set_id(cursor.b("_id"));
        model.videoTitle = cursor.a("videoTitle");
        model.exportPath = cursor.a("exportPath");
        model.thumbnailPath = cursor.a("thumbnailPath");
        model.projectPath = cursor.a("projectPath");
        model.musicId = cursor.a("musicId");
        model.musicName = cursor.a("musicName");
    }

    public final boolean existsInDb(DraftModel model, com.raizlabs.android.dbflow.structure.b.i wrapper) {
        // An id of 0 or less counts as not stored and skips the query, because AUTOINCREMENT ids
        // start at 1.
        return model.get_id() > 0 && y.b().a(DraftModel.class).a(new x[]{this.primaryCondition(model)}).f(wrapper);
    }

    public final v primaryCondition(DraftModel model) {
        v clause = v.i();
        clause.b(ID.b(Integer.valueOf(model.get_id())));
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
        // Leaves out _id so SQLite assigns the next AUTOINCREMENT value.
        return "INSERT OR REPLACE INTO `DraftModel`(`videoTitle`,`exportPath`,`thumbnailPath`,`projectPath`,`musicId`,`musicName`) VALUES (?,?,?,?,?,?)";
    }

    public final String getTableName() {
        return "`DraftModel`";
    }

    public final String getUpdateStatementQuery() {
        return "UPDATE OR REPLACE `DraftModel` SET `_id`=?,`videoTitle`=?,`exportPath`=?,`thumbnailPath`=?,`projectPath`=?,`musicId`=?,`musicName`=? WHERE `_id`=?";
    }

    static {
        ID = new com.raizlabs.android.dbflow.f.a.a.c_2<>(DraftModel.class, "_id");
        VIDEO_TITLE = new com.raizlabs.android.dbflow.f.a.a.c_2<>(DraftModel.class, "videoTitle");
        EXPORT_PATH = new com.raizlabs.android.dbflow.f.a.a.c_2<>(DraftModel.class, "exportPath");
        THUMBNAIL_PATH = new com.raizlabs.android.dbflow.f.a.a.c_2<>(DraftModel.class, "thumbnailPath");
        PROJECT_PATH = new com.raizlabs.android.dbflow.f.a.a.c_2<>(DraftModel.class, "projectPath");
        MUSIC_ID = new com.raizlabs.android.dbflow.f.a.a.c_2<>(DraftModel.class, "musicId");
        MUSIC_NAME = new com.raizlabs.android.dbflow.f.a.a.c_2<>(DraftModel.class, "musicName");
        // Order matches the table's column order in getCreationQuery.
        ALL_COLUMNS = new com.raizlabs.android.dbflow.f.a.a.a_2[]{ID, VIDEO_TITLE, EXPORT_PATH, THUMBNAIL_PATH,
                PROJECT_PATH, MUSIC_ID, MUSIC_NAME};
    }
}
