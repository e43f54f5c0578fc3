/*
 * Connects a named plugin client to the central IPC service and routes its traffic two ways.
 * Lifecycle events and statistics go to the bound IBbService. Those sent before the binding
 * completes are cached in small bounded lists and replayed from onServiceConnected, once the
 * binder is stored and the callback registered. User, environment, login, object, dispatch and pay
 * requests go in-process through GeneralChannel, and getUser falls back to the service. The
 * service calls back through the callback stub, which turns login and logout ids into
 * GeneralChannel.notifyLogin calls before subclasses see them in onServerCallback.
 */
package tv.yixia.bobo.plugin.foundation;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.yixia.bobo.plugin.channel.GeneralChannel;

public abstract class BaseBbClient implements BbClientApi {

	private static final String LOG_TAG = "BbIPC_client";

	private final String clientName;

	/**
	 * The id must be non-empty; it names this client in every service call and in the callback's
	 * getName.
	 */
	public BaseBbClient(String clientId) {
		if (TextUtils.isEmpty(clientId))
			throw new IllegalArgumentException("nameId can't be empty");
		this.clientName = clientId;
	}

	/***
	 * 该插件版本号
	 */
	protected abstract int getClientCode();

	@Override
	public final String getName() {
		return clientName;
	}

	/**
	 * 连接服务
	 */
	@Override
	public final void connect(Context context) {
		// Targets BbCenterService in the app's own package by explicit component and binds with
		// BIND_AUTO_CREATE. Binding completes later: isConnected stays false, and sends are
		// cached, until onServiceConnected runs. Any exception here is only printed.
		try {
			Context appContext = context.getApplicationContext();
			Intent intent = new Intent();
			intent.setAction("tv.yixia.bobo.ipc.communication");
			intent.setPackage(appContext.getPackageName());
			intent.setComponent(new ComponentName(appContext.getPackageName(),
					BbCenterService.class.getCanonicalName()));
			appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isConnected() {
		return serverBinder != null;
	}

	/**
	 * Statistics sent while unbound, capped at 50; later ones are dropped.
	 */
	private List<String> statisticCache = Collections
			.synchronizedList(new ArrayList<String>());
	/**
	 * Lifecycle events sent while unbound, each kept as a Message with the event id in obj and the
	 * bundle as data, capped at 20.
	 */
	private List<Message> messageCache = Collections
			.synchronizedList(new ArrayList<Message>());
	private ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.w(LOG_TAG, "onServiceConnected : " + name);
			// The binder is stored before the replays below, so each replayed sendEvent or
			// sendStatistic goes straight to the service instead of landing back in the cache
			// being iterated.
			serverBinder = IBbService.BbServiceStub.asInterface(service);
			registerCallback();
			Log.w(LOG_TAG, "mCacheMessage : " + messageCache.size());
			if (!messageCache.isEmpty()) {
				for (Message msg : messageCache) {
					// For example, a cached notifyResume replays as sendEvent with id
					// bb_LifeCycleEvent and a bundle holding bb_type 4; obj + "" turns the stored
					// id back into a String.
					sendEvent(msg.obj + "", msg.getData());
				}
				messageCache.clear();
			}
			Log.w(LOG_TAG, "mCacheForStatistic : " + statisticCache.size());
			if (!statisticCache.isEmpty()) {
				for (String item : statisticCache) {
					sendStatistic(item);
				}
				statisticCache.clear();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.w(LOG_TAG, "onServiceDisconnected : " + name);
			serverBinder = null;
		}
	};

	private void registerCallback() {
		if (serverBinder != null) {
			try {
				// Registers the stub so the service can call handleRequest, getName and
				// getClientVersion on this client; a RemoteException is only printed.
				serverBinder.registerCallback(clientName, callback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 向服务中心发送统计信息
	 */
	@Override
	public void sendStatistic(final String statistic) {
		Log.w(LOG_TAG, "remoteSendStatistic : mIBbServer connect  = "
				+ (serverBinder != null));
		if (serverBinder != null) {
			try {
				// Any Throwable from the remote call is printed, and the statistic is not cached
				// for retry.
				serverBinder.reportStatistic(clientName, statistic);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			Log.w(LOG_TAG, "remoteSendStatistic : add to cache for statistic");
			if (statisticCache.size() < 50) {
				statisticCache.add(statistic);
			}
		}
	}

	/**
	 * 发送事件 包括 生命周期事件以及 需要发送的自定义事件
	 *
	 * @param who       事件标识(生命周期事件为 bb_LifeCycleEvent)
	 * @param eventData 携带的事件数据
	 */
	@Override
	public Bundle sendEvent(String who, Bundle eventData) {
		if (serverBinder != null) {
			try {
				serverBinder.handleEvent(clientName, who, eventData);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else { // 缓存生命周期事件，其他周期事件可直接丢掉
			// Beyond 20 cached entries, further lifecycle events are dropped too.
			if (TextUtils.equals(who, "bb_LifeCycleEvent")
					&& messageCache.size() < 20) {
				Message message = new Message();
				message.obj = who;
				message.setData(eventData);
				messageCache.add(message);
			}
		}
		// The result of handleEvent is not returned. When the call went through a proxy, eventData
		// may have been refilled in place from the reply, so this can differ from what was passed.
		return eventData;
	}

	// bb_type 携带生命周期类型
	private void sendLifeCycle(String who, int what) {
		// The lifecycle code travels under bb_type; for example, notifyStop sends bb_type 6.
		Bundle eventData = new Bundle();
		eventData.putInt("bb_type", what);
		sendEvent(who, eventData);
	}

	/**
	 * 注销回调并断开与服务中心的连接
	 */
	@Override
	public final void disconnect(Context context) {
		// Unregisters with the same name and stub used at registration; failures are printed, and
		// unbinding still proceeds.
		if (serverBinder != null) {
			try {
				serverBinder.unregisterCallback(clientName, callback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		if (connection != null) {
			try {
				context.getApplicationContext().unbindService(connection);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// Clearing the binder makes later sends buffer again until the next connect.
			serverBinder = null;
		}
	}

	@Override
	public User getUser() {
		// The in-process channel wins. The service is asked only when that channel has no user,
		// and a RemoteException or a missing binding yields null.
		User user = GeneralChannel.getInstance().getUser();
		if (user != null) {
			return user;
		}
		if (serverBinder != null) {
			try {
				return serverBinder.getUser(clientName);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public void notifyCreate() {
		sendLifeCycle("bb_LifeCycleEvent", 1);
	}

	@Override
	public void notifyStart() {
		sendLifeCycle("bb_LifeCycleEvent", 2);
	}

	@Override
	public void notifyResume() {
		sendLifeCycle("bb_LifeCycleEvent", 4);
	}

	@Override
	public void notifyPause() {
		sendLifeCycle("bb_LifeCycleEvent", 5);
	}

	@Override
	public void notifyStop() {
		sendLifeCycle("bb_LifeCycleEvent", 6);
	}

	@Override
	public void notifyDestroy() {
		sendLifeCycle("bb_LifeCycleEvent", 7);
	}

	@Override
	public final boolean isDev(Context context) {
		// True only when the installed cooperation client returns a non-null bundle; with none
		// installed, GeneralChannel echoes the null data, giving false.
		return GeneralChannel.getInstance().sendBundle(context, clientName,
				"What_Common_isDev", null) != null;
	}

	@Override
	public final boolean isTestEnv(Context context) {
		return GeneralChannel.getInstance().sendBundle(context, clientName,
				"What_Common_isTestEnv", null) != null;
	}

	@Override
	public final int getVersion(Context context) {
		Bundle response = GeneralChannel.getInstance().sendBundle(context, clientName,
				"What_Common_getVersion", null);
		// Reads bb_data from the reply; no reply gives 0, and Bundle.getInt also gives 0 when the
		// key is absent.
		return response != null ? response.getInt("bb_data") : 0;
	}

	@Override
	public final void requestLogin(Context context, int type) {
		Log.w("generalChannel", "requestLogin");
		Bundle data = new Bundle();
		// The login type travels under bb_type with request id bb_userLogin; the reply is ignored.
		data.putInt("bb_type", type);
		GeneralChannel.getInstance().sendBundle(context, clientName,
				"bb_userLogin", data);
	}

	@Override
	public Object sendObject(Context context, String key, Object eventData) {
		return GeneralChannel.getInstance().sendObject(context, clientName, key, eventData);
	}

	/**
	 * 通用事件分发接口
	 *
	 * @param context         当前的context
	 * @param name            事件标识
	 * @param extras          携带的数据
	 * @param flag            类型
	 */
	@Override
	public void dispatch(Context context, String name, Bundle extras,
			int flag) {
		GeneralChannel.getInstance().dispatch(context, clientName, name, extras, flag);
	}

	@Override
	public void requestPay(Activity who, final String id, int type,
			Object param) {
		Log.w("generalChannel", "requestPay");
		GeneralChannel.getInstance().startPay(who, clientName, id, type, param);
	}

	private IBbService serverBinder;

	/**
	 * 中心和子插件通信的接口
	 */
	private final IBbClient.BbClientStub callback = new IBbClient.BbClientStub() {
		@Override
		public Bundle handleRequest(String id, Bundle eventData) throws RemoteException {
			// Login carries its user data under bb_data and logout passes null; both notify
			// GeneralChannel before the subclass hook runs.
			if (TextUtils.equals(id, "bb_userLogin")) {
				String data = eventData.getString("bb_data");
				GeneralChannel.getInstance().notifyLogin(true, data);
			} else if (TextUtils.equals(id, "bb_userLogout")) {
				GeneralChannel.getInstance().notifyLogin(false, null);
			}
			Bundle response = onServerCallback(id, eventData);
			// If the hook answers null, the incoming bundle is sent back as the result.
			return response != null ? response : eventData;
		}

		@Override
		public String getName() {
			return clientName;
		}

		@Override
		public int getClientVersion() {
			return getClientCode();
		}
	};

    /***
     * 服务端侧的回调处理
     */
	protected Bundle onServerCallback(final String destId, final Bundle data)
			throws RemoteException {
		// The default hook only logs and echoes data; subclasses override onServerCallback to give
		// their own reply for a request id.
		Log.w(LOG_TAG, "serverCallBack you may response it: what = " + destId
				+ "; bundle = " + data);
		return data;
	}

}
