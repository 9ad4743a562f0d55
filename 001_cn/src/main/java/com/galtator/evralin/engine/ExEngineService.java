/*
 * Runs an engine as an Android service that connects clients bound through IEngineService with
 * per-rom sessions reached over local sockets. onCreate builds a worker pool and a single
 * HandlerThread whose handler is shared with SessionRouter, PluginServer and
 * FloatingWindowManager. Work posted to that handler is decoded on the engine thread by
 * messageCallback. Most cases record an EngineRequest in the router and turn the message into a
 * ResultParcel, which sendResult and notifyAllListeners broadcast to the callbacks registered for
 * that rom id. Binder calls arrive on binder threads: they forward commands and queries to the
 * router or plugin server and add or remove callbacks in callbackQueues.
 */
package com.galtator.evralin.engine;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;

import com.strings.runtime.DecryptState;
import com.galtator.evralin.ArgsParcel;
import com.galtator.evralin.ExConstants;
import com.galtator.evralin.IEngineDataCallback;
import com.galtator.evralin.IEngineService;
import com.galtator.evralin.ResultParcel;
import com.galtator.evralin.plugin.PluginServer;
import com.galtator.evralin.protocol.ProtocolMessage;
import com.galtator.evralin.utils.ExLog;
import com.galtator.evralin.view.FloatingWindowManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExEngineService extends Service {
    /**
     * Source array that decodeString copies its character slice from, at the offset and length
     * given by each layout.
     */
    private static char[] CHAR_TABLE = {};

    private int mode;
    /**
     * Worker pool created in onCreate, used only through executeTask and shut down in onDestroy.
     */
    private ExecutorService executor;

    /**
     * Keyed by rom id: registerCallback stores under its pkg argument and notifyAllListeners looks
     * up result.romId. Each registration gets its own RemoteCallbackList holding one callback, so
     * a queue holds one list per registration. Binder threads change these queues while the engine
     * thread reads them, which is why both levels are concurrent collections.
     */
    ConcurrentMap<Integer, ConcurrentLinkedQueue<RemoteCallbackList<IEngineDataCallback>>> callbackQueues = new ConcurrentHashMap<>();
    SessionRouter sessionRouter;
    PluginServer socketServer;

    /**
     * Every case in messageCallback runs on this one thread, so messages are handled strictly one
     * after another in the order they were posted.
     */
    private HandlerThread mainThread;
    private Handler mainHandler;

    /**
     * Shared by SessionRouter and PluginServer so both place their sockets in the same directory.
     */
    private String socketDir;

    private FloatingWindowManager floatingWindowManager;

    @Override
    public void onCreate() {
        super.onCreate();
        if (ExConstants.DEBUG_LOG) {
            ExLog.d("exvmoseng", "onCreate.");
        }
        // The pool has equal core and maximum sizes over an unbounded deque, so it never grows
        // past its core size, and execute only queues work; for example, 4 cores give 8 threads.
        // The 60 ms keep-alive does not matter here because core threads are not timed out by
        // default.
        final int cpuCore = Runtime.getRuntime().availableProcessors();
        executor = new ThreadPoolExecutor(cpuCore * 2, cpuCore * 2,
                60L, TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<Runnable>());
        // The thread must be started before getLooper() is used, or the handler cannot be created.
        mainThread = new HandlerThread("EngineMainThread");
        mainThread.start();
        // The handler is created before the router, plugin server and window manager because each
        // of them is given this handler when it is constructed.
        mainHandler = new Handler(mainThread.getLooper(), messageCallback);
        socketDir = getApplicationContext().getApplicationInfo().dataDir + "/osimg/socket/";
        sessionRouter = new SessionRouter(mainHandler);
        sessionRouter.setSocketDir(socketDir);
        // The socket directory is set before start() so the router already has its path when it
        // starts.
        sessionRouter.start();
        socketServer = new PluginServer(socketDir, mainHandler);
        socketServer.start();
        floatingWindowManager = new FloatingWindowManager(getApplicationContext(), mainHandler);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ExConstants.DEBUG_LOG) {
            ExLog.d("exvmoseng", "onStartCommand." + intent);
        }
        boolean isExportLog = (intent != null) && ("".equals(intent.getAction()));
        // The check runs only while debug logging is off. Setting the global flag turns on every
        // ExLog guard in this class.
        if (isExportLog && !ExConstants.DEBUG_LOG) {
            // Debug logging is switched on when the marker file exists
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("");
                Date now = new Date();
                String curDate = dateFormat.format(now);
                File testFile = new File("" + curDate);
                boolean isCreate = testFile.exists();
                if (isCreate) {
                    Log.d("", "eng debug enable");
                    ExConstants.DEBUG_LOG = true;
                }
            } catch (Exception e) {
                // A failure here is only printed, and startup goes on with logging unchanged.
                e.printStackTrace();
            }
        }

        // A launch notification is not handled here. It is posted as message 6016, with the rom id
        // in arg1 and the app name in obj, so the work runs on the engine thread in order with the
        // rest.
        boolean isExLaunchEvent = (intent != null)
                && ("com.galtator.evralin.engine.ACTION_ENGINE_NOTIFICATION".equals(intent.getAction()));
        if (isExLaunchEvent) {
            int rom = intent.getIntExtra("", 0);
            String appName = intent.getStringExtra("key");
            if (null != mainHandler) {
                Message message = mainHandler.obtainMessage(6016);
                message.arg1 = rom;
                message.obj = appName;
                message.sendToTarget();
            }
        }
        // START_NOT_STICKY: if the process is killed, the system does not restart the service
        // unless new start intents are pending.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (ExConstants.DEBUG_LOG) {
            ExLog.d("exvmoseng", "onStartCommand--." + Thread.currentThread().getName());
        }
        // Every bind returns the same stub instance, so all clients share callbackQueues and the
        // same router.
        return binder;
    }


    @Override
    public void onDestroy() {
        Log.d("jdoe", "onDestroy----");
        // shutdown lets queued tasks finish but rejects new ones; later executeTask calls then
        // throw RejectedExecutionException.
        executor.shutdown();
        // quit drops messages still waiting in the engine queue, and anything posted afterwards is
        // not delivered.
        mainThread.quit();
        super.onDestroy();
    }

    /**
     * Called from onEngineResult on a binder thread. Only a response of 20 with mediaType 1 is
     * shown in the floating window; every other result is ignored.
     */
    private void onMediaResult(ResultParcel result) {
        if (result.response == 20 && result.mediaType == 1) {
            floatingWindowManager.showMedia(result.romId, null, result.data);
        }
    }

    /**
     * Each case casts msg.obj to the type its sender must post, usually a ProtocolMessage whose
     * payload type depends on the case. The shared pattern is: optionally store an EngineRequest
     * for the rom id in the router, then report to listeners through sendResult. Returning true
     * stops Handler from calling its own handleMessage.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Applies to the engine thread itself, and is set again on every message it handles.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            if (ExConstants.DEBUG_LOG) {
                ExLog.d("exvmoseng", msg.what + " ready to notifyAllListener " + Thread.currentThread().getName());
            }
            // In most cases protocol.command goes into sendResult's response slot and
            // protocol.type into its cmd slot. The request-style cases instead send
            // protocol.response with cmd 0.
            switch (msg.what) {
                case 6000: {
                    ProtocolMessage protocol = (ProtocolMessage) msg.obj;
                    final int cmd = protocol.command;
                    final int resultCmd = protocol.type;
                    if (ExConstants.DEBUG_LOG) {
                        ExLog.d("exvmoseng", protocol.romId + ">>>>>>" + protocol.text + " like " + protocol);
                    }
                    final int resultCode = protocol.code;
                    // The payload is cast as a raw List and passed through untouched; a null
                    // payload simply gives a result with no list.
                    final List data = (List) protocol.payload;
                    // State is -1 because this message carries no state. protocol.text travels as
                    // the result's data string.
                    sendResult(protocol.romId, cmd, resultCmd, data, resultCode, -1, protocol.text, protocol.requestId);
                }
                break;
                case 6001: {
                    ProtocolMessage protocol = (ProtocolMessage) msg.obj;
                    final int cmd = protocol.command;
                    final int resultCmd = protocol.type;
                    final String path = (String) protocol.payload;
                    sendResult(protocol.romId, cmd, resultCmd, null, protocol.code, protocol.state, path, protocol.requestId);
                    if (ExConstants.DEBUG_LOG) {
                        ExLog.d("exvmoseng", msg.what + " ready to notifyAllListener intall " + path);
                    }
                }
                break;
                case 6002: {
                    ProtocolMessage protocol = (ProtocolMessage) msg.obj;
                    // The request is stored before the result goes out, keyed by rom id, so the
                    // router holds the request id and type when the client answers.
                    EngineRequest request = new EngineRequest(protocol.requestId, protocol.type);
                    ArgsParcel data = (ArgsParcel) protocol.payload;
                    int romId = protocol.romId;
                    sessionRouter.putRequest(romId, request);
                    int num = data.mNum;
                    String desc = data.mDesc;
                    if (ExConstants.DEBUG_LOG) {
                        ExLog.d("exvmoseng", romId + " result------" + desc + ">>>>" + protocol);
                    }
                    // For this result the ArgsParcel's number becomes the state, its description
                    // becomes the data, and the code is fixed at -1.
                    sendResult(romId, protocol.response, 0, null, -1, num, desc, protocol.requestId);
                    if (ExConstants.DEBUG_LOG) {
                        ExLog.d("exvmoseng", data.mDesc + "" + msg.what
                                + " ready to notifyAllListener intall status " + protocol);
                    }
                }
                break;
                case 6003: {
                    ProtocolMessage protocol = (ProtocolMessage) msg.obj;
                    final int cmd = protocol.command;
                    final int resultCmd = protocol.type;
                    final String response = (String) protocol.payload;
                    final int romId = protocol.romId;
                    if (ExConstants.DEBUG_LOG) {
                        ExLog.d("exvmoseng", romId + ">>>>>" + msg.what + " ready to notifyAllListener PROPERTY  " + response);
                    }
                }
                break;
                case 6004: {
                    ProtocolMessage protocol = (ProtocolMessage) msg.obj;
                    final int cmd = protocol.command;
                    final int resultCmd = protocol.type;
                    final List data = (List) protocol.payload;
                    final int romId = protocol.romId;
                    sendResult(romId, cmd, resultCmd, data, protocol.code, -1, null, protocol.requestId);
                }
                break;
                case 6005: {
                    ProtocolMessage protocol = (ProtocolMessage) msg.obj;
                    final int cmd = protocol.command;
                    final int resultCmd = protocol.type;
                    final int resultCode = protocol.code;
                    final List data = (List) protocol.payload;
                    final int romId = protocol.romId;
                    sendResult(romId, cmd, resultCmd, data, resultCode, -1, null, protocol.requestId);
                }
                break;
                case 6007: {
                    int romId = msg.arg1;
                    // msg.obj is a Pair of the new EngineSession and the request id. The rom id
                    // comes from arg1, not from a ProtocolMessage.
                    EngineSession engineSession = (EngineSession) (((Pair) msg.obj).first);
                    String requestId = (String) (((Pair) msg.obj).second);
                    EngineRequest request = new EngineRequest(requestId, 0);
                    if (ExConstants.DEBUG_LOG) {
                        ExLog.d("exvmoseng", romId + "," + "engineSession:" + engineSession);
                    }
                    // The session and the request are stored before response 9 is broadcast, so a
                    // client reacting to it can already be routed to this rom.
                    sessionRouter.putSession(romId, engineSession);
                    sessionRouter.putRequest(romId, request);
                    sendResult(romId, 9, 0, null, -1, -1, null, requestId);
                }
                break;
                case 6008: {
                    ProtocolMessage protocol = (ProtocolMessage) msg.obj;
                    int romId = protocol.romId;
                    EngineRequest request = new EngineRequest(protocol.requestId, protocol.type);
                    sessionRouter.putRequest(romId, request);
                    sendResult(romId, protocol.response, 0, null, -1, -1, null, protocol.requestId);
                }
                break;
                case 6009:
                case 6026: {
                    ProtocolMessage protocol = (ProtocolMessage) msg.obj;
                    String response = (String) protocol.payload;
                    int romId = protocol.romId;
                    EngineRequest request = new EngineRequest(protocol.requestId, protocol.type);
                    sessionRouter.putRequest(romId, request);
                    sendResult(romId, protocol.response, 0, null, -1, -1, response, protocol.requestId);
                }
                break;
                case 6010: {
                    ProtocolMessage protocol = (ProtocolMessage) msg.obj;
                    final int cmd = protocol.command;
                    final int resultCmd = protocol.type;
                    final String response = (String) protocol.payload;
                }
                break;
                case 6011:
                case 6024: {
                    ProtocolMessage protocol = (ProtocolMessage) msg.obj;
                    EngineRequest request = new EngineRequest(protocol.requestId, protocol.type);
                    ArgsParcel data = (ArgsParcel) protocol.payload;
                    int romId = protocol.romId;
                    sessionRouter.putRequest(romId, request);
                    int num = data.mNum;
                    String desc = data.mDesc;
                    sendResult(romId, protocol.response, 0, null, -1, num, desc, protocol.requestId);
                }
                break;
                case 6012: {
                    ProtocolMessage protocol = (ProtocolMessage) msg.obj;
                    EngineRequest request = new EngineRequest(protocol.requestId, protocol.type);
                    ArgsParcel data = (ArgsParcel) protocol.payload;
                    int romId = protocol.romId;
                    sessionRouter.putRequest(romId, request);
                    int num = data.mNum;
                    String desc = data.mDesc;
                    if (ExConstants.DEBUG_LOG) {
                        ExLog.d("exvmoseng", romId + " trace event " + data);
                    }
                    sendResult(romId, protocol.response, 0, null, -1, num, desc, protocol.requestId);
                }
                break;
                case 6013: {
                    ProtocolMessage protocol = (ProtocolMessage) msg.obj;
                    EngineRequest request = new EngineRequest(protocol.requestId, protocol.type);
                    ArgsParcel data = (ArgsParcel) protocol.payload;
                    int romId = protocol.romId;
                    sessionRouter.putRequest(romId, request);
                    String desc = data.mDesc;
                    // Only copies the description to the clipboard; no result is sent to
                    // listeners.
                    copyToClipboard(desc);
                }
                break;
                case 6014: {
                    ProtocolMessage protocol = (ProtocolMessage) msg.obj;
                    EngineRequest request = new EngineRequest(protocol.requestId, protocol.type);
                    int romId = protocol.romId;
                    sessionRouter.putRequest(romId, request);
                    ArgsParcel data = (ArgsParcel) protocol.payload;
                    if (ExConstants.DEBUG_LOG) {
                        ExLog.d("exvmoseng", ",romid:" + romId + " volume mute " + data);
                    }
                    // Only the exact string "true" counts; any other value, including null,
                    // broadcasts false.
                    boolean isVolumeUp = "true".equals(data.mDesc);
                    Intent intent = new Intent("com.galtator.evralin.engine.ACTION_VOLUME_MUTE");
                    intent.putExtra("volume_mute", isVolumeUp);
                    sendBroadcast(intent);
                }
                break;
                case 6015: {
                    ProtocolMessage protocol = (ProtocolMessage) msg.obj;
                    EngineRequest request = new EngineRequest(protocol.requestId, protocol.type);
                    ArgsParcel data = (ArgsParcel) protocol.payload;
                    int romId = protocol.romId;
                    sessionRouter.putRequest(romId, request);
                    String desc = data.mDesc;
                    int num = data.mNum;
                    // The ArgsParcel number picks the sub-event, and it is also reported as the
                    // result code.
                    dispatchCommonCmdSubEvent(romId, protocol.response, num, desc, protocol.requestId);
                }
                break;
                case 6016: {
                    int romId = msg.arg1;
                    String appName = (String) msg.obj;
                    if (ExConstants.DEBUG_LOG) {
                        ExLog.d("exvmoseng", appName + " key onStartCommand.rom " + romId);
                    }
                    // Listeners hear response 21 first, and then command 22 carrying the app name
                    // goes to the rom's session. The result has no request id because the trigger
                    // came from a start intent, not a client request.
                    sendResult(romId, 21, 0,
                            null, -1, 0, appName, null);

                    String key = appName;
                    ArgsParcel args = new ArgsParcel(romId, key);
                    sessionRouter.sendCommand(romId, 22, args);
                }
                break;
                case 6017: {
                    ProtocolMessage protocol = (ProtocolMessage) msg.obj;
                    final int cmd = protocol.command;
                    final int resultCmd = protocol.type;
                    if (ExConstants.DEBUG_LOG) {
                        ExLog.d("exvmoseng", "engine launch app event " + protocol);
                    }
                    sendResult(protocol.romId, cmd, resultCmd, null, protocol.code, protocol.state,
                            (String) protocol.payload, protocol.requestId);
                }
                break;
                case 6018: {
                    int romId = msg.arg1;
                    String appName = (String) msg.obj;
                    // Same result shape as 6016 with response 24, but no command is sent to the
                    // session.
                    sendResult(romId, 24, 0,
                            null, -1, 0, appName, null);
                }
                break;
                case 6019: {
                    dispatchInstallQueueState(msg);
                }
                break;
                case 6021: {
                    ProtocolMessage protocol = (ProtocolMessage) msg.obj;
                    final int cmd = protocol.command;
                    final int resultCmd = protocol.type;
                    String url = (String) protocol.payload;
                    int romId = protocol.romId;
                    sendResult(romId, cmd, resultCmd, null, protocol.code, -1, url, protocol.requestId);
                }
                break;
                case 6022:
                case 6028:
                case 6029:
                case 6030:
                case 6031:
                case 6032:
                case 6033:
                case 6034:
                case 6036:
                case 6037: {
                    // These codes share one shape: a String payload reported as the data with
                    // state -1.
                    dispatchDataMessage(msg);
                }
                break;
                case 6023: {
                    ProtocolMessage protocol = (ProtocolMessage) msg.obj;
                    final int cmd = protocol.command;
                    final int resultCmd = protocol.type;
                    String path = (String) protocol.payload;
                    sendResult(protocol.romId, cmd, resultCmd, null, protocol.code, protocol.state, path, protocol.requestId);
                    if (ExConstants.DEBUG_LOG) {
                        ExLog.d("exvmoseng", msg.what + " ready to notifyAllListener transferfile " + path);
                    }
                }
                break;
                case 6035: {
                    // The sender has already built the ResultParcel; posting it here only moves
                    // the broadcast onto the engine thread.
                    notifyAllListeners((ResultParcel) msg.obj);
                }
                break;
                case 6038: {
                    int romId = msg.arg1;
                    // Closes the session for the rom id in arg1 with close type 62.
                    sessionRouter.closeSession(romId, 62);
                }
                break;
                default:
                    break;
            }
            // Unknown codes fall through to default and are still reported as handled.
            return true;
        }
    };

    /**
     * Expects a ProtocolMessage with a String payload. The payload goes out as the data, with the
     * message's own code and state -1.
     */
    private void dispatchDataMessage(Message msg) {
        ProtocolMessage protocol = (ProtocolMessage) msg.obj;
        final int cmd = protocol.command;
        final int resultCmd = protocol.type;
        final String response = (String) protocol.payload;
        int romId = protocol.romId;
        if (ExConstants.DEBUG_LOG) {
            ExLog.d("exvmoseng", romId + ">>receiveData>>>>" + response);
        }
        sendResult(romId, cmd, resultCmd, null, protocol.code, -1, response, protocol.requestId);
    }

    /**
     * Builds the same result as case 6000: the List payload, protocol.text as data and state -1.
     */
    private void dispatchInstallQueueState(Message msg) {
        ProtocolMessage protocol = (ProtocolMessage) msg.obj;
        final int cmd = protocol.command;
        final int resultCmd = protocol.type;
        if (ExConstants.DEBUG_LOG) {
            ExLog.d("exvmoseng", protocol.romId + ">>receiveInstallQueueState>>>>" + protocol.text + " like " + protocol);
        }
        final int resultCode = protocol.code;
        final List data = (List) protocol.payload;
        sendResult(protocol.romId, cmd, resultCmd, data, resultCode, -1, protocol.text, protocol.requestId);
    }

    /**
     * The argument order differs from ResultParcel's constructor, where code and state come before
     * the list. For example, sendResult(5, 9, 0, null, -1, -1, null, "r1") builds ResultParcel(5,
     * 9, 0, -1, -1, null, null, "r1").
     */
    public void sendResult(int id, int response, int cmd, List list, int code, int state, String data, String requestId) {
        notifyAllListeners(new ResultParcel(id, response, cmd, code, state, list, data, requestId));
    }

    /**
     * A null result, or a rom id with no registrations, is dropped at once; nothing is buffered
     * for callbacks registered later.
     */
    public void notifyAllListeners(ResultParcel result) {
        if (null == result) {
            return;
        }
        ConcurrentLinkedQueue<RemoteCallbackList<IEngineDataCallback>> queue = callbackQueues.get(result.romId);
        if (queue == null) {
            return;
        }
        // Iteration over ConcurrentLinkedQueue is weakly consistent: a list added or removed
        // during this loop may or may not be visited, and the loop never throws
        // ConcurrentModificationException.
        for (RemoteCallbackList<IEngineDataCallback> list : queue) {
            // a broadcast on a list is not entered by two threads: unregisterCallback walks the same lists
            synchronized (list) {
                // RemoteCallbackList allows only one open broadcast per list and throws
                // IllegalStateException on a second beginBroadcast, so every begin must be matched
                // by finishBroadcast. n counts only callbacks whose processes are still alive.
                final int n = list.beginBroadcast();
                if (ExConstants.DEBUG_LOG) {
                    ExLog.d("exvmoseng", "notifyAllListener response = "
                            + result.response + " list = " + result.list + " data = " + result.data);
                }
                for (int i = 0; i < n; i++) {
                    try {
                        if (ExConstants.DEBUG_LOG) {
                            ExLog.d("java-pub-server", result.response + " onReceiveResult notifyAllListener " + result.requestId);
                        }
                        // A synchronous binder call into the client, made while holding the list's
                        // lock.
                        list.getBroadcastItem(i).onReceiveResult(result);
                    } catch (RemoteException | RuntimeException e) {
                        // a failing listener does not stop the others
                    } catch (Throwable e) {
                        // Closes the broadcast before the error propagates, or the list would stay
                        // in broadcast state and every later beginBroadcast on it would throw.
                        list.finishBroadcast();
                        throw e;
                    }
                }
                list.finishBroadcast();
            }
        }
    }

    /**
     * Used to post work to the engine thread from elsewhere. The object must be an Integer, which
     * becomes msg.what of a message with no obj or args. The null check skips posting until
     * onCreate has built the handler.
     */
    public void onProcessorResult(Object object) {
        if (null != mainHandler) {
            if (ExConstants.DEBUG_LOG) {
                ExLog.d("exvmoseng", "Engine DataProcessor reuslt3 " + object);
            }
            int id = (Integer) object;
            mainHandler.sendEmptyMessage(id);
        }
    }

    /**
     * Lets other components post into the same queue, so their work is ordered with
     * messageCallback.
     */
    public Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Runs on the worker pool, not the engine thread, so the runnable must post to mainHandler to
     * touch state handled there.
     */
    public void executeTask(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Every method runs on a binder thread, so router and plugin-server calls made here can
     * overlap with messageCallback on the engine thread.
     */
    private final IEngineService.Stub binder = new IEngineService.Stub() {
        @Override
        public void sendCommand(int id, int type, ArgsParcel args) throws RemoteException {
            // Type 17 goes out through sendEvent without the rom id. Every other type is routed to
            // the session for id.
            if (type == 17) {
                String desc = args.mDesc;
                sessionRouter.sendEvent(17, args);
            } else {
                sessionRouter.sendCommand(id, type, args);
            }
        }

        @Override
        public void removeSession(int id, int type) throws RemoteException {
            sessionRouter.closeSession(id, type);
        }

        @Override
        public String queryForResult(int id, int type, ArgsParcel args) throws RemoteException {
            // One path returns null after handing the args to dispatchCommand: type 6 with mEvent
            // 3 and a description equal to a decoded constant. Every other call is a synchronous
            // query whose string comes back from the router.
            if (6 == type && null != args) {
                String desc = args.mDesc;
                int num = args.mEvent;
                boolean checkOk = num == 3 && decodeString(true, "", new int[]{}).intern().equals(desc);
                if (checkOk) {
                    sessionRouter.dispatchCommand(id, type, args);
                    return null;
                }
            }
            // Null args with type 6 also end up here and are passed to the router unchanged.
            return sessionRouter.queryForResult(id, type, args);
        }

        @Override
        public String queryPluginForResultWithArgs(int id, String[] plugins, int type, ArgsParcel args) throws RemoteException {
            // A null or empty plugin list returns null without contacting the plugin server.
            if (plugins == null || plugins.length == 0) {
                if (ExConstants.DEBUG_LOG) {
                    ExLog.d("exvmosplugin", "queryPluginForResultWithArgs  processList is empty ");
                }
                return null;
            }
            return socketServer.queryPlugin(id, plugins, type, args);
        }

        @Override
        public String queryString(int id, int type) throws RemoteException {
            // Builds its own fixed args, so the caller supplies only id and type.
            ArgsParcel args = new ArgsParcel(12, "my args");
            String result = sessionRouter.queryForResult(id, type, args);
            return result;
        }

        @Override
        public void registerCallback(int pkg, IEngineDataCallback callback) throws RemoteException {
            if (ExConstants.DEBUG_LOG) {
                ExLog.d("java-pub-server", "registerEngineDataCallback callback asBinder>>" + callback.asBinder().hashCode());
            }
            // The key is the rom id that notifyAllListeners later matches against result.romId.
            int key = pkg;
            ConcurrentLinkedQueue<RemoteCallbackList<IEngineDataCallback>> list = callbackQueues.get(key);
            if (null == list) {
                list = new ConcurrentLinkedQueue<RemoteCallbackList<IEngineDataCallback>>();
                // If two binder threads both saw no queue, putIfAbsent lets only one queue in, and
                // the loser adopts it, so neither registration is lost.
                ConcurrentLinkedQueue<RemoteCallbackList<IEngineDataCallback>> old = callbackQueues.putIfAbsent(key, list);
                if (null != old) {
                    list = old;
                }
            }
            // A new list per call means that registering the same callback twice puts it in two
            // lists, and notifyAllListeners then delivers each result to it twice.
            RemoteCallbackList<IEngineDataCallback> c = new RemoteCallbackList<IEngineDataCallback>();
            // The list is queued before the callback is registered, so a broadcast running in
            // between sees zero items and skips it.
            list.add(c);
            c.register(callback);
        }

        @Override
        public void unregisterCallback(int pkg, IEngineDataCallback callback) throws RemoteException {
            // A pkg that was never registered returns without doing anything.
            int key = pkg;
            ConcurrentLinkedQueue<RemoteCallbackList<IEngineDataCallback>> queue = callbackQueues.get(key);
            if (null == queue) {
                return;
            }
            // The while loop goes on after a match, so every list holding this callback is
            // removed, including duplicate registrations.
            Iterator<RemoteCallbackList<IEngineDataCallback>> iterator = queue.iterator();
            while (iterator.hasNext()) {
                RemoteCallbackList<IEngineDataCallback> next = iterator.next();
                if (null != next) {
                    synchronized (next) {
                        final int n = next.beginBroadcast();
                        for (int i = 0; i < n; i++) {
                            try {
                                IEngineDataCallback target = next.getBroadcastItem(i);
                                if (ExConstants.DEBUG_LOG) {
                                    ExLog.d("java-pub-server", target.asBinder().equals(callback.asBinder())
                                            + "-unregisterEngineDataCallback --" + target.asBinder().hashCode() + "--callback.asBinder()--"
                                            + callback.asBinder().hashCode());
                                }
                                // Matching is by binder identity, so a proxy for the same remote
                                // object matches even if it is a different Java object.
                                if (target.asBinder().equals(callback.asBinder())) {
                                    next.unregister(callback);
                                    // Each list holds a single registration, so once its callback
                                    // is gone the whole list is removed from the queue; the queue
                                    // itself stays in the map even when empty.
                                    iterator.remove();
                                    // Leaves the list's item loop only; the list's broadcast is
                                    // still closed by the finishBroadcast below.
                                    break;
                                }
                            } catch (Exception e) {
                                // skip this callback and go on with the next one
                            } catch (Throwable e) {
                                // Same reason as in notifyAllListeners: the broadcast is closed
                                // before the error propagates.
                                next.finishBroadcast();
                                throw e;
                            }
                        }
                        next.finishBroadcast();
                    }
                }
            }
        }

        // Handled directly on the binder thread instead of through the engine handler.
        @Override
        public void onEngineResult(ResultParcel result) throws RemoteException {
            onMediaResult(result);
        }
    };

    /**
     * Sets the primary clip as plain text with a fixed label, replacing whatever was on the
     * clipboard.
     */
    private void copyToClipboard(String copyStr) {
        ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("simple text", copyStr));
    }

    /**
     * Each result carries num as its code, cmd 0 and state -1. Only sub-event 2 changes the data;
     * every other value, including unknown ones, sends desc unchanged.
     */
    private void dispatchCommonCmdSubEvent(int romId, int cmd, int num, String desc, String requestId) {
        String url = null;
        switch (num) {
            case 1:
                sendResult(romId, cmd, 0, null, num, -1, desc, requestId);
                break;
            case 2:
                // Sends a file path instead of desc: the app data dir, a fixed osimg segment, a
                // String.format result from romId, and desc appended as the file name part.
                url = new StringBuilder(getApplicationInfo().dataDir)
                        .append("/osimg/r/ot")
                        .append(String.format("", romId))
                        .append(desc).toString();
                sendResult(romId, cmd, 0, null, num, -1, url, requestId);
                if (ExConstants.DEBUG_LOG) {
                    ExLog.d("exvmoseng", "dispatchCommonCmdSubEvent screen capture in engine to copy " + url);
                }
                break;
            case 3:
                if (ExConstants.DEBUG_LOG) {
                    ExLog.d("exvmoseng", "dispatchCommonCmdSubEvent back keyevent launch HOME cmd " + desc);
                }
                sendResult(romId, cmd, 0, null, num, -1, desc, requestId);
                break;
            case 4:
                if (ExConstants.DEBUG_LOG) {
                    ExLog.d("exvmoseng", "dispatchCommonCmdSubEvent ROM rotate cmd " + desc);
                }
                sendResult(romId, cmd, 0, null, num, -1, desc, requestId);
                break;
            case 5:
                if (ExConstants.DEBUG_LOG) {
                    ExLog.d("exvmoseng", "jddis dispatchCommonCmdSubEvent ROM rotate with win wh cmd " + desc);
                }
                sendResult(romId, cmd, 0, null, num, -1, desc, requestId);
                break;
            default:
                if (ExConstants.DEBUG_LOG) {
                    ExLog.d("exvmoseng", "default dispatchCommonCmdSubEvent ROM rotate with win wh cmd " + desc);
                }
                sendResult(romId, cmd, 0, null, num, -1, desc, requestId);
                break;
        }
    }

    /**
     * Decodes an encoded string constant from the shared character table.
     */
    private static String decodeString(boolean reverse, String mask, int[] layout) {
        try {
            // ISO-8859-1 turns each char into one byte, so bits[i] lines up with character i of
            // the mask. The mask must be at least as long as the decoded slice.
            byte[] bits = mask != null ? mask.getBytes("ISO-8859-1") : null;
            String result;
            // DecryptState.position is a shared static counter used by every loop below, so the
            // whole decode holds the shared lock to stop callers from moving it under each other.
            synchronized (DecryptState.lock) {
                int offset = layout[0];
                int length = layout[1];
                int shift = layout[2];
                int rotation = layout[3];
                // Layout slots are offset, length, shift and rotation, in that order; the slice
                // table[offset, offset + length) is copied out.
                char[] table = CHAR_TABLE;
                char[] chars = new char[length];
                System.arraycopy(table, offset, chars, 0, length);
                // Each output char is twice the input char, plus 1 where the mask byte is 1, minus
                // the previous output char. For example, inputs 65 and 66 with mask bits 0 and 1
                // give 130, then 132 + 1 - 130 = 3.
                if (bits != null) {
                    char[] decoded = new char[length];
                    DecryptState.position = 0;
                    char previous = '\0';
                    while (DecryptState.position < length) {
                        if (bits[DecryptState.position] == 1) {
                            decoded[DecryptState.position] = (char) ((chars[DecryptState.position] << 1) + 1 - previous);
                        } else {
                            decoded[DecryptState.position] = (char) ((chars[DecryptState.position] << 1) - previous);
                        }
                        previous = decoded[DecryptState.position];
                        DecryptState.position++;
                    }
                    chars = decoded;
                }
                // Rotates left by rotation places: for "abcde" with rotation 2, copy[0..1] moves
                // to the end and copy[2..4] to the front, giving "cdeab".
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    int rest = length - rotation;
                    System.arraycopy(copy, 0, chars, rest, rotation);
                    System.arraycopy(copy, rotation, chars, 0, rest);
                }
                // Reversal runs after the rotation, so the order of the two steps changes the
                // result.
                if (reverse) {
                    char[] reversed = new char[length];
                    DecryptState.position = 0;
                    while (DecryptState.position < length) {
                        reversed[DecryptState.position] = chars[length - DecryptState.position - 1];
                        DecryptState.position++;
                    }
                    chars = reversed;
                }
                // Subtracts the same shift from every character; a shift of zero or less leaves
                // them as they are.
                if (shift > 0) {
                    DecryptState.position = 0;
                    while (DecryptState.position < length) {
                        chars[DecryptState.position] = (char) (chars[DecryptState.position] - layout[2]);
                        DecryptState.position++;
                    }
                }
                // The String is built inside the lock from the local array, so the result does not
                // depend on later calls.
                result = new String(chars);
            }
            return result;
        } catch (UnsupportedEncodingException e) {
            // ISO-8859-1 is a charset every Java platform must support, so this only wraps a
            // checked exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
