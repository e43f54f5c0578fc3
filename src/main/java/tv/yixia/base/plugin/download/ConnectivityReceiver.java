/*
 * Listens for connectivity-change broadcasts and passes on only real changes of network state, as
 * a message to its own handler. The constructor records the current state, read through
 * TaskExecutor's context. onReceive compares each new state against that stored value, ignores
 * repeats, and replaces any pending change message with a fresh one.
 */
package tv.yixia.base.plugin.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import tv.yixia.base.plugin.TaskExecutor;
import video.yixia.tv.lab.network.NetworkUtils.NetworkState;
import video.yixia.tv.lab.network.NetworkUtils;

/**
 * 网络广播接收器
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    private final static int MSG_NETWORK_CHANGED = 1;

    /**
     * Last network state seen. When it or the new reading is null, the next broadcast always
     * counts as a change.
     */
    private NetworkState networkType;

    private Handler handler;

    @SuppressWarnings("deprecation")
    private ConnectivityReceiver() {
        TaskExecutor.getInstance();
        networkType = NetworkUtils.getNetworkState(TaskExecutor.getContext());
        // The no-argument Handler binds to the looper of the thread that runs the constructor,
        // which is why the deprecation warning is suppressed.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_NETWORK_CHANGED:
                        break;
                }
            }
        };
        TaskExecutor.getInstance();
        networkType = NetworkUtils.getNetworkState(TaskExecutor.getContext());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {//网络变换
            // Dropping any queued change message first means a burst of broadcasts leaves at most
            // one message pending.
            if (handler.hasMessages(MSG_NETWORK_CHANGED)) {
                handler.removeMessages(MSG_NETWORK_CHANGED);
            }
            NetworkState nt = NetworkUtils.getNetworkState(TaskExecutor.getContext());
            //防止广播重复
            if(networkType != null && nt != null&& nt.ordinal() == networkType.ordinal()){
                return;
            }
            networkType = nt;
            handler.sendEmptyMessage(MSG_NETWORK_CHANGED);
        }
    }
}
