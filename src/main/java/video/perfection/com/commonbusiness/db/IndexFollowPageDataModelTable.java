package video.perfection.com.commonbusiness.db;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.a.f;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.a.c_2;
import com.raizlabs.android.dbflow.f.a.v;
import com.raizlabs.android.dbflow.f.a.x;
import com.raizlabs.android.dbflow.f.a.y;
import com.raizlabs.android.dbflow.structure.b.g;
import com.raizlabs.android.dbflow.structure.b.j;
import com.raizlabs.android.dbflow.structure.i;

/**
 * Maps IndexFollowPageDataModel to its table through the model's getters and setters. Renaming a
 * column means changing the properties, the SQL strings and the put, bind and read methods
 * together.
 */
public final class IndexFollowPageDataModelTable extends i<IndexFollowPageDataModel> {
	/**
	 * Primary key / column: `_id`
	 */
	public static final c_2<Integer> id = new c_2<>(IndexFollowPageDataModel.class, "_id");
	
	/**
	 * Column: `pageId`
	 */
	public static final c_2<Integer> pageId = new c_2<>(IndexFollowPageDataModel.class, "pageId");
	
	/**
	 * Column: `pageData`
	 */
	public static final c_2<String> pageData = new c_2<>(IndexFollowPageDataModel.class, "pageData");
	
	/**
	 * Column: `loadTime`
	 */
	public static final c_2<Long> loadTime = new c_2<>(IndexFollowPageDataModel.class, "loadTime");
	
	/**
	 * Order follows the CREATE TABLE column order, with `_id` first.
	 */
	public static final a_2[] allColumns = new a_2[] {id,pageId,pageData,loadTime};
	
	public IndexFollowPageDataModelTable(com.raizlabs.android.dbflow.config.c_2 databaseholder) {
		super(databaseholder);
	}
	
	@Override
	public final Class<IndexFollowPageDataModel> getModelClass() {
		return IndexFollowPageDataModel.class;
	}
	
	@Override
	public final String getTableName() {
		return "`IndexFollowPageDataModel`";
	}
	
	@Override
	public final IndexFollowPageDataModel newInstance() {
		return createModel();
	}
	
	final IndexFollowPageDataModel createModel() {
		return new IndexFollowPageDataModel();
	}
	
	/**
	 * REPLACE on both update and insert matches the "OR REPLACE" in the SQL strings below. Keep
	 * them in step.
	 */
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
		// Cases are backtick-quoted names. An unknown name throws IllegalArgumentException rather
		// than returning null.
		columnName = com.raizlabs.android.dbflow.f.c_2.f(columnName);
		switch (columnName) {
			case "`_id`":
				return id;
			case "`pageId`":
				return pageId;
			case "`pageData`":
				return pageData;
			case "`loadTime`":
				return loadTime;
			default:
				throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
		}
	}
	
	@Override
	public final String getAutoIncrementingColumnName() {
		return "_id";
	}
	
	@Override
	public final void updateAutoIncrement(IndexFollowPageDataModel model, Number id) {
		setAutoIncrementId(model, id);
	}
	
	@Override
	public final Number getAutoIncrementingId(IndexFollowPageDataModel model) {
		return getId(model);
	}
	
	/**
	 * The Number is narrowed with intValue, so a row id above 2147483647 would wrap to a negative
	 * value.
	 */
	final void setAutoIncrementId(IndexFollowPageDataModel model, Number id) {
		model.set_id(id.intValue());
	}
	
	final Number getId(IndexFollowPageDataModel model) {
		return model.get_id();
	}
	
	@Override
	public final com.raizlabs.android.dbflow.f.d.d_2<IndexFollowPageDataModel> createSingleModelSaver() {
		return new com.raizlabs.android.dbflow.f.d.a_2<>();
	}
	
	@Override
	public final a_2[] getAllColumnProperties() {
		return allColumns;
	}
	
	/**
	 * The insert form omits `_id` so the database assigns it. The content-values form below
	 * includes it.
	 */
	@Override
	public final void bindToInsertValues(ContentValues values, IndexFollowPageDataModel model) {
		putColumns(values, model);
	}
	
	@Override
	public final void bindToContentValues(ContentValues values, IndexFollowPageDataModel model) {
		putAllColumns(values, model);
	}
	
	@Override
	public final void bindToInsertStatement(g statement, IndexFollowPageDataModel model, int start) {
		bindColumns(statement, model, start);
	}
	
	@Override
	public final void bindToStatement(g statement, IndexFollowPageDataModel model) {
		bindIdAndColumns(statement, model);
	}
	
	@Override
	public final void bindToUpdateStatement(g statement, IndexFollowPageDataModel model) {
		bindUpdateArgs(statement, model);
	}
	
	@Override
	public void bindToDeleteStatement(g statement, IndexFollowPageDataModel model) {
		bindIdOnly(statement, model);
	}
	
	@Override
	public final void loadFromCursor(j cursor, IndexFollowPageDataModel model) {
		readFromCursor(cursor, model);
	}
	
	@Override
	public final boolean exists(IndexFollowPageDataModel model, com.raizlabs.android.dbflow.structure.b.i databaseWrapper) {
		return existsById(model, databaseWrapper);
	}
	
	@Override
	public final v getPrimaryConditionClause(IndexFollowPageDataModel model) {
		return buildPrimaryCondition(model);
	}
	
	/**
	 * No `_id` here. Callers that need it use putAllColumns, which puts it first.
	 */
	final void putColumns(ContentValues values, IndexFollowPageDataModel model) {
		values.put("`pageId`", model.getPageId());
		values.put("`pageData`", model.getPageData());
		values.put("`loadTime`", model.getLoadTime());
	}
	
	final void putAllColumns(ContentValues values, IndexFollowPageDataModel model) {
		values.put("`_id`", model.get_id());
		putColumns(values, model);
	}
	
	/**
	 * The offset lets one method serve both statements. With start 0 it fills placeholders 1–3 of
	 * getInsertStatementQuery. With start 1 it fills 2–4 of getCompiledStatementQuery, after
	 * `_id`.
	 */
	final void bindColumns(g statement, IndexFollowPageDataModel model, int start) {
		statement.a(1 + start, model.getPageId());
		statement.b(2 + start, model.getPageData());
		statement.a(3 + start, model.getLoadTime());
	}
	
	final void bindIdAndColumns(g statement, IndexFollowPageDataModel model) {
		statement.a(1, model.get_id());
		bindColumns(statement, model, 1);
	}
	
	/**
	 * Five placeholders: 1–4 for the SET list and 5 for WHERE. `_id` is bound at both 1 and 5 with
	 * the same value, so the row keeps its id.
	 */
	final void bindUpdateArgs(g statement, IndexFollowPageDataModel model) {
		statement.a(1, model.get_id());
		statement.a(2, model.getPageId());
		statement.b(3, model.getPageData());
		statement.a(4, model.getLoadTime());
		statement.a(5, model.get_id());
	}
	
	final void bindIdOnly(g statement, IndexFollowPageDataModel model) {
		statement.a(1, model.get_id());
	}
	
	/**
	 * Columns are fetched by name, not position. `loadTime` is a Long stored in an INTEGER column.
	 */
	final void readFromCursor(j cursor, IndexFollowPageDataModel model) {
		model.set_id(cursor.b("_id"));
		model.setPageId(cursor.b("pageId"));
		model.setPageData(cursor.a("pageData"));
		model.setLoadTime(cursor.e("loadTime"));
	}
	
	/**
	 * Ids of 0 or below return false without querying, which covers a model never saved. Otherwise
	 * existence is checked by `_id` alone.
	 */
	final boolean existsById(IndexFollowPageDataModel model, com.raizlabs.android.dbflow.structure.b.i databaseWrapper) {
		return model.get_id() > 0 && y.b().a(IndexFollowPageDataModel.class).a(new x[] {buildPrimaryCondition(model)}).f(databaseWrapper);
	}
	
	final v buildPrimaryCondition(IndexFollowPageDataModel model) {
		v clause = v.i();
		clause.b(id.b(model.get_id()));
		return clause;
	}
	
	/**
	 * IF NOT EXISTS lets this run against a database that already has the table without failing.
	 */
	@Override
	public final String getCreationQuery() {
		return "CREATE TABLE IF NOT EXISTS `IndexFollowPageDataModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `pageId` INTEGER, `pageData` TEXT, `loadTime` INTEGER)";
	}
	
	@Override
	public final String getInsertStatementQuery() {
		return "INSERT OR REPLACE INTO `IndexFollowPageDataModel`(`pageId`,`pageData`,`loadTime`) VALUES (?,?,?)";
	}
	
	@Override
	public final String getCompiledStatementQuery() {
		return "INSERT OR REPLACE INTO `IndexFollowPageDataModel`(`_id`,`pageId`,`pageData`,`loadTime`) VALUES (?,?,?,?)";
	}
	
	@Override
	public final String getUpdateStatementQuery() {
		return "UPDATE OR REPLACE `IndexFollowPageDataModel` SET `_id`=?,`pageId`=?,`pageData`=?,`loadTime`=? WHERE `_id`=?";
	}
	
	@Override
	public final String getDeleteStatementQuery() {
		return "DELETE FROM `IndexFollowPageDataModel` WHERE `_id`=?";
	}
}
