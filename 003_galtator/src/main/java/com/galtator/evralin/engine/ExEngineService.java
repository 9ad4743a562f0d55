/*
 * Runs a background Android service that connects an engine session controller and a plugin
 * session controller, both given a socket directory under the app's data directory, with client
 * processes that bind through the IEnginService binder. Client calls on the binder go straight to
 * the controllers. Messages arriving on the single "EngineMainThread" looper are decoded by their
 * code, are often acknowledged back to the sending rom, and are sent as ResultParcel objects to
 * every callback registered for that rom id. Callbacks are kept per rom id in a map of queues,
 * with one RemoteCallbackList per registration. onCreate must run before any binder call or
 * message, since it builds the handler, the controllers and the thread pool that every other path
 * uses.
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
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;

import com.galtator.evralin.ArgsParcel;
import com.galtator.evralin.ExConstants;
import com.galtator.evralin.IEnginService;
import com.galtator.evralin.IEngineDataCallback;
import com.galtator.evralin.ResultParcel;
import com.galtator.evralin.plugin.PluginSessionCtr;
import com.galtator.evralin.protocol.ParsedTransfor;
import com.galtator.evralin.utils.LogUtil;
import com.galtator.evralin.view.NotificationWindow;

import java.io.File;
import java.io.IOException;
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
    private EnginSessionCtr mEnginSessionCtr;
    private PluginSessionCtr mPluginSessionCtr;
    /**
     * Pool behind execute(). It is created in onCreate and shut down in onDestroy, after which
     * execute() rejects new tasks.
     */
    private ExecutorService concurrencyExecutor;
    private HandlerThread mMainThread;
    /**
     * Handler on mMainThread whose messages are decoded by mMainCallback. It is also handed to
     * both session controllers and the notification window, and stays null until onCreate has run.
     */
    private Handler mMainHandler;
    private int mRomId;
    private NotificationWindow mNotificationWindow;
    /**
     * Socket directory with a trailing slash, shared by both session controllers.
     */
    private String mSocketDir;

    /**
     * Rom id mapped to a queue of callback lists. Registration runs on binder threads while the
     * engine thread reads the map, hence the concurrent types. A callback registered twice sits in
     * two lists and gets each result twice.
     */
    private ConcurrentMap<Integer, ConcurrentLinkedQueue<RemoteCallbackList<IEngineDataCallback>>> allProcsCallbacks
            = new ConcurrentHashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmoseng",
                    "onCreate.");
        }
        // Core and maximum sizes are both twice the processor count and the deque is unbounded, so
        // extra tasks queue instead of adding threads. With 4 processors, at most 8 tasks run at
        // once. The 60 ms keep-alive does not shrink the pool, because core threads don't time out
        // by default.
        final int N = Runtime.getRuntime().availableProcessors();
        concurrencyExecutor = new ThreadPoolExecutor(
                N * 2, N * 2, 60, TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<Runnable>());
        mMainThread = new HandlerThread("EngineMainThread");
        // The thread must be started before getLooper, which blocks until the thread's looper
        // exists.
        mMainThread.start();
        mMainHandler = new Handler(mMainThread.getLooper(), mMainCallback);
        mSocketDir = getApplicationContext().getApplicationInfo().dataDir + "/osimg/socket/";
        mEnginSessionCtr = new EnginSessionCtr(mMainHandler);
        // The engine controller gets its directory through a setter, so the setter must run before
        // startSession. The plugin controller takes the directory in its constructor instead.
        mEnginSessionCtr.setSocketDir(mSocketDir);
        mEnginSessionCtr.startSession();
        mPluginSessionCtr = new PluginSessionCtr(mSocketDir, mMainHandler);
        mPluginSessionCtr.startSession();

        mNotificationWindow = new NotificationWindow(
                getApplicationContext(), mMainHandler);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmoseng",
                    "onStartCommand." + intent);
        }
        // The debug switch only turns logging on, never off, and is checked only when the action
        // matches and logging is currently off. The date pattern gives today's date as eight
        // digits, so a marker file only counts on the day in its name. Any exception is printed
        // and ignored.
        if (intent != null && "com.galtator.exengine.HNXSVMLOG".equals(intent.getAction())
                && !ExConstants.DEBUG_LOG) {
            try {
                SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd");
                String dfn = s.format(new Date());
                File df = new File("sdcard/hnxsvm" + dfn);
                if (df.exists()) {
                    Log.d("hnxsvm", "eng " + "debug enable");
                    ExConstants.DEBUG_LOG = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The rom extra defaults to 0 when it is missing, and the key may be null. The work is
        // handed to the handler as message 6016, with arg1 holding the rom and obj holding the
        // key, so listeners and the rom are reached on the engine thread.
        if (intent != null && "com.galtator.evralin.engine.ACTION_ENGINE_NOTIFICATION".equals(intent.getAction())) {
            int rom = intent.getIntExtra("rom", 0);
            String key = intent.getStringExtra("key");
            if (mMainHandler != null) {
                Message message = mMainHandler.obtainMessage(6016);
                message.arg1 = rom;
                message.obj = key;
                message.sendToTarget();
            }
        }
        // If the process is killed, the system does not restart the service without a new start
        // intent.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmoseng",
                "onStartCommand--." + Thread.currentThread().getName());
        }
        // Every client gets the same binder instance, so all clients share the callback map and
        // the controllers.
        return mBinder;
    }

    @Override
    public void onDestroy() {
        Log.d("engdev", "onDestroy----");
        // Both sessions stop before the pool and the looper go away. quit() drops messages still
        // queued, so results not yet handled are not delivered. shutdown() still lets queued pool
        // tasks finish.
        mEnginSessionCtr.stopSession();
        mPluginSessionCtr.stopSession();
        concurrencyExecutor.shutdown();
        mMainThread.quit();
        super.onDestroy();
    }

    /**
     * These methods run on binder threads, not the engine thread, so they call the controllers
     * directly and may run at the same time as each other.
     */
    private final IEnginService.Stub mBinder = new IEnginService.Stub() {
        @Override
        public void dispatchEventToRom(int romID, int event) throws RemoteException {
            mEnginSessionCtr.dispatchEventToRom(romID, event);
        }

        @Override
        public void dispatchEventToRomWithArgs(int romID, int event, ArgsParcel args) throws RemoteException {
            // Event 17 goes to every rom through broadcast, and romID is ignored. Any other event
            // goes only to romID.
            if (event == 17) {
                String desc = args.mDesc;
                mEnginSessionCtr.broadcast(17, args);
            } else {
                mEnginSessionCtr.dispatchEventToRom(romID, event, args);
            }

        }

        @Override
        public String queryRomForReuslt(int romID, int event) throws RemoteException {
            // A query without arguments still sends an ArgsParcel built from the fixed values 12
            // and "my args".
            ArgsParcel data = new ArgsParcel(12, "my args");
            return mEnginSessionCtr.queryRomForReuslt(romID, event, data);
        }

        @Override
        public String queryRomForReusltWithArgs(int romID, int event, ArgsParcel args) throws RemoteException {
            // Only event 6 with non-null args is inspected. Example: event 6 with args.mEvent 3
            // and mDesc "key_style" sets navibarStatRtl, calls broadWholeProperty and returns null
            // to the client. The same event with mEvent 2 falls through to an ordinary query.
            // Event 6 with null args also goes to the ordinary query, with null.
            if (event == 6 && args != null) {
                boolean navibarStat = false;
                boolean navibarStatRtl = false;
                String key = args.mDesc;
                int action = args.mEvent;
                if (action == 3
                        && "navibar_visiable".equals(key)) {
                    navibarStat = true;
                }

                if (action == 3
                        && "key_style".equals(key)) {
                    navibarStatRtl = true;
                }

                if (navibarStat || navibarStatRtl) {
                    mEnginSessionCtr.broadWholeProperty(romID, event, args);
                    return null;
                }
                return mEnginSessionCtr.queryRomForReuslt(romID, event, args);
            }
            return mEnginSessionCtr.queryRomForReuslt(romID, event, args);
        }
        @Override
        public String queryPluginForResultWithArgs(int romID, String[] processList, int event, ArgsParcel args) throws RemoteException {
            // A null or empty process list returns null without contacting the plugin controller.
            if (processList == null || processList.length == 0) {
                if (ExConstants.DEBUG_LOG) {
                    LogUtil.d("exvmosplugin",
                            "queryPluginForResultWithArgs  processList is empty ");
                }
                return null;
            }
            return mPluginSessionCtr.queryRomForReuslt(romID, processList, event, args);
        }

        @Override
        public void registerEngineDataCallback(int rom, IEngineDataCallback callback) throws RemoteException {
            if (ExConstants.DEBUG_LOG) {
                LogUtil.d("java-pub-server",
                        "registerEngineDataCallback callback asBinder>>" + callback.asBinder().hashCode());
            }
            ConcurrentLinkedQueue<RemoteCallbackList<IEngineDataCallback>> callbackLists
                    = allProcsCallbacks.get(rom);
            // Two binder threads may both see no queue for a new rom. putIfAbsent lets only one
            // queue win, and the losing thread switches to the winner's queue so neither
            // registration is lost.
            if (callbackLists == null) {
                callbackLists = new ConcurrentLinkedQueue<>();
                ConcurrentLinkedQueue<RemoteCallbackList<IEngineDataCallback>> tempCallbacks;
                tempCallbacks = allProcsCallbacks.putIfAbsent(rom, callbackLists);
                if (tempCallbacks != null) {
                    callbackLists = tempCallbacks;
                }
            }
            // The new list is queued before the callback is added to it. A notification that runs
            // in between just finds it empty, because beginBroadcast then returns 0.
            RemoteCallbackList<IEngineDataCallback> subRomCallbacks
                    = new RemoteCallbackList<>();
            callbackLists.add(subRomCallbacks);
            subRomCallbacks.register(callback);
        }

        @Override
        public void unregisterEngineDataCallback(int rom, IEngineDataCallback callback) throws RemoteException {
            ConcurrentLinkedQueue<RemoteCallbackList<IEngineDataCallback>> callbackLists
                    = allProcsCallbacks.get(rom);
            if (callbackLists != null) {
                int length;
                Iterator<RemoteCallbackList<IEngineDataCallback>>
                        iterator = callbackLists.iterator();

                // Every list containing the callback's binder is removed, not just the first.
                // Emptied queues stay in the map.
                while (iterator.hasNext()) {
                    RemoteCallbackList<IEngineDataCallback> internal = iterator.next();
                    if (internal != null) {
                        // unregister matches by binder and returns true only when the callback
                        // was held by this list.
                        if (internal.unregister(callback)) {
                            iterator.remove();
                        }
                    }
                }
            }
        }

        @Override
        public void emitEvent(ResultParcel arg) throws RemoteException {
            // Runs on the calling binder thread, not posted to the engine handler.
            processEmitEvent(arg);
        }
    };

    private Handler.Callback mMainCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Lowers the engine thread's priority on every message. The first call already sets
            // it, and later calls leave it unchanged.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            if (ExConstants.DEBUG_LOG) {
                LogUtil.d("exvmoseng",
                        msg.what + " ready to notifyAllListener " + Thread.currentThread().getName());
            }
            // Most codes carry a ParsedTransfor in obj. Codes 6007, 6016, 6018 and 6038 carry the
            // rom id in arg1, and 6035 carries a ready ResultParcel. A cast that does not match
            // the carried type throws on the engine thread.
            switch (msg.what) {
                // List result: likeCondition travels in the data string and the install state is
                // -1.
                case 6000: {
                    ParsedTransfor parsedTransfor = (ParsedTransfor) msg.obj;
                    int response = parsedTransfor.response;
                    int err = parsedTransfor.error;
                    if (ExConstants.DEBUG_LOG) {
                        LogUtil.d("exvmoseng",
                                parsedTransfor.romId + ">>>>>>"
                                        + parsedTransfor.likeCondition + " like " +
                                        parsedTransfor);
                    }
                    int mediaType = parsedTransfor.mediaType;
                    List list = (List) parsedTransfor.data;
                    notifyAllListener(parsedTransfor.romId, response, err, list, mediaType, -1,
                            parsedTransfor.likeCondition, parsedTransfor.serial);
                }
                break;
                // The data here is an apk path string, passed on with the install state.
                case 6001: {
                    ParsedTransfor parsedTransfor = (ParsedTransfor) msg.obj;
                    int response = parsedTransfor.response;
                    int err = parsedTransfor.error;
                    String apkPath = (String) parsedTransfor.data;
                    notifyAllListener(parsedTransfor.romId, response, err, null, parsedTransfor.mediaType,
                            parsedTransfor.installState, apkPath, parsedTransfor.serial);
                    if (ExConstants.DEBUG_LOG) {
                        LogUtil.d("exvmoseng",
                                msg.what + " ready to notifyAllListener intall " + apkPath);
                    }
                }
                break;
                // The acknowledgement, carrying serial and error, goes back to the rom before
                // listeners hear of it. Listeners get the request code as the response and err 0
                // whatever the parsed error was. The state comes from mNum and the file from
                // mDesc.
                case 6002: {
                    ParsedTransfor parsedTransfor = (ParsedTransfor) msg.obj;
                    ExResponse status = new ExResponse(parsedTransfor.serial, parsedTransfor.error);
                    ArgsParcel argsParcel = (ArgsParcel) parsedTransfor.data;
                    int romid = parsedTransfor.romId;
                    mEnginSessionCtr.send(romid, status);
                    int isntallState = argsParcel.mNum;
                    String installFile = argsParcel.mDesc;
                    if (ExConstants.DEBUG_LOG) {
                        LogUtil.d("exvmoseng",
                                romid + " result------" + installFile + ">>>>" + parsedTransfor);
                    }
                    notifyAllListener(romid, parsedTransfor.request, 0, null,
                            -1, isntallState, installFile, parsedTransfor.serial);
                    if (ExConstants.DEBUG_LOG) {
                        LogUtil.d("exvmoseng",
                                argsParcel.mDesc + " ok " + msg.what + " ready to notifyAllListener intall status "
                                        + parsedTransfor);
                    }
                }
                break;
                case 6003: {
                    ParsedTransfor parsedTransfor = (ParsedTransfor) msg.obj;
                    int response = parsedTransfor.response;
                    int error = parsedTransfor.error;
                    String data = (String) parsedTransfor.data;
                    int romProid = parsedTransfor.romId;
                    if (ExConstants.DEBUG_LOG) {
                        LogUtil.d("exvmoseng",
                            romProid + ">>>>>" + msg.what + " ready to notifyAllListener PROPERTY  " + data);
                    }
                }
                break;
                // Same list delivery as 6000, but with no data string.
                case 6004: {
                    ParsedTransfor parsedTransfor = (ParsedTransfor) msg.obj;
                    int response = parsedTransfor.response;
                    int err = parsedTransfor.error;
                    List list = (List) parsedTransfor.data;
                    int rom = parsedTransfor.romId;
                    notifyAllListener(rom, response, err, list, parsedTransfor.mediaType, -1,
                            null, parsedTransfor.serial);
                }
                break;
                // Same shape as 6004, with the media type taken into a local first.
                case 6005: {
                    ParsedTransfor parsedTransfor = (ParsedTransfor) msg.obj;
                    int response = parsedTransfor.response;
                    int err = parsedTransfor.error;
                    int mediaType = parsedTransfor.mediaType;
                    List list = (List) parsedTransfor.data;
                    int rom = parsedTransfor.romId;
                    notifyAllListener(rom, response, err, list, mediaType, -1,
                            null, parsedTransfor.serial);
                }
                break;
                // A rom's ping: the pong goes back to it under the ping's serial.
                case 6006: {
                    ParsedTransfor ping = (ParsedTransfor) msg.obj;
                    mEnginSessionCtr.send(ping.romId, new ExResponse(ping.serial, ping.error));
                }
                break;
                // Signing: the session is cached under romId before the reply goes to that same
                // id. The reply uses the signature serial with error 0. Listeners get response 9
                // with that serial as the request id.
                case 6007: {
                    int romId = msg.arg1;
                    Pair<EngineSession, String> engSer = (Pair<EngineSession, String>) msg.obj;
                    EngineSession engineSession = engSer.first;
                    String sigSer = engSer.second;
                    ExResponse signRes = new ExResponse(sigSer, 0);
                    if (ExConstants.DEBUG_LOG) {
                        LogUtil.d("exvmoseng",
                                "rom sign success ,romId:" + romId +",engineSession:"+engineSession);
                    }
                    mEnginSessionCtr.cacheEngineSession(romId, engineSession);
                    mEnginSessionCtr.send(romId, signRes);
                    notifyAllListener(romId, 9, 0, null,
                            -1,
                            -1,
                            null,
                            sigSer);
                }
                break;
                // Acknowledge the rom, then report the request code to listeners with no payload.
                case 6008: {
                    ParsedTransfor parsedTransfor = (ParsedTransfor) msg.obj;
                    int fromId = parsedTransfor.romId;
                    ExResponse transResp = new ExResponse(parsedTransfor.serial,parsedTransfor.error);
                    mEnginSessionCtr.send(fromId, transResp);
                    notifyAllListener(fromId, parsedTransfor.request, 0, null,
                            -1,
                            -1,
                            null,
                            parsedTransfor.serial);

                }
                break;

                // Both codes share this path, with the class name passed to listeners as the data
                // string.
                case 6009:
                case 6026: {
                    ParsedTransfor parsedTransfor = (ParsedTransfor) msg.obj;
                    String className = (String) parsedTransfor.data;
                    int romId = parsedTransfor.romId;
                    ExResponse mkResp = new ExResponse(parsedTransfor.serial, parsedTransfor.error);
                    mEnginSessionCtr.send(romId, mkResp);
                    notifyAllListener(romId, parsedTransfor.request, 0, null,
                            -1,
                            -1,
                            className,
                            parsedTransfor.serial);

                }
                break;

                case 6010: {
                    ParsedTransfor parsedTransfor = (ParsedTransfor) msg.obj;
                    int response = parsedTransfor.response;
                    int error = parsedTransfor.error;
                    String data = (String) parsedTransfor.data;
                }
                break;
                // Like 6002: acknowledge first, then pass mNum as the state and mDesc as the
                // package.
                case 6011: {
                    ParsedTransfor parsedTransfor = (ParsedTransfor) msg.obj;
                    ExResponse status = new ExResponse(parsedTransfor.serial, parsedTransfor.error);
                    ArgsParcel argsParcel = (ArgsParcel) parsedTransfor.data;
                    int romid = parsedTransfor.romId;
                    mEnginSessionCtr.send(romid, status);
                    int isntallState = argsParcel.mNum;
                    String pkg = argsParcel.mDesc;
                    notifyAllListener(romid, parsedTransfor.request, 0, null,
                            -1, isntallState, pkg, parsedTransfor.serial);
                }
                break;
                // Trace event: acknowledge, then pass mNum and mDesc on unchanged.
                case 6012: {
                    ParsedTransfor parsedTransfor = (ParsedTransfor) msg.obj;
                    ExResponse status = new ExResponse(parsedTransfor.serial, parsedTransfor.error);
                    ArgsParcel argsParcel = (ArgsParcel) parsedTransfor.data;
                    int romid = parsedTransfor.romId;
                    mEnginSessionCtr.send(romid, status);
                    int isntallState = argsParcel.mNum;
                    String desc = argsParcel.mDesc;
                    if (ExConstants.DEBUG_LOG) {
                        LogUtil.d("exvmoseng",
                                romid + " trace event " + argsParcel);
                    }
                    notifyAllListener(romid, parsedTransfor.request, 0, null,
                            -1, isntallState, desc, parsedTransfor.serial);
                }
                break;
                // Acknowledge, then copy the rom's text to the host clipboard. Listeners are not
                // notified for this code.
                case 6013: {
                    ParsedTransfor parsedTransfor = (ParsedTransfor) msg.obj;
                    ExResponse status = new ExResponse(parsedTransfor.serial, parsedTransfor.error);
                    ArgsParcel argsParcel = (ArgsParcel) parsedTransfor.data;
                    int romid = parsedTransfor.romId;
                    mEnginSessionCtr.send(romid, status);
                    String text = argsParcel.mDesc;
                    cloneClipFromRom(text);
                }
                break;

                // Only an exact "true" in mDesc means mute. Any other text, including null,
                // broadcasts false.
                case 6014:{
                    ParsedTransfor parsedTransfor = (ParsedTransfor) msg.obj;
                    ExResponse status = new ExResponse(parsedTransfor.serial, parsedTransfor.error);
                    int romId = parsedTransfor.romId;
                    mEnginSessionCtr.send(romId, status);
                    ArgsParcel argsParcel = (ArgsParcel) parsedTransfor.data;
                    if (ExConstants.DEBUG_LOG) {
                        LogUtil.d("exvmoseng",
                                ",romid:" + romId +" volume mute " + argsParcel);
                    }
                    boolean isMute = "true".equals(argsParcel.mDesc);
                    Intent intent = new Intent("com.galtator.evralin.engine.ACTION_VOLUME_MUTE");
                    intent.putExtra("volume_mute",isMute);
                    sendBroadcast(intent);
                }
                break;

                // Acknowledge, then split by the subtype in mNum. See dispatchCommonCmdSubEvent.
                case 6015:{
                    ParsedTransfor parsedTransfor = (ParsedTransfor) msg.obj;
                    ExResponse status = new ExResponse(parsedTransfor.serial, parsedTransfor.error);
                    ArgsParcel argsParcel = (ArgsParcel) parsedTransfor.data;
                    int romId = parsedTransfor.romId;
                    mEnginSessionCtr.send(romId, status);
                    String desc = argsParcel.mDesc;
                    int mNum = argsParcel.mNum;
                    int evt = parsedTransfor.request;
                    dispatchCommonCmdSubEvent(romId,evt,mNum,desc,parsedTransfor.serial);
                }
                break;

                // Listeners first get response 21 with the key and a null request id. The rom then
                // receives event 22 with an ArgsParcel built from the rom id and the key.
                case 6016: {
                    int notiRom = msg.arg1;
                    String key = (String) msg.obj;
                    if (ExConstants.DEBUG_LOG) {
                        LogUtil.d("exvmoseng",
                                key + " " + "key onStartCommand" + ".rom " + notiRom);
                    }
                    notifyAllListener(notiRom, 21, 0, null,
                            -1, 0, key, null);

                    ArgsParcel parcel = new ArgsParcel(notiRom, key);
                    mEnginSessionCtr.dispatchEventToRom(notiRom, 22, parcel);
                }
                break;

                // App launch result: the data is a string passed on with the install state.
                case 6017: {
                    ParsedTransfor parsedTransfor = (ParsedTransfor) msg.obj;
                    int response = parsedTransfor.response;
                    int err = parsedTransfor.error;
                    if (ExConstants.DEBUG_LOG) {
                        LogUtil.d("exvmoseng",
                                "engine launch app event " + parsedTransfor);
                    }
                    int mediaType = parsedTransfor.mediaType;
                    notifyAllListener(parsedTransfor.romId, response, err, null, mediaType,
                            parsedTransfor.installState, (String) parsedTransfor.data,
                            parsedTransfor.serial);
                }
                break;

                // Reports an error text with response 24, taking the rom id from arg1 and the text
                // from obj, with no request id.
                case 6018: {
                    int ioExpId = msg.arg1;
                    String e = (String) msg.obj;
                    notifyAllListener(ioExpId,
                            24,
                            0,
                            null,
                            -1,
                            0,
                            e,
                            null);
                }
                break;

                case 6019: {
                    receiveInstallQueueState(msg);
                }
                break;

                // The display info string is passed on with the media type and install state -1.
                case 6021: {
                    ParsedTransfor parsedTransfor = (ParsedTransfor) msg.obj;
                    int response = parsedTransfor.response;
                    int err = parsedTransfor.error;
                    String displayInfo = (String) parsedTransfor.data;
                    int disprom = parsedTransfor.romId;
                    notifyAllListener(disprom, response, err, null,
                            parsedTransfor.mediaType, -1,
                            displayInfo, parsedTransfor.serial);
                }
                break;

                // These codes share one shape, a string payload sent to listeners. See
                // receiveData.
                case 6022:
                case 6028:
                case 6029:
                case 6030:
                case 6031:
                case 6032:
                case 6033:
                case 6034:
                case 6036:
                case 6037:{
                    receiveData(msg);
                }
                break;

                // File transfer result: the string data is passed on with the media type and
                // install state.
                case 6023: {
                    ParsedTransfor parsedTransfor = (ParsedTransfor) msg.obj;
                    int response = parsedTransfor.response;
                    int err = parsedTransfor.error;
                    String data = (String) parsedTransfor.data;
                    notifyAllListener(parsedTransfor.romId, response, err, null,
                    parsedTransfor.mediaType,
                    parsedTransfor.installState, data, parsedTransfor.serial);
                    if (ExConstants.DEBUG_LOG) {
                        LogUtil.d("exvmoseng",
                                msg.what + " ready to notifyAllListener transferfile " + data);
                    }
                }
                break;
                // Acknowledge, then report mNum as the state and mDesc as the data.
                case 6024: {
                    ParsedTransfor parsedTransfor = (ParsedTransfor) msg.obj;
                    ExResponse status = new ExResponse(parsedTransfor.serial, parsedTransfor.error);
                    ArgsParcel argsParcel = (ArgsParcel) parsedTransfor.data;
                    int romid = parsedTransfor.romId;
                    mEnginSessionCtr.send(romid, status);
                    int isntallState = argsParcel.mNum;
                    String desc = argsParcel.mDesc;
                    notifyAllListener(
                            romid, parsedTransfor.request, 0,
                            null,
                            -1,
                            isntallState,
                            desc,
                            parsedTransfor.serial);
                }
                break;

                // The parcel is already built, so it is sent to listeners as is.
                case 6035: {
                    ResultParcel parcel = (ResultParcel) msg.obj;
                    notifyAllListener(parcel);
                }
                break;

                // Forwards event 62 to the rom named in arg1 with no arguments.
                case 6038:{
                    int romId = msg.arg1;
                    mEnginSessionCtr.dispatchEventToRom(romId, 62);
                }
                break;

                // Unknown codes are dropped silently.
                default:
                    break;
            }

            // Returning true marks every message handled, so the Handler's own handleMessage is
            // never called.
            return true;
        }
    };

    /**
     * Only response 20 with media type 1 shows the notification window, for the parcel's rom and
     * data. Every other parcel is ignored.
     */
    private void processEmitEvent(ResultParcel arg) {
        switch (arg.response) {
            case 20:
                if (arg.mediaType == 1) {
                    mNotificationWindow.show(arg.romId, null, arg.data);
                }
                break;
              default:
                break;
        }
    }

    /**
     * The payload must be a String, otherwise the cast throws. Install state is fixed at -1 and
     * there is no list.
     */
    private void receiveData(Message msg) {
        ParsedTransfor parsedTransfor = (ParsedTransfor) msg.obj;
        int response = parsedTransfor.response;
        int error = parsedTransfor.error;
        String data = (String) parsedTransfor.data;
        int romid = parsedTransfor.romId;
        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmoseng",
                    romid + ">>receiveData>>>>" + data);
        }
        notifyAllListener(romid,
                response,
                error,
                null,
                parsedTransfor.mediaType,
                -1,
                data,
                parsedTransfor.serial);
    }

    /**
     * Same delivery as case 6000: the list plus likeCondition as the data string.
     */
    private void receiveInstallQueueState(Message msg) {
        ParsedTransfor parsedTransfor = (ParsedTransfor) msg.obj;
        int response = parsedTransfor.response;
        int err = parsedTransfor.error;
        if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmoseng",
                    parsedTransfor.romId + ">>receiveInstallQueueState>>>>"
                            + parsedTransfor.likeCondition + " like " +
                            parsedTransfor);
        }
        int mediaType = parsedTransfor.mediaType;
        List list = (List) parsedTransfor.data;
        notifyAllListener(parsedTransfor.romId, response, err, list, mediaType, -1,
                parsedTransfor.likeCondition, parsedTransfor.serial);
    }

    /**
     * Packs the positional values into a ResultParcel. The constructor takes mediaType and the
     * install state before the list, which is not the order of this method's parameters.
     */
    public void notifyAllListener(int romId,
                                  int response,
                                  int err,
                                  List list,
                                  int mediaType,
                                  int isntallState,
                                  String data,
                                  String requestId) {
        notifyAllListener(new ResultParcel(
                romId,
                response,
                err,
                mediaType,
                isntallState,
                list,
                data,
                requestId)
        );
    }

    /**
     * Results reach only callbacks registered under resultParcel.romId. With no registrations for
     * that rom, nothing happens.
     */
    public void notifyAllListener(ResultParcel resultParcel) {
        if(resultParcel == null)
            return;
        ConcurrentLinkedQueue<RemoteCallbackList<IEngineDataCallback>> callbackLists
                = allProcsCallbacks.get(resultParcel.romId);
        if (callbackLists != null) {
            for (RemoteCallbackList<IEngineDataCallback> subRomCallbacks : callbackLists) {
                // Each list needs its own beginBroadcast and finishBroadcast pair. A second
                // beginBroadcast on a list that has not been finished throws
                // IllegalStateException.
                final int length = subRomCallbacks.beginBroadcast();
                if (ExConstants.DEBUG_LOG) {
                    LogUtil.d("exvmoseng",
                            "notifyAllListener "
                                    + "response = " + resultParcel.response
                                    + " list = " + resultParcel.list
                                    + " data = " + resultParcel.data
                    );
                }
                for (int i = 0; i < length; i++) {
                    try {
                        if (ExConstants.DEBUG_LOG) {
                            LogUtil.d("java-pub-server",
                                    resultParcel.response+" onReceiveResult notifyAllListener "+ resultParcel.requestId);
                        }
                        subRomCallbacks.getBroadcastItem(i).
                                onReceiveResult(resultParcel);
                    } catch (RemoteException | RuntimeException e) {
                        // The RemoteCallbackList will take care of removing
                        // the dead object for us.
                    } catch (Throwable e) {
                        subRomCallbacks.finishBroadcast();
                        throw e;
                    }
                }
                subRomCallbacks.finishBroadcast();
            }
        }
    }

    /**
     * The result must be a non-null Integer, otherwise unboxing throws. It becomes the message
     * code, and obj and arg1 stay empty.
     */
    public void submitExcutorsResultToLooper(Object reuslt) {
        if (mMainHandler != null) {
            if (ExConstants.DEBUG_LOG) {
                LogUtil.d("exvmoseng",
                        "Engine DataProcessor " + "reuslt3 " + reuslt);
            }
            int event = (Integer) reuslt;
            mMainHandler.sendEmptyMessage(event);
        }
    }

    /**
     * Lets other engine parts post to the same message loop that mMainCallback decodes.
     */
    public Handler getEngineMainHandler() {
        return mMainHandler;
    }

    /**
     * Runs the task on the fixed pool, off the engine thread.
     */
    public void execute(Runnable runnable) {
        concurrencyExecutor.execute(runnable);
    }

    /**
     * Replaces the host's primary clip with a plain-text clip labeled "simple text".
     */
    private void cloneClipFromRom(String text) {
        ClipboardManager mClipboardManager = (ClipboardManager)
                getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("simple text", text);
        mClipboardManager.setPrimaryClip(clip);
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. Because the
     * prefix includes a trailing separator, the base itself does not count, and neither does a
     * sibling. Example: base ".../osimg/r" with target ".../osimg/rom" fails. A path whose
     * canonical form can't be found counts as outside.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The subtype in comType is passed to listeners in the media type slot. Every subtype except 2
     * forwards cmd unchanged under the common request code.
     */
    private void dispatchCommonCmdSubEvent(int romId, int commonReq, int comType, String cmd, String serial) {
        switch (comType) {
            case 1: {
                notifyAllListener(romId, commonReq, 0, null,
                        comType, -1, cmd, serial);
            }
            break;
            case 2: {
                // Screenshot path example: rom id 10 gives "/ot0a" after the base, and cmd
                // "/cap.png" then gives ".../osimg/r/ot0a/cap.png". Rom id 256 gives "ot100",
                // because %02x only sets a minimum width. cmd is appended with no separator.
                String iconBaseDir = getApplicationInfo().dataDir + "/osimg/r";
                StringBuilder iconSb = new StringBuilder(iconBaseDir);
                iconSb.append("/ot");
                iconSb.append(String.format("%02x", romId));
                iconSb.append(cmd);
                String iconPath = iconSb.toString();
                // A path that resolves outside the base directory ends this case with no listener
                // notified and nothing sent back.
                if (!isInsideDir(iconBaseDir, iconPath)) {
                    if (ExConstants.DEBUG_LOG) {
                        LogUtil.d("exvmoseng",
                                "dispatchCommonCmdSubEvent screen capture path outside of rom dir " + iconPath);
                    }
                    break;
                }
                notifyAllListener(romId, commonReq, 0, null,
                        comType, -1, iconPath, serial);
                if (ExConstants.DEBUG_LOG) {
                    LogUtil.d("exvmoseng",
                            "dispatchCommonCmdSubEvent screen capture in engine to copy " + iconPath);
                }
            }
            break;
            case 3: {
                if (ExConstants.DEBUG_LOG) {
                    LogUtil.d("exvmoseng",
                        "dispatchCommonCmdSubEvent back keyevent launch HOME cmd " + cmd);
                }
                notifyAllListener(romId, commonReq, 0, null,
                        comType, -1, cmd, serial);
            }
            break;
            case 4: {
                if (ExConstants.DEBUG_LOG) {
                    LogUtil.d("exvmoseng",
                        "dispatchCommonCmdSubEvent ROM rotate cmd " + cmd);
                }
                notifyAllListener(romId, commonReq, 0, null,
                        comType, -1, cmd, serial);
            }
            break;
            case 5: {
                if (ExConstants.DEBUG_LOG) {
                    LogUtil.d("exvmoseng",
                        "engdevdis dispatchCommonCmdSubEvent ROM rotate with win wh cmd " + cmd);
                }
                notifyAllListener(romId, commonReq, 0, null,
                        comType, -1, cmd, serial);
            }
            break;
            // Unlisted subtypes are forwarded the same way as 1, 3, 4 and 5.
            default: {
                if (ExConstants.DEBUG_LOG) {
                    LogUtil.d("exvmoseng",
                        "default dispatchCommonCmdSubEvent ROM rotate with win wh cmd " + cmd);
                }
                notifyAllListener(romId, commonReq, 0, null,
                        comType, -1, cmd, serial);
            }
        }
    }
}
