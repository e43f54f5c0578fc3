/*
 * Persists IndexFollowPageDataModel objects in the SQLite table `IndexFollowPageDataModel`, keyed
 * by an auto-incrementing `_id`, with pageId, a text pageData and a loadTime stored as a 64-bit
 * integer. Every read and write goes through the model's getters and setters, so any logic in them
 * runs on each load and save. A row is inserted without `_id`, and the assigned key is written
 * back through set_id. Later updates, deletes and existence checks locate the row by that key, and
 * both inserts and updates resolve key collisions with REPLACE.
 */
package video.perfection.com.commonbusiness.db;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class IndexFollowPageDataModelTable extends ModelAdapter<IndexFollowPageDataModel> {
	/**
	 * Primary key / column: `_id`
	 */
	public static final Property<Integer> id = new Property<>(IndexFollowPageDataModel.class, "_id");
	
	/**
	 * Column: `pageId`
	 */
	public static final Property<Integer> pageId = new Property<>(IndexFollowPageDataModel.class, "pageId");
	
	/**
	 * Column: `pageData`
	 */
	public static final Property<String> pageData = new Property<>(IndexFollowPageDataModel.class, "pageData");
	
	/**
	 * Column: `loadTime`
	 */
	public static final Property<Long> loadTime = new Property<>(IndexFollowPageDataModel.class, "loadTime");
	
	/**
	 * The order is id, pageId, pageData, loadTime, the same order as the creation query and the
	 * compiled insert.
	 */
	public static final IProperty[] allColumns = new IProperty[] {id,pageId,pageData,loadTime};
	
	public IndexFollowPageDataModelTable(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseholder) {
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
	
	@Override
	public final ConflictAction getUpdateOnConflictAction() {
		return ConflictAction.REPLACE;
	}
	
	@Override
	public final ConflictAction getInsertOnConflictAction() {
		// REPLACE matches the INSERT OR REPLACE text below, so an insert whose key is already
		// present replaces the existing row instead of failing.
		return ConflictAction.REPLACE;
	}
	
	@Override
	public final Property getProperty(String columnName) {
		// Quoting first lets both pageId and `pageId` reach the same case; any name not in this
		// table throws IllegalArgumentException.
		columnName = com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName);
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
		// updateAutoIncrement is the hook that puts the database-assigned key onto the model after
		// an insert, here through setAutoIncrementId.
		setAutoIncrementId(model, id);
	}
	
	@Override
	public final Number getAutoIncrementingId(IndexFollowPageDataModel model) {
		return getId(model);
	}
	
	final void setAutoIncrementId(IndexFollowPageDataModel model, Number id) {
		// The key is narrowed with intValue because set_id takes an int.
		model.set_id(id.intValue());
	}
	
	final Number getId(IndexFollowPageDataModel model) {
		return model.get_id();
	}
	
	@Override
	public final com.raizlabs.android.dbflow.sql.saveable.ModelSaver<IndexFollowPageDataModel> createSingleModelSaver() {
		return new com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver<>();
	}
	
	@Override
	public final IProperty[] getAllColumnProperties() {
		return allColumns;
	}
	
	@Override
	public final void bindToInsertValues(ContentValues values, IndexFollowPageDataModel model) {
		// Leaves `_id` out so the database assigns it, in line with the three-column insert query.
		putColumns(values, model);
	}
	
	@Override
	public final void bindToContentValues(ContentValues values, IndexFollowPageDataModel model) {
		// Unlike bindToInsertValues, this also includes `_id`, so the values refer to one specific
		// row.
		putAllColumns(values, model);
	}
	
	@Override
	public final void bindToInsertStatement(DatabaseStatement statement, IndexFollowPageDataModel model, int start) {
		bindColumns(statement, model, start);
	}
	
	@Override
	public final void bindToStatement(DatabaseStatement statement, IndexFollowPageDataModel model) {
		bindIdAndColumns(statement, model);
	}
	
	@Override
	public final void bindToUpdateStatement(DatabaseStatement statement, IndexFollowPageDataModel model) {
		bindUpdateArgs(statement, model);
	}
	
	@Override
	public void bindToDeleteStatement(DatabaseStatement statement, IndexFollowPageDataModel model) {
		bindIdOnly(statement, model);
	}
	
	@Override
	public final void loadFromCursor(FlowCursor cursor, IndexFollowPageDataModel model) {
		readFromCursor(cursor, model);
	}
	
	@Override
	public final boolean exists(IndexFollowPageDataModel model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper databaseWrapper) {
		return existsById(model, databaseWrapper);
	}
	
	@Override
	public final OperatorGroup getPrimaryConditionClause(IndexFollowPageDataModel model) {
		return buildPrimaryCondition(model);
	}
	
	/**
	 * loadTime is put as a long, so values beyond int range are kept whole.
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
	 * Placeholder indices are one-based and shifted by start. With start 0, pageId, pageData and
	 * loadTime fill ?1 to ?3 of the insert query; with start 1, they fill ?2 to ?4 after `_id`.
	 */
	final void bindColumns(DatabaseStatement statement, IndexFollowPageDataModel model, int start) {
		statement.bindLong(1 + start, model.getPageId());
		// A null pageData is bound as SQL NULL rather than failing.
		statement.bindStringOrNull(2 + start, model.getPageData());
		statement.bindLong(3 + start, model.getLoadTime());
	}
	
	final void bindIdAndColumns(DatabaseStatement statement, IndexFollowPageDataModel model) {
		statement.bindLong(1, model.get_id());
		bindColumns(statement, model, 1);
	}
	
	/**
	 * There are five placeholders: ?1 to ?4 are the SET values and ?5 is the WHERE key. `_id`
	 * appears at both ends, so the row's key is rewritten to the same value it is matched on.
	 */
	final void bindUpdateArgs(DatabaseStatement statement, IndexFollowPageDataModel model) {
		statement.bindLong(1, model.get_id());
		statement.bindLong(2, model.getPageId());
		statement.bindStringOrNull(3, model.getPageData());
		statement.bindLong(4, model.getLoadTime());
		statement.bindLong(5, model.get_id());
	}
	
	final void bindIdOnly(DatabaseStatement statement, IndexFollowPageDataModel model) {
		statement.bindLong(1, model.get_id());
	}
	
	final void readFromCursor(FlowCursor cursor, IndexFollowPageDataModel model) {
		// Each getter returns a default when the column is missing from the cursor or NULL, so a
		// partial projection still fills the model.
		model.set_id(cursor.getIntOrDefault("_id"));
		model.setPageId(cursor.getIntOrDefault("pageId"));
		model.setPageData(cursor.getStringOrDefault("pageData"));
		// getLongOrDefault matches the Long column type, so a large loadTime is read back without
		// narrowing.
		model.setLoadTime(cursor.getLongOrDefault("loadTime"));
	}
	
	final boolean existsById(IndexFollowPageDataModel model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper databaseWrapper) {
		// An id of zero or less means the model has no stored key, so the method answers false
		// without a query; otherwise a count query on `_id` decides.
		return model.get_id() > 0 && SQLite.selectCountOf().from(IndexFollowPageDataModel.class).where(new SQLOperator[] {buildPrimaryCondition(model)}).hasData(databaseWrapper);
	}
	
	final OperatorGroup buildPrimaryCondition(IndexFollowPageDataModel model) {
		OperatorGroup clause = OperatorGroup.clause();
		clause.and(id.eq(model.get_id()));
		return clause;
	}
	
	@Override
	public final String getCreationQuery() {
		// AUTOINCREMENT stops SQLite from handing out the key of a deleted row again.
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
		// The WHERE key and the SET `_id` are bound to the same value by bindUpdateArgs.
		return "UPDATE OR REPLACE `IndexFollowPageDataModel` SET `_id`=?,`pageId`=?,`pageData`=?,`loadTime`=? WHERE `_id`=?";
	}
	
	@Override
	public final String getDeleteStatementQuery() {
		return "DELETE FROM `IndexFollowPageDataModel` WHERE `_id`=?";
	}
}
