/*
 * Runs a Unix-domain server socket in the filesystem namespace on a background thread and wraps
 * each accepted connection in a PluginSession that is given a Handler on the main handler's
 * looper. On that Handler, message 9 registers a session under its rom id and process name, and
 * message 15 forwards plugin data to the main handler as a ResultParcel in message 6035. The send
 * method looks sessions up by rom id and process names to push responses to plugins. Accepting
 * begins only after startSession is called, and stopSession raises the close flag and closes the
 * server socket.
 */
package com.galtator.evralin.plugin;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import com.galtator.evralin.ExConstants;
import com.galtator.evralin.ResultParcel;
import com.galtator.evralin.engine.ExResponse;
import com.galtator.evralin.utils.CloseUtils;
import com.galtator.evralin.utils.LogUtil;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginSessionCtr implements Runnable {
    /**
     * Appended directly to mSocketDir, so the directory must end with a separator: "/x/sock/"
     * gives "/x/sock/ex_plugin".
     */
    private String mServerName = "ex_plugin";
    private String mSocketDir;
    private LocalSocket m_socket;
    private LocalServerSocket mServerSocket;
    private boolean mIsClose;
    private Handler mMainHandler;
    private Handler mPluginHandler;
    /**
     * Outer key is the rom id and inner key is the process name, holding one live session per
     * pair.
     */
    private ConcurrentHashMap<Integer, ConcurrentHashMap<String, PluginSession>> mSessionMap = new ConcurrentHashMap<Integer, ConcurrentHashMap<String, PluginSession>>();

    public PluginSessionCtr(String dir, Handler handler) {
        mSocketDir = dir;
        mMainHandler = handler;
        // Its callbacks run on the main handler's looper thread, so cacheSession and
        // handlerTranceEvent never run on the accept thread.
        mPluginHandler = new Handler(handler.getLooper(), mHandlerCallback);
    }

    public void startSession() {
        new Thread(this).start();
    }

    public void stopSession() {
        // The flag is checked only between accepts, so the loop ends once the current accept
        // returns or throws.
        mIsClose = true;
        CloseUtils.close(mServerSocket);
    }

    private Handler.Callback mHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            int event = message.what;
            switch (event) {
                // Payload map must hold "romId", "processName" and "session".
                case 9: {
                    cacheSession(message);
                }
                break;
                // Payload map must hold "action", "romId", "serial" and "data".
                case 15: {
                    //将数据传递到主socket
                    handlerTranceEvent(message, event);
                }
                break;
                default:
            }
            return true;
        }
    };

    @Override
    public void run() {
        try {
            // Bound by hand and then wrapped, because LocalServerSocket(String) would use the
            // abstract namespace rather than a file path.
            m_socket = new LocalSocket(LocalSocket.SOCKET_STREAM);
            if (PluginSessionCtr.isLog()) {
                LogUtil.d("exvmosplugin", "server " + mSocketDir + mServerName);
            }

            File file = new File(mSocketDir);
            if (!file.exists()) {
                file.mkdirs();
            }

            file = new File(mSocketDir + mServerName);
            // A leftover socket file from an earlier run would make bind fail, so it is removed
            // first.
            if (file.exists()) {
                file.delete();
                if (PluginSessionCtr.isLog()) {
                    LogUtil.d("exvmosplugin", "server socket file exists");
                }
            }
            m_socket.bind(new LocalSocketAddress(mSocketDir + mServerName, LocalSocketAddress.Namespace.FILESYSTEM));
            mServerSocket = new LocalServerSocket(m_socket.getFileDescriptor());
            while (!mIsClose) {
                if (PluginSessionCtr.isLog()) {
                    LogUtil.d("exvmosplugin", "ready");
                }
                // Blocks until a plugin connects.
                LocalSocket socket = mServerSocket.accept();
                if (socket != null) {
                    // Not stored here; mSessionMap gains entries only through cacheSession.
                    new PluginSession(socket, mPluginHandler, "exvmosplugin");
                    if (PluginSessionCtr.isLog()) {
                        LogUtil.d("exvmosplugin", "server socket accept suc");
                    }
                } else {
                    if (PluginSessionCtr.isLog()) {
                        LogUtil.d("exvmosplugin", "server socket error");
                    }
                    continue;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (PluginSessionCtr.isLog()) {
                LogUtil.d("exvmosplugin", "server socket error ");
            }
        }

    }

    /**
     * 转发数据到主Socket
     */
    private void handlerTranceEvent(Message message, int event) {
        Map<String, Object> mMap = (Map<String, Object>) message.obj;
        // A missing "action" or "romId" entry throws on unboxing.
        int action = (Integer) mMap.get("action");
        int romID = (Integer) mMap.get("romId");
        String serial = (String) mMap.get("serial");
        String data = (String) mMap.get("data");
        if (PluginSessionCtr.isLog()) {
            LogUtil.d("exvmosplugin", "action: " + action + " data : " + data);
        }
        // The ResultParcel carries event 15 along with the rom id, action, data and serial.
        message = mMainHandler.obtainMessage(6035);
        ResultParcel parcel = new ResultParcel(romID, event, 0, -1, action, null, data, serial);
        message.obj = parcel;
        message.sendToTarget();
    }

    /**
     * 给插件发消息
     */
    public String queryRomForReuslt(int romID, String[] subProcess, int event, Parcelable mParcelable) {
        ExResponse mResponse = new ExResponse(event, mParcelable);
        send(romID, subProcess, mResponse);
        // Returns the serial the response holds.
        return mResponse.mSerial;
    }


    public void send(int romId, String[] subProcess, ExResponse response) {
        if (PluginSessionCtr.isLog()) {
            LogUtil.d("exvmosplugin", "session send " + romId + " mSessionMap " + mSessionMap);
        }
        // An unknown rom id is only logged. Missing processes are skipped without stopping the
        // rest: with subProcess {"a","b"} and only "a" registered, only "a" receives the response.
        ConcurrentHashMap<String, PluginSession> map = mSessionMap.get(romId);
        if (map != null) {
            for (String process : subProcess) {
                PluginSession session = map.get(process);
                if (session != null) {
                    session.sendData(response);
                } else {
                    if (PluginSessionCtr.isLog()) {
                        LogUtil.d("exvmosplugin", "session lost romId: " + romId + "  processName:" + process);
                    }
                }
            }
        } else {
            if (PluginSessionCtr.isLog()) {
                LogUtil.d("exvmosplugin", "session lost romId: " + romId);
            }
        }
    }

    /**
     * 缓存插件数据
     */
    private void cacheSession(Message message) {
        Map<String, Object> mMap = (Map<String, Object>) message.obj;
        int romID = (Integer) mMap.get("romId");
        String processName = (String) mMap.get("processName");
        if (PluginSessionCtr.isLog()) {
            LogUtil.d("exvmosplugin", "cacheSession  romID :" + romID + " processName: " + processName);
        }
        PluginSession session = (PluginSession) mMap.get("session");
        ConcurrentHashMap<String, PluginSession> map = mSessionMap.get(romID);
        if (map == null) {
            map = new ConcurrentHashMap<>();
            mSessionMap.put(romID, map);
        }
        // Re-registering the same rom and process closes the earlier session before replacing it.
        PluginSession oldSession = map.get(processName);
        CloseUtils.close(oldSession);
        map.put(processName, session);
    }

    public static boolean isLog() {
        // All logging in this class is switched by this constant.
        return ExConstants.DEBUG_LOG;
    }
}
