/*
 * Runs each transaction on one daemon thread that every database shares, and posts its callbacks
 * to a main-looper Handler unless it is told to run them on the worker thread. DBFlow 4's
 * execute() differs: it hands the transaction to the queue of the database's own transaction
 * manager.
 */
package com.raizlabs.android.dbflow.structure.database.transaction;

import android.os.Handler;
import android.os.Looper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/*
 * Stands in for DBFlow 4 (com.github.Raizlabs.DBFlow, not served by Maven Central): a transaction run on the single background queue, its callbacks on the main thread.
 * Only the members the app calls, working over Android's SQLite; values go to SQL as bound arguments.
 */
public final class Transaction {

    public interface Success {
        void onSuccess(Transaction transaction);
    }

    public interface Error {
        void onError(Transaction transaction, Throwable error);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "DBFlow Transaction Queue");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final ITransaction transaction;
    private final DatabaseDefinition database;
    private final Success success;
    private final Error error;
    private final boolean runCallbacksOnSameThread;

    private Transaction(Builder builder) {
        this.transaction = builder.transaction;
        this.database = builder.database;
        this.success = builder.success;
        this.error = builder.error;
        this.runCallbacksOnSameThread = builder.runCallbacksOnSameThread;
    }

    public ITransaction transaction() {
        return transaction;
    }

    /**
     * Queues the transaction.
     */
    public void execute() {
        QUEUE.execute(new Runnable() {
            @Override
            public void run() {
                executeSync();
            }
        });
    }

    /**
     * Runs the transaction on the calling thread.
     */
    public void executeSync() {
        try {
            database.executeTransaction(transaction);
            if (success != null) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        success.onSuccess(Transaction.this);
                    }
                });
            }
        } catch (final Throwable throwable) {
            if (error == null) {
                throw new RuntimeException("An exception occurred while executing a transaction", throwable);
            }
            deliver(new Runnable() {
                @Override
                public void run() {
                    error.onError(Transaction.this, throwable);
                }
            });
        }
    }

    private void deliver(Runnable runnable) {
        if (runCallbacksOnSameThread) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    static void post(Runnable runnable, boolean sameThread) {
        if (sameThread) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static final class Builder {
        private final ITransaction transaction;
        private final DatabaseDefinition database;
        private Success success;
        private Error error;
        private boolean runCallbacksOnSameThread;

        public Builder(ITransaction transaction, DatabaseDefinition database) {
            this.transaction = transaction;
            this.database = database;
        }

        public Builder success(Success success) {
            this.success = success;
            return this;
        }

        public Builder error(Error error) {
            this.error = error;
            return this;
        }

        public Builder runCallbacksOnSameThread(boolean runCallbacksOnSameThread) {
            this.runCallbacksOnSameThread = runCallbacksOnSameThread;
            return this;
        }

        public Transaction build() {
            return new Transaction(this);
        }

        public void execute() {
            build().execute();
        }
    }
}
