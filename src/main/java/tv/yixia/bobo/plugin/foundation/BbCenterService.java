/*
 * Answers bound plugin clients through one binder stub: statistics, events, share requests and
 * user lookups go straight to the CooperationProxy singleton, and clients that register are kept
 * in a map by name.
 */
package tv.yixia.bobo.plugin.foundation;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.yixia.bobo.plugin.channel.CooperationProxy;

/**
 * The host side of the plugin link (action "tv.yixia.bobo.ipc.communication"): plugin clients bind
 * here and their requests are answered by the app's {@link CooperationProxy}.
 */
public class BbCenterService extends Service {

    /** connected plugin clients by name */
    private final Map<String, IBbClient> clients = new ConcurrentHashMap<>();

    /**
     * onBind returns this same stub for every bind, so all clients share it and its map.
     */
    private final IBbService.BbServiceStub binder = new IBbService.BbServiceStub() {
        @Override
        public void reportStatistic(String funcId, String value) throws RemoteException {
            CooperationProxy.getInstance().sendJson(funcId, value);
        }

        @Override
        public Bundle handleEvent(String invokeId, String destId, Bundle eventData) throws RemoteException {
            return CooperationProxy.getInstance().requestBundle(invokeId, destId, eventData);
        }

        @Override
        public void registerCallback(String nameId, IBbClient callback) {
            // A null name or callback is ignored, and registering a name again replaces its
            // earlier callback; binder calls arrive on binder threads, hence the concurrent map.
            if (nameId != null && callback != null) {
                clients.put(nameId, callback);
            }
        }

        @Override
        public void unregisterCallback(String nameId, IBbClient callback) {
            // Removal goes by name alone: the callback argument is not compared.
            if (nameId != null) {
                clients.remove(nameId);
            }
        }

        @Override
        public void shareContent(String nameId, ShareBean share) throws RemoteException {
            CooperationProxy.getInstance().share(nameId, share);
        }

        @Override
        public User getUser(String nameId) throws RemoteException {
            return CooperationProxy.getInstance().findUser(nameId);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
