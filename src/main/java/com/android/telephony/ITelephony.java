/*
 * Defines a binder interface for ending a call and answering a ringing call, with a service-side
 * Stub and a client-side proxy. Stub.asInterface turns an IBinder into an ITelephony. It returns
 * the local object when the binder lives in this process and otherwise wraps the binder in Proxy2.
 * Proxy2 puts each call into a Parcel tagged with DESCRIPTOR and a transaction code, and
 * Stub.onTransact checks the tag, runs the matching method and writes the reply. DESCRIPTOR and
 * both codes must match on both sides, or calls fail or reach the wrong method.
 */
package com.android.telephony;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITelephony extends IInterface {

    boolean endCall() throws RemoteException;

    void answerRingingCall() throws RemoteException;

    public static abstract class Stub extends Binder implements ITelephony {
        /**
         * Interface token written by the proxy and checked by the stub; enforceInterface rejects a
         * parcel carrying any other token.
         */
        private static final String DESCRIPTOR = "com.android.internal.telephony.ITelephony";
        /**
         * Shared by onTransact and Proxy2, so changing a number on one side alone breaks the
         * pairing.
         */
        static final int TRANSACTION_endCall = 1;
        static final int TRANSACTION_answerRingingCall = 2;

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in the same process
            // returns it directly rather than a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ITelephony asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                // A non-null ITelephony means the binder is local and calls skip parceling;
                // otherwise the binder is wrapped in Proxy2.
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return iin != null && iin instanceof ITelephony ? (ITelephony) iin : new Proxy2(obj);
            }
        }

        /**
         * INTERFACE_TRANSACTION answers descriptor queries.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_endCall:
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.endCall();
                    // The status header must come before the result, because the proxy's
                    // readException consumes it first.
                    reply.writeNoException();
                    // The boolean travels as an int, 1 or 0; Proxy2.endCall treats any non-zero
                    // value as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case TRANSACTION_answerRingingCall:
                    data.enforceInterface(DESCRIPTOR);
                    this.answerRingingCall();
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        static class Proxy2 implements ITelephony {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public boolean endCall() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes this a blocking two-way call that waits for the reply parcel.
                    this.remote.transact(TRANSACTION_endCall, data, reply, 0);
                    // Rethrows any exception the remote side recorded, before the result is read.
                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    // Both parcels come from a pool and are returned here, even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public void answerRingingCall() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_answerRingingCall, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
