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
 * Maps HpInfo to the `HpInfo` table. Column names differ from field names: `cHp` holds currentHp
 * and `mHp` holds maxHp. Renaming either side means changing the SQL strings, the put, bind and
 * read methods and the properties together.
 */
public final class HpInfoTable extends i<HpInfo> {
	/**
	 * Primary key / column: `_id`
	 */
	public static final c_2<Integer> id = new c_2<>(HpInfo.class, "_id");
	
	/**
	 * Column: `uid`
	 */
	public static final c_2<String> uid = new c_2<>(HpInfo.class, "uid");
	
	/**
	 * Column: `cHp`
	 */
	public static final c_2<Integer> cHp = new c_2<>(HpInfo.class, "cHp");
	
	/**
	 * Column: `mHp`
	 */
	public static final c_2<Integer> mHp = new c_2<>(HpInfo.class, "mHp");
	
	/**
	 * Order follows the CREATE TABLE column order, with `_id` first.
	 */
	public static final a_2[] allColumns = new a_2[] {id,uid,cHp,mHp};
	
	public HpInfoTable(com.raizlabs.android.dbflow.config.c_2 databaseholder) {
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
	
	/**
	 * REPLACE matches the "OR REPLACE" written into the insert and update SQL below. Changing one
	 * without the other makes them disagree.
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
		// The cases compare backtick-quoted names. Any other name throws instead of returning
		// null.
		columnName = com.raizlabs.android.dbflow.f.c_2.f(columnName);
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
	
	/**
	 * Narrows to int, so a row id of 2147483648 would be stored as -2147483648.
	 */
	final void setAutoIncrementId(HpInfo model, Number id) {
		model._id = id.intValue();
	}
	
	final Number getId(HpInfo model) {
		return model._id;
	}
	
	@Override
	public final com.raizlabs.android.dbflow.f.d.d_2<HpInfo> createSingleModelSaver() {
		return new com.raizlabs.android.dbflow.f.d.a_2<>();
	}
	
	@Override
	public final a_2[] getAllColumnProperties() {
		return allColumns;
	}
	
	@Override
	public final void bindToInsertValues(ContentValues values, HpInfo model) {
		putColumns(values, model);
	}
	
	@Override
	public final void bindToContentValues(ContentValues values, HpInfo model) {
		putAllColumns(values, model);
	}
	
	@Override
	public final void bindToInsertStatement(g statement, HpInfo model, int start) {
		bindColumns(statement, model, start);
	}
	
	@Override
	public final void bindToStatement(g statement, HpInfo model) {
		bindIdAndColumns(statement, model);
	}
	
	@Override
	public final void bindToUpdateStatement(g statement, HpInfo model) {
		bindUpdateArgs(statement, model);
	}
	
	@Override
	public void bindToDeleteStatement(g statement, HpInfo model) {
		bindIdOnly(statement, model);
	}
	
	@Override
	public final void loadFromCursor(j cursor, HpInfo model) {
		readFromCursor(cursor, model);
	}
	
	@Override
	public final boolean exists(HpInfo model, com.raizlabs.android.dbflow.structure.b.i databaseWrapper) {
		return existsById(model, databaseWrapper);
	}
	
	@Override
	public final v getPrimaryConditionClause(HpInfo model) {
		return buildPrimaryCondition(model);
	}
	
	/**
	 * Leaves out `_id` so that SQLite assigns it on insert. putAllColumns adds it for the full-row
	 * form.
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
	 * With start 0 this fills placeholders 1–3 of the insert query. With start 1 it fills 2–4 of
	 * the compiled query, after `_id` at 1.
	 */
	final void bindColumns(g statement, HpInfo model, int start) {
		statement.b(1 + start, model.uid);
		statement.a(2 + start, model.currentHp);
		statement.a(3 + start, model.maxHp);
	}
	
	final void bindIdAndColumns(g statement, HpInfo model) {
		statement.a(1, model._id);
		bindColumns(statement, model, 1);
	}
	
	/**
	 * Index 1 is the SET `_id` and index 5 is the WHERE `_id`. Both take the same value, so an
	 * update never moves a row to another id.
	 */
	final void bindUpdateArgs(g statement, HpInfo model) {
		statement.a(1, model._id);
		statement.b(2, model.uid);
		statement.a(3, model.currentHp);
		statement.a(4, model.maxHp);
		statement.a(5, model._id);
	}
	
	final void bindIdOnly(g statement, HpInfo model) {
		statement.a(1, model._id);
	}
	
	/**
	 * Reads by column name, so the cursor's column order does not matter.
	 */
	final void readFromCursor(j cursor, HpInfo model) {
		model._id = cursor.b("_id");
		model.uid = cursor.a("uid");
		model.currentHp = cursor.b("cHp");
		model.maxHp = cursor.b("mHp");
	}
	
	/**
	 * An id of 0 or below skips the query and reports false. This covers a model not yet saved,
	 * since AUTOINCREMENT ids start at 1.
	 */
	final boolean existsById(HpInfo model, com.raizlabs.android.dbflow.structure.b.i databaseWrapper) {
		return model._id > 0 && y.b().a(HpInfo.class).a(new x[] {buildPrimaryCondition(model)}).f(databaseWrapper);
	}
	
	final v buildPrimaryCondition(HpInfo model) {
		v clause = v.i();
		clause.b(id.b(model._id));
		return clause;
	}
	
	@Override
	public final String getCreationQuery() {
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
		return "DELETE FROM `HpInfo` WHERE `_id`=?";
	}
}
