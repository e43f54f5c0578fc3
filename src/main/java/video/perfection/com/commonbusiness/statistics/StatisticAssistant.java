/*
 * Stores statistic events in a local database and uploads them to a log service, either one at a
 * time right away or in batches read back from the local table. A singleton owns a background
 * HandlerThread whose handler runs a self-rescheduling loop. Each MSG_DELIVER reads up to 30
 * cached rows, uploads them as one JSON batch and deletes them once a result arrives. Only then
 * does it post the next message ten seconds later. ensureStarted must run before the loop exists,
 * and scheduleDelivery pauses or resumes it. Pooled StatisticParams given to deliverParams or
 * saveAndRecycle are returned to the pool by this class once their data has been sent or stored.
 */
package video.perfection.com.commonbusiness.statistics;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.api.SimpleResult;
import video.perfection.com.commonbusiness.api.IllegalParamException;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.db.DatabaseConfig;
import video.perfection.com.commonbusiness.db.DeliverCacheAdapter;
import video.perfection.com.commonbusiness.db.DeliverCacheModel;
import video.perfection.com.commonbusiness.db.StatisticsDeliverModel;
import video.perfection.com.commonbusiness.db.StatisticsDeliverModelAdapter;
import video.yixia.tv.playcorelib.util.Logger;

public class StatisticAssistant {
    /**
     * Holds the instance created when the holder class is first loaded; because the field is not
     * final, the null checks in getInstance only matter if it is ever cleared.
     */
    private static class InstanceHolder {
        static StatisticAssistant INSTANCE = new StatisticAssistant();
    }

    private static final int MSG_DELIVER = 1;
    private static final String TAG = "StatisticAssistant";
    /**
     * Ten seconds between the end of one delivery cycle and the start of the next.
     */
    private static final int DELIVER_DELAY_MS = 10 * 1000;
    /**
     * Serialises thread and handler creation in ensureStarted.
     */
    private ReentrantLock lock;
    /**
     * Created lazily by postJson and used for single-event uploads.
     */
    private ThreadPoolExecutor executor = null;

    public static StatisticAssistant getInstance() {
        if (InstanceHolder.INSTANCE == null) {
            synchronized (StatisticAssistant.class) {
                if (InstanceHolder.INSTANCE == null) {
                    InstanceHolder.INSTANCE = new StatisticAssistant();
                }
            }
        }
        return InstanceHolder.INSTANCE;
    }

    private StatisticAssistant() {
        lock = new ReentrantLock();
    }

    private HandlerThread deliverThread;
    private Handler handler;

    public void ensureStarted() {
        // Skips the lock once both exist; after stop clears them, the next call recreates both.
        if (deliverThread != null && handler != null) {
            return;
        }
        lock.lock();
        try {
            startDeliverThread();
        } finally {
            lock.unlock();
        }
    }

    private void startDeliverThread() {
        if (deliverThread == null) {
            deliverThread = new HandlerThread("deliver-thread");
            deliverThread.start();
        }

        // A new handler always posts the first delayed MSG_DELIVER, so starting also starts the
        // delivery loop; if only the handler was cleared, the existing thread is reused.
        if (handler == null) {
            handler = new DeliverHandler(deliverThread.getLooper(), this);
            scheduleNextDelivery();
        }
    }

    /**
     * Static and holding the owner weakly, so queued messages do not keep the assistant reachable;
     * messages that arrive after the owner is collected are dropped.
     */
    private static class DeliverHandler extends Handler {

        WeakReference<StatisticAssistant> ownerRef;

        DeliverHandler(Looper looper, StatisticAssistant owner) {
            super(looper);
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            StatisticAssistant owner = ownerRef.get();
            if (owner != null) {
                owner.onDeliverMessage(msg);
            }
        }
    }

    /**
     * Drops every pending message before quitting the looper, so no new cycle is started by this
     * handler; a later ensureStarted or scheduleDelivery builds a fresh thread and handler.
     */
    public void stop() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (deliverThread != null) {
            deliverThread.quit();
            deliverThread = null;
        }
    }

    /**
     * When connected, posts a delayed delivery only if none is pending, so repeated calls do not
     * push the next cycle further out. When not connected, removes the pending message; a cycle
     * already running still reschedules when it finishes. ensureStarted makes handler non-null
     * here.
     */
    public void scheduleDelivery(boolean connected) {
        ensureStarted();
        if (connected) {
            if (!handler.hasMessages(MSG_DELIVER)) {
                handler.sendEmptyMessageDelayed(MSG_DELIVER, DELIVER_DELAY_MS);
            }
        } else {
            handler.removeMessages(MSG_DELIVER);
        }
    }

    private void onDeliverMessage(Message msg) {
        switch (msg.what) {
            case MSG_DELIVER:
                deliverCachedStatistics();
                break;

            default:
                break;
        }
    }

    /**
     * Reads handler once, so the null check and both posts use the same reference even if stop
     * clears the field meanwhile; removing first keeps at most one MSG_DELIVER queued.
     */
    private void scheduleNextDelivery() {
        Handler current = handler;
        if (current == null) {
            return;
        }
        current.removeMessages(MSG_DELIVER);
        current.sendEmptyMessageDelayed(MSG_DELIVER, DELIVER_DELAY_MS);
    }

    /**
     * Replaces any pending delayed delivery with one handled as soon as the looper is free.
     */
    private void scheduleImmediateDelivery() {
        if (handler == null) {
            return;
        }
        handler.removeMessages(MSG_DELIVER);
        handler.sendEmptyMessage(MSG_DELIVER);
    }

    /**
     * Runs on the deliver thread. The query runs as an async DBFlow transaction, and its result
     * callback continues in deliverStatistics. A query error still schedules the next cycle, so
     * the loop does not stop.
     */
    private void deliverCachedStatistics() {
        if (Logger.isEnabled()) Logger.debug(TAG, "prepare deliver cache to deliver");
        // Selects at most 30 rows ordered by id with ascending set to false, so the newest cached
        // events are sent first.
        FlowManager.getDatabase(DatabaseConfig.class)
                .beginTransactionAsync(new QueryTransaction.Builder(SQLite
                        .select(new IProperty[0])
                        .from(StatisticsDeliverModel.class)
                        .limit(30)
                        .orderBy(StatisticsDeliverModelAdapter.idProperty, false))
                        .queryListResult(new QueryTransaction.QueryResultListCallback<StatisticsDeliverModel>() {
                            @Override
                            public void onListQueryResult(QueryTransaction task, @Nullable List<StatisticsDeliverModel> list) {
                                deliverStatistics(list);
                            }
                        })
                        .build())
                .error(new Transaction.Error() {
                    @Override
                    public void onError(Transaction transaction, Throwable error) {
                        if (Logger.isEnabled()) Logger.error(TAG, "transaction has error");
                        scheduleNextDelivery();
                    }
                })
                .build()
                .execute();
    }

    /**
     * Every branch (empty list, upload result, upload error) ends in scheduleNextDelivery, so the
     * loop continues whatever the outcome.
     */
    private void deliverStatistics(final List<StatisticsDeliverModel> list) {
        if (list == null || list.isEmpty()) {
            if (Logger.isEnabled()) Logger.debug(TAG, "no cache to deliver!!! statistic is in sleep state");
            scheduleNextDelivery();
            return;
        }
        if (Logger.isEnabled()) Logger.debug(TAG, "to deliver size = " + list.size());
        JSONObject jsonObject = buildDeliverJson(list);
        if (Logger.isEnabled()) Logger.debug(TAG, "deliver from cache jsonObject = " + jsonObject);
        // The upload runs on an io thread. Rows are deleted in doOnNext before the subscriber logs
        // and reschedules, so an exception from the delete itself reaches the error consumer.
        ApiServiceManager
                .getInstance()
                .getLogService()
                .uploadLog(jsonObject)
                .subscribeOn(Schedulers.io())
                .compose(RxTransformers.<SimpleResult>forFlowableResult())
                .doOnNext(new Consumer<SimpleResult>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull SimpleResult result) throws Exception {
                        deleteDeliveredCache(list);
                    }
                })
                .subscribe(new Consumer<SimpleResult>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull SimpleResult result) throws Exception {
                        if (Logger.isEnabled())
                            Logger.debug(TAG, "deliver from cache result = " + result.getReturnCode());
                        scheduleNextDelivery();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        if (Logger.isEnabled()) Logger.debug(TAG, "deliver from cache fail = " + throwable);
                        // Rows rejected with IllegalParamException are deleted so they are not
                        // retried each cycle; any other error keeps them for the next cycle.
                        if (throwable instanceof IllegalParamException) {
                            deleteDeliveredCache(list);
                        }
                        scheduleNextDelivery();
                    }
                });
    }

    /**
     * Deletes every row of the batch in one synchronous transaction on the calling thread.
     */
    private void deleteDeliveredCache(List<StatisticsDeliverModel> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        ProcessModelTransaction deleteTransaction = new ProcessModelTransaction.Builder<>(new ProcessModelTransaction.ProcessModel<StatisticsDeliverModel>() {
            @Override
            public void processModel(StatisticsDeliverModel model, DatabaseWrapper databaseWrapper) {
                model.delete();
            }
        })
                .addAll(list)
                .build();
        FlowManager.getDatabase(DatabaseConfig.class).executeTransaction(deleteTransaction);
        if (Logger.isEnabled()) Logger.debug(TAG, "delete cache data from db");
    }

    /**
     * Converts the map to a string before saving, so the caller may recycle params as soon as this
     * returns even when the save is async. Any exception is only printed, and the event is not
     * stored.
     */
    private void saveStatistic(StatisticParams params, boolean sync) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            StatisticsDeliverModel model = new StatisticsDeliverModel();
            model.setData(jsonObject.toString());
            if (sync) {
                model.save();
            } else {
                model.async().save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds {"event": [row1, row2, ...]} from each row's stored JSON string. A row whose data
     * does not parse is left out, so 30 rows with one corrupt entry give a 29-element array, yet
     * all 30 rows are deleted after the upload.
     */
    private JSONObject buildDeliverJson(@NonNull List<StatisticsDeliverModel> list) {
        JSONObject jsonObject = new JSONObject();
        Map<String, Object> map = new HashMap<>();
        for (StatisticsDeliverModel deliverModel : list) {
            JSONArray array = (JSONArray) map.get("event");
            if (array == null) {
                array = new JSONArray();
                map.put("event", array);
            }

            try {
                JSONObject itemJson = new JSONObject(deliverModel.getData());
                array.put(itemJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Copies the single event entry into the result; an empty list creates no entry and yields
        // {}.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            try {
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Lazily creates a fixed pool of three threads with an unbounded queue under the instance
     * monitor, so concurrent first calls share one executor; uploads then wait on those threads
     * rather than on the io scheduler.
     */
    private void postJson(JSONObject object, final Consumer<SimpleResult> success, Consumer<Throwable> fail) {
        synchronized (this) {
            if (executor == null) {
                executor = new ThreadPoolExecutor(3, 3, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
            }
        }
        ApiServiceManager.getInstance().getLogService()
                .uploadLog(object)
                .subscribeOn(Schedulers.from(executor))
                .compose(RxTransformers.<SimpleResult>forFlowableResult())
                .subscribe(success, fail);
    }

    /**
     * Same {"event": [...]} shape as buildDeliverJson, taking the SparseArray values in index
     * order; values that fail to convert are skipped.
     */
    private JSONObject buildBatchJson(@NonNull SparseArray<StatisticParams> list) {
        JSONObject jsonObject = new JSONObject();
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            JSONArray array = (JSONArray) map.get("event");
            if (array == null) {
                array = new JSONArray();
                map.put("event", array);
            }

            try {
                JSONObject itemJson = new JSONObject(list.valueAt(i));
                array.put(itemJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        for (Map.Entry<String, Object> entry : map.entrySet()) {
            try {
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Wraps one event as {"event": [params]}; the JSONObject(Map) constructor copies the entries
     * at this point.
     */
    private JSONObject buildEventJson(@NonNull StatisticParams params) {
        JSONObject jsonObject = new JSONObject();
        Map<String, Object> map = new HashMap<>();
        JSONArray array = new JSONArray();
        map.put("event", array);
        array.put(new JSONObject(params));

        for (Map.Entry<String, Object> entry : map.entrySet()) {
            try {
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Returns null for text that is not a JSON object or whose fields cannot be copied; otherwise
     * the result is a pooled instance the caller must recycle.
     */
    StatisticParams parseParams(@NonNull String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            return toParams(jsonObject);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies every top-level key of the JSON into a pooled params object; on failure the
     * half-filled object goes back to the pool instead of being returned.
     */
    private StatisticParams toParams(@NonNull JSONObject json) {
        StatisticParams params = StatisticParamsPool.obtain();
        Iterator<String> it = json.keys();
        try {
            while (it.hasNext()) {
                String key = it.next();
                Object value = json.get(key);
                params.putParam(key, value);
            }
            return params;
        } catch (Exception e) {
            params.recycle();
            return null;
        }
    }

    /**
     * Starts the delivery loop if needed so a later cycle picks up the stored event, then returns
     * params to the pool; saveStatistic has already turned it into a string by then.
     */
    void saveAndRecycle(StatisticParams params) {
        ensureStarted();
        saveStatistic(params, false);
        params.recycle();
    }

    /**
     * On a successful upload params is recycled; on failure it is stored in the batch table and
     * recycled there. Either way the caller must not touch params after this call.
     */
    void deliverParams(@NonNull final StatisticParams params) {
        postJson(buildEventJson(params),
                new Consumer<SimpleResult>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull SimpleResult result) throws Exception {
                        params.recycle();
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        saveAndRecycle(params);
                    }
                });
    }

    /**
     * Stores the event with its deliver type in the separate DeliverCacheModel table,
     * synchronously on the calling thread; unlike saveAndRecycle it does not recycle params.
     */
    void saveToCache(int deliverType, StatisticParams params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            final DeliverCacheModel model = new DeliverCacheModel();
            model.setData(jsonObject.toString());
            model.setType(deliverType);
            model.save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking delete on the calling thread; the filter compares DeliverCacheAdapter.ID (_id) with
     * cacheId.
     */
    void deleteCacheById(int cacheId) {
        SQLite.delete()
                .from(DeliverCacheModel.class)
                .where(DeliverCacheAdapter.ID.eq(cacheId))
                .execute();
    }

    /**
     * Same filter as deleteCacheById, run asynchronously.
     */
    void deleteCacheByIdAsync(int cacheId) {
        SQLite.delete()
                .from(DeliverCacheModel.class)
                .where(DeliverCacheAdapter.ID.eq(cacheId))
                .async()
                .execute();
    }

    /**
     * Stores caller-built JSON unchanged in the batch table, so it goes out inside the event array
     * of the next cycle.
     */
    void saveStatisticAsync(JSONObject json) {
        try {
            StatisticsDeliverModel model = new StatisticsDeliverModel();
            model.setData(json.toString());
            model.async().save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
