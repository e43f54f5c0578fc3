package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

/*
 * Stands in for DBFlow 4 (com.github.Raizlabs.DBFlow, not served by Maven Central): a model's save, insert, update or delete run on the transaction queue.
 * Only the members the app calls, working over Android's SQLite; values go to SQL as bound arguments.
 */
public class AsyncModel<T extends BaseModel> {

    public interface OnModelChangedListener<T> {
        void onModelChanged(T model);
    }

    private final T model;
    /**
     * Kept by a strong reference in this stub, while DBFlow's AsyncModel holds the listener in a
     * WeakReference, so there a listener with no other reference can be collected and never
     * called.
     */
    private OnModelChangedListener<T> listener;

    public AsyncModel(T model) {
        this.model = model;
    }

    public AsyncModel<T> withListener(OnModelChangedListener<T> listener) {
        this.listener = listener;
        return this;
    }

    private interface Operation {
        void run(BaseModel model, DatabaseWrapper wrapper);
    }

    private void queue(final Operation operation) {
        FlowManager.getDatabaseForTable(model.getClass())
                .beginTransactionAsync(new ITransaction() {
                    @Override
                    public void execute(DatabaseWrapper databaseWrapper) {
                        operation.run(model, databaseWrapper);
                    }
                })
                .success(new com.raizlabs.android.dbflow.structure.database.transaction.Transaction.Success() {
                    @Override
                    public void onSuccess(com.raizlabs.android.dbflow.structure.database.transaction.Transaction transaction) {
                        if (listener != null) {
                            listener.onModelChanged(model);
                        }
                    }
                })
                .build()
                .execute();
    }

    @SuppressWarnings("unchecked")
    private static ModelAdapter<BaseModel> adapter(BaseModel model) {
        return (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(model.getClass());
    }

    public void save() {
        queue(new Operation() {
            @Override
            public void run(BaseModel model, DatabaseWrapper wrapper) {
                adapter(model).save(model, wrapper);
            }
        });
    }

    public void insert() {
        queue(new Operation() {
            @Override
            public void run(BaseModel model, DatabaseWrapper wrapper) {
                adapter(model).insert(model, wrapper);
            }
        });
    }

    public void update() {
        queue(new Operation() {
            @Override
            public void run(BaseModel model, DatabaseWrapper wrapper) {
                adapter(model).update(model, wrapper);
            }
        });
    }

    public void delete() {
        queue(new Operation() {
            @Override
            public void run(BaseModel model, DatabaseWrapper wrapper) {
                adapter(model).delete(model, wrapper);
            }
        });
    }
}
