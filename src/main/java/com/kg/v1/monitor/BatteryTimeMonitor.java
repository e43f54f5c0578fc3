/*
 * Turns two system broadcasts, battery changes and the once-a-minute time tick, into calls on a
 * single Listener. start registers one private receiver for both actions on the application
 * context, and stop unregisters it. The receiver field also serves as the registered flag, so
 * start and stop can each be called repeatedly.
 */
package com.kg.v1.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

/**
 * 电池与时间监控器
 * 监听电量变化(BATTERY_CHANGED)和分钟整点(TIME_TICK)广播
 */
public class BatteryTimeMonitor {

    /**
     * 电池与时间事件监听器
     */
    public interface Listener {
        /**
         * 电池状态变化回调
         * 
         * @param intent 广播Intent，可从中提取电量信息
         */
        void onBatteryChanged(Intent intent);

        /**
         * 分钟整点回调
         */
        void onTick();
    }

    private Context context;
    private Listener listener;
    private TickReceiver receiver;

    public BatteryTimeMonitor(Context context, Listener listener) {
        // Holding the application context keeps the registration independent of any single
        // Activity's lifetime, and the same context is used to register and to unregister.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /**
     * 启动监听
     */
    public void start() {
        if (receiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(Intent.ACTION_TIME_TICK);
            receiver = new TickReceiver();
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so onBatteryChanged typically fires
            // right after registering with the current battery intent, before any tick arrives.
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * 停止监听
     */
    public void stop() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private class TickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), Intent.ACTION_BATTERY_CHANGED)) {
                if (listener != null) {
                    listener.onBatteryChanged(intent);
                }
            } else if (TextUtils.equals(intent.getAction(), Intent.ACTION_TIME_TICK)) {
                if (listener != null) {
                    listener.onTick();
                }
            }
        }
    }

}
