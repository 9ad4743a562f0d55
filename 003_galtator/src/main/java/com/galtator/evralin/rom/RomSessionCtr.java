package com.galtator.evralin.rom;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import com.galtator.evralin.ExConstants;
import com.galtator.evralin.utils.LogUtil;

import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The rom's side of the engine socket: connects (TCP to the published loopback port for kernel
 * roms, else the local socket ex_engine), keeps one RomSession and connects again when it is
 * closed. Frames sent while no session stands are dropped.
 */
public class RomSessionCtr {
    private static final String LOCAL_SOCKET = "/dev/socket/socket/" + ExConstants.SERVER_NAME;

    private final LinkedBlockingQueue mQueue;
    private final int mRomId;
    private final boolean mIsKernelRom;
    private volatile RomSession mSession;
    private volatile boolean mClosed;
    private Thread mConnectThread;

    public RomSessionCtr(LinkedBlockingQueue queue, int romId, boolean isKernelRom) {
        mQueue = queue;
        mRomId = romId;
        mIsKernelRom = isKernelRom;
        connect();
    }

    private synchronized void connect() {
        if (mClosed || mConnectThread != null && mConnectThread.isAlive()) {
            return;
        }
        mConnectThread = new Thread(() -> {
            while (mSession == null && !mClosed) {
                try {
                    if (mIsKernelRom) {
                        int port = Integer.parseInt(ExTelneMex.getSystemProperty(ExConstants.INET_PORT_BROADCAST_SERVER_NAME, "0"));
                        Socket socket = new Socket(InetAddress.getLoopbackAddress(), port);
                        mSession = new RomSession(null, socket, "rom" + mRomId, mQueue, mRomId);
                    } else {
                        LocalSocket socket = new LocalSocket();
                        socket.connect(new LocalSocketAddress(LOCAL_SOCKET, LocalSocketAddress.Namespace.FILESYSTEM));
                        mSession = new RomSession(socket, null, "rom" + mRomId, mQueue, mRomId);
                    }
                    if (mClosed) closeRomSocket();
                } catch (Throwable e) {
                    if (ExConstants.DEBUG_LOG) LogUtil.d("exvmosR", "engine not reachable yet: " + e);
                    try {
                        Thread.sleep(ExConstants.INTERVAL_HEARTBEAT / 10);
                    } catch (InterruptedException ie) {
                        return;
                    }
                }
            }
        }, "RomConnect" + mRomId);
        mConnectThread.start();
    }

    public void send(int romId, ExRequest request) {
        RomSession session = mSession;
        if (session == null) {
            LogUtil.e("exvmosR", "engine not connected, drop " + request);
            return;
        }
        session.send(request);
    }

    /** Acknowledges the engine's frame with this serial. */
    public void sendACK(int romId, int ack) {
        send(romId, new ExRequest(String.valueOf(ack), 0));
    }

    public void clearPongTimeoutCount(String serial) {
        RomSession session = mSession;
        if (session != null) session.clearPongTimeoutCount(serial);
    }

    public int getHeartBeatTimeoutCount(String serial) {
        RomSession session = mSession;
        return session == null ? 0 : session.getHeartBeatTimeoutCount(serial);
    }

    /** Closes the socket; a new session is connected. */
    public void closeRomSocket() {
        RomSession session = mSession;
        mSession = null;
        if (session != null) {
            session.closeRomSocket();
            session.closeSocket();
        }
        connect();
    }

    /** The rom ends: closes the socket and connects no more. */
    public void close() {
        mClosed = true;
        if (mConnectThread != null) mConnectThread.interrupt();
        closeRomSocket();
    }

    public void reconnectSocket() {
        closeRomSocket();
    }

    public boolean isConnected() {
        return mSession != null;
    }
}
