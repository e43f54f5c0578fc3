package com.kg.v1.download.database.operation;

import com.kg.v1.download.database.DownloadRecordOperator;

/**
 * One database job run on DownloadCallback's thread; its callback, if any, gets the result code
 * (-1 on failure) and the result.
 */
public abstract class Operation implements Runnable {

    public interface Callback {
        void onResult(int resultCode, Object result);
    }

    protected final DownloadRecordOperator operator;
    private final Callback callback;

    protected Operation(DownloadRecordOperator operator, Callback callback) {
        this.operator = operator;
        this.callback = callback;
    }

    protected abstract Object execute();

    protected int resultCode(Object result) {
        return 0;
    }

    @Override
    public void run() {
        Object result = null;
        int code;
        try {
            result = execute();
            code = resultCode(result);
        } catch (RuntimeException e) {
            code = -1;
        }
        if (callback != null) {
            callback.onResult(code, result);
        }
    }
}
