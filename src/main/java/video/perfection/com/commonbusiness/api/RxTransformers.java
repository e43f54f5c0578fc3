/*
 * Supplies RxJava 2 transformers for Retrofit results. forFlowableResult and forSingleResult
 * unwrap a BaseResponse into its data or an ApiException; flowableSchedulers and singleSchedulers
 * subscribe on the io scheduler and deliver on the Android main thread. Composed as
 * compose(forFlowableResult()).compose(flowableSchedulers()), the unwrapping, including any
 * logout, runs on the io thread. Composed the other way round, it runs on the main thread.
 */
package video.perfection.com.commonbusiness.api;

import android.text.TextUtils;

import com.android.common.util.Clock;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.commonbusiness.user.UserServiceProxy;

public class RxTransformers {

    /**
     * One stateless instance serves every flowableSchedulers() caller; its raw types let a single
     * object stand in for any element type.
     */
    private static final FlowableTransformer flowableSchedulerTransformer = new FlowableTransformer() {
        @Override
        public Publisher apply(Flowable upstream) {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    };
    private static final ObservableTransformer singleSchedulerTransformer = new ObservableTransformer() {
        @Override
        public ObservableSource apply(Observable upstream) {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    };


    /**
     * Each call builds a new transformer. Only responses whose code is "0" reach subscribers as
     * items; all others arrive as errors.
     */
    @SuppressWarnings("unchecked")
    public static <T> FlowableTransformer<BaseResponse<T>, T> forFlowableResult() {
        return new FlowableTransformer<BaseResponse<T>, T>() {
            @Override
            public Publisher<T> apply(Flowable<BaseResponse<T>> upstream) {
                return upstream
                        .map(new Function<BaseResponse<T>, T>() {
                            @Override
                            public T apply(@NonNull BaseResponse<T> response) throws Exception {
                                // This runs before the code check, so the server clock is synced
                                // from failed responses too.
                                Clock.syncServerTime(response.getTime());
                                if (!TextUtils.equals(response.getCode(), "0")) {
                                    // Example: code "-3101" with a logged-in user triggers logout,
                                    // and the stream still fails with ApiException("-3101", msg).
                                    if (TextUtils.equals(response.getCode(), "-3101")
                                            || TextUtils.equals(response.getCode(), "-3102")) {
                                        // Auth-failure codes reach logout only while a
                                        // user is logged in.
                                        if (UserManager.getInstance().isLoggedIn())
                                            UserServiceProxy.getInstance().logout();
                                    }
                                    throw new ApiException(response.getCode(), response.getMsg());
                                }
                                // RxJava 2 forbids null from map. A "0" response with null or
                                // absent data therefore reaches onError as a NullPointerException,
                                // not onNext.
                                return response.getData();
                            }
                        });
            }
        };
    }


    /**
     * The unchecked cast holds because subscribeOn and observeOn never change the element type.
     */
    @SuppressWarnings("unchecked")
    public static <T> FlowableTransformer<T, T> flowableSchedulers() {
        return (FlowableTransformer<T, T>) flowableSchedulerTransformer;
    }

    /**
     * Observable twin of forFlowableResult, differing only on codes -3101 and -3102. Here it just
     * clears the logged-in flag, without the isLoggedIn check and without calling
     * UserServiceProxy.logout().
     */
    @SuppressWarnings("unchecked")
    public static <T> ObservableTransformer<BaseResponse<T>, T> forSingleResult() {
        return new ObservableTransformer<BaseResponse<T>, T>() {
            @Override
            public ObservableSource<T> apply(Observable<BaseResponse<T>> upstream) {
                return upstream
                        .map(new Function<BaseResponse<T>, T>() {
                            @Override
                            public T apply(@NonNull BaseResponse<T> response) throws Exception {
                                Clock.syncServerTime(response.getTime());
                                if (!TextUtils.equals(response.getCode(), "0")) {
                                    if (TextUtils.equals(response.getCode(), "-3101")
                                            || TextUtils.equals(response.getCode(), "-3102")) {
                                        UserManager.getInstance().setLoggedIn(false);
                                    }
                                    throw new ApiException(response.getCode(), response.getMsg());
                                }
                                return response.getData();

                            }
                        });
            }
        };
    }

    @SuppressWarnings("unchecked")
    public static <T> ObservableTransformer<T, T> singleSchedulers() {
        return (ObservableTransformer<T, T>) singleSchedulerTransformer;
    }


}
