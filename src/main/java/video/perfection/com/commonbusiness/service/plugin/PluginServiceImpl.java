/*
 * Serves as the host side of the plugin channel interfaces. Only sendJson does any work: it parses
 * the plugin's JSON text, stamps it with the current time and hands it to a new StatisticBuilder.
 * The request and send methods and the user lookups return null, and the payment, dispatch, login
 * and share callbacks do nothing, so callers must accept null results.
 */
package video.perfection.com.commonbusiness.service.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.android.common.util.Clock;

import org.json.JSONObject;

import tv.yixia.bobo.plugin.channel.ChannelCooperation;
import tv.yixia.bobo.plugin.channel.ServerChannel;
import tv.yixia.bobo.plugin.foundation.ShareBean;
import tv.yixia.bobo.plugin.foundation.User;

import video.perfection.com.commonbusiness.statistics.StatisticBuilder;

public class PluginServiceImpl implements ChannelCooperation, ServerChannel {
    @Override
    public Bundle requestBundle(String who, String what, Bundle bundle) throws RemoteException {
        return null;
    }

    @Override
    public void sendJson(String who, String data) throws RemoteException {
        // Text that is not valid JSON, or any failure while building the statistic, is caught and
        // printed and never reaches the plugin.
        try {
            JSONObject jsonObject = new JSONObject(data);
            // put replaces any "time" key the plugin already sent, so the recorded time is always
            // the host clock's.
            jsonObject.put("time", Clock.now());
            StatisticBuilder builder = new StatisticBuilder();
            builder.addJson(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Bundle sendBundle(@Nullable Context context, String sceneId, String id, Bundle bundle) {
        return null;
    }

    @Override
    public Object sendObject(@Nullable Context context, String sceneId, String id, @Nullable Object param) {
        return null;
    }

    @Override
    public User findUser(String uid) throws RemoteException {
        return null;
    }

    @Override
    public User getUser() {
        return null;
    }

    @Override
    public void startPay(Activity activity, String orderId, String tradeSign, int payType, Object userData) {

    }

    @Override
    public void dispatch(Context context, String targetPackageName, String data, Bundle options, int resultCode) {

    }

    @Override
    public void notifyLogin(boolean isLogin, String userId) {

    }

    @Override
    public void share(String id, ShareBean sb) throws RemoteException {

    }
}
