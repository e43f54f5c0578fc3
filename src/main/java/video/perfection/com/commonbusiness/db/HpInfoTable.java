/*
 * Maps HpInfo objects to and from rows of the SQLite table `HpInfo` through the DBFlow
 * ModelAdapter contract, with an auto-incrementing `_id` key plus uid, cHp and mHp columns. The
 * static Property fields name the columns, and the SQL strings at the end fix the placeholder
 * order that each bind method must fill. An insert leaves `_id` out so SQLite picks the key, and
 * updateAutoIncrement stores it on the model. Updates, deletes and existence checks then find the
 * row by that `_id`, and both inserts and updates resolve key conflicts with REPLACE.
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

public final class HpInfoTable extends ModelAdapter<HpInfo> {
	/**
	 * Primary key / column: `_id`
	 */
	public static final Property<Integer> id = new Property<>(HpInfo.class, "_id");
	
	/**
	 * Column: `uid`
	 */
	public static final Property<String> uid = new Property<>(HpInfo.class, "uid");
	
	/**
	 * Column: `cHp`
	 */
	public static final Property<Integer> cHp = new Property<>(HpInfo.class, "cHp");
	
	/**
	 * Column: `mHp`
	 */
	public static final Property<Integer> mHp = new Property<>(HpInfo.class, "mHp");
	
	/**
	 * The order is id, uid, cHp, mHp, the same order as the columns in the creation query and the
	 * compiled insert.
	 */
	public static final IProperty[] allColumns = new IProperty[] {id,uid,cHp,mHp};
	
	public HpInfoTable(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseholder) {
		super(databaseholder);
	}
	
	@Override
	public final Class<HpInfo> getModelClass() {
		return HpInfo.class;
	}
	
	@Override
	public final String getTableName() {
		return "`HpInfo`";
	}
	
	@Override
	public final HpInfo newInstance() {
		return createModel();
	}
	
	final HpInfo createModel() {
		return new HpInfo();
	}
	
	@Override
	public final ConflictAction getUpdateOnConflictAction() {
		// REPLACE matches the UPDATE OR REPLACE text below, so an update that collides with an
		// existing key overwrites that row instead of failing.
		return ConflictAction.REPLACE;
	}
	
	@Override
	public final ConflictAction getInsertOnConflictAction() {
		return ConflictAction.REPLACE;
	}
	
	@Override
	public final Property getProperty(String columnName) {
		// Quoting first lets both uid and `uid` reach the same case; a name from another table,
		// such as `json`, falls to the default and throws IllegalArgumentException.
		columnName = com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName);
		switch (columnName) {
			case "`_id`":
				return id;
			case "`uid`":
				return uid;
			case "`cHp`":
				return cHp;
			case "`mHp`":
				return mHp;
			default:
				throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
		}
	}
	
	@Override
	public final String getAutoIncrementingColumnName() {
		return "_id";
	}
	
	@Override
	public final void updateAutoIncrement(HpInfo model, Number id) {
		setAutoIncrementId(model, id);
	}
	
	@Override
	public final Number getAutoIncrementingId(HpInfo model) {
		return getId(model);
	}
	
	final void setAutoIncrementId(HpInfo model, Number id) {
		// The key arrives as a Number and is narrowed with intValue because the model holds it as
		// an int.
		model._id = id.intValue();
	}
	
	final Number getId(HpInfo model) {
		return model._id;
	}
	
	@Override
	public final com.raizlabs.android.dbflow.sql.saveable.ModelSaver<HpInfo> createSingleModelSaver() {
		return new com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver<>();
	}
	
	@Override
	public final IProperty[] getAllColumnProperties() {
		return allColumns;
	}
	
	@Override
	public final void bindToInsertValues(ContentValues values, HpInfo model) {
		// Leaves `_id` out so the database assigns it, which matches the three columns of the
		// insert query.
		putColumns(values, model);
	}
	
	@Override
	public final void bindToContentValues(ContentValues values, HpInfo model) {
		// Unlike bindToInsertValues, this also writes `_id`, so the values address one specific
		// row.
		putAllColumns(values, model);
	}
	
	@Override
	public final void bindToInsertStatement(DatabaseStatement statement, HpInfo model, int start) {
		bindColumns(statement, model, start);
	}
	
	@Override
	public final void bindToStatement(DatabaseStatement statement, HpInfo model) {
		bindIdAndColumns(statement, model);
	}
	
	@Override
	public final void bindToUpdateStatement(DatabaseStatement statement, HpInfo model) {
		bindUpdateArgs(statement, model);
	}
	
	@Override
	public void bindToDeleteStatement(DatabaseStatement statement, HpInfo model) {
		bindIdOnly(statement, model);
	}
	
	@Override
	public final void loadFromCursor(FlowCursor cursor, HpInfo model) {
		readFromCursor(cursor, model);
	}
	
	@Override
	public final boolean exists(HpInfo model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper databaseWrapper) {
		return existsById(model, databaseWrapper);
	}
	
	@Override
	public final OperatorGroup getPrimaryConditionClause(HpInfo model) {
		return buildPrimaryCondition(model);
	}
	
	/**
	 * The model fields currentHp and maxHp are stored under the shorter column names cHp and mHp,
	 * and readFromCursor uses the same pairing when reading back.
	 */
	final void putColumns(ContentValues values, HpInfo model) {
		values.put("`uid`", model.uid);
		values.put("`cHp`", model.currentHp);
		values.put("`mHp`", model.maxHp);
	}
	
	final void putAllColumns(ContentValues values, HpInfo model) {
		values.put("`_id`", model._id);
		putColumns(values, model);
	}
	
	/**
	 * Placeholder indices are one-based and shifted by start. With start 0, uid, cHp and mHp fill
	 * ?1 to ?3 of the insert query; with start 1, they fill ?2 to ?4 after `_id`.
	 */
	final void bindColumns(DatabaseStatement statement, HpInfo model, int start) {
		// bindStringOrNull stores a null uid as SQL NULL.
		statement.bindStringOrNull(1 + start, model.uid);
		statement.bindLong(2 + start, model.currentHp);
		statement.bindLong(3 + start, model.maxHp);
	}
	
	final void bindIdAndColumns(DatabaseStatement statement, HpInfo model) {
		statement.bindLong(1, model._id);
		bindColumns(statement, model, 1);
	}
	
	/**
	 * There are five placeholders: ?1 to ?4 are the SET values and ?5 is the WHERE key. `_id` is
	 * bound twice, so the row keeps its key.
	 */
	final void bindUpdateArgs(DatabaseStatement statement, HpInfo model) {
		statement.bindLong(1, model._id);
		statement.bindStringOrNull(2, model.uid);
		statement.bindLong(3, model.currentHp);
		statement.bindLong(4, model.maxHp);
		statement.bindLong(5, model._id);
	}
	
	final void bindIdOnly(DatabaseStatement statement, HpInfo model) {
		statement.bindLong(1, model._id);
	}
	
	final void readFromCursor(FlowCursor cursor, HpInfo model) {
		// Each getter falls back to a default when the column is absent from the cursor or holds
		// NULL, so a partial projection still loads.
		model._id = cursor.getIntOrDefault("_id");
		model.uid = cursor.getStringOrDefault("uid");
		model.currentHp = cursor.getIntOrDefault("cHp");
		model.maxHp = cursor.getIntOrDefault("mHp");
	}
	
	final boolean existsById(HpInfo model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper databaseWrapper) {
		// An id of zero or less means the model has no stored key, so the method returns false
		// without a query; otherwise a count query filtered on `_id` decides.
		return model._id > 0 && SQLite.selectCountOf().from(HpInfo.class).where(new SQLOperator[] {buildPrimaryCondition(model)}).hasData(databaseWrapper);
	}
	
	final OperatorGroup buildPrimaryCondition(HpInfo model) {
		OperatorGroup clause = OperatorGroup.clause();
		clause.and(id.eq(model._id));
		return clause;
	}
	
	@Override
	public final String getCreationQuery() {
		// AUTOINCREMENT stops SQLite from reusing the keys of deleted rows.
		return "CREATE TABLE IF NOT EXISTS `HpInfo`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `uid` TEXT, `cHp` INTEGER, `mHp` INTEGER)";
	}
	
	@Override
	public final String getInsertStatementQuery() {
		return "INSERT OR REPLACE INTO `HpInfo`(`uid`,`cHp`,`mHp`) VALUES (?,?,?)";
	}
	
	@Override
	public final String getCompiledStatementQuery() {
		return "INSERT OR REPLACE INTO `HpInfo`(`_id`,`uid`,`cHp`,`mHp`) VALUES (?,?,?,?)";
	}
	
	@Override
	public final String getUpdateStatementQuery() {
		return "UPDATE OR REPLACE `HpInfo` SET `_id`=?,`uid`=?,`cHp`=?,`mHp`=? WHERE `_id`=?";
	}
	
	@Override
	public final String getDeleteStatementQuery() {
		// Its single placeholder is filled by bindIdOnly.
		return "DELETE FROM `HpInfo` WHERE `_id`=?";
	}
}
