package com.google.android.gms.tasks;

/**
 * Stand-in for Play services' OnCompleteListener: told when a Task has finished.
 */
public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
