package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

/*
 * Stands in for DBFlow 4 (com.github.Raizlabs.DBFlow, not served by Maven Central): running a query on the transaction queue, results on the main thread.
 * Only the members the app calls, working over Android's SQLite; values go to SQL as bound arguments.
 */
public class AsyncQuery<T> {

    private final ModelQueriable<T> queriable;
    private QueryTransaction.QueryResultSingleCallback<T> singleCallback;
    private QueryTransaction.QueryResultListCallback<T> listCallback;
    private Transaction.Success success;
    private Transaction.Error error;

    public AsyncQuery(ModelQueriable<T> queriable) {
        this.queriable = queriable;
    }

    public AsyncQuery<T> querySingleResultCallback(QueryTransaction.QueryResultSingleCallback<T> callback) {
        this.singleCallback = callback;
        return this;
    }

    public AsyncQuery<T> queryListResultCallback(QueryTransaction.QueryResultListCallback<T> callback) {
        this.listCallback = callback;
        return this;
    }

    public AsyncQuery<T> success(Transaction.Success success) {
        this.success = success;
        return this;
    }

    public AsyncQuery<T> error(Transaction.Error error) {
        this.error = error;
        return this;
    }

    public void execute() {
        ITransaction transaction;
        if (singleCallback != null || listCallback != null) {
            transaction = new QueryTransaction.Builder<>(queriable)
                    .querySingleResult(singleCallback)
                    .queryListResult(listCallback)
                    .build();
        } else {
            transaction = new ITransaction() {
                @Override
                public void execute(DatabaseWrapper databaseWrapper) {
                    queriable.execute(databaseWrapper);
                }
            };
        }
        FlowManager.getDatabaseForTable(queriable.getTable())
                .beginTransactionAsync(transaction)
                .success(success)
                .error(error)
                .build()
                .execute();
    }
}
