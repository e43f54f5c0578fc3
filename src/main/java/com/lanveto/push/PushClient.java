/*
 * Singleton front end of the push layer: it holds per-service credentials, maps push types to
 * presenter class names in one shared PushConfig, and routes registration, receipt and click
 * callbacks to the presenter for that type and to the app's IPushView. initConfig, called by init,
 * must run before messages arrive, because it stores the context and view and creates both
 * duplicate caches that checkCache reads and writes. onRegisterError parks a failed presenter in
 * mErrorList, onRegisterSucc removes it, and onActivityPauseThenRetryInitPush retries whatever is
 * still parked. Each incoming message is parsed by its presenter's parser, then checked against an
 * in-memory list and a SharedPreferences store before the presenter handles it.
 */
package com.lanveto.push;

import video.yixia.tv.playcorelib.util.Logger;
import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.lanveto.util.SystemUitl;
import com.lanveto.util.Unobfuscatable;
import com.kuaigeng.video.push.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PushClient implements Unobfuscatable {
    /**
     * Created eagerly when the class loads; shared() always returns this one instance.
     */
    private static PushClient sPushClient = new PushClient();
    private static final String CACHE_MSG_KEY = "lastCacheTime";
    private PushConfig mConfig;
    private SharedPreferences mMsgCache;
    private List<String> mMemoryCache;
    private Context mContext;
    /**
     * Replaced by initConfig on every call; -1 selects the load-everything path in init, stop and
     * resume.
     */
    private int mClientType = 2;
    private String mChannelId = "";
    private String mUdId = "";
    private IPushView mPushView;
    /**
     * Presenters whose registration failed, keyed by push type; it is only changed inside
     * synchronized methods on this instance.
     */
    private SparseArrayCompat<IMsgPresenter> mErrorList = new SparseArrayCompat<>();
    public String uAppKey = "YOUR_U_APP_KEY";
    public String uMsgSecret = "YOUR_U_MSG_SECRET";
    public String miAppID = "YOUR_MI_APP_ID";
    public String miAppKey = "YOUR_MI_APP_KEY";
    public String mzAppId = "YOUR_MZ_APP_ID";
    public String mzAppKey = "YOUR_MZ_APP_KEY";
    public String bAppKey = "YOUR_BAIDU_APP_KEY";
    public String xAppID = "YOUR_X_APP_ID";
    /**
     * Becomes true only when setXPushAppIdAndAppKey receives a non-empty id, and is never reset.
     */
    private boolean mIsInitSpush = false;
    public String oAppKey = "YOUR_O_APP_KEY";
    public String oAppSecret = "YOUR_O_APP_SECRET";

    private int mLargeIconId = R.drawable.mipush_notification;
    private int mSmallIconId = R.drawable.mz_push_notification_small_icon;
    /**
     * Makes the background retry threads run initPush one at a time.
     */
    private Object mLockInit = new Object();
    private boolean mMainVisible = false;

    /**
     * Only class names are registered here; PushConfig loads each class reflectively the first
     * time its type is initialised.
     */
    private PushClient() {
        mConfig = new PushConfig();
        mConfig.mConfig.put(IMessage.PUSH_TYPE_MI_MESSAGE, "com.lanveto.push.mipush.MiMessagePresenter");//小米推送
        mConfig.mConfig.put(IMessage.PUSH_TYPE_HW_MESSAGE, "com.lanveto.push.hwpush.HwMessagePresenter");//华为推送
        mConfig.mConfig.put(IMessage.PUSH_TYPE_GE_MESSAGE, "com.lanveto.push.getui.GMessagePresenter");//个推
        mConfig.mConfig.put(IMessage.PUSH_TYPE_MZ_MESSAGE, "com.lanveto.push.mzpush.MZMessagePresenter");//魅族push
        mConfig.mConfig.put(IMessage.PUSH_TYPE_AL_MESSAGE, "com.lanveto.push.alipush.AliMessagePrensenter");
        mConfig.mConfig.put(IMessage.PUSH_TYPE_S_MESSAGE, "tv.yixia.base.push.sdk.XMessagePresenter");
        mConfig.mConfig.put(IMessage.PUSH_TYPE_O_MESSAGE, "com.lanveto.push.opush.OMessagePresenter");
        //google推送
        mConfig.mConfig.put(IMessage.PUSH_TYPE_GOOGLE_MESSAGE, "com.video.chuhai.GoogleMessagePrensenter");
    }

    public PushConfig getPushConfig() {
        return mConfig;
    }

    /**
     * Putting an existing key replaces its class name, but this only matters for a type that has
     * no loaded presenter yet, because PushConfig.init skips types already in mPushImpls.
     */
    public void addMessagePresenterIml(Integer key, String value) {
        mConfig.mConfig.put(key, value);
    }

    public void removeMessagePresenterIml(Integer key) {
        mConfig.mConfig.remove(key);
    }

    public static PushClient shared() {
        return sPushClient;
    }

    /**
     * Like the other credential setters, a null or empty argument leaves the previous values
     * unchanged.
     */
    public void setUPushAppkeyAndSecret(String appkey, String secret) {
        if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(secret)) {
            return;
        }
        this.uAppKey = appkey;
        this.uMsgSecret = secret;
    }

    public void setMiPushAppIdAndAppKey(String appId, String appKey) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            return;
        }
        this.miAppID = appId;
        this.miAppKey = appKey;
    }

    /**
     * The only setter that also changes a flag; isInitSpush reports whether an id was ever
     * supplied.
     */
    public void setXPushAppIdAndAppKey(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        this.mIsInitSpush = true;
        this.xAppID = appId;
    }

    public boolean isInitSpush() {
        return mIsInitSpush;
    }

    public void setMZPushAppIdAndAppKey(String appId, String appKey) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey))
            return;
        this.mzAppId = appId;
        this.mzAppKey = appKey;
    }

    public void setBaiduPushAppKey(String appKey) {
        if (TextUtils.isEmpty(appKey))
            return;
        this.bAppKey = appKey;
    }

    public void setOPushAppKey(String appKey, String appSecret) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            return;
        }
        this.oAppKey = appKey;
        this.oAppSecret = appSecret;
    }

    public String getChannelId() {
        return mChannelId;
    }

    /**
     * An empty id is ignored here, while setUDID below stores any value, including null.
     */
    public void setChannelId(String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        mChannelId = channelId;
    }

    public String getUdid() {
        return mUdId;
    }

    public String getXPushAppId() {
        return xAppID;
    }

    public void setUDID(String udid) {
        mUdId = udid;
    }

    /**
     * Stored and returned only; nothing in this class reads it.
     */
    private int mClientInitState = 1;

    public void setClientInitState(int clientInitState) {
        mClientInitState = clientInitState;
    }

    public int getClientInitState() {
        return mClientInitState;
    }

    /**
     * On repeated calls the context, type and view are replaced, while the two caches are created
     * only once and kept. MODE_MULTI_PROCESS makes preference reads pick up writes made by other
     * processes.
     */
    public synchronized void initConfig(Context context, int type, IPushView view, boolean force, boolean debug) {
        Logger.setDebug(debug);
        mContext = context;
        mClientType = type;
        mPushView = view;
        if (mMsgCache == null) {
            mMsgCache = context.getSharedPreferences("pushMsg", Context.MODE_MULTI_PROCESS);
        }
        if (mMemoryCache == null) {
            //保存最近200条消息
            mMemoryCache = new ArrayList<>();
        }
    }

    /**
     * For type -1, types 4 and 8 start first and their failures are only logged. Then initPush(-1)
     * loads every other type in mInitOrder. Types 4 and 8 start directly. Any other type only stores
     * the configuration and gets its presenter later, on demand.
     */
    public void init(Context context, int type, IPushView view, boolean force, boolean debug) {
        Logger.setDebug(debug);
        initConfig(context, type, view, force, debug);
        // Both the U and AL types are attempted first, and a throw from either only gets logged,
        // so it cannot stop the bulk load that follows.
        if (mClientType == -1) {
            try {
                initPush(context, IMessage.PUSH_TYPE_U_MESSAGE, view);
                initPush(context, IMessage.PUSH_TYPE_AL_MESSAGE, view);
            } catch (Throwable th) {
                Logger.e("Push", "init upush err1:" + th);
            }
            // With type -1, initPush loads every other type listed in mInitOrder.
            initPush(context, type, view);
        } else if (type == IMessage.PUSH_TYPE_U_MESSAGE || type == IMessage.PUSH_TYPE_AL_MESSAGE) {
            try {
                initPush(context, type, view);
            } catch (Throwable th) {
                Logger.e("Push", "init upush err2:" + th);
            }
        }
    }

    /**
     * A snapshot of mErrorList is taken under the lock, so callbacks that change the list while
     * this loop runs cannot disturb it. The U type is retried on the calling thread. Every other
     * type gets its own daemon thread, and mLockInit makes those threads run one at a time.
     * Entries are not removed here; only onRegisterSucc clears them.
     */
    public void onActivityPauseThenRetryInitPush() {
        if (mContext == null || mPushView == null) {
            return;
        }
        try {
            SparseArrayCompat<IMsgPresenter> pushs;
            synchronized (this) {
                pushs = mErrorList != null ? mErrorList.clone() : null;
            }
            if (pushs != null && pushs.size() > 0) {
                int size = pushs.size();
                for (int i = 0; i < size; i++) {
                    final int type = pushs.keyAt(i);
                    // Skips -1, the bulk-init marker, which is not a single presenter type.
                    if (type == -1) {
                        continue;
                    }
                    Logger.e("Push", "retry init push@@@@@@@@@@@@@@@@@@");
                    if (type == IMessage.PUSH_TYPE_U_MESSAGE) {
                        try {
                            initPush(mContext, type, mPushView);
                        } catch (Throwable th) {
                            Logger.e("Push", "init error4" + th);
                        }
                    } else {
                        Thread th = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (mLockInit) {
                                    try {
                                        initPush(mContext, type, mPushView);
                                    } catch (Throwable th) {
                                        Logger.e("Push", "init error" + th);
                                    }
                                }
                            }
                        });
                        // A daemon thread, so a pending retry never keeps the process alive.
                        th.setDaemon(true);
                        th.start();
                    }
                }
            }
        } catch (Throwable th) {
        }
    }

    public void onClickMsg(int type, String msgId) {
        Logger.e("Push", "click msg:" + type + ":" + msgId);
        // A click for a type with no loaded presenter is only logged.
        IMsgPresenter presenter = getPushConfig().mPushImpls.get(type);
        if (presenter == null) {
            return;
        }
        presenter.onClickMsg(msgId);
    }

    public synchronized void onReceiverErrMsg(int type, String msg) {
        if (mPushView != null) {
            mPushView.onReceiverErrMsg(type, msg);
        }
    }

    public synchronized void onReceiverMsgBefore(int type, String msgId) {
        if (mPushView != null) {
            mPushView.onReceiverMsgBefore(type, msgId);
        }
    }

    /**
     * Whole method is synchronized, so messages are handled one at a time. Flow: skip daemon
     * processes, find or lazily load the presenter, attach the view, parse, notify the view, drop
     * duplicates, then let the presenter handle the message.
     */
    public synchronized void onReceiverMsg(Context context, IMessage msg) {

        //判断如果是守护进程就不执行
        String subProcess = SystemUitl.getCurrentProcessName(context);
        Log.e("Push@@", "subProcess:" + subProcess);
        Log.e("Push@@", "tid=" + Thread.currentThread().getId());
        // Messages delivered inside the ":PushDaemon" or ":PushAssistantDaemon" process are
        // dropped, so only the main process handles them.
        if (!TextUtils.isEmpty(subProcess) && (subProcess.endsWith(":PushDaemon") || subProcess.endsWith(":PushAssistantDaemon"))) {
            return;
        }
        IMsgPresenter presenter = getPushConfig().mPushImpls.get(msg.getType());
        // Only the MI, O and HW types are loaded on demand here; any other type must already have
        // been loaded, or the message is dropped below.
        if (presenter == null && (msg.getType() == IMessage.PUSH_TYPE_MI_MESSAGE || msg.getType() == IMessage.PUSH_TYPE_O_MESSAGE || msg.getType() == IMessage.PUSH_TYPE_HW_MESSAGE)) {
            getPushConfig().init(context.getApplicationContext(), msg.getType());
            presenter = getPushConfig().mPushImpls.get(msg.getType());
        }
        if (presenter == null) {
            Logger.e("Push", "init push presenter error!");
            return;
        }
        // The current view is attached before every message, so the presenter always reports to
        // the latest IPushView.
        presenter.attachView(mPushView);
        IMsgParser parser = presenter.getMsgParser();
        if (parser == null) {
            Logger.e("Push", "init push msg praser error!");
            return;
        }
        IMessage message = parser.parse(msg);
        if (message != null) {
            // The view sees every parsed message, duplicates included; checkCache only decides
            // whether handlerMsg runs.
            mPushView.onReceiverMsg(message, true);
            //判断消息是否已经显示过了
            if (checkCache(msg)) {
                return;
            }
            try {
                presenter.handlerMsg(message);
            } catch (Exception e) {
                Logger.e("Push", "msg err:" + e);
            }
        } else {
            mPushView.onReceiverMsg(msg, false);
            Logger.e("Push", "prase msg error!>>" + msg.getMsgBody());
        }
    }

    /**
     * Returns true for a message already seen, and otherwise records it and returns false. Key
     * choice: a numeric taskId above zero is used, with the id appended when gold is positive. For
     * example, taskId "12", gold 5 and id "a" give "12a", stored as "lastCacheTime12a". A taskId
     * of "0" or a non-numeric one falls back to the id, because the parse exception is swallowed.
     */
    private boolean checkCache(IMessage msg) {
        String cacheMsgKey = null;
        try {
            //从taskId>0, 其他情况用id去重
            final String taskId = msg.getTaskId();
            if (!TextUtils.isEmpty(taskId) && Integer.parseInt(taskId) > 0) {
                cacheMsgKey = taskId;
                if (msg.getGoldNum() > 0) {
                    cacheMsgKey = taskId + msg.getId();
                }
            }
        } catch (Throwable th) {
        }
        if (cacheMsgKey == null) {
            cacheMsgKey = msg.getId();
        }
        //优先从内存判断
        if (mMemoryCache != null && mMemoryCache.indexOf(getCacheKey(cacheMsgKey)) != -1) {
            if (Logger.isDebug()) {
                Logger.e("Push", "msg show already ignore it2...");
            }
            return true;
        }
        //如果之前已经显示过，不进行处理
        if (!TextUtils.isEmpty(cacheMsgKey) && mMsgCache != null && mMsgCache.getLong(getCacheKey(cacheMsgKey), -1) != -1) {
            if (Logger.isDebug()) {
                Logger.e("Push", "msg show already ignore it...");
            }
            return true;
        }

        // A first sighting is written to both caches; a failure in either write is ignored and the
        // message still counts as new.
        if (!TextUtils.isEmpty(cacheMsgKey)) {
            String key = getCacheKey(cacheMsgKey);
            try {
                mMemoryCache.add(key);
            } catch (Exception e) {
            }
            try {
                mMsgCache.edit().putLong(key, System.currentTimeMillis()).commit();
            } catch (Throwable e) {
            }
        }
        //clear cache
        clearCache(mMsgCache.getAll());
        return false;
    }

    /**
     * Prefixing keeps these entries apart from the raw-id booleans written by saveMsg.
     */
    private String getCacheKey(String msgId) {
        return CACHE_MSG_KEY + msgId;
    }

    private void clearCache(final Map<String, ?> caches) {
        // Once the list holds 200 keys, the 10 oldest are dropped, because add appends and index 0
        // is the oldest; 200 keys become 190.
        if (mMemoryCache != null && mMemoryCache.size() >= 200) {
            for (int i = 0; i < 10; i++) {
                mMemoryCache.remove(0);
            }
        }
        if (caches == null) {
            return;
        }
        // On a minimum-priority thread, removes every Long entry whose stored time is at least
        // 259200000 ms (3 × 24 × 3600 × 1000, three days) old. An entry stored at T is removed
        // from T + 259200000 on. Non-Long values, such as saveMsg's booleans, fail the instanceof
        // check and are kept.
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Long> cache = new HashMap<String, Long>((Map<String, ? extends Long>) caches);
                    if (cache.keySet() != null && cache.keySet().size() > 0) {
                        Iterator<String> iterator = caches.keySet().iterator();
                        SharedPreferences.Editor editor = mMsgCache.edit();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            if (key != null && caches.get(key) instanceof Long &&
                                    (System.currentTimeMillis() - mMsgCache.getLong(key, System.currentTimeMillis())) >= 259200000) {
                                //删除3天以前的缓存数据
                                editor.remove(key);
                            }
                        }
                        editor.commit();
                    }
                } catch (Throwable e) {
                }
            }
        });
        th.setPriority(Thread.MIN_PRIORITY);
        th.start();
    }

    /**
     * The view is notified only when a presenter for the type is loaded, and success clears any
     * parked failure so retries stop for that type.
     */
    public synchronized void onRegisterSucc(int type, String msg) {
        Logger.e("Push", "onRegisterSucc:type:" + type);
        Logger.e("Push", "onRegisterSucc:" + msg);
        IMsgPresenter presenter = getPushConfig().mPushImpls.get(type);
        if (presenter == null) {
            Logger.e("Push", "onRegisterSucc:init push presenter error!");
            return;
        }
        if (mPushView != null) {
            mPushView.onRegisterSuccess(type, msg);
        }
        if (mErrorList != null && mErrorList.get(type) != null) {
            mErrorList.remove(type);
        }
    }

    /**
     * Records a failure once per type, and only when a presenter is loaded, because otherwise
     * there is nothing to retry.
     */
    public synchronized void onRegisterError(int type) {
        if (mErrorList != null && mErrorList.get(type) == null) {
            IMsgPresenter presenter = getPushConfig().mPushImpls.get(type);
            if (presenter == null) {
                return;
            }
            mErrorList.put(type, presenter);
        }
    }

    private boolean mIsInPlayerFullScreen = false;

    /**
     * Like the playing and visible flags below, this is only stored here and exposed through its
     * getter.
     */
    public void onEnterFullscreenPlayer(boolean enter) {
        mIsInPlayerFullScreen = enter;
    }

    public boolean isInPlayerFullScreen() {
        return mIsInPlayerFullScreen;
    }

    private boolean mPlayerPlaying = false;

    public boolean isPlayerPlaying() {
        return mPlayerPlaying;
    }

    public void setPlayerPlaying(boolean playing) {
        mPlayerPlaying = playing;
    }

    /**
     * Forwards only to the U presenter, and passes the stored mContext rather than the argument.
     */
    @Deprecated
    public void onResume(Context context) {
        if (mConfig != null && mConfig.mPushImpls != null) {
            IMsgPresenter presenter = mConfig.mPushImpls.get(IMessage.PUSH_TYPE_U_MESSAGE);
            if (presenter != null) {
                presenter.onResume(mContext);
            }
        }
    }

    /**
     * Client state is reported only to the S-type presenter, if it is loaded.
     */
    public void reportState(int state) {
        if (mConfig != null && mConfig.mPushImpls != null) {
            IMsgPresenter presenter = mConfig.mPushImpls.get(IMessage.PUSH_TYPE_S_MESSAGE);
            if (presenter != null) {
                presenter.reportClientState(state);
            }
        }
    }

    /**
     * Calls the loaded presenter's init directly, bypassing enablePush and class loading. It does
     * nothing when that type is not loaded and swallows any error.
     */
    public void retryInit(int type) {
        try {
            if (mConfig != null && mConfig.mPushImpls != null) {
                IMsgPresenter presenter = mConfig.mPushImpls.get(type);
                if (presenter != null) {
                    presenter.init(mContext);
                }
            }
        } catch (Throwable th) {
        }
    }

    @Deprecated
    public void onPause(Context context) {
        // Reaches only the J-type presenter; mConfig is set in the constructor and never cleared.
        IMsgPresenter presenter = mConfig.mPushImpls.get(IMessage.PUSH_TYPE_J_MESSAGE);
        if (presenter != null) {
            presenter.onPause(context);
        }
    }

    public void setVisible(boolean visible) {
        mMainVisible = visible;
    }

    public boolean isVisible() {
        return mMainVisible;
    }

    /**
     * With type -1 every loaded presenter is stopped; otherwise only the presenter of the stored
     * client type.
     */
    @Deprecated
    public void stop() {
        Logger.e("Push", "stop push:" + mClientType);
        if (mClientType == -1) {
            SparseArray<IMsgPresenter> impls = getPushConfig().mPushImpls;
            if (impls.size() > 0) {
                int len = impls.size();
                for (int i = 0; i < len; i++) {
                    IMsgPresenter impl = impls.valueAt(i);
                    impl.stop();
                }
            }
        } else {
            IMsgPresenter presenter = getPushConfig().mPushImpls.get(mClientType);
            if (presenter != null) {
                presenter.stop();
            }
        }
    }

    /**
     * Mirrors stop, but when nothing matching is loaded, init is rerun with the stored context and
     * view, so the presenters get loaded.
     */
    @Deprecated
    public void resume() {
        Logger.e("Push", "resume push:" + mClientType);
        if (mClientType == -1) {
            SparseArray<IMsgPresenter> impls = getPushConfig().mPushImpls;
            if (impls.size() > 0) {
                int len = impls.size();
                for (int i = 0; i < len; i++) {
                    IMsgPresenter impl = impls.valueAt(i);
                    impl.resume();
                } 
            } else {
                init(mContext, mClientType, mPushView, true, Logger.isDebug());
            }
        } else {
            IMsgPresenter presenter = getPushConfig().mPushImpls.get(mClientType);
            if (presenter != null) {
                presenter.resume();
            } else {
                init(mContext, mClientType, mPushView, true, Logger.isDebug());
            }
        }
    }

    /**
     * Uses a separate scheme from checkCache: the raw id maps to true, and CACHE_MSG_KEY holds the
     * time of the last save. 24 * 3600 * 1000 is 86400000 ms, one day.
     */
    public void saveMsg(IMessage msg) {
        //如果之前已经显示过，不存储
        if (mMsgCache != null && mMsgCache.getBoolean(msg.getId(), false)) {
            Logger.e("Push", "msg show already ignore it...");
            return;
        }

        try {
            if (System.currentTimeMillis() - mMsgCache.getLong(CACHE_MSG_KEY, -1) >= 24 * 3600 * 1000) {
                mMsgCache.edit().clear();
            }
            if (!TextUtils.isEmpty(msg.getId())) {
                mMsgCache.edit().putBoolean(msg.getId(), true).commit();
            }
            mMsgCache.edit().putLong(CACHE_MSG_KEY, System.currentTimeMillis()).commit();
        } catch (Exception e) {
        }
    }

    /**
     * With no view attached, every type counts as enabled.
     */
    public boolean enablePush(int i) {
        return mPushView != null ? mPushView.enablePush(i) : true;
    }

    /**
     * Also replaces mPushView. Type -1 means every type in mInitOrder except 4 and 8. The timing is
     * measured only in debug mode.
     */
    private void initPush(Context context, int type, IPushView view) {
        // The start time is taken only in debug mode; otherwise it stays 0 and is never used.
        long sta = Logger.isDebug() ? System.currentTimeMillis() : 0;
        // Replaces the view set by initConfig, so the most recent caller's view receives all later
        // callbacks.
        mPushView = view;
        if (type == -1) {
            getPushConfig().init(context);
        } else {
            getPushConfig().init(context, type);
        }
        if (Logger.isDebug()) {
            Logger.d("Push", "init push total time:" + (System.currentTimeMillis() - sta) + "ms");
        }
    }

    /**
     * Returns null when no view is set.
     */
    public Notification getCustomNotification(IMessage msg) {
        if (mPushView != null) {
            return mPushView.getCustomNotification(mContext, msg);
        }
        return null;
    }

    /**
     * Default icon ids come from library drawables until the setters replace them; the setters
     * accept any id.
     */
    public int getNotificationSmallIcon() {
        return mSmallIconId;
    }

    public int getNotificationLargeIcon() {
        return mLargeIconId;
    }

    public void setNotificationSmallIcon(int smallID) {
        mSmallIconId = smallID;
    }

    public void setNotificationLargeIcon(int largeID) {
        mLargeIconId = largeID;
    }
}
