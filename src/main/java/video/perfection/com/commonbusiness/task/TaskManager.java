/*
 * Runs background loading jobs chosen by an integer type. Types 1 to 4 fetch home navigation tabs,
 * dev environment addresses, search tabs and hot search words from the API service on RxJava io
 * threads. Any other type runs a Runnable registered earlier under that number. The home nav,
 * search nav and hot word fetches compare a non-empty response with the JSON cached in AppConfig
 * under their own key and stop if nothing changed; otherwise they store the new JSON and post an
 * EventBus event carrying the list. Dev env results go to DebugConfig instead of the cache, and
 * callers share one instance from getInstance.
 */
package video.perfection.com.commonbusiness.task;

import android.text.TextUtils;
import android.util.SparseArray;

import com.kg.v1.util.AppConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import tv.yixia.lib.net.http.json.JsonParser;
import tv.yixia.lib.net.http.json.ParameterizedTypeImpl;
import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.eventindex.HomeNavEvent;
import video.perfection.com.commonbusiness.eventindex.SearchHotKeyEvent;
import video.perfection.com.commonbusiness.eventindex.SearchNavEvent;
import video.perfection.com.commonbusiness.model.v1.DevEnv;
import video.perfection.com.commonbusiness.model.v1.HomeNavDataWrap;
import video.perfection.com.commonbusiness.model.v1.SearchHotKeyWrap;
import video.perfection.com.commonbusiness.model.v1.SearchNavDataWrap;
import video.perfection.com.commonbusiness.settings.DebugConfig;
import video.perfection.com.commonbusiness.statistics.PopularConfig;
import video.yixia.tv.playcorelib.util.Logger;

/**
 * 任务管理器
 */
public class TaskManager {

    /**
     * Codes 1 to 4 are handled by the built-in loaders in loadData. A Runnable registered under
     * one of these codes can only run through runRegisteredTasks, never through loadData.
     */
    public static final int TYPE_HOME_NAV = 0x1;
    public static final int TYPE_DEV_ENV = 0x2;
    public static final int TYPE_SEARCH_NAV = 0x3;
    public static final int TYPE_HOT_WORD = 0x4;
    private static final String TAG = "TaskManger";
    private static TaskManager instance;
    /**
     * Zero-length array used only as the monitor while the singleton is created.
     */
    private static byte[] LOCK = new byte[0];
    /**
     * Registered tasks keyed by task type; registering again under the same key replaces the
     * earlier Runnable.
     */
    private SparseArray<Runnable> runnables;

    private TaskManager() {
        runnables = new SparseArray();
    }

    /**
     * Lazily creates the shared instance. The second null check inside the lock stops two threads
     * that both saw null from each building an instance.
     */
    public static TaskManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new TaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * Passes no callback, so hot word loading skips the cache read and goes straight to the
     * network request.
     */
    public void refresh(int taskType)
    {
        loadData(taskType, null);
    }

    /**
     * For codes other than 1 to 4, runs the Runnable registered under that code synchronously on
     * the calling thread.
     */
    public <T> void loadData(int taskType, final TaskCallback<T> callback) {
        switch (taskType) {
            case TYPE_HOME_NAV:
                loadHomeNav(callback);
                break;
            case TYPE_DEV_ENV:
                loadDevEnv(callback);
                break;
            case TYPE_SEARCH_NAV:
                loadSearchNav(callback);
                break;

            case TYPE_HOT_WORD:
                loadHotWords(callback);
                break;
            default:
                runnables.get(taskType).run();
                break;
        }

    }

    /**
     * With a callback, reads the cached list on the schedulers from singleSchedulers and hands it
     * to onResult. shouldNotify is checked right after subscribing, so the network request may
     * start before onResult fires.
     */
    private <T> void loadHotWords(final TaskCallback<T> callback)
    {
        // Hot words are fetched only while the popular section is visible; otherwise nothing is
        // read or requested.
        if (!PopularConfig.getInstance().isPopularVisible()) {
            return;
        }

        if (callback != null) {
            Observable.create(new ObservableOnSubscribe<List<SearchHotKeyWrap>>() {
                @Override
                public void subscribe(ObservableEmitter<List<SearchHotKeyWrap>> e) throws Exception {
                    final String jsonCache = AppConfig.getInstance().getString("hot_word", "");

                    // A parse exception goes to the error consumer, which only logs in debug
                    // builds, so onResult is not called in that case.
                    e.onNext((List<SearchHotKeyWrap>) JsonParser.getInstance().fromJson(jsonCache,
                            new ParameterizedTypeImpl(List.class, new Type[]{SearchHotKeyWrap.class})));
                    e.onComplete();
                }
            }).compose(RxTransformers.<List<SearchHotKeyWrap>>singleSchedulers()).subscribe(new Consumer<List<SearchHotKeyWrap>>() {
                @Override
                public void accept(List<SearchHotKeyWrap> searchHotKeyWraps) throws Exception {
                    if (callback != null) {
                        // Unchecked cast: the caller's T must be List<SearchHotKeyWrap>, or a
                        // ClassCastException appears where the caller uses the result.
                        callback.onResult((T) searchHotKeyWraps);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    if (Logger.isDebug()) {
                        Logger.error(TAG, "获取热词缓存失败 throwable = " + throwable);
                    }
                }
            });
            // A false answer means the cached list is all the caller wants, so no request is sent.
            if (!callback.shouldNotify()) {
                return;
            }
        }

        // Requests the configured number of hot words, 10 when "hotNum" is unset.
        int hotNum = AppConfig.getInstance().getInt("hotNum", 10);
        Map<String, Object> params = new HashMap<>();
        params.put("size", hotNum);

        // Subscription and callbacks both run on io threads, so the cache write and the EventBus
        // post happen off the main thread.
        ApiServiceManager.getInstance().getApiService().getHotSearchKeys(params)
                .observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).subscribe(
                new Consumer<BaseResponse<List<SearchHotKeyWrap>>>() {
                    @Override
                    public void accept(BaseResponse<List<SearchHotKeyWrap>> response) throws Exception {
                        // A null response leaves result null, which still takes the store-and-post
                        // path below.
                        List<SearchHotKeyWrap> result = null;
                        if (response != null) {
                            result = response.getData();
                        }


                        final String jsonCache = AppConfig.getInstance().getString("hot_word", "");

                        // Skips the update only when a non-empty result serialises to the cached
                        // JSON, ignoring case and surrounding whitespace. A null or empty result
                        // skips this check, so the cache is overwritten with its serialised form
                        // and an event carrying that result is posted.
                        if (result != null && !result.isEmpty()) {
                            String latest = JsonParser.getInstance()
                                    .toJson(result);
                            if (!TextUtils.isEmpty(jsonCache) && latest.trim().equalsIgnoreCase(jsonCache.trim())) {
                                return;
                            }
                        }

                        AppConfig.getInstance().putString("hot_word",
                                JsonParser.getInstance().toJson(result));
                        SearchHotKeyEvent event = new SearchHotKeyEvent(result);
                        if (Logger.isDebug()) {
                            Logger.debug(TAG, "onResponse, result = " + result);
                        }
                        EventBus.getDefault().post(event);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (Logger.isDebug()) {
                            Logger.error(TAG, "获取热词更新失败 throwable = " + throwable);
                        }
                    }
                });
    }

    /**
     * SparseArray keeps keys ascending, so iterating from the end runs tasks in descending key
     * order: with keys 5 and 9, task 9 runs first. They run synchronously, and an exception in one
     * stops the rest.
     */
    public void runRegisteredTasks()
    {
        if (runnables == null) {
            return;
        }
        for (int i = runnables.size() - 1; i >= 0; i--) {
            runnables.valueAt(i).run();
        }
    }

    /**
     * A null runnable is ignored and leaves any earlier task for that key in place.
     */
    public void registerTask(int taskType, Runnable runnable) {
        if (runnable != null) {
            runnables.put(taskType, runnable);
        }
    }

    /**
     * Same cache comparison as hot words under the "home_nav" key; a change posts HomeNavEvent,
     * and failures are only logged in debug builds.
     */
    private <T> Disposable loadHomeNav(final TaskCallback<T> callback) {
        return ApiServiceManager.getInstance().getApiService()
                .getHomeNav()
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .compose(RxTransformers.<List<HomeNavDataWrap>>forFlowableResult())
                .subscribe(new Consumer<List<HomeNavDataWrap>>() {
                    @Override
                    public void accept(List<HomeNavDataWrap> result) throws Exception {

                        final String jsonCache = AppConfig.getInstance().getString("home_nav", "");

                        if (result != null && !result.isEmpty()) {
                            String latest = JsonParser.getInstance()
                                    .toJson(result);
                            if (!TextUtils.isEmpty(jsonCache) && latest.trim().equalsIgnoreCase(jsonCache.trim())) {
                                return;
                            }
                        }

                        AppConfig.getInstance().putString("home_nav",
                                JsonParser.getInstance().toJson(result));
                        HomeNavEvent event = new HomeNavEvent(result);
                        EventBus.getDefault().post(event);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (Logger.isDebug()) {
                            Logger.error(TAG, "获取首页导航失败 throwable = " + throwable);
                        }
                    }
                });
    }

    /**
     * Same cache comparison under the "search_nav" key; a change posts SearchNavEvent.
     */
    private <T> Disposable loadSearchNav(final TaskCallback<T> callback) {
        return ApiServiceManager.getInstance().getApiService()
                .getSearchTabs()
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .compose(RxTransformers.<List<SearchNavDataWrap>>forFlowableResult())
                .subscribe(new Consumer<List<SearchNavDataWrap>>() {
                    @Override
                    public void accept(List<SearchNavDataWrap> result) throws Exception {

                        final String jsonCache = AppConfig.getInstance().getString("search_nav", "");

                        if (result != null && !result.isEmpty()) {
                            String latest = JsonParser.getInstance()
                                    .toJson(result);
                            if (!TextUtils.isEmpty(jsonCache) && latest.trim().equalsIgnoreCase(jsonCache.trim())) {
                                return;
                            }
                        }

                        AppConfig.getInstance().putString("search_nav",
                                JsonParser.getInstance().toJson(result));
                        SearchNavEvent event = new SearchNavEvent(result);
                        EventBus.getDefault().post(event);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (Logger.isDebug()) {
                            Logger.error(TAG, "获取搜索导航失败 throwable = " + throwable);
                        }
                    }
                });
    }

    /**
     * Passes a non-empty address list to DebugConfig.setDevEnvs. A null response, an empty list or
     * an error leaves the existing settings as they are.
     */
    private <T> Disposable loadDevEnv(final TaskCallback<T> callback) {
        return ApiServiceManager.getInstance().getApiService()
                .getAddressConfig()
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<BaseResponse<List<DevEnv>>>() {
                    @Override
                    public void accept(BaseResponse<List<DevEnv>> response) throws Exception
                    {
                        List<DevEnv> result = null;
                        if (response != null) {
                            result = response.getData();
                        }
                        if (result != null && !result.isEmpty()) {
                            DebugConfig.setDevEnvs(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        // 错误被忽略
                    }
                });
    }

    /**
     * For hot words, onResult receives the cached list, delivered on the schedulers chosen by
     * singleSchedulers.
     */
    public interface TaskCallback<T> {
        void onStart();

        void onResult(T result);

        /**
         * 读取缓存后是否继续请求网络数据
         */
        boolean shouldNotify();
    }

    /**
     * Does nothing with results. Because shouldNotify returns true, passing it to hot word loading
     * still reads the cache and then requests fresh data.
     */
    public static class EmptyTaskCallback<T> implements TaskCallback<T> {

        @Override
        public void onStart() {

        }

        @Override
        public void onResult(T result) {

        }

        @Override
        public boolean shouldNotify() {
            return true;
        }
    }
}
