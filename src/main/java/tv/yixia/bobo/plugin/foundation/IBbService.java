/*
 * Defines the binder interface of the central service that plugin clients bind to, with a stub the
 * service side extends and a proxy that clients call through. Clients report statistics, forward
 * events, register and unregister an IBbClient callback, share content and fetch the current user.
 * Each call is encoded as an interface token plus positional fields, decoded in the same order by
 * onTransact, and answered with an exception header plus any return value. Callbacks cross as
 * binders, so the service receives a proxy to a client in another process and the client's own
 * object in the same process.
 */
package tv.yixia.bobo.plugin.foundation;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBbService extends IInterface {

	void reportStatistic(String funcId, String value) throws RemoteException;

	Bundle handleEvent(String invokeId, String destId, Bundle eventData)
			throws RemoteException;

	void registerCallback(String nameId, IBbClient callback)
			throws RemoteException;

	void unregisterCallback(String nameId, IBbClient callback)
			throws RemoteException;

	void shareContent(String nameId, ShareBean share) throws RemoteException;

	User getUser(String nameId) throws RemoteException;

	abstract class BbServiceStub extends Binder implements IBbService {

		private static final String DESCRIPTOR = "tv.yixia.bobo.plugin.foundation.IBbService";
		/**
		 * Codes are FIRST_CALL_TRANSACTION plus 0 to 5 in declaration order. The stub and the
		 * proxy both use these constants, so renumbering one side alone would dispatch calls to
		 * the wrong method.
		 */
		static final int TRANSACTION_reportStatistic = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_handleEvent = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_shareContent = (IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_getUser = (IBinder.FIRST_CALL_TRANSACTION + 5);

		/**
		 * Construct the stub at attach it to the interface.
		 */
		public BbServiceStub() {
			// Attaching under the descriptor lets asInterface hand this object back directly to
			// callers in the same process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an tv.yixia.bobo.plugin.foundation.IBbService
		 * interface, generating a proxy if needed.
		 */
		public static IBbService asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// A local stub is returned as is; a remote binder is wrapped in a new BbServiceProxy
			// on every call; null stays null.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IBbService))) {
				return ((IBbService) iin);
			}
			return new BbServiceProxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				// Answers the platform's interface-descriptor query with this descriptor.
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_reportStatistic: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _funcId;
				_funcId = data.readString();
				java.lang.String _value;
				_value = data.readString();
				// The two strings arrive in the order written; BaseBbClient sends its client name
				// first and the statistic second.
				this.reportStatistic(_funcId, _value);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_handleEvent: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _invokeId;
				_invokeId = data.readString();
				java.lang.String _destId;
				_destId = data.readString();
				Bundle _eventData;
				if ((0 != data.readInt())) {
					_eventData = Bundle.CREATOR.createFromParcel(data);
				} else {
					_eventData = null;
				}
				Bundle _result = this.handleEvent(_invokeId, _destId, _eventData);
				reply.writeNoException();
				// Reply layout: the result bundle, then eventData written back, each preceded by 1
				// when present and 0 when null.
				if ((_result != null)) {
					reply.writeInt(1);
					_result.writeToParcel(reply,
							android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				if ((_eventData != null)) {
					reply.writeInt(1);
					_eventData.writeToParcel(reply,
							android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			case TRANSACTION_registerCallback: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _nameId;
				_nameId = data.readString();
				IBbClient _callback;
				// readStrongBinder yields the client's binder, and asInterface turns it into the
				// local stub or a BbClientProxy on which the implementation can later call
				// handleRequest.
				_callback = IBbClient.BbClientStub.asInterface(data
						.readStrongBinder());
				this.registerCallback(_nameId, _callback);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unregisterCallback: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _nameId;
				_nameId = data.readString();
				IBbClient _callback;
				_callback = IBbClient.BbClientStub.asInterface(data
						.readStrongBinder());
				// Across processes, asInterface builds a new BbClientProxy on each call, so the
				// object passed here is not the same instance as the one given to
				// registerCallback.
				this.unregisterCallback(_nameId, _callback);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_shareContent: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _nameId;
				_nameId = data.readString();
				ShareBean _share;
				// ShareBean uses the same presence flag before its parcelable fields.
				if ((0 != data.readInt())) {
					_share = ShareBean.CREATOR.createFromParcel(data);
				} else {
					_share = null;
				}
				this.shareContent(_nameId, _share);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getUser: {
				data.enforceInterface(DESCRIPTOR);
				String _nameId = data.readString();
				// The reply carries 1 plus the User's fields, or 0 when the implementation returns
				// null; the proxy maps 0 back to null.
				User user = getUser(_nameId);
				reply.writeNoException();
				if (user != null) {
					reply.writeInt(1);
					user.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			}
			// Unrecognised codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class BbServiceProxy implements IBbService {
			private IBinder remote;

			BbServiceProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			public String getInterfaceDescriptor() {
				return BbServiceStub.DESCRIPTOR;
			}

			@Override
			public void reportStatistic(String invokeId, String destId)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(BbServiceStub.DESCRIPTOR);
					_data.writeString(invokeId);
					// invokeId and destId fill the slots the stub reads as funcId and value; only
					// their order matters.
					_data.writeString(destId);
					remote.transact(BbServiceStub.TRANSACTION_reportStatistic,
							_data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public Bundle handleEvent(String invokeId, String destId,
					Bundle eventData) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				Bundle _result;
				try {
					_data.writeInterfaceToken(BbServiceStub.DESCRIPTOR);
					_data.writeString(invokeId);
					_data.writeString(destId);
					if ((eventData != null)) {
						_data.writeInt(1);
						eventData.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					remote.transact(BbServiceStub.TRANSACTION_handleEvent,
							_data, _reply, 0);
					_reply.readException();
					if ((0 != _reply.readInt())) {
						_result = Bundle.CREATOR.createFromParcel(_reply);
					} else {
						_result = null;
					}
					if ((0 != _reply.readInt())) {
						// When the stub wrote eventData back, the caller's bundle is overwritten
						// in place with the service's version. The stub writes 0 for a null
						// request bundle, so this never runs on null.
						eventData.readFromParcel(_reply);
					}
				} finally {
					// Parcels are recycled in finally, so they go back to the pool even if
					// transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
			@Override
			public User getUser(String invokeId) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(BbServiceStub.DESCRIPTOR);
					_data.writeString(invokeId);
					remote.transact(BbServiceStub.TRANSACTION_getUser, _data,
							_reply, 0);
					_reply.readException();
					if ((0 != _reply.readInt())) {
						return User.CREATOR.createFromParcel(_reply);
					}
					return null;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void registerCallback(String invokeId, IBbClient callback)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(BbServiceStub.DESCRIPTOR);
					_data.writeString(invokeId);
					// A null callback goes across as a null binder, which asInterface on the far
					// side turns back into null.
					_data.writeStrongBinder((((callback != null)) ? (callback
							.asBinder()) : (null)));
					remote.transact(
							BbServiceStub.TRANSACTION_registerCallback, _data,
							_reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void unregisterCallback(String invokeId, IBbClient callback)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(BbServiceStub.DESCRIPTOR);
					_data.writeString(invokeId);
					_data.writeStrongBinder((((callback != null)) ? (callback
							.asBinder()) : (null)));
					remote.transact(
							BbServiceStub.TRANSACTION_unregisterCallback,
							_data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void shareContent(String invokeId, ShareBean share)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(BbServiceStub.DESCRIPTOR);
					_data.writeString(invokeId);
					// share is written with writeToParcel flags 0 after a presence flag of 1; null
					// becomes a lone 0.
					if ((share != null)) {
						_data.writeInt(1);
						share.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					remote.transact(BbServiceStub.TRANSACTION_shareContent,
							_data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

		}
	}
}
