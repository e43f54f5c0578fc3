package video.perfection.com.commonbusiness.base;

import android.content.Context;

import io.reactivex.disposables.Disposable;

/**
 * The view side a presenter talks to: its state, progress and messages, and the subscriptions it
 * releases when it goes away.
 */
public interface BaseView {

    boolean isActive();

    String name();

    Context getContext();

    void showProgress();

    void dismissProgress();

    void showMsg(CharSequence msg);

    /**
     * The subscription is disposed when the view is destroyed.
     */
    boolean addRxDestroy(Disposable disposable);

    void remove(Disposable disposable);
}
