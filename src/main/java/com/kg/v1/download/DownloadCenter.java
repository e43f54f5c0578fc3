/*
 * Routes connectivity and removable-storage broadcasts to a set of download task managers, each
 * registered under the Downloadable class it handles. start() registers one NetworkReceiver for
 * both kinds of broadcast, starts every manager registered at that moment and rescans the download
 * directory in the background. The receiver debounces events through a Handler and then calls
 * onNetworkStatusChanged or onStorageChanged on every registered manager. stop() unregisters the
 * receiver, stops the managers and drops all registrations, so managers must register again before
 * the next start().
 */
package com.kg.v1.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.kg.v1.download.database.DatabaseManager;
import tv.yixia.base.plugin.TaskExecutor;
import com.kg.v1.download.model.Downloadable;
import video.yixia.tv.lab.network.NetworkUtils.NetworkState;
import video.yixia.tv.lab.network.NetworkUtils;
import com.kg.v1.download.util.StringUtils;
import com.kg.v1.util.AppContext;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.storage.StorageCheckers;

import java.util.HashMap;

/**
 * Implements DownloadCenter2 with a single receiver and a map from Downloadable type to its task
 * manager.
 */
public class DownloadCenter implements DownloadCenter2 {
    private static final String TAG="DownloadCenter";
    private Context context;
    private NetworkReceiver receiver;
    /**
     * Guards start() against repeated calls. stop() resets it so the center can be started again.
     */
    private boolean started;
    /**
     * Holds at most one manager per type. stop() replaces the map instead of clearing it.
     */
    private HashMap<Class, DownloadTaskManager> listeners=new HashMap<>();

    public DownloadCenter(Context context) {
        DatabaseManager.getInstance().init(context);
        this.context = context;
    }

    @Override
    public synchronized void start() {
        // A second start() without stop() returns here, so the receiver is never registered twice.
        if(started){
            return;
        }

        started=true;

        // The receiver is created only once and kept across stop()/start(), so its last network
        // state and handler stay in place.
        if(receiver==null){
            receiver=new NetworkReceiver(context);
        }

        IntentFilter intentNet = new IntentFilter();
        intentNet.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Media broadcasts carry a file: URI, so without the "file" data scheme the storage filter
        // would match none of them.
        IntentFilter intentSd = new IntentFilter();
        intentSd.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentSd.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentSd.addAction(Intent.ACTION_MEDIA_REMOVED);
        intentSd.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        intentSd.addDataScheme("file");
        try {
            context.registerReceiver(receiver, intentSd);
            context.registerReceiver(receiver, intentNet);
            // Only managers registered before this call are started here. A manager registered
            // later is not started by start().
            for(DownloadTaskManager manager:listeners.values()){
                manager.start();
            }

        }catch (Throwable e){
            e.printStackTrace();
        }

        // Rescans the download directory off the calling thread. It reads its context from
        // DownloadManager2's singleton, which is set by that class's init.
        TaskExecutor.getInstance().executeCached(new Runnable() {
            @Override
            public void run() {
                StorageCheckers.scanSDCards(DownloadManager2.getInstance().getContext(), StorageCheckers.getDownloadDirectory(AppContext.getContext()));

            }
        });

    }




    @Override
    public <T extends Downloadable> boolean register(Class<T> type,DownloadTaskManager<T> listener) {
        // A second registration for the same type replaces the earlier manager. The call always
        // reports true.
        listeners.put(type,listener);
        return true;
    }
    @Override
    public <T extends Downloadable> boolean unregister(Class<T> type) {
        // Reports whether a manager was registered for the type.
        return listeners.remove(type)!=null;
    }

    @Override
    public <T extends Downloadable> DownloadTaskManager<T> getTaskManager(Class<T> e) {
        return listeners.get(e);
    }

    @Override
    public synchronized void stop() {
        // The receiver is kept after unregistering, so a later start() can register it again.
        if (receiver != null) {
            Logger.log(TAG, "unregisterNetworkChangeReceiver!=null");
            context.unregisterReceiver(receiver);
        }
        for(DownloadTaskManager manager:listeners.values()){
            if(manager==null){
                continue;
            }
            manager.stop();
        }

        // Drops every registration. Managers registered before stop() get no further broadcasts or
        // start() calls.
        listeners=new HashMap<>();

        started=false;
    }


    /**
     * Converts broadcasts into delayed Handler messages so that bursts of events collapse into one
     * callback per kind.
     */
    private class NetworkReceiver extends BroadcastReceiver{
        private final int netMessage = 0;
        private final int mediaMessage = 1;
        /**
         * Last state acted on. Repeated states are suppressed, and a switch to WIFI is reported
         * only after some earlier state was seen.
         */
        private NetworkState lastStatus ;
        /**
         * Created with the receiver, so it runs its callbacks on the looper of the thread that
         * first calls start().
         */
        Handler handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case netMessage:
                        handleNetStatusChange((NetworkState) msg.obj);
                        break;
                    case mediaMessage:
                        handleSdCardMounts(NetworkReceiver.this.context, (String) msg.obj);
                        break;
                }
            }
        };

        private Context context;
        private NetworkReceiver(Context context){
            this.context=context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || context == null) {
                return;
            }

            String action = StringUtils.toStr(intent.getAction(), "");
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                Logger.log(TAG, "网络onReceive");
                // Cancels any pending network message so only the newest state is delivered. This
                // happens before the filter below, so an ignored broadcast still cancels a pending
                // update.
                handler.removeMessages(netMessage);
                NetworkState status = null;
                NetworkInfo netInfo = null;
                NetworkInfo activeNetInfo = null;
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    ConnectivityManager connectMgr = null;
                    try {
                        netInfo = (NetworkInfo) bundle.get(ConnectivityManager.EXTRA_NETWORK_INFO);
                        connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (netInfo != null && null != connectMgr) {
                        NetworkInfo.State state = netInfo.getState();
                        activeNetInfo = connectMgr.getActiveNetworkInfo();
                        Logger.log(TAG, "netInfo = " + netInfo.getType());
                        Logger.log(TAG, "activeNetInfo.getType() = " + (null == activeNetInfo ? " activeNetInfo is null " : activeNetInfo.getType()));
                        // ignore a connected network that is not the active one
                        if (state == NetworkInfo.State.CONNECTED) {
                            // Ignores a CONNECTED broadcast for a network type other than the
                            // active one. An example is a second network that comes up while
                            // another stays in use.
                            if (activeNetInfo != null && activeNetInfo.getType() != netInfo.getType()) {
                                return;
                            }
                        }
                    }
                }

                status = NetworkUtils.getNetworkState(context);
                Message msg = Message.obtain();
                msg.what = netMessage;
                msg.obj = status;
                Logger.log(TAG, "status = " + status);
                // WIFI and OFF wait one second and are superseded by any later broadcast within
                // that time. Mobile and OTHER states go out at once.
                if (NetworkState.WIFI == status || NetworkState.OFF == status) {
                    handler.sendMessageDelayed(msg, 1000);
                } else {
                    handler.sendMessage(msg);
                }
            } else {
                // Storage actions are debounced for two seconds, and only the last action in a
                // burst is handled.
                handler.removeMessages(mediaMessage);
                Message msg = Message.obtain();
                msg.what = mediaMessage;
                msg.obj = action;
                handler.sendMessageDelayed(msg, 2000);
            }
        }

        private void handleNetStatusChange(NetworkState status){
            // Returns early for a repeated state, without updating lastStatus or notifying anyone.
            if(status==lastStatus){
                return;
            }

            Logger.log(TAG, "handleNetStatusChangeInDownload:" + status + ", last status:" + lastStatus);
            // Managers receive 2 for any mobile or OTHER state, 1 for WIFI and 0 for OFF. For
            // example, OFF followed by WIFI gives 0 and then 1. WIFI as the very first state sends
            // nothing and is only recorded.
            if(NetworkState.MOBILE_2G==status||NetworkState.MOBILE_3G==status||NetworkState.MOBILE_4G==status||NetworkState.OTHER==status){
                Logger.log(TAG, ">>handleNetStatusChangeInDownload:2/3G连接");
                for(DownloadTaskManager manager:listeners.values()){
                    manager.onNetworkStatusChanged(2);
                }
            }else if(NetworkState.WIFI==status && lastStatus != null){
                Logger.log(TAG, ">>handleNetStatusChangeInDownload:wifi连接");
                for(DownloadTaskManager manager:listeners.values()){
                    manager.onNetworkStatusChanged(1);
                }
            }else if(NetworkState.OFF==status){
                Logger.log(TAG, ">>handleNetStatusChangeInDownload:无网络");
                for(DownloadTaskManager manager:listeners.values()){
                    manager.onNetworkStatusChanged(0);
                }
            }
            // Recorded even when no branch matched, so an unlisted state still counts as the
            // previous one.
            lastStatus=status;
        }

        private void handleSdCardMounts(final Context context, String action){
            Logger.log(TAG, "handleSDCardMountsInDownload :" + action);
            // Mounting rescans the directory in the background and then sends onStorageChanged(0)
            // on the main thread.
            if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {// 插卡
                Logger.log(TAG, "handleSDCardMountsInDownload-->插卡");
                new AsyncTask<Context,Void,Void>(){
                    @Override
                    protected Void doInBackground(Context... params) {

                        StorageCheckers.scanSDCards(params[0],StorageCheckers.getDownloadDirectory(AppContext.getContext()));
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        for(DownloadTaskManager manager:listeners.values()){
                            manager.onStorageChanged(0);
                        }
                    }
                }.execute(context);

            } else if (action.equals(Intent.ACTION_MEDIA_REMOVED)
                    || action.equals(Intent.ACTION_MEDIA_UNMOUNTED)
                    || action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)) {
                Logger.log(TAG, "handleSDCardMountsInDownload-->拔卡");
                new AsyncTask<Context,Void,Void>(){
                    @Override
                    protected Void doInBackground(Context... params) {
                        StorageCheckers.scanSDCards(params[0],StorageCheckers.getDownloadDirectory(AppContext.getContext()));
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        for(DownloadTaskManager manager:listeners.values()){
                            manager.onStorageChanged(1);
                        }
                    }
                }.execute(context);
            }
        }

    }
}
