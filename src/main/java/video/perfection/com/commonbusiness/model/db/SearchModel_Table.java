/*
 * Maps SearchModel objects to the SQLite table SearchModel for DBFlow, with one column per field
 * under the same name. The bind methods fill the placeholders of the fixed insert, update and
 * delete strings, and loadFromCursor fills a model from a query row by column name. keyWord is the
 * sole primary key, so there is one row per keyword. Saving a keyword that is already stored
 * replaces its row, and exists, update and delete all match on keyWord alone.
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

public final class SearchModel_Table extends ModelAdapter<SearchModel> {
    /**
     * Typed column handles for queries; unlike pv_tb, the column names here are the same as the
     * Java field names.
     */
    public static final Property<String> keyWord = new Property<String>(SearchModel.class, "keyWord");

    public static final Property<Long> lastQueryTime = new Property<Long>(SearchModel.class, "lastQueryTime");

    public static final Property<Long> firstQueryTime = new Property<Long>(SearchModel.class, "firstQueryTime");

    public static final Property<Integer> queryCount = new Property<Integer>(SearchModel.class, "queryCount");

    /**
     * The order keyWord, lastQueryTime, firstQueryTime, queryCount matches the insert query and
     * the bind positions.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES =  new IProperty[]{keyWord,lastQueryTime,firstQueryTime,queryCount};

    public SearchModel_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<SearchModel> getModelClass() {
        return SearchModel.class;
    }

    @Override
    public final ConflictAction getInsertOnConflictAction() {
        // Saving a keyword that is already stored overwrites its row rather than failing or adding
        // a duplicate.
        return ConflictAction.REPLACE;
    }

    @Override
    public final ConflictAction getUpdateOnConflictAction() {
        return ConflictAction.REPLACE;
    }

    @Override
    public final SearchModel newInstance() {
        return new SearchModel();
    }

    // Resolves a column name (quoted or not) to its property.
    @Override
    public final Property getProperty(String name) {
        // Accepts both keyWord and `keyWord`; the match is case-sensitive, so keyword throws.
        final String quoted = QueryBuilder.quoteIfNeeded(name);
        switch (quoted) {
        case "`keyWord`": {
            return keyWord;
        }
        case "`lastQueryTime`": {
            return lastQueryTime;
        }
        case "`firstQueryTime`": {
            return firstQueryTime;
        }
        case "`queryCount`": {
            return queryCount;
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
    public final void bindToInsertValues(ContentValues contentValues, SearchModel model) {
        contentValues.put("`keyWord`", model.keyWord);
        contentValues.put("`lastQueryTime`", model.lastQueryTime);
        contentValues.put("`firstQueryTime`", model.firstQueryTime);
        contentValues.put("`queryCount`", model.queryCount);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement,
            SearchModel model, int start) {
        // With start 0 the keyword binds to placeholder 1 and the three numbers to 2 through 4;
        // reordering these lines without changing the query would put values in the wrong columns.
        databaseStatement.bindStringOrNull(1 + start, model.keyWord);
        databaseStatement.bindLong(2 + start, model.lastQueryTime);
        databaseStatement.bindLong(3 + start, model.firstQueryTime);
        databaseStatement.bindLong(4 + start, model.queryCount);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement,
            SearchModel model) {
        databaseStatement.bindStringOrNull(1, model.keyWord);
        databaseStatement.bindLong(2, model.lastQueryTime);
        databaseStatement.bindLong(3, model.firstQueryTime);
        databaseStatement.bindLong(4, model.queryCount);
        // Placeholder 5 is WHERE keyWord=?, bound to the current keyWord, so the row is matched by
        // the same value being written.
        databaseStatement.bindStringOrNull(5, model.keyWord);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, SearchModel model) {
        // A null keyWord binds NULL, and keyWord=NULL matches no row in SQLite, so nothing is
        // deleted.
        databaseStatement.bindStringOrNull(1, model.keyWord);
    }

    @Override
    public final void loadFromCursor(FlowCursor flowCursor, SearchModel model) {
        // Each column is read by name with a fallback default, so a query that selects only some
        // columns still yields a model.
        model.keyWord = flowCursor.getStringOrDefault("keyWord");
        model.lastQueryTime = flowCursor.getLongOrDefault("lastQueryTime");
        model.firstQueryTime = flowCursor.getLongOrDefault("firstQueryTime");
        model.queryCount = flowCursor.getIntOrDefault("queryCount");
    }

    @Override
    public final boolean exists(SearchModel model, DatabaseWrapper wrapper) {
        // Runs a SELECT COUNT filtered by the primary-key clause and returns true when a row for
        // this keyword is stored.
        return SQLite.selectCountOf().from(SearchModel.class).where(new SQLOperator[]{getPrimaryConditionClause(model)}).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(SearchModel model) {
        OperatorGroup clause = OperatorGroup.clause();
        // The primary-key clause is only keyWord = model.keyWord; the times and count play no part
        // in matching.
        clause.and(keyWord.eq(model.keyWord));
        return clause;
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT OR REPLACE INTO `SearchModel`(`keyWord`,`lastQueryTime`,`firstQueryTime`,`queryCount`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // keyWord TEXT is the primary key, and the table is created only when it is absent, so
        // stored history survives restarts.
        return "CREATE TABLE IF NOT EXISTS `SearchModel`(`keyWord` TEXT, `lastQueryTime` INTEGER, `firstQueryTime` INTEGER, `queryCount` INTEGER, PRIMARY KEY(`keyWord`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `SearchModel` WHERE `keyWord`=?";
    }

    @Override
    public final String getTableName() {
        return "`SearchModel`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // OR REPLACE means an update that collides with another row's keyWord removes that row.
        return "UPDATE OR REPLACE `SearchModel` SET `keyWord`=?,`lastQueryTime`=?,`firstQueryTime`=?,`queryCount`=? WHERE `keyWord`=?";
    }
}
