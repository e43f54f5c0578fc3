/*
 * Holds one process-wide relay that forwards ServerChannel calls to the target given to
 * setServerChannel, and EventListener callbacks to the listener given to setListener. Either
 * target may be replaced or cleared to null at any time. While a target is null the relay falls
 * back instead of failing: requestBundle echoes its input, findUser yields null, and the void
 * calls and listener callbacks do nothing.
 */
package tv.yixia.bobo.plugin.channel;

import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import tv.yixia.bobo.plugin.foundation.EventListener;
import tv.yixia.bobo.plugin.foundation.ShareBean;
import tv.yixia.bobo.plugin.foundation.User;

/**
 * 可以理解为 在进程内部的一个普通的代理
 */
public class CooperationProxy implements ServerChannel, EventListener {
	@Override
	public Bundle requestBundle(String who, String what, Bundle data) throws RemoteException {
		if (serverChannel != null) {
			return serverChannel.requestBundle(who, what, data);
		}
		// With no target installed the caller gets its own bundle back, so a null data argument
		// yields null.
		return data;
	}

	@Override
	public void sendJson(String who, String data) throws RemoteException {
		if (serverChannel != null) {
			serverChannel.sendJson(who, data);
		}
	}

	@Override
	public User findUser(String who) throws RemoteException {
		if (serverChannel != null) {
			return serverChannel.findUser(who);
		}
		return null;
	}

	@Override
	public void share(String who, ShareBean data) throws RemoteException {
		if (serverChannel != null) {
			serverChannel.share(who, data);
		}
	}

	private ServerChannel serverChannel;
	private EventListener listener;

	/**
	 * The holder class is initialised, and the single instance built, on the first call here.
	 */
	public static CooperationProxy getInstance() {
		return InstanceHolder.instance;
	}

	private static class InstanceHolder {
		static CooperationProxy instance = new CooperationProxy();
	}

	private CooperationProxy() {
	}

	public void setServerChannel(@Nullable ServerChannel coordinator) {
		this.serverChannel = coordinator;
	}

	public void setListener(@Nullable EventListener listener) {
		this.listener = listener;
	}

	@Override
	public void onUserStatus(boolean isLogin, User userId, String what) {
		if (listener != null) {
			listener.onUserStatus(isLogin,userId, what);
		}
	}

	@Override
	public void onEvent(String who, String what, Bundle data) {
		if (listener != null) {
			listener.onEvent(who, what, data);
		}
	}
}
