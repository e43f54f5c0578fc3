/*
 * Stores PushMsgModel objects in the SQLite table `PushMsgModel`, whose columns are an
 * auto-incrementing `_id`, a `json` text and a `timestamp` integer. The key is reached through
 * get_id and set_id, while json and timestamp are read and written as fields directly. An insert
 * binds only json and timestamp, SQLite picks `_id`, and updateAutoIncrement stores it on the
 * model. Updates, deletes and existence checks then match on that key, and both inserts and
 * updates use REPLACE when a key collides.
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

public final class PushMsgModelTable extends ModelAdapter<PushMsgModel> {
	/**
	 * Primary key / column: `_id`
	 */
	public static final Property<Integer> id = new Property<>(PushMsgModel.class, "_id");
	
	/**
	 * Column: `json`
	 */
	public static final Property<String> json = new Property<>(PushMsgModel.class, "json");
	
	/**
	 * Column: `timestamp`
	 */
	public static final Property<Long> timestamp = new Property<>(PushMsgModel.class, "timestamp");
	
	/**
	 * The order is id, json, timestamp, the same order as the creation query and the compiled
	 * insert.
	 */
	public static final IProperty[] allColumns = new IProperty[] {id,json,timestamp};
	
	public PushMsgModelTable(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseholder) {
		super(databaseholder);
	}
	
	@Override
	public final Class<PushMsgModel> getModelClass() {
		return PushMsgModel.class;
	}
	
	@Override
	public final String getTableName() {
		return "`PushMsgModel`";
	}
	
	@Override
	public final PushMsgModel newInstance() {
		return createModel();
	}
	
	final PushMsgModel createModel() {
		return new PushMsgModel();
	}
	
	@Override
	public final ConflictAction getUpdateOnConflictAction() {
		return ConflictAction.REPLACE;
	}
	
	@Override
	public final ConflictAction getInsertOnConflictAction() {
		// REPLACE matches the INSERT OR REPLACE text below, so an insert with a key that is
		// already present overwrites that row.
		return ConflictAction.REPLACE;
	}
	
	@Override
	public final Property getProperty(String columnName) {
		// Quoting first lets both json and `json` reach the same case; a column name from another
		// table throws IllegalArgumentException.
		columnName = com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName);
		switch (columnName) {
			case "`_id`":
				return id;
			case "`json`":
				return json;
			case "`timestamp`":
				return timestamp;
			default:
				throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
		}
	}
	
	@Override
	public final String getAutoIncrementingColumnName() {
		return "_id";
	}
	
	@Override
	public final void updateAutoIncrement(PushMsgModel model, Number id) {
		setAutoIncrementId(model, id);
	}
	
	@Override
	public final Number getAutoIncrementingId(PushMsgModel model) {
		return getId(model);
	}
	
	final void setAutoIncrementId(PushMsgModel model, Number id) {
		// The database key arrives as a Number and is narrowed with intValue because set_id takes
		// an int.
		model.set_id(id.intValue());
	}
	
	final Number getId(PushMsgModel model) {
		return model.get_id();
	}
	
	@Override
	public final com.raizlabs.android.dbflow.sql.saveable.ModelSaver<PushMsgModel> createSingleModelSaver() {
		return new com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver<>();
	}
	
	@Override
	public final IProperty[] getAllColumnProperties() {
		return allColumns;
	}
	
	@Override
	public final void bindToInsertValues(ContentValues values, PushMsgModel model) {
		// Leaves `_id` out so SQLite assigns it, matching the two placeholders of the insert
		// query.
		putColumns(values, model);
	}
	
	@Override
	public final void bindToContentValues(ContentValues values, PushMsgModel model) {
		// Unlike bindToInsertValues, this also includes `_id`, so the values target one specific
		// row.
		putAllColumns(values, model);
	}
	
	@Override
	public final void bindToInsertStatement(DatabaseStatement statement, PushMsgModel model, int start) {
		bindColumns(statement, model, start);
	}
	
	@Override
	public final void bindToStatement(DatabaseStatement statement, PushMsgModel model) {
		bindIdAndColumns(statement, model);
	}
	
	@Override
	public final void bindToUpdateStatement(DatabaseStatement statement, PushMsgModel model) {
		bindUpdateArgs(statement, model);
	}
	
	@Override
	public void bindToDeleteStatement(DatabaseStatement statement, PushMsgModel model) {
		bindIdOnly(statement, model);
	}
	
	@Override
	public final void loadFromCursor(FlowCursor cursor, PushMsgModel model) {
		readFromCursor(cursor, model);
	}
	
	@Override
	public final boolean exists(PushMsgModel model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper databaseWrapper) {
		return existsById(model, databaseWrapper);
	}
	
	@Override
	public final OperatorGroup getPrimaryConditionClause(PushMsgModel model) {
		return buildPrimaryCondition(model);
	}
	
	final void putColumns(ContentValues values, PushMsgModel model) {
		values.put("`json`", model.json);
		values.put("`timestamp`", model.timestamp);
	}
	
	final void putAllColumns(ContentValues values, PushMsgModel model) {
		values.put("`_id`", model.get_id());
		putColumns(values, model);
	}
	
	/**
	 * Placeholder indices are one-based and shifted by start. With start 0, json and timestamp
	 * fill ?1 and ?2 of the insert query; with start 1, they fill ?2 and ?3 after `_id`.
	 */
	final void bindColumns(DatabaseStatement statement, PushMsgModel model, int start) {
		// A null json is bound as SQL NULL.
		statement.bindStringOrNull(1 + start, model.json);
		statement.bindLong(2 + start, model.timestamp);
	}
	
	final void bindIdAndColumns(DatabaseStatement statement, PushMsgModel model) {
		statement.bindLong(1, model.get_id());
		bindColumns(statement, model, 1);
	}
	
	/**
	 * There are four placeholders: ?1 to ?3 are the SET values and ?4 is the WHERE key. `_id` is
	 * bound at both ends, so the row keeps its key.
	 */
	final void bindUpdateArgs(DatabaseStatement statement, PushMsgModel model) {
		statement.bindLong(1, model.get_id());
		statement.bindStringOrNull(2, model.json);
		statement.bindLong(3, model.timestamp);
		statement.bindLong(4, model.get_id());
	}
	
	final void bindIdOnly(DatabaseStatement statement, PushMsgModel model) {
		statement.bindLong(1, model.get_id());
	}
	
	final void readFromCursor(FlowCursor cursor, PushMsgModel model) {
		// Each getter falls back to a default when the column is missing from the cursor or NULL,
		// so a partial projection still loads.
		model.set_id(cursor.getIntOrDefault("_id"));
		model.json = cursor.getStringOrDefault("json");
		// getLongOrDefault matches the Long column, so the timestamp is not narrowed on the way
		// back.
		model.timestamp = cursor.getLongOrDefault("timestamp");
	}
	
	final boolean existsById(PushMsgModel model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper databaseWrapper) {
		// An id of zero or less means no stored key yet, so the method returns false without a
		// query; otherwise a count query filtered on `_id` decides.
		return model.get_id() > 0 && SQLite.selectCountOf().from(PushMsgModel.class).where(new SQLOperator[] {buildPrimaryCondition(model)}).hasData(databaseWrapper);
	}
	
	final OperatorGroup buildPrimaryCondition(PushMsgModel model) {
		OperatorGroup clause = OperatorGroup.clause();
		clause.and(id.eq(model.get_id()));
		return clause;
	}
	
	@Override
	public final String getCreationQuery() {
		// AUTOINCREMENT keeps SQLite from reusing the keys of deleted rows.
		return "CREATE TABLE IF NOT EXISTS `PushMsgModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `json` TEXT, `timestamp` INTEGER)";
	}
	
	@Override
	public final String getInsertStatementQuery() {
		// Its two placeholders are filled by bindColumns with start 0.
		return "INSERT OR REPLACE INTO `PushMsgModel`(`json`,`timestamp`) VALUES (?,?)";
	}
	
	@Override
	public final String getCompiledStatementQuery() {
		return "INSERT OR REPLACE INTO `PushMsgModel`(`_id`,`json`,`timestamp`) VALUES (?,?,?)";
	}
	
	@Override
	public final String getUpdateStatementQuery() {
		return "UPDATE OR REPLACE `PushMsgModel` SET `_id`=?,`json`=?,`timestamp`=? WHERE `_id`=?";
	}
	
	@Override
	public final String getDeleteStatementQuery() {
		// Its single placeholder is filled by bindIdOnly.
		return "DELETE FROM `PushMsgModel` WHERE `_id`=?";
	}
}
