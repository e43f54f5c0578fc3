/*
 * Reacts to connectivity broadcasts by keeping UserManager's offline flag and the statistics
 * delivery schedule in step with the network. A missing or disconnected active network sets the
 * flag. When a connection is present while the flag is set and a user id is stored, the receiver
 * refetches user info through UserServiceProxy. Every broadcast that has an active network also
 * tells StatisticAssistant whether it is connected and logs the network details.
 */
package video.perfection.com.commonbusiness.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import video.perfection.com.commonbusiness.model.v3.user.KdUserInfo;
import video.perfection.com.commonbusiness.statistics.StatisticAssistant;
import video.yixia.tv.playcorelib.util.Logger;

/**
 * 网络状态监听
 */

public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkConnectChangedReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts with any other action are ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // 获得网络连接服务
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no default network. The final else
            // branch treats that case like a disconnect.
            NetworkInfo info = connManager.getActiveNetworkInfo();
            if (info != null) {
                if (info.isConnected()) {
                    // 网络的连接情况
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        Logger.e(TAG, "当前WiFi连接可用 ");
                    } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        Logger.e(TAG, "当前移动网络连接可用 ");
                    }
                    // This receiver never clears the flag, so the refetch repeats on each
                    // connected broadcast until other code calls setOffline(false).
                    if (UserManager.getInstance().isOffline()) {
                        if (!TextUtils.isEmpty(UserManager.getInstance().getUserId())) {
                            // The returned Disposable is not kept. The result only reaches the log
                            // here, and the failure branch does nothing.
                            UserServiceProxy.getInstance().fetchUserInfo(UserManager.getInstance().getUserId(), new UserInfoCallback() {
                                @Override
                                public void onUserInfoUpdated(KdUserInfo userInfo) {
                                    Logger.e(TAG, "UserInfo cacheUpdate");
                                }

                                @Override
                                public void onFailure(String err) {

                                }
                            });
                        }
                    }
                } else {
                    UserManager.getInstance().setOffline(true);
                    Logger.e(TAG, "当前没有网络连接，请确保你已经打开网络 ");
                }
                // This runs for connected and disconnected networks alike and passes the current
                // state.
                StatisticAssistant.getInstance().scheduleDelivery(info.isConnected());
                Logger.e(TAG, "info.getTypeName()" + info.getTypeName());
                Logger.e(TAG, "getSubtypeName()" + info.getSubtypeName());
                Logger.e(TAG, "getState()" + info.getState());
                Logger.e(TAG, "getDetailedState()" + info.getDetailedState().name());
                Logger.e(TAG, "getDetailedState()" + info.getExtraInfo());
                Logger.e(TAG, "getType()" + info.getType());
            } else {
                UserManager.getInstance().setOffline(true);
                Logger.e(TAG, "当前没有网络连接，请确保你已经打开网络 ");
            }

        }
    }
}
