package com.google.android.gms.tasks;

/**
 * Stand-in for Play services' Task, written from the app's callers: the result or failure of an
 * asynchronous call. Listeners are called on the main thread.
 */
public abstract class Task<TResult> {

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;

    public abstract Exception getException();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
