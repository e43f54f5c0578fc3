package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.sql.queriable.ModelQueriable;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.List;

/*
 * Stands in for DBFlow 4 (com.github.Raizlabs.DBFlow, not served by Maven Central): a query run as a transaction, its result handed to callbacks on the main thread.
 * Only the members the app calls, working over Android's SQLite; values go to SQL as bound arguments.
 */
public class QueryTransaction<T> implements ITransaction {

    public interface QueryResultListCallback<T> {
        void onListQueryResult(QueryTransaction transaction, List<T> tResult);
    }

    public interface QueryResultSingleCallback<T> {
        void onSingleQueryResult(QueryTransaction transaction, T tResult);
    }

    private final ModelQueriable<T> queriable;
    private final QueryResultListCallback<T> listCallback;
    private final QueryResultSingleCallback<T> singleCallback;
    private final boolean runResultCallbacksOnSameThread;

    private QueryTransaction(Builder<T> builder) {
        this.queriable = builder.queriable;
        this.listCallback = builder.listCallback;
        this.singleCallback = builder.singleCallback;
        this.runResultCallbacksOnSameThread = builder.runResultCallbacksOnSameThread;
    }

    @Override
    public void execute(DatabaseWrapper databaseWrapper) {
        final List<T> list = queriable.queryList(databaseWrapper);
        if (listCallback != null) {
            Transaction.post(new Runnable() {
                @Override
                public void run() {
                    listCallback.onListQueryResult(QueryTransaction.this, list);
                }
            }, runResultCallbacksOnSameThread);
        }
        if (singleCallback != null) {
            // In this stub the single result is the first element of the full list query, so every
            // matching row is loaded even when only a single-result callback is set, whereas
            // DBFlow fills that callback by reading just the first row of the cursor.
            final T single = list.isEmpty() ? null : list.get(0);
            Transaction.post(new Runnable() {
                @Override
                public void run() {
                    singleCallback.onSingleQueryResult(QueryTransaction.this, single);
                }
            }, runResultCallbacksOnSameThread);
        }
    }

    public static final class Builder<T> {
        private final ModelQueriable<T> queriable;
        private QueryResultListCallback<T> listCallback;
        private QueryResultSingleCallback<T> singleCallback;
        private boolean runResultCallbacksOnSameThread;

        public Builder(ModelQueriable<T> queriable) {
            this.queriable = queriable;
        }

        public Builder<T> queryListResult(QueryResultListCallback<T> callback) {
            this.listCallback = callback;
            return this;
        }

        public Builder<T> querySingleResult(QueryResultSingleCallback<T> callback) {
            this.singleCallback = callback;
            return this;
        }

        public Builder<T> runResultCallbacksOnSameThread(boolean sameThread) {
            this.runResultCallbacksOnSameThread = sameThread;
            return this;
        }

        public QueryTransaction<T> build() {
            return new QueryTransaction<>(this);
        }
    }
}
