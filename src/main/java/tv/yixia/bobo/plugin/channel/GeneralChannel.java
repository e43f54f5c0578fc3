/*
 * Provides one process-wide ChannelCooperation that forwards every call to the target installed
 * through setCooperationClient; BaseBbClient sends its in-process requests through it. Until a
 * target is set, or after it is set to null, sendBundle returns the bundle it was given,
 * sendObject and getUser return null, and the remaining calls do nothing.
 */
package tv.yixia.bobo.plugin.channel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import tv.yixia.bobo.plugin.foundation.User;

/**
 * 可以理解为 在进程内部的一个普通的代理
 */
public class GeneralChannel implements ChannelCooperation {

	private ChannelCooperation cooperationClient;

	public static GeneralChannel getInstance() {
		return InstanceHolder.instance;
	}

	private static class InstanceHolder {
		static GeneralChannel instance = new GeneralChannel();
	}

	private GeneralChannel() {
	}

	public void setCooperationClient(final ChannelCooperation target) {
		cooperationClient = target;
	}

	@Override
	public Bundle sendBundle(@Nullable Context context, String who, String what,
			Bundle data) {
		// Logs every request at error level under the tag generalChannel, including whether a
		// target is installed.
		Log.e("generalChannel", "fromWho = " + who + "; what = " + what
				+ "; mICooperationClientImp = "
				+ (cooperationClient != null));
		if (cooperationClient != null) {
			return cooperationClient.sendBundle(context, who, what, data);
		}
		// Echoing data means a caller that passes null, as BaseBbClient.isDev does, reads null
		// back and treats the answer as no.
		return data;
	}

	@Override
	public Object sendObject(@Nullable Context context, String who, String what,
			@Nullable Object data) {
		if (cooperationClient != null) {
			return cooperationClient.sendObject(context, who, what, data);
		}
		return null;
	}

	@Override
	public User getUser() {
		if (cooperationClient != null) {
			return cooperationClient.getUser();
		}
		return null;
	}

	@Override
	public void notifyLogin(boolean isLogin, String data) {
		if (cooperationClient != null) {
			cooperationClient.notifyLogin(isLogin, data);
		}
	}

	@Override
	public void dispatch(Context context, String who, String what,
			Bundle data, int sceneCode) {
		if (cooperationClient != null)
			cooperationClient.dispatch(context, who, what, data, sceneCode);
	}

	@Override
	public void startPay(Activity who, String sceneId, final String id,
			int type, Object param) {
		if (cooperationClient != null) {
			cooperationClient.startPay(who, sceneId, id, type, param);
		}
	}
}
