package video.perfection.com.commonbusiness.api;

import android.text.TextUtils;

import com.android.common.time.Clock;

import io.reactivex.ab;
import io.reactivex.ag;
import io.reactivex.ah;
import io.reactivex.l_2;
import io.reactivex.r;
import io.reactivex.a.f;
import io.reactivex.android.b.a_2;
import io.reactivex.e.h;
import io.reactivex.l.b_2;

import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.commonbusiness.user.UserServiceProxy;

public class RxTransformers {

    /**
     * Holds no state, so one instance is shared by every caller.
     */
    private static final r flowableSchedulerTransformer = new r() {
        @Override
        public org.a.b_2 a(l_2 upstream) {
            return upstream.c(b_2.b()).a(a_2.a());
        }
    };
    private static final ah singleSchedulerTransformer = new ah() {
        @Override
        public ag a(ab upstream) {
            return upstream.c(b_2.b()).a(a_2.a());
        }
    };


    /**
     * Unwraps a BaseResponse. Code "0" yields data. Any other code, null included, becomes an
     * ApiException carrying code and msg.
     */
    @SuppressWarnings("unchecked")
    public static <T> r<BaseResponse<T>, T> forFlowableResult() {
        return new r<BaseResponse<T>, T>() {
            @Override
            public org.a.b_2<T> a(l_2<BaseResponse<T>> upstream) {
                return upstream
                        .o(new h<BaseResponse<T>, T>() {
                            @Override
                            public T a(@f BaseResponse<T> response) throws Exception {
                                // Runs before the code check, so failed responses also sync the
                                // server time.
                                Clock.syncServerTime(response.getTime());
                                if (!TextUtils.equals(response.getCode(), "0")) {
                                    if (TextUtils.equals(response.getCode(), "-3101")
                                            || TextUtils.equals(response.getCode(), "-3102")) {
                                        // Auth-failure codes reach handleAuthFailure only while a
                                        // user is logged in.
                                        if (UserManager.getInstance().isLoggedIn())
                                            UserServiceProxy.getInstance().handleAuthFailure();
                                    }
                                    throw new ApiException(response.getCode(), response.getMsg());
                                }
                                return response.getData();
                            }
                        });
            }
        };
    }


    /**
     * The one shared instance is cast to the requested type. It never looks at elements, so it
     * serves every T.
     */
    @SuppressWarnings("unchecked")
    public static <T> r<T, T> flowableSchedulers() {
        return (r<T, T>) flowableSchedulerTransformer;
    }

    @SuppressWarnings("unchecked")
    public static <T> ah<BaseResponse<T>, T> forSingleResult() {
        return new ah<BaseResponse<T>, T>() {
            @Override
            public ag<T> a(ab<BaseResponse<T>> upstream) {
                return upstream
                        .p(new h<BaseResponse<T>, T>() {
                            @Override
                            public T a(@f BaseResponse<T> response) throws Exception {
                                Clock.syncServerTime(response.getTime());
                                if (!TextUtils.equals(response.getCode(), "0")) {
                                    if (TextUtils.equals(response.getCode(), "-3101")
                                            || TextUtils.equals(response.getCode(), "-3102")) {
                                        // Unlike the flowable path, this clears the login flag
                                        // directly and never calls handleAuthFailure.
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
    public static <T> ah<T, T> singleSchedulers() {
        return (ah<T, T>) singleSchedulerTransformer;
    }


}
