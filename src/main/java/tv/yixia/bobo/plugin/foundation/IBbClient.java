/*
 * Defines the binder interface the service uses to reach a plugin client, plus the stub a client
 * extends and the proxy the other process talks through. The proxy writes an interface token and
 * then each argument in order, calls transact with the method's code, and reads back an exception
 * header followed by the results. The stub's onTransact reads the same fields in the same order
 * and calls the local implementation. A change to any signature must be made identically on both
 * sides, since fields are matched only by position.
 */
package tv.yixia.bobo.plugin.foundation;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBbClient extends IInterface {

	Bundle handleRequest(String destId, Bundle data) throws RemoteException;

	String getName() throws RemoteException;

	int getClientVersion() throws RemoteException;

	abstract class BbClientStub extends Binder implements IBbClient {

		private static final String DESCRIPTOR = "tv.yixia.bobo.plugin.foundation.IBbClient";
		/**
		 * Each method's code is FIRST_CALL_TRANSACTION plus its index: handleRequest 0, getName 1,
		 * getClientVersion 2.
		 */
		static final int TRANSACTION_handleRequest = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_getName = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_getClientVersion = (IBinder.FIRST_CALL_TRANSACTION + 2);
	
		/**
		 * Construct the stub at attach it to the interface.
		 */
		public BbClientStub() {
			// Registering this object under the descriptor lets queryLocalInterface find it, so
			// callers in the same process skip the proxy.
			this.attachInterface(this, DESCRIPTOR);
		}
	
		/**
		 * Cast an IBinder object into an tv.yixia.bobo.plugin.foundation.IBbClient interface,
		 * generating a proxy if needed.
		 */
		public static IBbClient asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// In the same process the binder is the stub itself and is returned directly;
			// otherwise it is wrapped in a proxy. A null binder maps to null.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IBbClient))) {
				return ((IBbClient) iin);
			}
			return new BbClientProxy(obj);
		}
	
		@Override
		public IBinder asBinder() {
			return this;
		}
	
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch(code)
			{
			case INTERFACE_TRANSACTION:	{
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_handleRequest: {
				// Rejects transactions whose token is not this descriptor.
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _destId;
				_destId = data.readString();
				Bundle _eventData;
				// A leading int of 0 stands for a null bundle; non-zero means a bundle follows.
				if ((0 != data.readInt())) {
					_eventData = Bundle.CREATOR.createFromParcel(data);
				} else {
					_eventData = null;
				}
				Bundle _result = this.handleRequest(_destId, _eventData);
				reply.writeNoException();
				if ((_result != null)) {
					reply.writeInt(1);
					_result.writeToParcel(reply,
							android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				// The request bundle is written back after the result, so the proxy can copy any
				// changes the handler made into the caller's bundle.
				if ((_eventData != null)) {
					reply.writeInt(1);
					_eventData.writeToParcel(reply,
							android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			case TRANSACTION_getName: {
				data.enforceInterface(DESCRIPTOR);
				String _result_str = this.getName();
				reply.writeNoException();
				reply.writeString(_result_str);
				return true;
			}
			case TRANSACTION_getClientVersion: {
				data.enforceInterface(DESCRIPTOR);
				int _result_int = this.getClientVersion();
				reply.writeNoException();
				reply.writeInt(_result_int);
				return true;
			}
			}
			// Unknown codes go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
	
		private static class BbClientProxy implements IBbClient {
			private IBinder remote;
	
			BbClientProxy(IBinder remote) {
				this.remote = remote;
			}
	
			@Override
			public IBinder asBinder() {
				return remote;
			}
	
			public String getInterfaceDescriptor() {
				return BbClientStub.DESCRIPTOR;
			}
	
			@Override
			public Bundle handleRequest(String destId, Bundle data) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				Bundle _result;
				try {
					_data.writeInterfaceToken(BbClientStub.DESCRIPTOR);
					_data.writeString(destId);
					if ((data != null)) {
						_data.writeInt(1);
						data.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					remote.transact(BbClientStub.TRANSACTION_handleRequest,
							_data, _reply, 0);
					_reply.readException();
					if ((0 != _reply.readInt())) {
						_result = Bundle.CREATOR.createFromParcel(_reply);
					} else {
						_result = null;
					}
					// Reading the second flag refills the caller's own bundle in place. The stub
					// writes 0 when data was null, so readFromParcel is never reached with null.
					if ((0 != _reply.readInt())) {
						data.readFromParcel(_reply);
					}
				} finally {
					// Both parcels return to the pool even when transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
	
			@Override
			public String getName() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(BbClientStub.DESCRIPTOR);
					remote.transact(BbClientStub.TRANSACTION_getName,
							_data, _reply, 0);
					_reply.readException();
					return _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
	
	
			@Override
			public int getClientVersion() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(BbClientStub.DESCRIPTOR);
					remote.transact(BbClientStub.TRANSACTION_getClientVersion,
							_data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
