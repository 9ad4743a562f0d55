/*
 * Runs the engine's two servers for rom connections on background threads and keeps a map from rom
 * id to EngineSession. startSession starts the local-socket accept loop, opens the kernel TCP
 * server, publishes its port and then starts its accept loop; each accepted connection becomes a
 * new EngineSession with a generated name. Sessions enter the map through cacheEngineSession, and
 * every outgoing message, whether a single event, a broadcast or a query, is looked up by rom id
 * in send. stopSession closes both servers, which ends both loops.
 */
package com.galtator.evralin.engine;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Handler;
import android.os.Parcelable;
import android.util.SparseArray;

import com.galtator.evralin.ArgsParcel;
import com.galtator.evralin.ExConstants;
import com.galtator.evralin.utils.LogUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The engine's side of the rom sockets: accepts roms on the local socket ex_engine in the socket
 * directory and, for kernel roms, on a loopback TCP port that it publishes under
 * ex_engine_krn_port. Each connection becomes an EngineSession; a session is addressed by the rom
 * id it signs in with.
 */
public class EnginSessionCtr {
    private final Handler mMainHandler;
    private final SparseArray<EngineSession> mSessions = new SparseArray<>();
    private String mSocketDir;
    /**
     * Changed only in the synchronized nextSessionId, so the two accept threads never get the same
     * id.
     */
    private int mSessionCount;
    /**
     * Volatile because the accept thread sets it and stopSession reads it from another thread.
     */
    private volatile LocalServerSocket mLocalServer;
    private ServerSocket mKernelServer;

    public EnginSessionCtr(Handler handler) {
        mMainHandler = handler;
    }

    public void setSocketDir(String socketDir) {
        mSocketDir = socketDir;
    }

    /** The kernel port is listening and published before this returns, so a rom started next reads this engine's. */
    public void startSession() {
        // The local server is bound on its own thread, so it may not be listening yet when this
        // returns.
        new Thread(this::acceptLocal, "ExEngineLocalServer").start();
        try {
            // Port 0 lets the system pick a free port, backlog 50 queues pending connections, and
            // the loopback address keeps it reachable only from this device.
            mKernelServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            // The server already listens, so a rom connecting before the accept thread starts
            // waits in the backlog. If publishing throws, the catch below skips the accept thread
            // and only logs.
            publishPort(mKernelServer.getLocalPort());
            new Thread(this::acceptKernel, "ExEngineKrnServer").start();
        } catch (Throwable e) {
            LogUtil.e("exvmoseng", "kernel engine socket unavailable: " + e);
        }
    }

    /** Stops accepting roms. */
    public void stopSession() {
        try {
            // Closing a server makes its blocked accept throw, which ends that accept loop.
            if (mKernelServer != null) mKernelServer.close();
            if (mLocalServer != null) mLocalServer.close();
        } catch (Exception e) {
            LogUtil.e("exvmoseng", "close engine sockets: " + e);
        }
    }

    private void acceptLocal() {
        try {
            // The path is a plain concatenation, so the separator between directory and name must
            // come from one of the two strings.
            new File(mSocketDir).mkdirs();
            File file = new File(mSocketDir + ExConstants.SERVER_NAME);
            // A socket file left from an earlier run would make the bind fail, so it is removed
            // first.
            if (file.exists()) {
                file.delete();
            }
            LocalSocket socket = new LocalSocket(LocalSocket.SOCKET_STREAM);
            socket.bind(new LocalSocketAddress(file.getAbsolutePath(), LocalSocketAddress.Namespace.FILESYSTEM));
            LocalServerSocket server = new LocalServerSocket(socket.getFileDescriptor());
            mLocalServer = server;
            while (true) {
                LocalSocket accepted = server.accept();
                // The session is not kept here; mSessions gets it only through cacheEngineSession,
                // keyed by rom id.
                new EngineSession(accepted, null, "rom-local-" + nextSessionId(), mMainHandler, mSessionCount);
            }
        } catch (Throwable e) {
            LogUtil.e("exvmoseng", "local engine socket unavailable: " + e);
        }
    }

    private void acceptKernel() {
        // try-with-resources closes the server when the loop ends, which happens only through an
        // exception such as the one close in stopSession causes.
        try (ServerSocket server = mKernelServer) {
            while (true) {
                Socket accepted = server.accept();
                new EngineSession(null, accepted, "rom-krn-" + nextSessionId(), mMainHandler, mSessionCount);
            }
        } catch (Throwable e) {
            LogUtil.e("exvmoseng", "kernel engine socket closed: " + e);
        }
    }

    private synchronized int nextSessionId() {
        return ++mSessionCount;
    }

    /** Kernel roms read the port from the system property ex_engine_krn_port. */
    private static void publishPort(int port) throws Exception {
        Method set = Class.forName("android.os.SystemProperties").getMethod("set", String.class, String.class);
        set.invoke(null, ExConstants.INET_PORT_BROADCAST_SERVER_NAME, String.valueOf(port));
        if (ExConstants.DEBUG_LOG) LogUtil.d("exvmoseng", "kernel engine port " + port);
    }

    public void cacheEngineSession(int romId, EngineSession session) {
        synchronized (mSessions) {
            // A second session with the same rom id replaces the earlier one.
            mSessions.put(romId, session);
        }
    }

    /** Drops the frame when no rom signed in with this id. */
    public void send(int romId, ExResponse response) {
        EngineSession session;
        synchronized (mSessions) {
            session = mSessions.get(romId);
        }
        if (session == null) {
            LogUtil.e("exvmoseng", "no session for rom " + romId + ", drop " + response);
            return;
        }
        // Sent outside the lock, so a slow session does not block other threads using the map.
        session.send(response);
    }

    public void dispatchEventToRom(int romId, int event) {
        dispatchEventToRom(romId, event, null);
    }

    public void dispatchEventToRom(int romId, int event, ArgsParcel args) {
        ExResponse response = new ExResponse(1);
        // A type-1 frame: the event goes into mresponse and again as the first int of the parcel,
        // followed by args, which may be null.
        response.mresponse = event;
        response.mParcel.writeInt(event);
        response.mParcel.writeParcelable(args, 0);
        send(romId, response);
    }

    public void broadcast(int event, ArgsParcel args) {
        for (int romId : romIds()) {
            dispatchEventToRom(romId, event, args);
        }
    }

    /** A property every rom must hold: each rom gets the query. */
    public void broadWholeProperty(int romId, int event, ArgsParcel args) {
        for (int id : romIds()) {
            queryRomForReuslt(id, event, args);
        }
    }

    /** Returns the serial that the rom's reply will carry. */
    public String queryRomForReuslt(int romId, int event, Parcelable args) {
        ExResponse response = new ExResponse(event, args);
        // Event 3 also carries the descriptor held in the args, set on the response so it is sent
        // along.
        if (event == 3 && args instanceof ArgsParcel) {
            response.fileDscr = ((ArgsParcel) args).mDesc;
        }
        send(romId, response);
        // The serial comes with the response, so it is returned even when send dropped the frame.
        return response.mSerial;
    }

    /**
     * Copies the ids under the lock so the loops above send without holding it; a rom that signs
     * in during a loop misses that message.
     */
    private int[] romIds() {
        synchronized (mSessions) {
            int[] ids = new int[mSessions.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = mSessions.keyAt(i);
            }
            return ids;
        }
    }
}
