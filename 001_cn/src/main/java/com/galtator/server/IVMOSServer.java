/*
 * Defines the Binder protocol for managing VMs: attaching and looking up engines, stopping and
 * deleting VMs, registering event callbacks and reading VMOSInfo records. A client wraps the
 * server binder with Stub.asInterface. Each Proxy method writes the interface token and its
 * arguments, sends its numbered transaction and reads a status and then a result. The server's
 * onTransact reads the same fields in the same order, calls the implementing subclass and writes
 * the reply in the order the Proxy expects. Proxy falls back to a once-set default implementation
 * when the remote doesn't handle a code. DefaultServer is an implementation that does nothing.
 */
package com.galtator.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.galtator.core.VmosEngine;
import com.galtator.model.VMOSInfo;

import java.util.List;

public interface IVMOSServer extends IInterface {
    void attachEngine(int id, VmosEngine engine) throws RemoteException;

    void stopVm(int id) throws RemoteException;

    VmosEngine getEngine(int id) throws RemoteException;

    void registerCallback(String packageName, IVMOSEventCallback callback) throws RemoteException;

    VMOSInfo queryVmInfo(int id, String[] fields) throws RemoteException;

    VMOSInfo getVmInfo(int id) throws RemoteException;

    List<VMOSInfo> listVmInfos(int id, String[] fields) throws RemoteException;

    boolean isAvailable() throws RemoteException;

    int getApiVersion() throws RemoteException;

    int getVmStatus(int id) throws RemoteException;

    boolean deleteVm(int id) throws RemoteException;

    abstract class Stub extends Binder implements IVMOSServer {
        private static final String DESCRIPTOR = "com.galtator.server.IVMOSServer";
        /**
         * The Stub's switch and the Proxy methods share these codes. Each number names one method
         * on the wire, so changing it on one side only sends calls to the wrong method.
         */
        static final int TRANSACTION_attachEngine = 2;
        static final int TRANSACTION_getApiVersion = 6;
        static final int TRANSACTION_getEngine = 4;
        static final int TRANSACTION_getVmInfo = 9;
        static final int TRANSACTION_getVmStatus = 8;
        static final int TRANSACTION_isAvailable = 1;
        static final int TRANSACTION_deleteVm = 11;
        static final int TRANSACTION_listVmInfos = 10;
        static final int TRANSACTION_queryVmInfo = 7;
        static final int TRANSACTION_registerCallback = 5;
        static final int TRANSACTION_stopVm = 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and returns the local object as it is when the server
         * lives in this process, so its methods run directly. Otherwise the binder is wrapped in a
         * Proxy.
         */
        public static IVMOSServer asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface == null || !(iInterface instanceof IVMOSServer)) {
                return new Proxy(iBinder);
            }
            return (IVMOSServer) iInterface;
        }

        /**
         * Can be set only once: after it is set, any further call throws, even with null. A null
         * argument while it is unset returns false and changes nothing.
         */
        public static boolean setDefaultImpl(IVMOSServer impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IVMOSServer getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor query is answered before the switch and without enforceInterface, so
            // a caller can learn the descriptor without sending a token.
            if (code == 1598968902) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Holds only the deleteVm result as 1 or 0; no other branch uses it.
            int vmRunning = 0;
            switch (code) {
                case TRANSACTION_isAvailable:
                    // Every branch first checks the token that the Proxy wrote, then reads
                    // arguments in the Proxy's order and calls the implementation. It writes
                    // writeNoException before any result, so the Proxy's readException finds a
                    // status first.
                    data.enforceInterface(DESCRIPTOR);
                    boolean isAvailable = isAvailable();
                    reply.writeNoException();
                    reply.writeInt(isAvailable ? 1 : 0);
                    return true;
                case TRANSACTION_attachEngine:
                    data.enforceInterface(DESCRIPTOR);
                    // The engine arrives as a raw binder and is wrapped with
                    // VmosEngine.Stub.asInterface before attachEngine sees it.
                    attachEngine(data.readInt(), VmosEngine.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stopVm:
                    data.enforceInterface(DESCRIPTOR);
                    stopVm(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getEngine:
                    data.enforceInterface(DESCRIPTOR);
                    VmosEngine engine = getEngine(data.readInt());
                    reply.writeNoException();
                    // A null engine is sent as a null binder.
                    reply.writeStrongBinder(engine != null ? engine.asBinder() : null);
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // The binder is turned back into an IVMOSEventCallback. A null binder becomes
                    // a null callback, because asInterface returns null for it.
                    registerCallback(data.readString(), IVMOSEventCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getApiVersion:
                    data.enforceInterface(DESCRIPTOR);
                    int apiVersion = getApiVersion();
                    reply.writeNoException();
                    reply.writeInt(apiVersion);
                    return true;
                case TRANSACTION_queryVmInfo:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the array that the Proxy wrote with writeStringArray, including a null
                    // array.
                    VMOSInfo queryVmInfo = queryVmInfo(data.readInt(), data.createStringArray());
                    reply.writeNoException();
                    // A nullable result is preceded by a marker: 1 followed by the parcelled
                    // VMOSInfo, or 0 alone for null. The Proxy tests this marker before calling
                    // VMOSInfo.CREATOR.
                    if (queryVmInfo != null) {
                        reply.writeInt(1);
                        queryVmInfo.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_getVmStatus:
                    data.enforceInterface(DESCRIPTOR);
                    int vmStatus = getVmStatus(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(vmStatus);
                    return true;
                case TRANSACTION_getVmInfo:
                    data.enforceInterface(DESCRIPTOR);
                    VMOSInfo vmInfo = getVmInfo(data.readInt());
                    reply.writeNoException();
                    if (vmInfo != null) {
                        reply.writeInt(1);
                        vmInfo.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_listVmInfos:
                    data.enforceInterface(DESCRIPTOR);
                    List<VMOSInfo> listVmInfos = listVmInfos(data.readInt(), data.createStringArray());
                    reply.writeNoException();
                    // A null list is encoded as well, and createTypedArrayList on the Proxy side
                    // turns it back into null.
                    reply.writeTypedList(listVmInfos);
                    return true;
                case TRANSACTION_deleteVm:
                    data.enforceInterface(DESCRIPTOR);
                    // The boolean travels as an int, 1 for true and 0 for false.
                    if (deleteVm(data.readInt())) {
                        vmRunning = 1;
                    }
                    reply.writeNoException();
                    reply.writeInt(vmRunning);
                    return true;
                default:
                    // Unknown codes go to Binder's own handling. Its false result tells the
                    // calling Proxy to try its default implementation.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IVMOSServer {
            /**
             * Static, so one fallback is shared by every Proxy of this interface.
             */
            public static IVMOSServer sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public boolean isAvailable() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The value-returning methods use the inverse of the test in the void methods.
                    // The reply is read when the remote handled the code or when there is no
                    // default. Only an unhandled code with a default installed is answered by
                    // getDefaultImpl().
                    if (this.mRemote.transact(TRANSACTION_isAvailable, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                        // Any non-zero int counts as true, which matches the 1 or 0 that
                        // onTransact writes.
                        if (reply.readInt() != 0) {
                            result = true;
                        }
                        return result;
                    }
                    return getDefaultImpl().isAvailable();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void attachEngine(int vmId, VmosEngine engine) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(vmId);
                    // A null engine is written as a null binder, and the Stub then passes null
                    // through asInterface.
                    data.writeStrongBinder(engine != null ? engine.asBinder() : null);
                    // Flags 0 make the call block until the reply is filled. If transact returns
                    // false and a default is installed, the same arguments go to the default;
                    // otherwise readException rethrows whatever the server reported.
                    if (!this.mRemote.transact(TRANSACTION_attachEngine, data, reply, 0) && getDefaultImpl() != null) {
                        getDefaultImpl().attachEngine(vmId, engine);
                    } else {
                        reply.readException();
                    }
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopVm(int vmId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(vmId);
                    if (!this.mRemote.transact(TRANSACTION_stopVm, data, reply, 0) && getDefaultImpl() != null) {
                        getDefaultImpl().stopVm(vmId);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public VmosEngine getEngine(int vmId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(vmId);
                    if (!this.mRemote.transact(TRANSACTION_getEngine, data, reply, 0) && getDefaultImpl() != null) {
                        return getDefaultImpl().getEngine(vmId);
                    }
                    reply.readException();
                    // The returned binder is wrapped with VmosEngine.Stub.asInterface on this
                    // side, so the caller gets an interface object rather than a raw binder.
                    return VmosEngine.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(String packageName, IVMOSEventCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(packageName);
                    // A null callback is sent as a null binder, so the server registers null for
                    // this package name.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (!this.mRemote.transact(TRANSACTION_registerCallback, data, reply, 0) && getDefaultImpl() != null) {
                        getDefaultImpl().registerCallback(packageName, callback);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getApiVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(TRANSACTION_getApiVersion, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                        // The int is read only after readException, because the Stub writes the
                        // status before the value.
                        return reply.readInt();
                    }
                    return getDefaultImpl().getApiVersion();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public VMOSInfo queryVmInfo(int vmId, String[] fields) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(vmId);
                    // The field array goes in after the id, the same order in which onTransact
                    // reads it with createStringArray.
                    data.writeStringArray(fields);
                    if (!this.mRemote.transact(TRANSACTION_queryVmInfo, data, reply, 0) && getDefaultImpl() != null) {
                        return getDefaultImpl().queryVmInfo(vmId, fields);
                    }
                    reply.readException();
                    // Reads the marker first: 0 gives null without touching VMOSInfo.CREATOR, and
                    // any other value parses one VMOSInfo.
                    return reply.readInt() != 0 ? VMOSInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getVmStatus(int vmId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(vmId);
                    // Example: if the server returns 2 for getVmStatus(7), the reply holds the
                    // no-exception status and then 2, and readInt returns 2. If code 8 wasn't
                    // handled and a default is set, the default's value is returned instead.
                    if (this.mRemote.transact(TRANSACTION_getVmStatus, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return getDefaultImpl().getVmStatus(vmId);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public VMOSInfo getVmInfo(int vmId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(vmId);
                    if (!this.mRemote.transact(TRANSACTION_getVmInfo, data, reply, 0) && getDefaultImpl() != null) {
                        return getDefaultImpl().getVmInfo(vmId);
                    }
                    reply.readException();
                    return reply.readInt() != 0 ? VMOSInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<VMOSInfo> listVmInfos(int vmId, String[] fields) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(vmId);
                    data.writeStringArray(fields);
                    if (this.mRemote.transact(TRANSACTION_listVmInfos, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                        // Builds each element of the list with VMOSInfo.CREATOR, in the order
                        // writeTypedList wrote them.
                        return reply.createTypedArrayList(VMOSInfo.CREATOR);
                    }
                    return getDefaultImpl().listVmInfos(vmId, fields);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean deleteVm(int vmId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(vmId);
                    // Example: a server that returns true for deleteVm(5) writes the status and
                    // then 1, so result becomes true. If code 11 wasn't handled and a default is
                    // set, the default's answer is returned instead.
                    if (this.mRemote.transact(Stub.TRANSACTION_deleteVm, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            result = true;
                        }
                        return result;
                    }
                    return getDefaultImpl().deleteVm(vmId);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Not part of IVMOSServer; returns the same descriptor that every Proxy call writes as
             * its token.
             */
            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }
        }
    }

    /**
     * Every method does nothing and returns null, false or 0. asBinder returns null, so a Proxy
     * call that sends a binder for it sends null.
     */
    class DefaultServer implements IVMOSServer {
        @Override
        public void attachEngine(int vmId, VmosEngine engine) throws RemoteException {
        }

        @Override
        public void stopVm(int vmId) throws RemoteException {
        }

        @Override
        public VmosEngine getEngine(int vmId) throws RemoteException {
            return null;
        }

        @Override
        public void registerCallback(String packageName, IVMOSEventCallback callback) throws RemoteException {
        }

        @Override
        public boolean isAvailable() throws RemoteException {
            return false;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public int getApiVersion() throws RemoteException {
            return 0;
        }

        @Override
        public VMOSInfo queryVmInfo(int vmId, String[] fields) throws RemoteException {
            return null;
        }

        @Override
        public int getVmStatus(int vmId) throws RemoteException {
            return 0;
        }

        @Override
        public VMOSInfo getVmInfo(int vmId) throws RemoteException {
            return null;
        }

        @Override
        public List<VMOSInfo> listVmInfos(int vmId, String[] fields) throws RemoteException {
            return null;
        }

        @Override
        public boolean deleteVm(int vmId) throws RemoteException {
            return false;
        }
    }
}
