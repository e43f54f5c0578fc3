/*
 * Maps PageViewInfo objects to rows of the SQLite table pv_tb for DBFlow, storing lookProgress,
 * viewed and pageId in the columns lp, vd and pid. DBFlow calls the bind methods to fill the
 * placeholders of the fixed SQL strings at the bottom, and loadFromCursor to rebuild a model from
 * a query row. pid is the sole primary key, so exists, delete and update all match rows by pageId
 * alone. Both inserts and updates replace any row whose key clashes.
 */
package video.perfection.com.commonbusiness.model.db;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class PageViewInfo_Table extends ModelAdapter<PageViewInfo> {
    /**
     * Column handles for typed queries; the string given is the short column name, not the Java
     * field name.
     */
    public static final Property<Integer> lp = new Property<Integer>(PageViewInfo.class, "lp");

    public static final Property<Boolean> vd = new Property<Boolean>(PageViewInfo.class, "vd");

    public static final Property<String> pid = new Property<String>(PageViewInfo.class, "pid");

    /**
     * The order lp, vd, pid matches the column order of the insert query and the bind positions
     * used below.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{lp,vd,pid};

    public PageViewInfo_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<PageViewInfo> getModelClass() {
        return PageViewInfo.class;
    }

    @Override
    public final ConflictAction getInsertOnConflictAction() {
        // Inserting a pageId that is already stored overwrites that row instead of failing, so
        // saving twice keeps one row per page.
        return ConflictAction.REPLACE;
    }

    @Override
    public final ConflictAction getUpdateOnConflictAction() {
        return ConflictAction.REPLACE;
    }

    @Override
    public final PageViewInfo newInstance() {
        return new PageViewInfo();
    }

    // Resolves a column name (quoted or not) to its property.
    @Override
    public final Property getProperty(String name) {
        // Wraps a bare name in backticks, so lp becomes `lp` and the cases below match either
        // form; any other name throws.
        final String quoted = QueryBuilder.quoteIfNeeded(name);
        switch (quoted) {
        case "`lp`": {
            return lp;
        }
        case "`vd`": {
            return vd;
        }
        case "`pid`": {
            return pid;
        }
        default:
            throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, PageViewInfo model) {
        contentValues.put("`lp`", model.lookProgress);
        // SQLite has no boolean type, so viewed is stored as 1 or 0 in the INTEGER column.
        contentValues.put("`vd`", model.viewed ? 1 : 0);
        contentValues.put("`pid`", model.pageId);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement,
            PageViewInfo model, int start) {
        // start shifts the three placeholders: with start 0 they are positions 1 to 3 of the
        // compiled insert, in the order lp, vd, pid.
        databaseStatement.bindLong(1 + start, model.lookProgress);
        databaseStatement.bindLong(2 + start, model.viewed ? 1 : 0);
        databaseStatement.bindStringOrNull(3 + start, model.pageId);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement,
            PageViewInfo model) {
        databaseStatement.bindLong(1, model.lookProgress);
        databaseStatement.bindLong(2, model.viewed ? 1 : 0);
        databaseStatement.bindStringOrNull(3, model.pageId);
        // The fourth placeholder is the WHERE pid=? of the update query and gets the same pageId,
        // so the row is found by its current key and pid is rewritten unchanged.
        databaseStatement.bindStringOrNull(4, model.pageId);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, PageViewInfo model) {
        databaseStatement.bindStringOrNull(1, model.pageId);
    }

    @Override
    public final void loadFromCursor(FlowCursor flowCursor, PageViewInfo model) {
        // Columns are read by name, so a query that leaves one out yields a default instead of
        // failing.
        model.lookProgress = flowCursor.getIntOrDefault("lp");
        int index_viewed = flowCursor.getColumnIndex("vd");
        // A missing vd column (index -1) and a NULL value both give false.
        if(index_viewed != -1 && !flowCursor.isNull(index_viewed)) {
            model.viewed = flowCursor.getBoolean(index_viewed);
        } else {
            model.viewed = false;
        }
        model.pageId = flowCursor.getStringOrDefault("pid");
    }

    @Override
    public final boolean exists(PageViewInfo model, DatabaseWrapper wrapper) {
        // Counts rows whose pid equals model.pageId and reports whether there are any.
        return SQLite.selectCountOf().from(PageViewInfo.class).where(new SQLOperator[]{getPrimaryConditionClause(model)}).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(PageViewInfo model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(pid.eq(model.pageId));
        return clause;
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT OR REPLACE INTO `pv_tb`(`lp`,`vd`,`pid`) VALUES (?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // Creates pv_tb only when it is absent, so stored rows survive later startups; pid TEXT is
        // the primary key.
        return "CREATE TABLE IF NOT EXISTS `pv_tb`(`lp` INTEGER, `vd` INTEGER, `pid` TEXT, PRIMARY KEY(`pid`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `pv_tb` WHERE `pid`=?";
    }

    @Override
    public final String getTableName() {
        return "`pv_tb`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // OR REPLACE means an update that clashes with another row's pid replaces that row.
        return "UPDATE OR REPLACE `pv_tb` SET `lp`=?,`vd`=?,`pid`=? WHERE `pid`=?";
    }
}
