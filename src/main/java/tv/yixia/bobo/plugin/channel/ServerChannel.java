package tv.yixia.bobo.plugin.channel;

import android.os.Bundle;
import android.os.RemoteException;

import tv.yixia.bobo.plugin.foundation.ShareBean;
import tv.yixia.bobo.plugin.foundation.User;

/**
 * The host app's answers to plugin requests that arrive over the binder (BbCenterService).
 */
public interface ServerChannel {
    Bundle requestBundle(String who, String what, Bundle data) throws RemoteException;

    void sendJson(String who, String data) throws RemoteException;

    User findUser(String who) throws RemoteException;

    void share(String who, ShareBean data) throws RemoteException;
}
