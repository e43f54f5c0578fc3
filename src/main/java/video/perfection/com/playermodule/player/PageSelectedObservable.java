/*
 * Wraps a ViewPager as an RxJava Observable that emits the index of each newly selected page;
 * scroll callbacks are ignored and nothing is emitted on subscribe. Each subscriber gets its own
 * listener, which also serves as its Disposable, so disposing removes that listener from the
 * pager.
 */
package video.perfection.com.playermodule.player;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;
import io.reactivex.disposables.Disposables;

/**
 * 被选择变化监听类
 */
public class PageSelectedObservable extends Observable<Integer> {
    private final ViewPager viewPager;

    public PageSelectedObservable(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    protected void subscribeActual(Observer<? super Integer> observer) {
        // Subscribing off the main thread gets an empty Disposable and then an
        // IllegalStateException, and no listener is attached.
        if (!checkMainThread(observer)) {
            return;
        }
        ViewPagerPageListener listener = new ViewPagerPageListener(viewPager, observer);
        // onSubscribe comes before registration so the observer holds the Disposable before any
        // page event can reach it.
        observer.onSubscribe(listener);
        viewPager.addOnPageChangeListener(listener);
    }

    public static boolean checkMainThread(Observer<?> observer) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            observer.onSubscribe(Disposables.empty());
            observer.onError(new IllegalStateException(
                    "Expected to be called on the main thread but was " + Thread.currentThread().getName()));
            return false;
        }
        return true;
    }

    private static final class ViewPagerPageListener extends MainThreadDisposable implements ViewPager.OnPageChangeListener {
        private final ViewPager viewPager;
        private final Observer<? super Integer> observer;

        public ViewPagerPageListener(ViewPager viewPager, Observer<? super Integer> observer) {
            this.viewPager = viewPager;
            this.observer = observer;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Guards against a selection that arrives after dispose but before the listener has
            // been removed.
            if (!isDisposed()) {
                observer.onNext(position);
            }
        }

        @Override
        protected void onDispose() {
            viewPager.removeOnPageChangeListener(this);
        }
    }
}
