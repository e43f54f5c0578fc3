/*
 * Reports events by stamping params with a time and a unique id, then either uploading them at
 * once through StatisticAssistant or storing them for its batch loop. A second path resends events
 * read back from the DeliverCacheModel table and uploads each one as a single JSON object. It
 * deletes the cached row once the server answers. Callers hand over pooled params and should not
 * use them afterwards.
 */
package video.perfection.com.commonbusiness.statistics;

import android.support.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

import com.android.common.util.Clock;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.api.SimpleResult;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.task.IdGenerator;

public class StatisticReporter {
    /**
     * Source-only marker on deliver-type arguments; it does not restrict the value itself, and
     * dispatch ignores any value other than the two constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface DeliverType {}
    public static final int TYPE_REALTIME = 1;//实时上报
    public static final int TYPE_CACHE = 2;//缓存到本地再上报

    /**
     * Builds params holding only the event name; dispatch adds the time and the id.
     */
    public static void reportEvent(@NonNull String event, @DeliverType int deliverType) {
        StatisticParams params = StatisticParamsPool.obtain();
        params.putParam("event", event);
        reportParams(params, deliverType);
    }

    /**
     * 上报统计数据.
     * @param params 请使用{@link StatisticParamsPool#obtain()}
     * @param deliverType 上报类型.
     *                    <ul>
     *                        <li>{@link #TYPE_REALTIME}: 统计参数实时上报</li>
     *                        <li>{@link #TYPE_CACHE}: 统计参数缓存到本地, 稍后上报</li>
     *                    </ul>
     */
    public static void reportParams(@NonNull StatisticParams params, @DeliverType int deliverType) {
        dispatch(params, deliverType);
    }

    private static void dispatch(@NonNull StatisticParams params, @DeliverType int deliverType) {
        params.putParam("time", Clock.now());
        // The id is generated from the event name as text; if no event was set, that text is
        // "null".
        params.putParam("_uniqueId", IdGenerator.generateId(params.get("event") + ""));

        switch (deliverType) {
            case TYPE_REALTIME:
                sendRealtime(params);
                break;
            case TYPE_CACHE:
                sendCache(params);
                break;
        }
    }

    /**
     * 实时上报
     */
    private static void sendRealtime(@NonNull StatisticParams params) {
        StatisticAssistant.getInstance().deliverParams(params);
    }

    private static void sendCache(@NonNull StatisticParams params) {
        StatisticAssistant.getInstance().saveAndRecycle(params);
    }

    /**
     * 重新上报缓存数据.
     * @param deliverType 上报类型, 见{@link #reportParams(StatisticParams, int)}.
     * @param json 直接上报的数据.
     * @param cacheId 本地缓存数据的 _id
     */
    public static void resendCached(@DeliverType int deliverType, @NonNull String json, int cacheId) {
        // Text that does not parse gives null, and its cache row is deleted because it could never
        // be sent. Only TYPE_REALTIME rows are resent; for other types the row is left untouched.
        StatisticParams params = StatisticAssistant.getInstance().parseParams(json);
        if (params == null) {
            //delete cache if throw exception.
            StatisticAssistant.getInstance().deleteCacheByIdAsync(cacheId);
            return;
        }
        if (deliverType == TYPE_REALTIME) {
            deliverToServer(params, cacheId);
        }
    }

    /**
     * Passes -1 so deliverToServer treats params as a fresh event with no cache row.
     */
    static void resendParams(@DeliverType int deliverType, @NonNull StatisticParams params) {
        if (deliverType == TYPE_REALTIME) {
            deliverToServer(params, -1);
        }
    }

    /**
     * cacheId >= 0 is the _id of the cache row the params were read from; a negative id means a
     * fresh event.
     */
    private static void deliverToServer(@NonNull final StatisticParams params, final int cacheId) {
        //send json to server
        ApiServiceManager
                .getInstance()
                .getLogService()
                .uploadLog(new JSONObject(params))
                .subscribeOn(Schedulers.io())
                .compose(RxTransformers.<SimpleResult>forFlowableResult())
                .subscribe(
                        new Consumer<SimpleResult>() {
                            @Override
                            public void accept(@io.reactivex.annotations.NonNull SimpleResult result) throws Exception {
                                // deleteCacheById blocks this callback thread until the row is
                                // gone, and then params returns to the pool.
                                if (cacheId >= 0) {
                                    //delete cache as long as return result.
                                    StatisticAssistant.getInstance().deleteCacheById(cacheId);
                                }
                                params.recycle();
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                                // An IllegalArgumentException marks the data as rejected: a cached
                                // row is deleted, and a fresh event is not saved for a retry.
                                if (throwable instanceof IllegalArgumentException) {
                                    //参数错误, 不得重传. 必须删除缓存
                                    if (cacheId >= 0) {
                                        StatisticAssistant.getInstance().deleteCacheById(cacheId);
                                    }
                                    return;
                                }
                                // On other errors a fresh event is stored with TYPE_REALTIME so
                                // resendCached can retry it later, while a cached one keeps its
                                // existing row. params is recycled only after saveToCache has
                                // turned it into a string.
                                if (cacheId < 0) {
                                    // not from cache yet: keep it for a later resend
                                    StatisticAssistant.getInstance().saveToCache(TYPE_REALTIME, params);
                                }
                                params.recycle();
                            }
                        }
                );
    }
}
