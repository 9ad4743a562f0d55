/*
 * The server side extends Callback, and asInterface gives the engine side a Proxy around the
 * remote binder. Both sides must agree on the descriptor and the two transaction codes. They must
 * also agree on the parcel order: code, then target, then a 0 or 1 flag followed by the bundle if
 * it is 1.
 */
package com.galtator.core;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The server's event entry for one VM: the engine reports each event (code, target) through it.
 */
public interface EngineEventBridge extends IInterface {
    void onEvent(int code, int target, Bundle bundle) throws RemoteException;

    boolean isAlive() throws RemoteException;

    static EngineEventBridge asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // In the same process the Callback itself comes back, so calls skip parceling. Across
        // processes, a Proxy is made instead.
        IInterface local = binder.queryLocalInterface(Callback.DESCRIPTOR);
        if (local instanceof EngineEventBridge) {
            return (EngineEventBridge) local;
        }
        return new Proxy(binder);
    }

    abstract class Callback extends Binder implements EngineEventBridge {
        static final String DESCRIPTOR = "com.galtator.core.EngineEventBridge";
        static final int TRANSACTION_onEvent = 1;
        static final int TRANSACTION_isAlive = 2;

        public Callback() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answering the descriptor lets the binder framework check which interface it has
            // reached.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_onEvent) {
                data.enforceInterface(DESCRIPTOR);
                int eventCode = data.readInt();
                int target = data.readInt();
                // The proxy's 0 or 1 flag tells whether a bundle follows; 0 gives a null bundle.
                Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                onEvent(eventCode, target, bundle);
                // The reply starts with the no-exception header, which the proxy's readException
                // reads before anything else.
                reply.writeNoException();
                return true;
            }
            if (code == TRANSACTION_isAlive) {
                data.enforceInterface(DESCRIPTOR);
                boolean alive = isAlive();
                reply.writeNoException();
                // The boolean travels as an int, 1 for true, and is read back as non-zero.
                reply.writeInt(alive ? 1 : 0);
                return true;
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }

    class Proxy implements EngineEventBridge {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public void onEvent(int code, int target, Bundle bundle) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(Callback.DESCRIPTOR);
                data.writeInt(code);
                data.writeInt(target);
                if (bundle != null) {
                    data.writeInt(1);
                    bundle.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                // Flags 0 makes the call wait for the reply, so the caller blocks until onEvent
                // returns.
                remote.transact(Callback.TRANSACTION_onEvent, data, reply, 0);
                reply.readException();
            } finally {
                // Both parcels are recycled in finally, so a failed transaction still returns them
                // to the pool.
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public boolean isAlive() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(Callback.DESCRIPTOR);
                remote.transact(Callback.TRANSACTION_isAlive, data, reply, 0);
                reply.readException();
                return reply.readInt() != 0;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
