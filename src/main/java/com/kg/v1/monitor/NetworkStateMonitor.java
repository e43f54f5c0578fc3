/*
 * Watches connectivity, call state and screen state through three broadcast receivers on the
 * application context and reports them to one Listener. Network broadcasts do not reach the
 * listener directly: the receiver reads the current state and pushes it into a hand-built RxJava
 * Observable. That chain debounces by 200 ms, drops repeats, and delivers on the main thread,
 * where it also resumes pre-caching. Call and screen broadcasts call the listener straight away.
 * start sets all of this up and stop tears it down, and each receiver field is non-null exactly
 * while it is registered.
 */
package com.kg.v1.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.Observer;

import video.perfection.com.playermodule.f.PreCacheController;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.network.NetworkUtils;

import java.util.concurrent.TimeUnit;

/**
 * 网络状态监控器
 * 监听网络变化 + 电话状态 + 屏幕状态广播
 */
public class NetworkStateMonitor {

    /**
     * 网络/通话/屏幕状态监听器
     */
    public interface Listener {
        /**
         * 网络状态变化回调
         * 
         * @param state 网络状态
         */
        void onNetworkChanged(NetworkUtils.NetworkState state);

        /**
         * 屏幕状态变化
         * 
         * @param screenState 1-亮屏, 0-灭屏, 2-解锁
         */
        void onScreenStateChanged(int screenState);

        /**
         * 电话状态变化回调
         * 
         * @param state 电话状态 (TelephonyManager.CALL_STATE_*)
         */
        void onPhoneStateChanged(int state);
    }

    private Context context;
    private Listener listener;
    private NetworkObserver observer;
    private NetworkChangeReceiver networkReceiver;
    private PhoneStateReceiver phoneReceiver;
    private ScreenStateReceiver screenReceiver;

    public NetworkStateMonitor(Context context, Listener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /**
     * 启动网络监听（含RxJava网络状态Observable）
     */
    public void start() {
        // 订阅网络状态变化
        subscribeNetworkChanges();

        // 注册网络变化广播
        if (networkReceiver == null) {
            // Subscribing first, as the line above does, makes subscribeActual create the
            // NetworkObserver before this receiver can deliver anything, so an early broadcast
            // does not find observer null and get dropped.
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            networkReceiver = new NetworkChangeReceiver();
            context.registerReceiver(networkReceiver, filter);
        }

        // 注册电话状态监听
        registerPhoneReceiver();
        // registerPhoneReceiver and registerScreenReceiver are public and null-guarded, so calling
        // them before or after start still registers each receiver only once.
        registerScreenReceiver();
    }

    /**
     * 停止所有监听
     */
    public void stop() {
        if (observer != null) {
            // Disposing the NetworkObserver nulls its emitter on the main thread, as
            // MainThreadDisposable does, after which dispatch silently drops every state.
            observer.dispose();
            observer = null;
        }

        if (networkReceiver != null) {
            context.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }

        unregisterPhoneReceiver();
        unregisterScreenReceiver();
    }

    // ==================== 电话状态监听 ====================

    /**
     * 注册电话状态监听广播
     */
    public void registerPhoneReceiver() {
        if (phoneReceiver == null) {
            IntentFilter filter = new IntentFilter();
            // Both actions are handled the same way: the receiver ignores the intent and asks
            // TelephonyManager for the current call state.
            filter.addAction("android.intent.action.PHONE_STATE");
            filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
            phoneReceiver = new PhoneStateReceiver();
            context.registerReceiver(phoneReceiver, filter);
        }
    }

    /**
     * 反注册电话状态监听广播
     */
    public void unregisterPhoneReceiver() {
        if (phoneReceiver != null) {
            context.unregisterReceiver(phoneReceiver);
            phoneReceiver = null;
        }
    }

    // ==================== 屏幕状态监听 ====================

    /**
     * 注册屏幕状态监听广播（ACTION_SCREEN_ON / OFF / USER_PRESENT）
     */
    public void registerScreenReceiver() {
        if (screenReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            screenReceiver = new ScreenStateReceiver();
            context.registerReceiver(screenReceiver, filter);
        }
    }

    /**
     * 反注册屏幕状态监听广播
     */
    public void unregisterScreenReceiver() {
        if (screenReceiver != null) {
            context.unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }

    // ==================== 内部回调 ====================

    private void onNetworkChanged() {
        // The state is read fresh from the system on each broadcast rather than taken from the
        // intent, so the WiFi and connectivity actions both yield the same kind of value.
        NetworkUtils.NetworkState current = NetworkUtils.getNetworkState(context);
        if (Logger.isDebug()) {
            Log.d("NetworkReceiver", "NetworkReceiver onWifiChange = " + current);
        }

        if (observer != null) {
            observer.dispatch(current);
        }
    }

    private void onPhoneStateChanged() {
        // getCallState returns one of the TelephonyManager.CALL_STATE_* values, e.g.
        // CALL_STATE_RINGING when a call comes in.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (listener != null) {
            listener.onPhoneStateChanged(tm.getCallState());
        }
    }

    private void onScreenStateChanged(int state) {
        if (listener != null) {
            listener.onScreenStateChanged(state);
        }
    }

    // ==================== RxJava 网络监听 ====================

    private void subscribeNetworkChanges() {
        // Example: a WiFi change and a connectivity change 50 ms apart that report the same state
        // pass the debounce as one value, 200 ms after the second. If that value equals the last
        // one delivered, distinctUntilChanged drops it, and neither the listener nor
        // resumePreCache runs.
        new NetworkObservable().debounce(200L, TimeUnit.MILLISECONDS).distinctUntilChanged().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Object object) throws Exception {
                NetworkUtils.NetworkState event = (NetworkUtils.NetworkState) object;
                if (Logger.isDebug()) {
                    Log.d("NetworkReceiver", "NetworkReceiver accept = " + event);
                }
                if (listener != null) {
                    listener.onNetworkChanged(event);
                }
                // Pre-caching is resumed on every delivered state change, whether or not a
                // listener is set.
                PreCacheController.getInstance().resumePreCache();
            }
        });
    }

    // ==================== 私有内部类 ====================

    /**
     * 向订阅者发送网络状态，释放后不再发送
     */
    private static final class NetworkObserver extends io.reactivex.android.MainThreadDisposable {

        /**
         * Downstream observer of the chain. It is set to null on dispose, so dispatch has nothing
         * to push to.
         */
        private Observer<? super NetworkUtils.NetworkState> emitter;

        NetworkObserver(Observer<? super NetworkUtils.NetworkState> emitter) {
            this.emitter = emitter;
        }

        void dispatch(NetworkUtils.NetworkState state) {
            if (isDisposed() || emitter == null) {
                return;
            }
            emitter.onNext(state);
        }

        @Override
        protected void onDispose() {
            emitter = null;
        }
    }

    /**
     * 网络状态Observable
     */
    private class NetworkObservable extends Observable<NetworkUtils.NetworkState> {
        @Override
        protected void subscribeActual(Observer<? super NetworkUtils.NetworkState> e) {
            // subscribeActual runs synchronously inside subscribe, so each subscription replaces
            // the outer observer field, and dispatch feeds only the most recent one.
            observer = new NetworkObserver(e);
            e.onSubscribe(observer);
        }
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onNetworkChanged();
        }
    }

    private class PhoneStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onPhoneStateChanged();
        }
    }

    private class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Actions are compared by calling equals on a constant, so a null action matches
            // nothing and no callback runs.
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                onScreenStateChanged(1);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                onScreenStateChanged(0);
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                onScreenStateChanged(2);
            }
        }
    }

}
