/*
 * Carries VM events (a VM id, an event type, a unique number and an optional Bundle) between
 * processes over Binder. Callers get an instance from Stub.asInterface. In the same process that
 * is the Stub itself. Otherwise it is a Proxy, which packs the arguments into a Parcel and sends
 * transaction 1; the remote Stub's onTransact unpacks them in the same order and calls onEvent.
 * DefaultEventCallback is an implementation that does nothing.
 */
package com.galtator.server;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVMOSEventCallback extends IInterface {
    void onEvent(int vmId, int type, int uniqueNumber, Bundle args) throws RemoteException;

    abstract class Stub extends Binder implements IVMOSEventCallback {
        private static final String DESCRIPTOR = "com.galtator.server.IVMOSEventCallback";
        static final int TRANSACTION_onEvent = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and returns a local object of this interface as it is, so
         * calls within one process skip parceling. Any other binder is wrapped in a new Proxy.
         */
        public static IVMOSEventCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface == null || !(iInterface instanceof IVMOSEventCallback)) {
                return new Proxy(binder);
            }
            return (IVMOSEventCallback) iInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Bundle bundle = null;
            // Any code other than 1 is either the descriptor query, which is answered with the
            // descriptor string, or is passed to Binder. Binder's handling returns false for codes
            // it doesn't know, and that false is what sends a Proxy to its default implementation.
            if (code != 1) {
                if (code == 1598968902) {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                return super.onTransact(code, data, reply, flags);
            }
            // Checks the token that Proxy.onEvent writes with writeInterfaceToken. The reads below
            // must match that write order: three ints, then a presence marker, then the Bundle.
            data.enforceInterface(DESCRIPTOR);
            int vmId = data.readInt();
            int type = data.readInt();
            int uniqueNumber = data.readInt();
            // A marker of 0 means the sender passed a null Bundle, so onEvent receives null.
            if (data.readInt() != 0) {
                bundle = Bundle.CREATOR.createFromParcel(data);
            }
            onEvent(vmId, type, uniqueNumber, bundle);
            reply.writeNoException();
            return true;
        }

        /**
         * Sets the fallback that every Proxy uses when transact returns false. It can be set only
         * once: after it is set, any further call throws, even with null. A null argument before
         * that returns false and leaves the fallback unset.
         */
        public static boolean setDefaultImpl(IVMOSEventCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IVMOSEventCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IVMOSEventCallback {
            /**
             * Static, so one fallback is shared by all proxies of this interface.
             */
            public static IVMOSEventCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onEvent(int vmId, int type, int uniqueNumber, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(vmId);
                    data.writeInt(type);
                    data.writeInt(uniqueNumber);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 make this a blocking call. If the remote didn't handle the code and
                    // a default is installed, the call is repeated on the default in this process.
                    // Otherwise readException rethrows any exception that the remote Stub wrote.
                    if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onEvent(vmId, type, uniqueNumber, bundle);
                    } else {
                        reply.readException();
                    }
                } finally {
                    // Both parcels are returned to the pool even when transact or readException
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }
        }
    }

    /**
     * Every method does nothing, and asBinder returns null. If it is passed to
     * IVMOSServer.registerCallback through a Proxy, a null binder is sent and the remote side
     * receives a null callback.
     */
    class DefaultEventCallback implements IVMOSEventCallback {
        @Override
        public void onEvent(int vmId, int type, int uniqueNumber, Bundle bundle) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
