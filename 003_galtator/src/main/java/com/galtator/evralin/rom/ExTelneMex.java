/*
 * Runs a long-lived Android service that links a guest system to an engine through a session
 * object, RomSessionCtr. It turns local broadcasts, observer callbacks, installer and transfer
 * callbacks, and binder calls into ExRequest messages. Most outbound traffic goes through one
 * HandlerThread, whose callback switches on codes built from MSG_FORWARD_BASE, writes a parcel in
 * a fixed field order and calls mRomSessionCtr.send. Items taken from mReponseQueue, which is
 * shared with RomSessionCtr, pass to the abstract processParsedMsgInWorkThread, and codes the
 * callback does not match go to processInMainThread. A heartbeat timer on the same handler closes
 * the socket once the miss count for a ping reaches two.
 */
package com.galtator.evralin.rom;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.galtator.evralin.ArgsParcel;
import com.galtator.evralin.ExConstants;
import com.galtator.evralin.ITelneMex;
import com.galtator.evralin.ResultParcel;
import com.galtator.evralin.protocol.ParsedTransfor;
import com.galtator.evralin.sample.rom.ExFileTransfer;
import com.galtator.evralin.sample.rom.ExPackageInstaller;
import com.galtator.evralin.sample.rom.GlobalContentObserver;
import com.galtator.evralin.sample.rom.OrientationEventHandler;
import com.galtator.evralin.sample.rom.apks.VmosApksInstaller;
import com.galtator.evralin.utils.ContextUserUtils;
import com.galtator.evralin.utils.LogUtil;
import com.galtator.evralin.utils.MediaControllerHandler;
import com.galtator.evralin.utils.RomNotificationListenerService;
import com.galtator.evralin.utils.UserHandleUtils;
import com.galtator.evralin.utils.VmosCliper;
import com.galtator.evralin.utils.VolumeObserver;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * Abstract because two jobs are left to a subclass: handling queued session items
 * (processParsedMsgInWorkThread) and handling message codes the main callback does not match
 * (processInMainThread). It implements every listener interface so the installer, clipboard,
 * volume, settings, rotation and transfer helpers can all call back into this one object.
 */
public abstract class ExTelneMex extends Service implements ExPackageInstaller.OnInstallListener,
		VmosCliper.OnClipCapture, VolumeObserver.OnVolumeMuteListener, GlobalContentObserver.OnGlobalContentListener,
		OrientationEventHandler.WindowRotationChangeListener,VmosApksInstaller.OnInstallListener,ExFileTransfer.OnTransferListener {

	/**
	 * Handed to RomSessionCtr in onCreate and drained by DataProcessor with take(). It is
	 * unbounded, so adding to it never blocks.
	 */
	private LinkedBlockingQueue<Object> mReponseQueue = new LinkedBlockingQueue<>();
	/**
	 * Started in onCreate and quit in onDestroy. Its looper carries mMainHandler, which serializes
	 * most outbound requests, so their parcels are built one at a time in posting order.
	 */
	private HandlerThread mMainThread;
	/**
	 * Null until onCreate has run, which is why onMuteChange, onGlobalSettingsChange and
	 * submitExcutorsResultToLooper check it before posting.
	 */
	private Handler mMainHandler;
	/**
	 * Package-private so classes in this package can reach it. It is created in onCreate once the
	 * rom id and kernel flag are known, and it is closed last in onDestroy.
	 */
	RomSessionCtr mRomSessionCtr;
	private ExecutorService concurrencyExecutor;
	private UserAddBroadcastReceiver userAddBroadcastReceiver;
	private InstallBroadcastReceiver mTraceReceiver;
	private InstallBroadcastReceiver mRomTraceReceiver;
	private InstallBroadcastReceiver mRomHotSeatReceiver;
	private InstallBroadcastReceiver mRomPackageDetectReceiver;
	private InstallBroadcastReceiver mRomSpeakerOnReceiver;
	/**
	 * Receivers for the permission and custom-event actions, keyed by Android user id. Each user
	 * gets at most one, even when registerRomPermissionReceiver runs again after a user-added
	 * broadcast.
	 */
	private SparseArray<InstallBroadcastReceiver> mPermissionReceivers;
	private InstallBroadcastReceiver mRomEventReceiver;
	/**
	 * Starts at 1 and is replaced in onCreate by the hexadecimal value of rf.bnum. Most event
	 * requests write it as their first parcel field.
	 */
	int mRomId=1;

	private GlobalContentObserver mGlobalContentObserver;
	public OrientationEventHandler mOrientationEventHandler;
	private VmosCliper mVmosCliper;
	private VolumeObserver mVolumeObserver;

	/**
	 * Binder surface returned by onBind. Each call builds an ExRequest on the binder thread and
	 * passes it straight to mRomSessionCtr, skipping the main handler queue.
	 */
	private final ITelneMex.Stub mBinder = new ITelneMex.Stub() {
		@Override
		public void sendACK(int romID, int ack) throws RemoteException {
			mRomSessionCtr.sendACK(romID,ack);
		}

		@Override
		public void sendWithArgs(int romID, int request, ArgsParcel args) throws RemoteException {
			ExTelneMex.this.sendReqWithArgs(romID,request,args);
		}

		@Override
		public void sendHeartBeat(int romID, int request) throws RemoteException {
			// A heartbeat from a binder client carries only the request code, while the service's
			// own sendHeartBeat also writes mRomId.
			ExRequest er = new ExRequest(request);
			mRomSessionCtr.send(romID,er);
		}

		@Override
		public void sendEventToEngine(int romID, int request, ArgsParcel args) throws RemoteException {
			ExRequest er = new ExRequest(request);
			// Writes the service's own mRomId as the first field, even though romID chooses the
			// send target, and then writes the caller's arguments.
			er.mParcel.writeInt(mRomId);
			er.mParcel.writeParcelable(args, 0);
			mRomSessionCtr.send(romID, er);
		}

		@Override
		public void sendList(int romId, String serial,int err,List list) throws RemoteException {
			// Reuses the caller's serial and error, so the list goes out as a reply to that serial
			// rather than as a new request.
			ExRequest exRequest = new ExRequest(serial,err);
			exRequest.mParcel.writeList(list);
			mRomSessionCtr.send(romId,exRequest);
		}


	};


	/**
	 * Held only between handleStartPingTimer and cleanup. It is acquired with a 5000 ms timeout,
	 * so it lets go on its own if cleanup is not reached first.
	 */
	private PowerManager.WakeLock mPartialWakeLock;
	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.d("exvmosR","lchTraceLog start  proc service create");
		// The receivers are registered before mMainHandler exists. This works because
		// registerReceiver without a handler delivers onReceive on the main thread, and that
		// cannot happen until onCreate returns.
		registerAddUserReceiver();
		registerTraceReceiver();
		registerRomTraceReceiver();
		registerRomHotseatReceiver();
		registerRomPackageDetectReceiver();
		registerRomAudioReceiver();
		registerRomPermissionReceiver();
		registerRomEventReceiver();
		VmosApksInstaller.getInstance().registerInstallReceiver(getApplicationContext(),this);

		mGlobalContentObserver=new GlobalContentObserver(getApplicationContext());
		mGlobalContentObserver.setmGlobalListener(this);
		mGlobalContentObserver.startGlobalListening();
		mOrientationEventHandler=new OrientationEventHandler(getApplicationContext());
		mOrientationEventHandler.setmWindowRotationChangeListener(this);
		mOrientationEventHandler.watchRotationReflect();

		mVolumeObserver=new VolumeObserver(getApplicationContext());
		mVolumeObserver.setOnVolumeMuteListener(this);
		mVolumeObserver.startListeningMuteChange();


		ExPackageInstaller.getInstance().initInstaller(getApplicationContext());
		ExPackageInstaller.getInstance().registerOnInstallListener(this);

		ExFileTransfer.getInstance().initFileTransfer();
		ExFileTransfer.getInstance().registerOnTransferListener(this);

		// A fixed pool of twice the core count. Core and maximum sizes are equal and the deque is
		// unbounded, so extra tasks wait in the queue instead of adding threads. The 60 ms
		// keep-alive does not apply to core threads by default. Example: 4 cores give 8 threads.
		int N = Runtime.getRuntime().availableProcessors();
		concurrencyExecutor = new ThreadPoolExecutor(2*N, 2*N,
				60L, TimeUnit.MILLISECONDS,
				new LinkedBlockingDeque<Runnable>());

		mMainThread=new HandlerThread("RomMainThread");
		mMainThread.start();
		mMainHandler=new Handler(mMainThread.getLooper(),mMainCallback);
		// The rom number is parsed as hexadecimal: "01" gives 1 and "0a" gives 10. If parsing
		// fails, the stack trace is printed and mRomId stays at 1.
		String romIDstr= getSystemProperty("rf.bnum", "01");
		try {
			mRomId=Integer.parseInt(romIDstr,16);
		}catch (Exception e){
			e.printStackTrace();
		}
		if(ExConstants.DEBUG_LOG) {
			LogUtil.d("exvmosR", this + " onCreate " + romIDstr+" "+mRomId);
		}
		// Only the exact value "1" marks a kernel rom. The default "0" or any other value gives
		// false.
		boolean isKernelRom="1".equals(getSystemProperty("ro.kernel", "0"));
		mRomSessionCtr=new RomSessionCtr(mReponseQueue,mRomId,isKernelRom);
		// Starts the single consumer thread for mReponseQueue only after mRomSessionCtr has been
		// built. The thread loops without end.
		new Thread(new DataProcessor()).start();

		// Built after mMainHandler because the clipboard helper is given that handler.
		mVmosCliper = new VmosCliper(getApplicationContext(),mMainHandler);
		mVmosCliper.setmOnClipCapture(this);
		mVmosCliper.addPrimaryClipChangedListener();


		MediaControllerHandler.addOnActiveSessionsChangedListener(this);
        // Runs the notification-listener check once on the handler thread at startup.
        // SEND_PROP_RESULT posts it again whenever the persist.noti.enable property is reported.
        mMainHandler.sendEmptyMessage(MSG_GRANT_NOTIFICATION_ENABLE);
	}
	/**
	 * Reads a system property by reflection on SystemProperties.get(String). Any reflection
	 * failure is printed and treated as a missing value. A null or empty result returns
	 * defaultValue. Every call logs the key, the raw value and the default.
	 */
	public static String getSystemProperty(String key, String defaultValue) {
		String value = null;
		try {
			Class<?> systemPropertiesClz = Class.forName("android.os.SystemProperties");
			Method mtd = systemPropertiesClz.getMethod("get", new Class[]{String.class});
			mtd.setAccessible(true);
			value = (String) mtd.invoke(null, new Object[]{key});
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("ExTelneMex", "getSystemProperty " + key +" = "+value+", default = "+defaultValue);
		return TextUtils.isEmpty(value) ? defaultValue : value;
	}
	/**
	 * Uses the same reflection approach on SystemProperties.getInt(String, int) and passes defVal
	 * to the platform call too. If reflection itself fails, defVal is returned and the error is
	 * logged only when DEBUG_LOG is on.
	 */
	public static int getInt(String key, int defVal) {
		int value=defVal;
		try {
			Class<?> systemPropertiesClz = Class.forName("android.os.SystemProperties");
			Method mtd = systemPropertiesClz.getMethod("getInt", new Class[]{String.class,int.class});
			mtd.setAccessible(true);
			value = (Integer) mtd.invoke(null, new Object[]{key,defVal});
		} catch (Exception e) {
			if(ExConstants.DEBUG_LOG) {
				LogUtil.e("exvmosR","get error() " + e);
			}
		}
		return value;
	}

	/**
	 * START_STICKY lets the system restart the service after it is killed, possibly with a null
	 * intent, which handleLauncherIntent ignores.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handleLauncherIntent(intent);
		return START_STICKY;
	}
	/**
	 * In-process twin of the binder's sendACK, with the same delegation to the session.
	 */
	public void sendACK(int romID,int ack){
		mRomSessionCtr.sendACK(romID,ack);
	}
	/**
	 * Every client gets the same stub instance, so all bound callers share one session and one rom
	 * id.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Stops the observers first and then unregisters every receiver. Next it quits the handler
	 * thread, which discards messages still waiting in its queue. Only after that does it close
	 * the session.
	 */
	@Override
	public void onDestroy() {
		mOrientationEventHandler.removeRotationWatcherReflect();
		mGlobalContentObserver.stopGlobalListening();
        mVolumeObserver.stopListeningMuteChange();
		mVmosCliper.removePrimaryClipChangedListener();
		unregisterTraceReceiver();
		unregisterRomTraceReceiver();
		unregisterRomHotseatReceiver();
		unregisterRomPackageDetectReceiver();
		unregisterRomAudioReceiver();
		unregisterRomPermissionReceiver();
		unregisterRomEventReceiver();
		unregisterAddUserReceiver();
		VmosApksInstaller.getInstance().unregisterInstallReceiver(getApplicationContext(),this);
		mMainThread.quit();
		mRomSessionCtr.close();
		super.onDestroy();
	}
	/**
	 * Frames a request as its code followed by the caller's ArgsParcel. It writes no rom id field,
	 * unlike the event senders below.
	 */
	public void sendReqWithArgs(int romID, int request, ArgsParcel args){
		ExRequest er = new ExRequest(request);
		er.mParcel.writeParcelable(args, 0);
		mRomSessionCtr.send(romID,er);
	}
	/**
	 * Sends heartbeat request 8 carrying mRomId. The returned serial goes into the timeout
	 * message, so MSG_SEND_PING_OUT_TIME checks the miss count of this particular ping.
	 */
	public String sendHeartBeat(int romID){
		ExRequest er = new ExRequest(8);
		er.mParcel.writeInt(mRomId);
		mRomSessionCtr.send(romID,er);
		return er.mSerial;
	}
	/**
	 * Handles every message on RomMainThread. Each branch returns true, so the Handler's own
	 * handleMessage is never reached.
	 */
	private Handler.Callback mMainCallback=new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Sets background priority for the looper thread. It is done inside the callback, so
			// it is repeated on each message rather than set once when the thread starts.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			if(ExConstants.DEBUG_LOG) {
				LogUtil.d("exvmosR",msg.what + " process in " + Thread.currentThread().getName() + ", " + msg);
			}
			switch (msg.what) {
				case ExTelneMex.MSG_SEND_ROMEVENT:
					// arg1 holds the event code chosen by InstallBroadcastReceiver and obj holds
					// its text. The text is enriched by reConstructEvent and sent as request 15
					// through traceEvent.
					String regExp= (String) msg.obj;
					int event=msg.arg1;
					// Event 13, which comes from trace event 3, is skipped unless
					// persist.activity.onresume is exactly "1". The property is read again for
					// each such event.
					if(13==event){
						boolean onRresume = "1".equals(getSystemProperty("persist.activity.onresume", "0"));
						if(!onRresume){
							break;
						}
					}
					regExp=reConstructEvent(regExp,event);
					traceEvent(event,regExp);
					break;
				case ExTelneMex.RESOLVE_PKG_MSG_IN_MAIN:
					// The reply reuses the original serial and error. The reader must take romId,
					// then the list, then the like-condition, in that order.
					ParsedTransfor parsedTransfor= (ParsedTransfor) msg.obj;
					String condition = parsedTransfor.likeCondition;
					ExRequest exRequest = new ExRequest(parsedTransfor.serial,parsedTransfor.error);
					if(ExConstants.DEBUG_LOG) {
						LogUtil.d("exvmosR", parsedTransfor.romId+ "..." + msg.arg1 + " parsedTransfor.data "+parsedTransfor.data+" condition "+condition);
					}
					exRequest.mParcel.writeInt(parsedTransfor.romId);
					exRequest.mParcel.writeList((List) parsedTransfor.data);
					exRequest.mParcel.writeString(condition);
					// All result replies pass 0 as the send target, whereas sendRomEventToEngine
					// and sendLaunchCustomEventToEngine pass mRomId.
					mRomSessionCtr.send(0,exRequest);
					break;
				case ExTelneMex.SEND_INTALL_ESULT:
					ParsedTransfor installTransfor= (ParsedTransfor) msg.obj;
					ExRequest installRequest = new ExRequest(installTransfor.serial,installTransfor.error);
					if(ExConstants.DEBUG_LOG) {
						LogUtil.d("exvmosR", installTransfor.romId+ " to send install to engine " + installTransfor.data);
					}
					// The install result writes the data string before romId. This is the reverse
					// of the package-list and launch replies, so each case's order must match its
					// own reader.
					installRequest.mParcel.writeString((String) installTransfor.data);
					int romid = installTransfor.romId;
					installRequest.mParcel.writeInt(romid);
					mRomSessionCtr.send(0,installRequest);
					break;
				case ExTelneMex.SEND_PROP_RESULT:
					ParsedTransfor propTransfor= (ParsedTransfor) msg.obj;
					ExRequest propRequest = new ExRequest(propTransfor.serial,propTransfor.error);
					if(ExConstants.DEBUG_LOG) {
						LogUtil.d("exvmosR", "to send prop to engine " + propTransfor.data);
					}
					propRequest.mParcel.writeString((String) propTransfor.data);
					propRequest.mParcel.writeInt(propTransfor.romId);
					mRomSessionCtr.send(0,propRequest);
					// a changed notification property re-checks the notification listener
					if(propTransfor.data!=null && ((String) propTransfor.data).startsWith("persist.noti.enable")){
						if(ExConstants.DEBUG_LOG) {
							LogUtil.d("exvmosR", "to e/d notification service  " + propTransfor.data);
						}
						// Posts the check instead of running it here, so it runs after this reply
						// has been sent. It then rereads persist.noti.enable through getInt.
						mMainHandler.sendEmptyMessage(MSG_GRANT_NOTIFICATION_ENABLE);
					}
					break;
					case ExTelneMex.SEND_UNINTALL_ESULT:
						ParsedTransfor uninstallTransfor= (ParsedTransfor) msg.obj;
						ExRequest uninstallRequest = new ExRequest(uninstallTransfor.serial,uninstallTransfor.error);
						// Same field order as the install result: the string, then romId.
						uninstallRequest.mParcel.writeString((String) uninstallTransfor.data);
						int unromid = uninstallTransfor.romId;
						uninstallRequest.mParcel.writeInt(unromid);
						mRomSessionCtr.send(0,uninstallRequest);
						break;
					case ExTelneMex.SEND_LAUNCH_ESULT:
						ParsedTransfor launchTransfor= (ParsedTransfor) msg.obj;
						String app = (String) launchTransfor.data;
						ExRequest launchRequest = new ExRequest(launchTransfor.serial,launchTransfor.error);
						if(ExConstants.DEBUG_LOG) {
							LogUtil.d("exvmosR", "send launch result to engine " + launchTransfor);
						}
						// Launch reply fields in order: romId, the app text from data,
						// installState, then mediaType.
						launchRequest.mParcel.writeInt(launchTransfor.romId);
						launchRequest.mParcel.writeString(app);
						launchRequest.mParcel.writeInt(launchTransfor.installState);
						launchRequest.mParcel.writeInt(launchTransfor.mediaType);
						mRomSessionCtr.send(0,launchRequest);
						break;
					case ExTelneMex.SEND_LIST_RESULT:
						ParsedTransfor pkgTransfor = (ParsedTransfor) msg.obj;
						ExRequest pkgRequest = new ExRequest(pkgTransfor.serial,pkgTransfor.error);
						if(ExConstants.DEBUG_LOG) {
							LogUtil.d("exvmosR", pkgTransfor.romId+ ">>"  + msg.arg1 + " read pkg list " + pkgTransfor.data);
						}
						// Package-list reply: romId, mediaType, then data, which must be a String
						// or null because of the cast.
						pkgRequest.mParcel.writeInt(pkgTransfor.romId);
						pkgRequest.mParcel.writeInt(pkgTransfor.mediaType);
					pkgRequest.mParcel.writeString((String) pkgTransfor.data);
						mRomSessionCtr.send(0,pkgRequest);
						break;
				case ExTelneMex.SEND_LIST_ESULT:
					// Unlike RESOLVE_PKG_MSG_IN_MAIN, this reply carries its data as a String
					// rather than a List, followed by the like-condition.
					sendInstallQueueResult(msg);
					break;
					case ExTelneMex.SEND_FILE_TYPE_RESULT:
						ParsedTransfor fileTypeTransfor= (ParsedTransfor) msg.obj;
						ExRequest fileTypeRequest = new ExRequest(fileTypeTransfor.serial,fileTypeTransfor.error);
						if(ExConstants.DEBUG_LOG) {
							LogUtil.d("exvmosR", msg.arg1+ " type parsedTransfor.data " + fileTypeTransfor.data);
						}
						fileTypeRequest.mParcel.writeInt(fileTypeTransfor.romId);
						// msg.arg1 is written as the second int, so whoever posts this code must
						// set arg1 as well as obj.
						fileTypeRequest.mParcel.writeInt(msg.arg1);
						fileTypeRequest.mParcel.writeList((List) fileTypeTransfor.data);
						mRomSessionCtr.send(0,fileTypeRequest);
						break;

				case ExTelneMex.SEND_DISPLAY_INFO_RESULT:
					ParsedTransfor dispInfoTransfor= (ParsedTransfor) msg.obj;
					ExRequest dispInfoRequest = new ExRequest(dispInfoTransfor.serial,dispInfoTransfor.error);
					if(ExConstants.DEBUG_LOG) {
						LogUtil.d("exvmosR", dispInfoTransfor.romId+ ">>" + msg.arg1 + " read display info " + dispInfoTransfor.data);
					}
					dispInfoRequest.mParcel.writeInt(dispInfoTransfor.romId);
					dispInfoRequest.mParcel.writeInt(dispInfoTransfor.mediaType);
					dispInfoRequest.mParcel.writeString((String) dispInfoTransfor.data);
					mRomSessionCtr.send(0,dispInfoRequest);
					break;
				case ExTelneMex.RESOLVE_PINGPONG_MSG_IN_MAIN:
					ParsedTransfor pong= (ParsedTransfor) msg.obj;
					if(ExConstants.DEBUG_LOG) {
						LogUtil.d("exvmosR", "---pong -" + pong);
					}
					// Does not remove the pending timeout message. When that message fires, it
					// reads the count for its own serial through getHeartBeatTimeoutCount.
					mRomSessionCtr.clearPongTimeoutCount(pong.serial);
					break;
					case ExTelneMex.MSG_SEND_START_PING_TIMER:
						if(ExConstants.DEBUG_LOG) {
							LogUtil.d("exvmosR", "---start timer -");
						}
                        handleStartPingTimer();
						break;
					case ExTelneMex.MSG_SEND_PING_OUT_TIME:
						String serial= (String) msg.obj;
						// Two or more misses for this serial release the wake lock, cancel the
						// timer and close the socket. Otherwise a new heartbeat is sent and the
						// timer is re-armed with the new serial, so a ping goes out every 5 s
						// while the count stays below two. The first firing uses the serial "0"
						// set by handleStartPingTimer.
						int lostCount = mRomSessionCtr.getHeartBeatTimeoutCount(serial);
						if(ExConstants.DEBUG_LOG) {
							LogUtil.d("exvmosR", lostCount + "---retry ping -" + msg.arg1);
						}
						if(lostCount>=2){
							if(ExConstants.DEBUG_LOG) {
								LogUtil.e("exvmosR", "connect error,reconnect!--------------------------");
							}
                            // cleanup removes any queued timeout before the socket is closed. No
                            // further pings are scheduled until MSG_SEND_START_PING_TIMER arrives
                            // again.
                            cleanup();
							mRomSessionCtr.closeRomSocket();
						}else{
							serial = sendHeartBeat(0);
							if(ExConstants.DEBUG_LOG) {
								LogUtil.d("exvmosR", "---retry ping -" + msg.arg1+">>>>>>>"+serial);
							}
							startHeartBeatTimer(serial);
						}
						break;
					case ExTelneMex.MSG_SEND_VALUES_SHOW_LAUNCHER:
						// Each launcher-style code maps to a fixed engine request: 11 launcher, 12
						// settings, 26 hide seat, 37 import, and 27 further down. All of them use
						// the same constant payload.
						sendRomEventToEngine(11);
						break;
					case ExTelneMex.MSG_SEND_VALUES_SHOW_SETTINGS:
						sendRomEventToEngine(12);
						break;
					case ExTelneMex.MSG_SEND_VALUES_SHOW_HIDESEAT:
						sendRomEventToEngine(26);
						break;
					case ExTelneMex.MSG_SEND_VALUES_SHOW_IMPORT:
						sendRomEventToEngine(37);
						break;
					case ExTelneMex.MSG_SEND_LAUNCH_CUSTOM:
						String launchAlias = (String) msg.obj;
						// obj is the alias picked by handleLauncherIntent and is sent under
						// request 42.
						sendLaunchCustomEventToEngine(42,launchAlias);
						break;
						case ExTelneMex.MSG_SEND_TOGGLE:
							// obj must be an Integer. It is sent as decimal text under common
							// command type 3.
							Integer value = (Integer) msg.obj;
							if(ExConstants.DEBUG_LOG) {
								LogUtil.d("exvmosR", " capture current  focused window is home "+value);
							}
							sendCommonCmdToEngine(3,value.toString());
							break;
						case ExTelneMex.MSG_SEND_ROTATION:
							Integer rotate = (Integer) msg.obj;
							if(ExConstants.DEBUG_LOG) {
								LogUtil.d("exvmosR", " rom rotate  "+rotate);
							}
							// obj must be an Integer. It is sent as decimal text under common
							// command type 4, before the fuller flip info that onRotationChanged
							// posts next.
							sendCommonCmdToEngine(4,rotate.toString());
							break;
					case MSG_GRANT_NOTIFICATION_ENABLE:
						// The default 0 means the listener service is disabled unless
						// persist.noti.enable holds a positive number.
						int notiEnbale=getInt("persist.noti.enable",0);
						boolean yes = notiEnbale > 0;
						if(ExConstants.DEBUG_LOG) {
							LogUtil.d("exvmosR", notiEnbale+" check notification enable " + yes);
						}
						if(yes) {
							initNotificationListener();
						}else{
							RomNotificationListenerService.disabledNotificationListenerService(getApplicationContext());
						}
						break;
					case ExTelneMex.MSG_SEND_CLIP_COMMAND:
						// Defaults to 1, so engine text is written into the guest clipboard unless
						// persist.clip.enable is zero or negative.
						int clipEnbale=getInt("persist.clip.enable",1);
						boolean enable = clipEnbale > 0;
						if(enable) {
							ParsedTransfor clipCopy = (ParsedTransfor) msg.obj;
							String content = (String) clipCopy.data;
							mVmosCliper.setPrimaryClip(content);
						}else{
							if(ExConstants.DEBUG_LOG) {
								LogUtil.d("exvmosR", " clip disable ");
							}
						}
						break;
					case ExTelneMex.MSG_SEND_MUTE_COMMAND:
						boolean mute = (Boolean) msg.obj;
						// The mute state travels as the text "true" or "false" in request 19, with
						// 0 in the int slot.
						ArgsParcel argsParcel = new ArgsParcel(0, mute?"true":"false");
						ExRequest er = new ExRequest(19);
						er.mParcel.writeInt(mRomId);
						er.mParcel.writeParcelable(argsParcel, 0);
						mRomSessionCtr.send(0,er);
						break;
					case ExTelneMex.SEND_START_ROM_EVENT:
					case ExTelneMex.SEND_INSTALL_ROM_EVENT:
						// Both the start and install rom events reply with romId and mediaType
						// only, with no string field.
						ParsedTransfor romIntentTransfor= (ParsedTransfor) msg.obj;
						ExRequest romIntentRequest = new ExRequest(romIntentTransfor.serial,romIntentTransfor.error);
						if(ExConstants.DEBUG_LOG) {
							LogUtil.d("exvmosR", "send start rom intent result to engine " + romIntentTransfor);
						}
						romIntentRequest.mParcel.writeInt(romIntentTransfor.romId);
						romIntentRequest.mParcel.writeInt(romIntentTransfor.mediaType);
						mRomSessionCtr.send(0,romIntentRequest);
						break;
					case ExTelneMex.RECONECT_SOCKET:
						if(ExConstants.DEBUG_LOG) {
							LogUtil.d("exvmosR", " rom reconnect socket");
						}
						mRomSessionCtr.reconnectSocket();
						break;
				case SEND_ROM_DISPLAY_FLIP_EVENT:
					Integer rotateWIn= (Integer) msg.obj;
					// getWindowInfo must return exactly four values, or each is replaced by -100.
					// Example: {1080, 1920, 1, 0} with capture rotation 1 gives
					// "dw=1080|dh=1920|dr=1|wr=0|capr=1", which is sent as common command type 5.
					int[] rote = mOrientationEventHandler.getWindowInfo();
					StringBuilder stringBuilder=new StringBuilder();
					if(rote!=null&&rote.length==4){

						stringBuilder.append("dw=");
						stringBuilder.append(rote[0]);
						stringBuilder.append("|");
						stringBuilder.append("dh=");
						stringBuilder.append(rote[1]);
						stringBuilder.append("|");
						stringBuilder.append("dr=");
						stringBuilder.append(rote[2]);
						stringBuilder.append("|");
						stringBuilder.append("wr=");
						stringBuilder.append(rote[3]);
						stringBuilder.append("|");
						stringBuilder.append("capr=");
						stringBuilder.append(rotateWIn);
					}else{
						stringBuilder.append("dw=");
						stringBuilder.append(-100);
						stringBuilder.append("|");
						stringBuilder.append("dh=");
						stringBuilder.append(-100);
						stringBuilder.append("|");
						stringBuilder.append("dr=");
						stringBuilder.append(-100);
						stringBuilder.append("|");
						stringBuilder.append("wr=");
						stringBuilder.append(-100);
						stringBuilder.append("|");
						stringBuilder.append("capr=");
						stringBuilder.append(rotateWIn);
					}
					if(ExConstants.DEBUG_LOG) {
						Log.d("exvmosR", rotateWIn + " rotateWIn rom rotate more:" + stringBuilder.toString());
					}
					sendCommonCmdToEngine(5,stringBuilder.toString());
					break;
				case MSG_SET_PROPERTY:
					// obj is the screen_capture value passed on by onGlobalSettingsChange and is
					// sent as common command type 2. The cast requires a String.
					String path=(String)msg.obj;
					sendCommonCmdToEngine(2,path);
					break;
				case MSG_SEND_DOC_LAUNCHER:
					sendRomEventToEngine(27);
					break;
				// Codes 5027, 5032 to 5034, 5036, 5038 and 5039 have no named constant here. They
				// all reply with romId, mediaType and a string through sendDataResult.
				case MSG_FORWARD_BASE + 27:
				case MSG_FORWARD_BASE + 32:
				case MSG_FORWARD_BASE + 33:
				case MSG_FORWARD_BASE + 34:
				case MSG_FORWARD_BASE + 36:
				case MSG_FORWARD_BASE + 38:
				case MSG_FORWARD_BASE + 39:
					sendDataResult(msg);
					break;
				case MSG_FORWARD_BASE + 31:
					// Code 5031 replies with the two ints only.
					sendNullDataResult(msg);
					break;
				case ExTelneMex.SEND_FILE_TRANS_REQUEST:
					// File transfer request: the data string first, then romId, under the serial
					// and error of the ParsedTransfor.
					ParsedTransfor transferFileTransfor = (ParsedTransfor) msg.obj;
					if(ExConstants.DEBUG_LOG) {
						LogUtil.d("exvmosR", "rom send to engine : transferFileTransfor = " + transferFileTransfor );
					}
					ExRequest transferFileRequest = new ExRequest(transferFileTransfor.serial,transferFileTransfor.error);
					transferFileRequest.mParcel.writeString((String) transferFileTransfor.data);
					transferFileRequest.mParcel.writeInt(transferFileTransfor.romId);
					mRomSessionCtr.send(0,transferFileRequest);
					break;
				case Call_TRACE_EVENT:
					// Sends request 15 with event 15 and the raw data text. It skips the
					// reConstructEvent step that MSG_SEND_ROMEVENT applies.
					String regExp1= (String) ((ParsedTransfor) msg.obj).data;
					traceEvent(15,regExp1);
					break;
				case MODULE_PROTOCOL_EVENT_GET_USER_IDS:
					// User-id reply: romId, mediaType, then data as a String.
					ParsedTransfor userIdsTransfor = (ParsedTransfor) msg.obj;
					ExRequest userIdsRequest = new ExRequest(userIdsTransfor.serial,userIdsTransfor.error);
					if(ExConstants.DEBUG_LOG) {
						LogUtil.d("exvmosR", userIdsTransfor.romId+ ">>"  + msg.arg1 + " read user ids " + userIdsTransfor.data);
					}
					userIdsRequest.mParcel.writeInt(userIdsTransfor.romId);
					userIdsRequest.mParcel.writeInt(userIdsTransfor.mediaType);
					userIdsRequest.mParcel.writeString((String) userIdsTransfor.data);
					mRomSessionCtr.send(0,userIdsRequest);
					break;
				default:
					// Any other code, including those posted by submitExcutorsResultToLooper, goes
					// to the subclass on this thread.
					processInMainThread(msg);
					break;
			}
			return true;
		}
	};
	/**
	 * Replies with the serial and error of the ParsedTransfor plus romId and mediaType, and no
	 * data field.
	 */
	private void sendNullDataResult(Message msg){
		ParsedTransfor romIntentTransfor= (ParsedTransfor) msg.obj;
		ExRequest romIntentRequest = new ExRequest(romIntentTransfor.serial,romIntentTransfor.error);
		if(ExConstants.DEBUG_LOG) {
			LogUtil.d("exvmosR", "send start rom intent result to engine " + romIntentTransfor);
		}
		romIntentRequest.mParcel.writeInt(romIntentTransfor.romId);
		romIntentRequest.mParcel.writeInt(romIntentTransfor.mediaType);
		mRomSessionCtr.send(0,romIntentRequest);
	}
	/**
	 * Reply shape shared by the raw MSG_FORWARD_BASE codes: romId, mediaType, then data cast to
	 * String.
	 */
	private void sendDataResult(Message msg){
		ParsedTransfor transfor= (ParsedTransfor) msg.obj;
		ExRequest request = new ExRequest(transfor.serial,transfor.error);
		request.mParcel.writeInt(transfor.romId);
		request.mParcel.writeInt(transfor.mediaType);
		request.mParcel.writeString((String) transfor.data);
		mRomSessionCtr.send(0,request);
	}
	private void sendStringEvent(int what,Message msg){
		ParsedTransfor transfor= (ParsedTransfor) msg.obj;
		ArgsParcel argsParcel = new ArgsParcel(0, (String) transfor.data);
		ExRequest er = new ExRequest(what);
		er.mParcel.writeInt(mRomId);
		er.mParcel.writeParcelable(argsParcel, 0);
		mRomSessionCtr.send(0,er);
	}
	/**
	 * Same serial and error reuse as the other replies. It writes romId, data as a String, then
	 * likeCondition, which may be null.
	 */
	private void sendInstallQueueResult(Message msg){
		ParsedTransfor queueTransfor= (ParsedTransfor) msg.obj;
		String quecondition = queueTransfor.likeCondition;
		ExRequest queueRequest = new ExRequest(queueTransfor.serial,queueTransfor.error);
		if(ExConstants.DEBUG_LOG) {
			LogUtil.d("exvmosR", queueTransfor.romId+ "..." + msg.arg1 + " sendInstallQueueResult.data "+queueTransfor.data+" condition "+quecondition);
		}
		queueRequest.mParcel.writeInt(queueTransfor.romId);
		queueRequest.mParcel.writeString((String) queueTransfor.data);
		queueRequest.mParcel.writeString(quecondition);
		mRomSessionCtr.send(0,queueRequest);
	}
	public void notifyAllListener(int romId, List list) {

	}
	/**
	 * take() blocks until an item arrives and never returns null, because LinkedBlockingQueue
	 * rejects null elements. The inner loop therefore ends only on an interrupt, after which the
	 * outer loop waits again. Items are handled one at a time on this thread, in queue order.
	 */
	class DataProcessor implements Runnable {

		@Override
		public void run() {
			while (true) {
				try {
					//在这里处理 rom返回的数据
					Object reuslt = null;
					while ((reuslt = mReponseQueue.take()) != null) {
						if(ExConstants.DEBUG_LOG) {
							LogUtil.d("exvmosR", "client DataProcessor reuslt " + reuslt);
						}
						processParsedMsgInWorkThread(reuslt);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	}
	/**
	 * Posts an empty message whose what is the result itself, so reuslt must be an Integer for the
	 * unboxing cast. If the handler has not been created, nothing is posted. A code the callback
	 * does not match reaches processInMainThread.
	 */
	public void submitExcutorsResultToLooper(Object reuslt){
		if(mMainHandler!=null){
			if(ExConstants.DEBUG_LOG) {
				LogUtil.d("exvmosR", "client DataProcessor reuslt3 "+reuslt);
			}
			int event=(int)reuslt;
			mMainHandler.sendEmptyMessage(event);
		}
	}
	/**
	 * Called on the DataProcessor thread for every queued item. A slow implementation delays every
	 * later item.
	 */
	public abstract void processParsedMsgInWorkThread(Object reuslt);
	/**
	 * Runs on RomMainThread for codes the main callback does not handle.
	 */
	public abstract void processInMainThread(Message msg);
	/**
	 * Lets other classes post the codes defined below onto the same serialized thread.
	 */
	public Handler getRomMainHandler() {
		return mMainHandler;
	}
	/**
	 * Runs work on the fixed pool built in onCreate. The pool is null before onCreate.
	 */
	public void execute(Runnable runnable){
		concurrencyExecutor.execute(runnable);
	}

	/**
	 * Reports APK installer state as request 7, with the state in the int slot and the path as
	 * text. The log shows ResultParcel's name for the state, or the number.
	 */
	@Override
	public void onApksInstall(String apkFilePath, int state) {
		String stateStr = ResultParcel.getFuncName(7, state, 0);
		LogUtil.d("exvmosR",new StringBuilder()
				.append("通知引擎更新安装状态： ").append(apkFilePath).
				append(" [").append(stateStr == "" ? Integer.toString(state) : stateStr)
				.append("]").toString());
		ArgsParcel argsParcel = new ArgsParcel(state, apkFilePath);
		ExRequest er = new ExRequest(7);
		er.mParcel.writeInt(mRomId);
		er.mParcel.writeParcelable(argsParcel, 0);
		mRomSessionCtr.send(0,er);
	}

    /**
     * The start report uses request 7 with -1000 in the int slot. onApkInstallResult puts the
     * return code there instead, so both phases share one request code.
     */
    @Override
    public void onApkInstallStart(String apkFilePath) {
		if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR",
                    "onApkInstallStart " + apkFilePath);
        }
        String s= apkFilePath + "|" +"start";
        ArgsParcel argsParcel = new ArgsParcel(-1000, apkFilePath);
        ExRequest er = new ExRequest(7);
        er.mParcel.writeInt(mRomId);
        er.mParcel.writeParcelable(argsParcel, 0);
		mRomSessionCtr.send(0,er);
    }

	/**
	 * Result report for request 7: the installer's returnCode and the file path.
	 */
	@Override
	public void onApkInstallResult(int returnCode, String apkFilePath) {
		if (ExConstants.DEBUG_LOG) {
            LogUtil.d("exvmosR",
                    "onApkInstallResult " + apkFilePath + " returnCode "+returnCode);
        }
		String s= apkFilePath + "|" + returnCode;
        ArgsParcel argsParcel = new ArgsParcel(returnCode, apkFilePath);
        ExRequest er = new ExRequest(7);
        er.mParcel.writeInt(mRomId);
        er.mParcel.writeParcelable(argsParcel, 0);
		mRomSessionCtr.send(0,er);
	}

	/**
	 * Uninstall start uses request 14 with -1001 in the int slot and the package name as text.
	 */
	@Override
	public void onApkUnInstallStart(String packageName) {
		if (ExConstants.DEBUG_LOG) {
			LogUtil.d("exvmosR",
					"onApkUnInstallStart " + packageName);
		}
		ArgsParcel argsParcel = new ArgsParcel(-1001, packageName);
		ExRequest er = new ExRequest(14);
		er.mParcel.writeInt(mRomId);
		er.mParcel.writeParcelable(argsParcel, 0);
		mRomSessionCtr.send(0,er);
	}

	/**
	 * Uninstall result on request 14, with the installer's returnCode in the int slot.
	 */
	@Override
	public void onApkUnInstallResult(int returnCode, String packageName) {
		if (ExConstants.DEBUG_LOG) {
			LogUtil.d("exvmosR",
					"onApkUnInstallResult " + packageName + " returnCode "+returnCode);
		}
		ArgsParcel argsParcel = new ArgsParcel(returnCode, packageName);
		ExRequest er = new ExRequest(14);
		er.mParcel.writeInt(mRomId);
		er.mParcel.writeParcelable(argsParcel, 0);
		mRomSessionCtr.send(0,er);
	}

	/**
	 * Transfer start uses request 40 with -1002 in the int slot and the paths text as given.
	 */
	@Override
	public void onFileTransferStart(String paths) {
		ArgsParcel argsParcel = new ArgsParcel(-1002, paths);
		ExRequest er = new ExRequest(40);
		er.mParcel.writeInt(mRomId);
		er.mParcel.writeParcelable(argsParcel, 0);
		mRomSessionCtr.send(0,er);
	}

	/**
	 * Transfer result on request 40, with returnCode in the int slot.
	 */
	@Override
	public void onFileTransferResult(int returnCode, String paths) {
		ArgsParcel argsParcel = new ArgsParcel(returnCode, paths);
		ExRequest er = new ExRequest(40);
		er.mParcel.writeInt(mRomId);
		er.mParcel.writeParcelable(argsParcel, 0);
		mRomSessionCtr.send(0,er);
	}


	/**
	 * Message codes start at 5000, above the request and event numbers used in parcels. They are
	 * protected so subclasses can post the same codes. Several gaps are handled as raw
	 * MSG_FORWARD_BASE + n cases in the callback, and the user-id code is 5400.
	 */
	protected static final int MSG_FORWARD_BASE = 5000;
	protected static final int SEND_INTALL_ESULT = MSG_FORWARD_BASE + 1;
	protected static final int SEND_FILE_TYPE_RESULT = MSG_FORWARD_BASE + 2;
	protected static final int RESOLVE_PKG_MSG_IN_MAIN = MSG_FORWARD_BASE + 3;
	protected static final int SEND_PROP_RESULT = MSG_FORWARD_BASE + 4;
	protected static final int SEND_LIST_RESULT = MSG_FORWARD_BASE + 5;
	protected static final int RESOLVE_PINGPONG_MSG_IN_MAIN = MSG_FORWARD_BASE + 6;
	protected static final int MSG_SEND_START_PING_TIMER = MSG_FORWARD_BASE + 7;
	protected static final int MSG_SEND_PING_OUT_TIME = MSG_FORWARD_BASE + 8;
	protected static final int SEND_UNINTALL_ESULT = MSG_FORWARD_BASE + 9;
	protected static final int MSG_SEND_ROMEVENT = MSG_FORWARD_BASE + 10;
	protected static final int MSG_SEND_CLIP_COMMAND = MSG_FORWARD_BASE + 11;
	protected static final int MSG_SEND_MUTE_COMMAND = MSG_FORWARD_BASE + 12;
	protected static final int MSG_GRANT_NOTIFICATION_ENABLE = MSG_FORWARD_BASE + 13;
	protected static final int MSG_SET_PROPERTY = MSG_FORWARD_BASE + 14;
	protected static final int MSG_SEND_TOGGLE = MSG_FORWARD_BASE + 15;
	protected static final int SEND_LAUNCH_ESULT = MSG_FORWARD_BASE + 16;
	protected static final int MSG_SEND_VALUES_SHOW_LAUNCHER = MSG_FORWARD_BASE + 17;
	protected static final int MSG_SEND_VALUES_SHOW_SETTINGS = MSG_FORWARD_BASE + 18;
	protected static final int MSG_SEND_ROTATION = MSG_FORWARD_BASE + 19;
	protected static final int MSG_SEND_VALUES_SHOW_HIDESEAT = MSG_FORWARD_BASE + 20;
	protected static final int MSG_SEND_DOC_LAUNCHER = MSG_FORWARD_BASE + 21;
	protected static final int SEND_LIST_ESULT = MSG_FORWARD_BASE + 22;
	protected static final int SEND_START_ROM_EVENT = MSG_FORWARD_BASE + 23;
	protected static final int SEND_ROM_DISPLAY_FLIP_EVENT = MSG_FORWARD_BASE + 24;
	protected static final int MSG_SEND_VALUES_SHOW_IMPORT = MSG_FORWARD_BASE + 25;
	protected static final int SEND_DISPLAY_INFO_RESULT = MSG_FORWARD_BASE + 26;
	protected static final int SEND_FILE_TRANS_REQUEST = MSG_FORWARD_BASE + 28;
	protected static final int SEND_INSTALL_ROM_EVENT = MSG_FORWARD_BASE + 29;
	protected static final int MSG_SEND_LAUNCH_CUSTOM = MSG_FORWARD_BASE + 30;
	protected static final int Call_TRACE_EVENT = MSG_FORWARD_BASE + 37;
	protected static final int RECONECT_SOCKET = MSG_FORWARD_BASE + 40;
	protected static final int MODULE_PROTOCOL_EVENT_GET_USER_IDS = MSG_FORWARD_BASE + 400;
	/**
	 * Removing pending timeouts first keeps at most one MSG_SEND_PING_OUT_TIME in the queue. It
	 * fires after 5000 ms carrying the serial to check.
	 */
	private void startHeartBeatTimer(String serial) {
		mMainHandler.removeMessages(MSG_SEND_PING_OUT_TIME);
		Message message = Message.obtain();
		message.what = MSG_SEND_PING_OUT_TIME;
		message.obj=serial;
		mMainHandler.sendMessageDelayed(message, 5 * 1000);
	}

	private void cancelHeartBeatTimer() {
		mMainHandler.removeMessages(MSG_SEND_PING_OUT_TIME);

	}

	/**
	 * Resets the timer and wake lock, then holds a new partial wake lock for at most 5000 ms,
	 * covering the first wait. It arms the timer with serial "0" because no heartbeat has been
	 * sent yet.
	 */
	public void handleStartPingTimer() {
        cleanup();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mPartialWakeLock=pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, ExTelneMex
                .class
                .getSimpleName());
        mPartialWakeLock.acquire(5000);
		startHeartBeatTimer("0");
	}
	/**
	 * Can be called repeatedly: it checks isHeld before release and nulls the field, so a second
	 * call only cancels the timer.
	 */
	private void cleanup() {
        cancelHeartBeatTimer();
        if(mPartialWakeLock!=null) {
            if (mPartialWakeLock.isHeld()) {
                mPartialWakeLock.release();
            }
            mPartialWakeLock = null;
        }
	}

	/**
	 * Needed so that a user created while the service runs also gets a permission receiver.
	 */
	private void registerAddUserReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_USER_ADDED);
		userAddBroadcastReceiver = new UserAddBroadcastReceiver();
		registerReceiver(userAddBroadcastReceiver, intentFilter);
	}

	private void unregisterAddUserReceiver(){
		if(userAddBroadcastReceiver != null){
			unregisterReceiver(userAddBroadcastReceiver);
		}
	}

	/**
	 * A user-added broadcast reruns registerRomPermissionReceiver, which only adds receivers for
	 * user ids not already in mPermissionReceivers.
	 */
	private class UserAddBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			registerRomPermissionReceiver();
		}
	}

	/**
	 * Package broadcasts carry a package: URI, so the filter needs the "package" data scheme or
	 * these actions would not match.
	 */
	void registerTraceReceiver(){
		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packageFilter.addDataScheme("package");
		mTraceReceiver=new InstallBroadcastReceiver();
		registerReceiver(mTraceReceiver,packageFilter);
	}

	private void unregisterTraceReceiver(){
		if(mTraceReceiver!=null){
			unregisterReceiver(mTraceReceiver);
		}
	}

	/**
	 * Each filter gets its own InstallBroadcastReceiver instance. Since onReceive dispatches on
	 * the action, an instance only acts on what its filter lets through.
	 */
	void registerRomTraceReceiver(){
		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction("com.galtator.pro.ACTION_TRACE_ROM");
		mRomTraceReceiver=new InstallBroadcastReceiver();
		registerReceiver(mRomTraceReceiver,packageFilter);
	}

	private void unregisterRomTraceReceiver(){
		if(mRomTraceReceiver!=null){
			unregisterReceiver(mRomTraceReceiver);
		}
	}


	void registerRomHotseatReceiver(){
		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction("com.galtator.exscocket.ACTION_LAUNCH_HOTSEAT");
		mRomHotSeatReceiver=new InstallBroadcastReceiver();
		registerReceiver(mRomHotSeatReceiver,packageFilter);
	}

	private void unregisterRomHotseatReceiver(){
		if(mRomHotSeatReceiver!=null){
			unregisterReceiver(mRomHotSeatReceiver);
		}
	}

	void registerRomPackageDetectReceiver(){
		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction("com.galtator.romex.ACTION_PACKAGE_DETECT");
		mRomPackageDetectReceiver=new InstallBroadcastReceiver();
		registerReceiver(mRomPackageDetectReceiver,packageFilter);
	}

	private void unregisterRomPackageDetectReceiver(){
		if(mRomPackageDetectReceiver!=null){
			unregisterReceiver(mRomPackageDetectReceiver);
		}
	}

	/**
	 * Four audio actions share one receiver. Each is also gated at delivery by
	 * isCallbackAudioEvent.
	 */
	void registerRomAudioReceiver(){
		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction("com.galtator.romex.ACTION_AUDIO_SPEAKON");
		packageFilter.addAction("com.galtator.romex.ACTION_AUDIO_MODE");
		packageFilter.addAction("com.galtator.romex.ACTION_AUDIO_REQ_FOCUS");
		packageFilter.addAction("com.galtator.romex.ACTION_AUDIO_ABAND_FOCUS");
		mRomSpeakerOnReceiver=new InstallBroadcastReceiver();
		registerReceiver(mRomSpeakerOnReceiver,packageFilter);
	}

	private void unregisterRomAudioReceiver(){
		if(mRomSpeakerOnReceiver!=null){
			unregisterReceiver(mRomSpeakerOnReceiver);
		}
	}

	/**
	 * With no profile list or a single profile, one plain receiver is registered under the current
	 * user id, and its mUserId stays 0. With several profiles, one receiver per profile is
	 * registered for that user. Ids already present are skipped, so repeated calls do not register
	 * twice.
	 */
	void registerRomPermissionReceiver() {
		if (mPermissionReceivers == null) {
			mPermissionReceivers = new SparseArray<>();
		}
		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction("com.galtator.romex.ACTION_REQUEST_PERMISSION");
		packageFilter.addAction("com.galtator.romex.ACTION_CUSTOM_EVENT");
		List<UserHandle> userProfiles = UserHandleUtils.getUserProfiles(this);
		if(userProfiles == null || userProfiles.size() <= 1){
			int userId = UserHandleUtils.getUserId();
			InstallBroadcastReceiver permissionReceiver = mPermissionReceivers.get(userId);
			if(permissionReceiver == null){
				InstallBroadcastReceiver permissionReceiver2 = new InstallBroadcastReceiver();
				registerReceiver(permissionReceiver2, packageFilter);
				mPermissionReceivers.put(userId, permissionReceiver2);
			}
			return;
		}

		for (UserHandle userHandle : userProfiles) {
			int userId = UserHandleUtils.getUserHandleId(userHandle);
			InstallBroadcastReceiver permissionReceiver = mPermissionReceivers.get(userId);
			if(permissionReceiver == null){
				permissionReceiver = new InstallBroadcastReceiver();
				permissionReceiver.mUserId = userId;
				if(ExConstants.DEBUG_LOG){
					LogUtil.d("exvmosR", "注册权限监听广播：userId: " + userId);
				}
				ContextUserUtils.registerReceiverAsUser(this, permissionReceiver, packageFilter,
						userId, null);
				mPermissionReceivers.put(userId, permissionReceiver);
			}
		}
	}

	/**
	 * Unregisters every receiver held in the map. Exceptions are printed, not thrown, so onDestroy
	 * carries on.
	 */
	private void unregisterRomPermissionReceiver(){
		if(mPermissionReceivers != null){
			try {
				int size = mPermissionReceivers.size();
				for(int i=0;i<size;i++){
					BroadcastReceiver broadcastReceiver = mPermissionReceivers.valueAt(i);
					unregisterReceiver(broadcastReceiver);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Listens for the rom event action, which onReceive passes to handlerRomEvent.
	 */
	private void registerRomEventReceiver(){
		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction("com.galtator.romex.ACTION_ROM_EVENT");
		mRomEventReceiver=new InstallBroadcastReceiver();
		registerReceiver(mRomEventReceiver,packageFilter);
	}

	private void unregisterRomEventReceiver(){
		if(mRomEventReceiver != null){
			unregisterReceiver(mRomEventReceiver);
		}
	}

	/**
	 * One handler for every registered action. Each branch turns the intent into a
	 * MSG_SEND_ROMEVENT with arg1 as the event code and obj as text, or into a launcher or
	 * settings message, and posts it. All sending then happens on RomMainThread.
	 */
	private class InstallBroadcastReceiver extends BroadcastReceiver{

		/**
		 * Set only on receivers registered per profile, and used only in the permission log line.
		 */
		public int mUserId;

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			PackageManager packageManager = context.getPackageManager();
			// A package add becomes event 1, with obj set to the scheme-specific part of the URI,
			// which is the package name. A null URI or name stops here.
			if(action.equals(Intent.ACTION_PACKAGE_ADDED)){
				Uri packageUri=intent.getData();
				if(packageUri==null){
					return;
				}
				String packageName = packageUri.getSchemeSpecificPart();
				if(packageName == null) {
					return;
				}
				if(ExConstants.DEBUG_LOG) {
					LogUtil.d("exvmosR", packageUri + " InstallBroadcastReceiver install packageName:" + packageName);
				}
				Message message = mMainHandler.obtainMessage(MSG_SEND_ROMEVENT);
				message.arg1 = 1;
				message.obj = packageName;
				message.sendToTarget();
			}else if(action.equals(Intent.ACTION_PACKAGE_REMOVED)){
				// A package removal becomes event 2, with the same null checks on the URI and the
				// name.
				Uri packageUri=intent.getData();
				if(packageUri==null){
					return;
				}
				String packageName = packageUri.getSchemeSpecificPart();
				if(packageName == null){
					return;
				}
				if(ExConstants.DEBUG_LOG) {
					LogUtil.d("exvmosR", packageUri + " InstallBroadcastReceiver uninstall packageName:" + packageName);
				}
				Message message = mMainHandler.obtainMessage(MSG_SEND_ROMEVENT);
				message.arg1 = 2;
				message.obj = packageName;
				message.sendToTarget();
			}else if(action.equals("com.galtator.pro.ACTION_TRACE_ROM")){
				String regExp = intent.getStringExtra("regExp");
				int event = intent.getIntExtra("event", 0);
				if(ExConstants.DEBUG_LOG) {
					LogUtil.d("exvmosR", " receive trace event " + event + ",regExp:" + regExp);
				}
				Message message = mMainHandler.obtainMessage(MSG_SEND_ROMEVENT);
				// Maps trace numbers to internal events: 1 to 3, 2 to 4, 3 to 13, 4 to 14. Any
				// other value, including the default 0, passes through unchanged.
				switch (event){
					case 1:
						event=3;
						break;
					case 2:
						event=4;
						break;
					case 3:
						event=13;
						break;
					case 4:
						event=14;
						break;
				}
				message.arg1 = event;
				message.obj = regExp;
				message.sendToTarget();
			}else if ("com.galtator.exscocket.ACTION_LAUNCH_HOTSEAT".equals(action)) {
				int key_hotseat_event = intent.getIntExtra("key_hotseat_event", 0);
                if(ExConstants.DEBUG_LOG) {
					LogUtil.d("exvmosR", key_hotseat_event + "> key_hotseat_event >" + intent);
				}
                // 100 opens the launcher view and 200 opens settings. Other values send nothing
                // but still run the debug check below.
                if (key_hotseat_event == 100) {
					Message msg = mMainHandler.obtainMessage(MSG_SEND_VALUES_SHOW_LAUNCHER);
					msg.obj = "launch file";
					msg.sendToTarget();
				} else if (key_hotseat_event == 200) {
					Message msg = mMainHandler.obtainMessage(MSG_SEND_VALUES_SHOW_SETTINGS);
					msg.obj = "launch setting";
					msg.sendToTarget();

				}
                // When logging is off, turns on DEBUG_LOG for the whole process if a file named
                // with today's date in yyyyMMdd form exists at this relative path. This is the
                // same check as enableLog.
                if(!ExConstants.DEBUG_LOG) {
					try {
						SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd");
						String dfn = s.format(new Date());
						File df = new File("sdcard/hnxsvm" + dfn);
						if (df.exists()) {
							Log.d("hnxsvm", "romex debug enable");
							ExConstants.DEBUG_LOG = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else if("com.galtator.romex.ACTION_PACKAGE_DETECT".equals(action)){
				String unistPkg = intent.getStringExtra("unistPkg");
				int callerUid = intent.getIntExtra("callerUid", -1);
				String callerPkg = intent.getStringExtra("callerPkg");
				String callerTop = intent.getStringExtra("callerTop");
				StringBuilder sb = new StringBuilder();
				// Builds a pipe-separated key list, leaving out empty parts, and includes
				// callerUid only when it is positive. Example: "a.b", 10050, empty callerPkg, "T"
				// gives "upkg=a.b|cuid=10050|ctop=T". When callerTop is empty, the text ends with
				// a pipe.
				if(!TextUtils.isEmpty(unistPkg)){
					sb.append("upkg=");
					sb.append(unistPkg);
					sb.append("|");
				}
				if(callerUid > 0){
					sb.append("cuid=");
					sb.append(callerUid);
					sb.append("|");
				}
				if(!TextUtils.isEmpty(callerPkg)){
					sb.append("cpkg=");
					sb.append(callerPkg);
					sb.append("|");
				}
				if(!TextUtils.isEmpty(callerTop)){
					sb.append("ctop=");
					sb.append(callerTop);
				}
				String content = sb.toString();
				if(ExConstants.DEBUG_LOG) {
					LogUtil.d("exvmosR",content + "> capture rom's event >" + intent);
				}
				Message message = mMainHandler.obtainMessage(MSG_SEND_ROMEVENT);
				message.arg1 = 5;
				message.obj = content;
				message.sendToTarget();
			} else if("com.galtator.romex.ACTION_AUDIO_SPEAKON".equals(action)){
				if(!isCallbackAudioEvent()){
					return;
				}
				// Event 6 carries the on flag as decimal text, or "-1" when the extra is missing.
				int on = intent.getIntExtra("on", -1);
				if(ExConstants.DEBUG_LOG) {
					LogUtil.d("exvmosR",on + "> rom set speaker on >" + intent);
				}
				Message message = mMainHandler.obtainMessage(MSG_SEND_ROMEVENT);
				message.arg1 = 6;
				message.obj = Integer.toString(on);
				message.sendToTarget();
			} else if("com.galtator.romex.ACTION_AUDIO_MODE".equals(action)){
				if(!isCallbackAudioEvent()){
					return;
				}
				int mode = intent.getIntExtra("mode", -1);
				String caller = intent.getStringExtra("caller");
				if(ExConstants.DEBUG_LOG){
					LogUtil.d("exvmosR", mode + "> rom set audio mode >" + caller);
				}
				// Event 7 text is "pkg=<caller>|mode=<n>", or just "mode=<n>" when caller is
				// empty. Example: caller "a.b" with mode 3 gives "pkg=a.b|mode=3".
				StringBuilder sb = new StringBuilder();
				if(!TextUtils.isEmpty(caller)){
					sb.append("pkg=");
					sb.append(caller);
					sb.append("|");
				}
				sb.append("mode=");
				sb.append(mode);
				Message message = mMainHandler.obtainMessage(MSG_SEND_ROMEVENT);
				message.arg1 = 7;
				message.obj = sb.toString();
				message.sendToTarget();
			} else if("com.galtator.romex.ACTION_AUDIO_REQ_FOCUS".equals(action)){
				if(!isCallbackAudioEvent()){
					return;
				}
				if(ExConstants.DEBUG_LOG){
					LogUtil.d("exvmosR","> rom set audio REQ FOCUS >");
				}
				int hint = intent.getIntExtra("hint", -1);
				String caller = intent.getStringExtra("caller");
				// Event 8 uses the same shape with hint, and defaults to -1 when the extra is
				// missing.
				StringBuilder sb = new StringBuilder();
				if(!TextUtils.isEmpty(caller)){
					sb.append("pkg=");
					sb.append(caller);
					sb.append("|");
				}
				sb.append("hint=");
				sb.append(hint);
				Message message = mMainHandler.obtainMessage(MSG_SEND_ROMEVENT);
				message.arg1 = 8;
				message.obj = sb.toString();
				message.sendToTarget();
			} else if("com.galtator.romex.ACTION_AUDIO_ABAND_FOCUS".equals(action)){
				if(!isCallbackAudioEvent()){
					return;
				}
				String caller = intent.getStringExtra("caller");
				if(ExConstants.DEBUG_LOG){
					LogUtil.d("exvmosR","> rom set audio ABAND FOCUS >");
				}
				// Event 9 passes the caller extra as is, which may be null.
				Message message = mMainHandler.obtainMessage(MSG_SEND_ROMEVENT);
				message.arg1 = 9;
				message.obj = caller;
				message.sendToTarget();
			} else if("com.galtator.romex.ACTION_REQUEST_PERMISSION".equals(action)){
				if(ExConstants.DEBUG_LOG){
					LogUtil.d("exvmosR","> request next permission > userId: " + mUserId);
				}
				// Event 10 falls back to the empty string when the per extra is absent.
				String pers = "";
				if(intent.hasExtra("per")){
					pers = intent.getStringExtra("per");
				}
				Message message = mMainHandler.obtainMessage(MSG_SEND_ROMEVENT);
				message.arg1 = 10;
				message.obj = pers;
				message.sendToTarget();
			} else if("com.galtator.romex.ACTION_ROM_EVENT".equals(action)){
				// Any exception from the rom event path is swallowed and logged only when
				// DEBUG_LOG is on.
				try {
					handlerRomEvent(intent);
				}catch (Exception e){
					if(ExConstants.DEBUG_LOG) {
						LogUtil.e("exvmosR", "rom event " + e.getMessage());
					}
				}
			} else if("com.galtator.romex.ACTION_CUSTOM_EVENT".equals(action)){
				if(ExConstants.DEBUG_LOG){
					LogUtil.d("exvmosR","> request custom event >");
				}
				// Event 18 is sent only when the intent carries a data extra.
				if(!intent.hasExtra("data")){
					return;
				}
				String data = intent.getStringExtra("data");
				Message message = mMainHandler.obtainMessage(MSG_SEND_ROMEVENT);
				message.arg1 = 18;
				message.obj = data;
				message.sendToTarget();
			}
		}

		private void handlerRomEvent(Intent intent) throws JSONException {
			intent.getStringExtra("event");
		}
	}
	/**
	 * Default "1" keeps audio callbacks on. Only the exact text "1" enables them, and the property
	 * is read again on every broadcast.
	 */
	private boolean isCallbackAudioEvent(){
		String property= getSystemProperty("sdk.audio.event","1");
		boolean enable="1".equals(property);
		return enable;
	}
	private boolean isEnableCallbackRequestLocationEvent(){
		String property= getSystemProperty("sdk.location.event","1");
		boolean enable="1".equals(property);
		return enable;
	}
	/**
	 * Request 15 carries mRomId, then an ArgsParcel with the event code and its text.
	 */
	private void traceEvent(int event,String regExp){
		ArgsParcel argsParcel = new ArgsParcel(event, regExp);
		ExRequest er = new ExRequest(15);
		er.mParcel.writeInt(mRomId);
		er.mParcel.writeParcelable(argsParcel, 0);
		mRomSessionCtr.send(0,er);
	}

	/**
	 * Returns the app label, or the package name when the label is null. Any failure, such as a
	 * package that is not installed, returns null, which reConstructEvent then appends as the text
	 * "null".
	 */
	public String getAppName(String packageName) {
		try {
			PackageManager packageManager = getPackageManager();
			ApplicationInfo ai = packageManager.getApplicationInfo(packageName, 0);
			String name;
			CharSequence cn = ai.loadLabel(packageManager);
			if (cn != null) {
				name = cn.toString();
			} else {
				name = packageName;
			}
			return name;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Examples: event 1 with "com.x" labelled "X" gives "pkg=com.x|n=X". Event 2 gives
	 * "pkg=com.x". Events 3, 4, 13 and 14 with "pkg=com.x|p=1" give "pkg=com.x|p=1|n=X". Any other
	 * event leaves the text unchanged.
	 */
	private String reConstructEvent(String regExp,int event){
		switch (event){
			case 1:
				String installLabel = getAppName(regExp);
				StringBuilder sb = new StringBuilder("pkg=");
				sb.append(regExp);
				sb.append("|n=");
				sb.append(installLabel);
				regExp= sb.toString();
				break;
			case 2:
				regExp = "pkg=" + regExp;
				break;
			case 3:
			case 4:
			case 13:
			case 14:
				    String label1 = parseRegExp(regExp);
				StringBuilder sb1=new StringBuilder(regExp);
				sb1.append("|n=");
				sb1.append(label1);
				regExp=sb1.toString();
				break;

		}
		return regExp;
	}
	/**
	 * Splits on the literal pipe character, and a later pkg= segment overrides an earlier one. The
	 * label comes only from the pkg= value. Null input or no pkg= segment returns whatever
	 * getAppName gives for null.
	 */
	private String parseRegExp(String regExp) {
		String pkg=null;
		String push=null;
		String ram = null;
		if(regExp!=null) {
			String[] arr = regExp.split("\\|");
			for (String sub : arr) {
				if (sub.startsWith("pkg=")) {
					pkg = sub.replace("pkg=", "");
				}
				if (sub.startsWith("p=")) {
					push = sub.replace("p=", "");
				}
				if (sub.startsWith("r=")) {
					ram = sub.replace("r=", "");
				}
			}
		}
		String label = getAppName(pkg);
		return label;
	}
	/**
	 * Request 20 carries mRomId and an ArgsParcel of type and text. This class uses type 2 for
	 * screen capture, 3 for the toggle, 4 for rotation and 5 for flip info.
	 */
	protected void sendCommonCmdToEngine(int type,String text){
		if(ExConstants.DEBUG_LOG) {
			LogUtil.d("exvmosR", type+" type sendCommonCmdToEngine text " + text);
		}
		ArgsParcel argsParcel = new ArgsParcel(type, text);
		ExRequest er = new ExRequest(20);
		er.mParcel.writeInt(mRomId);
		er.mParcel.writeParcelable(argsParcel, 0);
        mRomSessionCtr.send(0, er);
	}
	/**
	 * Copied or cut guest text goes out as request 18 with -1 in the int slot.
	 */
	private void sendClipCopyCutToEngine(String text){
		if(ExConstants.DEBUG_LOG) {
			LogUtil.d("exvmosR", "sendClipCopyCut text " + text);
		}
		ArgsParcel argsParcel = new ArgsParcel(-1, text);
		ExRequest er = new ExRequest(18);
		er.mParcel.writeInt(mRomId);
		er.mParcel.writeParcelable(argsParcel, 0);
        mRomSessionCtr.send(0, er);
	}
	/**
	 * Guest clipboard changes are forwarded only while persist.clip.enable is positive. The
	 * property is read on each call, so a change applies without a restart.
	 */
	@Override
	public void sendClipedTextViaSocket(String text) {
		int clipEnbale=getInt("persist.clip.enable",1);
		boolean enable = clipEnbale > 0;
		if(enable) {
		    sendClipCopyCutToEngine(text);
		}else{
			if(ExConstants.DEBUG_LOG) {
				LogUtil.d("exvmosR", "clip is disable ");
			}
		}
	}

	@Override
	public void onMuteChange(boolean mute) {
		if(ExConstants.DEBUG_LOG) {
			LogUtil.d("exvmosR","onMuteChange service "+mute);
		}
        // Posts to the handler so the mute request is built on RomMainThread, whatever thread the
        // volume observer calls from.
        if(mMainHandler!=null) {
            Message msg = mMainHandler.obtainMessage(MSG_SEND_MUTE_COMMAND);
            msg.obj = mute;
            msg.sendToTarget();
        }
	}
	/**
	 * Grants listener access only when it is not already enabled, then always toggles the listener
	 * service.
	 */
	private void initNotificationListener(){
		boolean isNotiEnable = RomNotificationListenerService.isNotificationListenersEnabled(getApplicationContext());
		if (!isNotiEnable){
			RomNotificationListenerService.grantNotificationListenerAccess(getApplicationContext(), getPackageName(), RomNotificationListenerService.class.getName());
		}
		RomNotificationListenerService.toggleNotificationListenerService(getApplicationContext());
		if(ExConstants.DEBUG_LOG) {
			LogUtil.d("exvmosR"," initNotificationListener onCreate ");
		}
	}

    /**
     * Only screen_capture is forwarded. Its value must be a String, because MSG_SET_PROPERTY casts
     * obj to String.
     */
    @Override
    public void onGlobalSettingsChange(String key,Object o) {
		if(mMainHandler!=null) {
			if("screen_capture".equals(key)) {
				Message msg = mMainHandler.obtainMessage(MSG_SET_PROPERTY);
				msg.obj = o;
				msg.sendToTarget();
			}else if("back_key_event".equals(key)){

			}
		}
    }

    /**
     * Every launcher-style event uses the same payload, ArgsParcel(0, "file"), and passes mRomId
     * as the send target.
     */
    private void sendRomEventToEngine(int request){
		ArgsParcel args = new ArgsParcel(0, "file");
		ExRequest er = new ExRequest(request);
		er.mParcel.writeInt(mRomId);
		er.mParcel.writeParcelable(args, 0);
		mRomSessionCtr.send(mRomId, er);
    }
	/**
	 * Same framing as sendRomEventToEngine, with the alias in place of the constant text.
	 */
	private void sendLaunchCustomEventToEngine(int request,String alias){
		ArgsParcel args = new ArgsParcel(0, alias);
		ExRequest er = new ExRequest(request);
		er.mParcel.writeInt(mRomId);
		er.mParcel.writeParcelable(args, 0);
		mRomSessionCtr.send(mRomId, er);
	}
	/**
	 * Works one way only: nothing in this class turns DEBUG_LOG off again.
	 */
	private void enableLog() {
		if(!ExConstants.DEBUG_LOG) {
            try {
                SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd");
                String dfn = s.format(new Date());
                File df = new File("sdcard/hnxsvm" + dfn);
                if (df.exists()) {
                    Log.d("hnxsvm", "romex debug enable");
                    ExConstants.DEBUG_LOG = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
	/**
	 * Posts the plain rotation (type 4) and then the flip info (type 5). The handler keeps this
	 * order, so the engine receives them in sequence.
	 */
	@Override
	public void onRotationChanged(int rotation) {
		Message msg = mMainHandler.obtainMessage(MSG_SEND_ROTATION);
		msg.obj=rotation;
		msg.sendToTarget();

		Message msgWin = mMainHandler.obtainMessage(SEND_ROM_DISPLAY_FLIP_EVENT);
		msgWin.obj=rotation;
		msgWin.sendToTarget();
	}
	/**
	 * Maps launcher-tile actions to message codes. Unknown actions do nothing.
	 */
	private void handleLauncherIntent(Intent intent){
		if(intent==null){
			return;
		}
		if(ExConstants.DEBUG_LOG) {
			LogUtil.d("exvmosR","> handleLauncherIntent >" + intent);
		}
		if ("com.galtator.evralin.rom.TOOL_WIDGET_CLICK".equals(intent.getAction())) {
			Message msg = mMainHandler.obtainMessage(MSG_SEND_VALUES_SHOW_HIDESEAT);
			msg.obj = "launch file";
			msg.sendToTarget();
		}else if ("com.galtator.evralin.rom.FILE_TRANS_CLICK".equals(intent.getAction())) {
			Message msg = mMainHandler.obtainMessage(MSG_SEND_VALUES_SHOW_LAUNCHER);
			msg.obj = "launch file";
			msg.sendToTarget();
		} else if ("com.galtator.evralin.rom.VMSETTING_CLICK".equals(intent.getAction())) {
			Message msg = mMainHandler.obtainMessage(MSG_SEND_VALUES_SHOW_SETTINGS);
			msg.obj = "launch setting";
			msg.sendToTarget();
			// The settings tile also runs the date-file check that can switch on debug logging.
			enableLog();
		} else if ("com.galtator.evralin.rom.TUTORIAL_CLICK".equals(intent.getAction())) {
			Message msg=mMainHandler.obtainMessage(MSG_SEND_DOC_LAUNCHER);
			msg.obj="launch tutorial";
			msg.sendToTarget();
		} else if("com.galtator.evralin.rom.IMPORT_CLICK".equals(intent.getAction())){
			Message msg=mMainHandler.obtainMessage(MSG_SEND_VALUES_SHOW_IMPORT);
			msg.obj="launch import";
			msg.sendToTarget();
		} else if("com.galtator.evralin.rom.CUSTOM_CLICK".equals(intent.getAction())) {
			Message msg=mMainHandler.obtainMessage(MSG_SEND_LAUNCH_CUSTOM);
			String customClickData = intent.getStringExtra("data");
			// Prefers the data extra. When it is empty or missing, class_name is used, and that
			// may be null.
			msg.obj=TextUtils.isEmpty(customClickData)?intent.getStringExtra("class_name"):customClickData;
			msg.sendToTarget();
		}
	}
}
