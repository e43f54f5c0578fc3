/*
 * Reports a push statistic when a broadcast with the notification-deleted action arrives. It acts
 * only when the extra is a PushMsg; other actions and extras are ignored.
 */
package com.smart.video.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import video.yixia.tv.lab.util2.IntentUtils;

/**
 * 当推送通知被删除时收到的广播
 */

public class PushDelBrocastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (TextUtils.equals(action, PushNotifier.ACTION_NOTIFICATION_DELETED)) {
            Parcelable obj = IntentUtils.getParcelableExtra(intent, "push_extra_id");
            if (obj != null && (obj instanceof PushClientProxy.PushMsg)) {
                PushClientProxy.PushMsg msg = (PushClientProxy.PushMsg) obj;
                // Sends the event push_del_by_sys for that message.
                PushClientProxy.sendPushStat(msg, "push_del_by_sys");
            }
        }

    }

}
