/*
 * Lets callers drive virtual ROMs, each picked by an integer romId, through a bound IEnginService
 * binder. Each forwarding method checks the connection, packs its arguments into an ArgsParcel and
 * sends them with a fixed integer code through dispatchEventToRom, queryRomForReuslt or
 * queryPluginForResultWithArgs. initContext must run first; then the exchange service is started
 * and/or bound, and ExchangeEnginServiceConnection sets mEnginConnected and mEnginService and
 * tells the OnEngineConnectListeners. While connected, OnEngineMessageListeners are registered
 * remotely through EngineCallbackWrapper stubs, whose result callback also tracks per-rom state in
 * mConnectedRomArr and wakes echoBackKeycodeInjectInRom, which blocks for up to 100 ms waiting for
 * a home-state answer. When not connected, each forwarding method does nothing, and the ones that
 * return a String return null.
 */
package com.galtator.evralin.engine;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.ArrayMap;
import android.util.Log;
import android.util.SparseArray;

import com.galtator.evralin.ArgsParcel;
import com.galtator.evralin.ExConstants;
import com.galtator.evralin.IEnginService;
import com.galtator.evralin.IEngineDataCallback;
import com.galtator.evralin.ResultParcel;
import com.galtator.evralin.utils.LogUtil;

import java.util.List;

public class ExEngineServer {
    /**
     * Set only by initContext; start, connect, unbind and stop all call methods on it, so
     * initContext has to run before any of them.
     */
    private Context mContext;
    /**
     * Becomes true only in onServiceConnected, which runs some time after bindService returns, and
     * false in onServiceDisconnected or unbindEnginExchangeService; each forwarding method tests
     * it together with mEnginService.
     */
    protected boolean mEnginConnected = false;
    protected IEnginService mEnginService;
    private ExchangeEnginServiceConnection mConnection;
    /**
     * Maps each registered message listener to the wrapper whose stub was handed to the service,
     * so removal can pass that same stub to unregisterEngineDataCallback; the key is the listener
     * alone, not the romId, and access is guarded by mLock.
     */
    private final ArrayMap<OnEngineMessageListener, EngineCallbackWrapper> mListeners = new ArrayMap<>();
    private final Object mLock = new Object();
    /**
     * Keyed by the listener's hashCode, so two different listeners with equal hash codes count as
     * one; guarded by mConnLock, which the notify methods also hold while calling the listeners.
     */
    private final ArrayMap<Integer, OnEngineConnectListener> mConnListeners = new ArrayMap<>();
    private final Object mConnLock = new Object();
    /**
     * Monitor for the back-key handshake: dispatchBackBlock waits on it, while notifyBackComsumed
     * writes isHome and calls notifyAll under it.
     */
    private Object mBackLock = new Object();
    /**
     * Holds the last home-state answer taken from a rom result; it is never reset between waits,
     * so a wait that times out reads the previous answer.
     */
    private boolean isHome = false;
    /**
     * Roms whose results carried response 9, removed again on response 24; only true is ever
     * stored, so dispatchBackBlock in effect checks presence; written from the binder callback
     * threads.
     */
    private SparseArray<Boolean> mConnectedRomArr = new SparseArray<>();

    public void sampleEngQurryRulstFromRom(int romId) {
        // Same guard as every forwarding method below: with no binder the call is dropped without
        // notice, and a RemoteException is only printed.
        if (mEnginConnected && mEnginService != null) {
            try {
                // Sends the fixed code -26 with no arguments; nothing comes back to the caller.
                mEnginService.queryRomForReuslt(romId, -26);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void dispatchSampleEventToRom(int romId) {
        if (mEnginConnected && mEnginService != null) {
            try {
                mEnginService.dispatchEventToRom(romId, -25);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void xpandNotificationBar(int romId) {
        if (mEnginConnected && mEnginService != null) {
            try {
                // Sends code 1 with no argument parcel; nothing is returned.
                mEnginService.dispatchEventToRom(romId, 1);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Asks the ROM to scan the given file.
     * @param romId
     * @param filepathInVM
     */
    public void scanRomFile(int romId,String filepathInVM) {
        if (mEnginConnected && mEnginService != null) {
            try {
                // The parcel carries romId as its integer and the path as its string, and goes out
                // with code 10.
                ArgsParcel argsParcel = new ArgsParcel(romId,filepathInVM);
                mEnginService.dispatchEventToRomWithArgs(romId,10,argsParcel);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void deliveryCmd(int romId, int cmdType, String cmdEles) {
        if (mEnginConnected && mEnginService != null) {
            try {
                // General form of the dispatch methods: the caller picks the code, and cmdEles
                // travels as the parcel string alongside romId.
                ArgsParcel argsParcel = new ArgsParcel(romId,cmdEles);
                mEnginService.dispatchEventToRomWithArgs(romId,cmdType,argsParcel);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clipboard synchronization
     * @param content
     */
    public void clip(int romId,String content) {
        if (mEnginConnected && mEnginService != null) {
            try {
                ArgsParcel argsParcel = new ArgsParcel(romId,content);
                // The clipboard text goes as the parcel string under code 17.
                mEnginService.dispatchEventToRomWithArgs(romId,17,argsParcel);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void takeScreenshot(int romId) {
        if (mEnginConnected && mEnginService != null) {
            try {
                // Code 16 with no parcel; any screenshot result is not returned by this call.
                mEnginService.dispatchEventToRom(romId, 16);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void sendKeyEvent(int romId, int event, int keyCode) {
        if (mEnginConnected && mEnginService != null) {
            try {
                // Both values are joined by an underscore into one string, for example event 0 and
                // keyCode 4 give "0_4", which is sent with code 48.
                String sendkey = event+"_"+keyCode;
                ArgsParcel argsParcel = new ArgsParcel(romId, sendkey);
                mEnginService.dispatchEventToRomWithArgs(romId, 48, argsParcel);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void sendKeyCode(int romId, int keyCode) {
        if (mEnginConnected && mEnginService != null) {
            try {
                // The key code fills both string slots of the three-argument ArgsParcel, so 4
                // becomes (romId, "4", "4"), sent with code 49.
                ArgsParcel argsParcel = new ArgsParcel(romId, String.valueOf(keyCode), String.valueOf(keyCode));
                mEnginService.dispatchEventToRomWithArgs(romId, 49, argsParcel);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public String installAppInRom(int romId,String filepathInKrn, String filepathInRom, int userId) {
        if (mEnginConnected && mEnginService != null) {
            try {
                // userId leads the parcel, followed by the two paths; returns the ROM's reply to
                // code 3, or null when not connected or when the binder call fails.
                ArgsParcel argsParcel = new ArgsParcel(userId,filepathInKrn,filepathInRom);
                return mEnginService.queryRomForReusltWithArgs(romId, 3,argsParcel);
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public void uninstallAppInRom(int romId, String pkgName, int userId) {
        if (mEnginConnected && mEnginService != null) {
            try {
                ArgsParcel argsParcel = new ArgsParcel(userId,pkgName);
                // The reply from queryRomForReusltWithArgs is thrown away here, as in every void
                // method of this class that uses it.
                mEnginService.queryRomForReusltWithArgs(romId, 13,argsParcel);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void transferFileInRomInside(int romId, String filepathInRom, String targetPath) {
        if (mEnginConnected && mEnginService != null) {
            try {
                // Source and target are joined with a semicolon, for example "/sdcard/a.txt" and
                // "/sdcard/Download" give "/sdcard/a.txt;/sdcard/Download", sent under code 39
                // with integer 0.
                String str = filepathInRom+";"+targetPath;
                ArgsParcel argsParcel = new ArgsParcel(0,str);
                mEnginService.queryRomForReusltWithArgs(romId, 39,argsParcel);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void queryAllFilesByType(int romId, int type) {
        if (mEnginConnected && mEnginService != null) {
            try {
                // The file type travels as the parcel integer, with a null string.
                ArgsParcel argsParcel = new ArgsParcel(type,null);
                mEnginService.queryRomForReusltWithArgs(romId, 4,argsParcel);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public String queryContentProvider(int romId, String providerArgsJson) {
        if (mEnginConnected && mEnginService != null) {
            try {
                ArgsParcel argsParcel = new ArgsParcel(0,providerArgsJson);
                // Returns the reply for code 44; null also stands for not connected or a failed
                // binder call, so a caller can't tell those apart from a null reply.
                return mEnginService.queryRomForReusltWithArgs(romId, 44,argsParcel);
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public String scanFile(int romId, String filesArgsJson) {
        if (mEnginConnected && mEnginService != null) {
            try {
                // Same shape as queryContentProvider, with code 45.
                ArgsParcel argsParcel = new ArgsParcel(0,filesArgsJson);
                return mEnginService.queryRomForReusltWithArgs(romId, 45,argsParcel);
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public String exec(int romId, String command) {
        if (mEnginConnected && mEnginService != null) {
            try {
                ArgsParcel argsParcel = new ArgsParcel(0,command);
                // Sends the command text under code 46 and returns whatever string the ROM
                // replies, or null.
                return mEnginService.queryRomForReusltWithArgs(romId, 46,argsParcel);
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public String getProcessMemoryInfo(int romId,String str) {
        if (mEnginConnected && mEnginService != null) {
            try {
                ArgsParcel argsParcel = new ArgsParcel(0,str);
                // The string goes unchanged under code 47 and the reply is returned.
                return mEnginService.queryRomForReusltWithArgs(romId, 47,argsParcel);
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public String getRunningTasks(int romId,int maxNum) {
        if (mEnginConnected && mEnginService != null) {
            try {
                // maxNum is sent as text in both string slots, so 10 becomes "10", "10", under
                // code 52.
                ArgsParcel argsParcel = new ArgsParcel(0,String.valueOf(maxNum),String.valueOf(maxNum));
                return mEnginService.queryRomForReusltWithArgs(romId, 52,argsParcel);
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public String invokeServiceMethodInVm(int romId,String jsonStr) {
        if (mEnginConnected && mEnginService != null) {
            try {
                // String.valueOf turns a null jsonStr into the text "null" rather than passing
                // null on.
                ArgsParcel argsParcel = new ArgsParcel(0,String.valueOf(jsonStr),String.valueOf(jsonStr));
                return mEnginService.queryRomForReusltWithArgs(romId, 53,argsParcel);
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public String requestLocationChanged(int romId,String locationJson) {
        if (mEnginConnected && mEnginService != null) {
            try {
                ArgsParcel argsParcel = new ArgsParcel(56,locationJson,locationJson);
                // Unlike the rom queries, this goes to queryPluginForResultWithArgs aimed at
                // "system_server" with call code 1 and 56 as the parcel integer; setGnssStatus
                // uses the same call code 1 and differs only by 60 in that slot.
                return mEnginService.queryPluginForResultWithArgs(romId,new String[]{"system_server"}, 1,argsParcel);
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
    public String setCellInfo(int romId,String locationJson) {
        if (mEnginConnected && mEnginService != null) {
            try {
                ArgsParcel argsParcel = new ArgsParcel(0,locationJson,locationJson);
                // Aimed at "com.android.phone" instead; here 57 is the call code and the parcel
                // integer is 0, the reverse of the other plugin calls.
                return mEnginService.queryPluginForResultWithArgs(romId,new String[]{"com.android.phone"}, 57,argsParcel);
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public String seWifiScanResult(int romId, String wifiResultJson) {
        if (mEnginConnected && mEnginService != null) {
            try {
                ArgsParcel argsParcel = new ArgsParcel(58,wifiResultJson,wifiResultJson);
                // Call code 3 to "system_server", with 58 as the parcel integer and the JSON in
                // both string slots.
                return mEnginService.queryPluginForResultWithArgs(romId,new String[]{"system_server"}, 3,argsParcel);
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public String setGnssStatus(int romId, String status) {
        if (mEnginConnected && mEnginService != null) {
            try {
                // Same target and call code as requestLocationChanged; only the parcel integer 60
                // differs.
                ArgsParcel argsParcel = new ArgsParcel(60,status,status);
                return mEnginService.queryPluginForResultWithArgs(romId,new String[]{"system_server"}, 1,argsParcel);
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public void sendBroadcast(int romId, String intentJson,int userId) {
        if (mEnginConnected && mEnginService != null) {
            try {
                // userId leads the parcel and the intent JSON fills both string slots; sent with
                // code 54 through dispatchEventToRomWithArgs, so nothing is returned.
                ArgsParcel argsParcel = new ArgsParcel(userId,intentJson,intentJson);
                mEnginService.dispatchEventToRomWithArgs(romId, 54, argsParcel);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void setWallpaper(int romId,String filepathInVm) {
        if (mEnginConnected && mEnginService != null) {
            try {
                // The path fills both string slots under code 55.
                ArgsParcel argsParcel = new ArgsParcel(0,filepathInVm,filepathInVm);
                mEnginService.dispatchEventToRomWithArgs(romId, 55, argsParcel);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Read the package list of the Rom
     *
     * @param flagStatus
     * @param userId
     */
    public String readRomsPkgList(int romId,int flagStatus, int userId) {
        if (mEnginConnected && mEnginService != null) {
            try {
                // The two-int form: userId first, then flagStatus, and a null string. The log
                // calls the reply a uuid, but the ROM's reply is just returned unchanged.
                ArgsParcel argsParcel = new ArgsParcel(userId,flagStatus,null);
                String uuidStr = mEnginService.queryRomForReusltWithArgs(romId, 2,argsParcel);
                Log.d("exvmoseng", "onReceiveResult generate uuid " + uuidStr);
                return uuidStr;
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public String readDisplayInfo(int romId) {
        if (mEnginConnected && mEnginService != null) {
            try {
                ArgsParcel argsParcel = new ArgsParcel(0,null);
                // Code 38 with a (0, null) parcel; the reply is logged and returned.
                String uuidStr = mEnginService.queryRomForReusltWithArgs(romId, 38,argsParcel);
                Log.d("exvmoseng", "onReceiveResult generate uuid " + uuidStr);
                return uuidStr;
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public String getUserIds(int romId) {
        if (mEnginConnected && mEnginService != null) {
            try {
                ArgsParcel argsParcel = new ArgsParcel(0,null);
                // Codes 59 here and 61 in createProfileForUser take nothing beyond a (0, null)
                // parcel.
                String uuidStr = mEnginService.queryRomForReusltWithArgs(romId, 59,argsParcel);
                return uuidStr;
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public String createProfileForUser(int romId) {
        if (mEnginConnected && mEnginService != null) {
            try {
                ArgsParcel argsParcel = new ArgsParcel(0,null);
                String uuidStr = mEnginService.queryRomForReusltWithArgs(romId, 61,argsParcel);
                return uuidStr;
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public String readRomsPkg(int romId,String packageName,int userId) {
        if (mEnginConnected && mEnginService != null) {
            try {
                ArgsParcel argsParcel = new ArgsParcel(userId,packageName);
                // userId and the package name, under code 118; the reply goes back to the caller.
                return mEnginService.queryRomForReusltWithArgs(romId, 118, argsParcel);
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Queries files whose names match the given search string
     *
     * @param romId
     * @param type
     */
    public void queryAllFilesByLike(int romId,String type) {
        if (mEnginConnected && mEnginService != null) {
            try {
                // The search text is the parcel string under code 5; the reply is discarded.
                ArgsParcel argsParcel = new ArgsParcel(0,type);
                mEnginService.queryRomForReusltWithArgs(romId, 5,argsParcel);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void queryInsallQueue(int romId,String type) {
        if (mEnginConnected && mEnginService != null) {
            try {
                ArgsParcel argsParcel = new ArgsParcel(0,type);
                // Same shape as queryAllFilesByLike, under code 29.
                mEnginService.queryRomForReusltWithArgs(romId, 29,argsParcel);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void launchApp(int romId,String jsonArgsStr,int userId) {
        if (mEnginConnected && mEnginService != null) {
            try {
                // userId and 0 fill the two integer slots ahead of the JSON arguments, sent under
                // code 23.
                ArgsParcel argsParcel = new ArgsParcel(userId,0,jsonArgsStr);
                mEnginService.queryRomForReusltWithArgs(romId, 23,argsParcel);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void startRomIntent(int romId,String appPkgName) {
        if (mEnginConnected && mEnginService != null) {
            try {
                ArgsParcel argsParcel = new ArgsParcel(0,appPkgName);
                // The package name is the parcel string under code 36; code 41 in
                // startIntentFromJSON and code 43 in setComponentEnabledSetting follow the same
                // pattern.
                mEnginService.queryRomForReusltWithArgs(romId, 36,argsParcel);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void startIntentFromJSON(int romId,String jsonIntentArgs) {
        if (mEnginConnected && mEnginService != null) {
            try {
                ArgsParcel argsParcel = new ArgsParcel(0,jsonIntentArgs);
                mEnginService.queryRomForReusltWithArgs(romId, 41,argsParcel);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void setComponentEnabledSetting(int romId,String compStr) {
        if (mEnginConnected && mEnginService != null) {
            try {
                ArgsParcel argsParcel = new ArgsParcel(0,compStr);
                mEnginService.queryRomForReusltWithArgs(romId, 43,argsParcel);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a property with an int value to the rom.
     * @param romId
     * @param event
     * @param propKey
     * @param propValue
     */
    public void echoPropertyInRom(int romId,int event,String propKey,int propValue) {
        if (mEnginConnected && mEnginService != null) {
            try {
                // event and propValue fill the two integer slots and propKey the string, under
                // code 6, the same code the String overload uses.
                ArgsParcel argsParcel = new ArgsParcel(event,propValue,propKey);
                mEnginService.queryRomForReusltWithArgs(romId, 6,argsParcel);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a property as "key=value" to the rom.
     * @param romId
     * @param event
     * @param propKey
     * @param propValue
     */
    public void echoPropertyInRom(int romId,int event, String propKey, String propValue) {
        if (mEnginConnected && mEnginService != null) {
            try {
                // Builds "key=value", for example key "a" and value "1" give "a=1"; mEvent is then
                // set to event again directly on the parcel.
                ArgsParcel argsParcel = new ArgsParcel(event,propKey+"="+propValue);
                argsParcel.mEvent = event;
                mEnginService.queryRomForReusltWithArgs(romId, 6,argsParcel);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Register Observer
     *
     */
    public void registerContentObserver(int romId,String observeJson) {
        if (mEnginConnected && mEnginService != null) {
            try {
                // romId fills the integer slot and the observer JSON both strings; registering
                // uses a query call with code 50, while unregisterContentObserver uses a dispatch
                // call with code 51.
                ArgsParcel argsParcel = new ArgsParcel(romId,observeJson,observeJson);
                mEnginService.queryRomForReusltWithArgs(romId, 50,argsParcel);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unregister Observer
     *
     */
    public void unregisterContentObserver(int romId,String jsonString) {
        if (mEnginConnected && mEnginService != null) {
            try {
                ArgsParcel argsParcel = new ArgsParcel(romId,jsonString,jsonString);
                mEnginService.dispatchEventToRomWithArgs(romId, 51,argsParcel);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Back key interception validation (inject keycode to validate whether the rom is home)
     */
    public boolean echoBackKeycodeInjectInRom(int romId) {
        // First sets the back-inject property through the int overload with event 3 and value 1,
        // then blocks in dispatchBackBlock; it returns false at once unless the rom is in
        // mConnectedRomArr, and otherwise waits up to 100 ms for a result with response 20 and
        // mediaType 3.
        echoPropertyInRom(romId,3,"key_vmos_back_code_inject",1);
        return dispatchBackBlock(romId,"key_vmos_back_code_inject");
    }

    public void queryRomForReuslt(int romId,int event) {
        if (mEnginConnected && mEnginService != null) {
            try {
                mEnginService.queryRomForReuslt(romId,event);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void emitEvent(ResultParcel result) {
        if (mEnginConnected && mEnginService != null) {
            try {
                // Passes the ResultParcel to the service as given.
                mEnginService.emitEvent(result);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void initContext(Context context) {
        this.mContext = context;
    }

    public void startEnginExchangeService(Class<?> enginExchangeServiceClz) {
        if (ExConstants.DEBUG_LOG)
            LogUtil.d("exvmoseng", "startEnginExchangeService enginconnected " + mEnginConnected);
        // Starting is skipped while already bound; a null ComponentName from startService means no
        // matching service was found, and that is only logged.
        if (!mEnginConnected){
            Intent intent = new Intent(mContext, enginExchangeServiceClz);
            // startService can throw, for example when the app is not allowed to start services
            // from the background; the exception is printed and swallowed.
            try {
                ComponentName comp = mContext.startService(intent);
                if (comp == null) {
                    if (ExConstants.DEBUG_LOG)
                        LogUtil.d("exvmoseng", "Failed to start EnginExchangeService");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void connectEnginExchangeService(Class<?> enginExchangeServiceClz) {
        if (ExConstants.DEBUG_LOG)
            LogUtil.d("exvmoseng", "connectEnginExchangeService enginconnected " + mEnginConnected);
        if (!mEnginConnected){
            Intent intent = new Intent(mContext, enginExchangeServiceClz);
            // Each call made while not connected creates a new connection object in mConnection;
            // mEnginConnected stays false until onServiceConnected runs later.
            mConnection = new ExchangeEnginServiceConnection();
            // BIND_AUTO_CREATE creates the service if it isn't running; a false return means no
            // binding was made, and that is only logged.
            if(!mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)) {
                if (ExConstants.DEBUG_LOG)
                    LogUtil.d("exvmoseng", "Failed to connect to EnginExchangeService.");
            }
        }
    }

    /**
     * This only unbinds while connected. ServiceConnection does not get onServiceDisconnected for
     * an explicit unbind, so mEnginConnected and mEnginService are cleared here.
     */
    public void unbindEnginExchangeService() {
        if (mEnginConnected && mConnection != null) {
            mContext.unbindService(mConnection);
            mEnginService = null;
            mEnginConnected = false;
        }
    }

    public void stopEnginExchangeService(Class<?> enginExchangeServiceClz) {
        // Stops the started service whatever the binding state; a service still bound this way
        // keeps running until it is also unbound.
        Intent intent = new Intent(mContext, enginExchangeServiceClz);
        mContext.stopService(intent);
    }

    class ExchangeEnginServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if(ExConstants.DEBUG_LOG) LogUtil.d("exvmoseng", "EnginExchangeService onServiceConnected.");
            // Android delivers these callbacks on the main thread; the flag and binder are set
            // before the listeners hear of the connection, so they can issue commands at once.
            mEnginConnected = true;
            // asInterface wraps the raw binder in the IEnginService proxy that the forwarding
            // methods call.
            mEnginService = IEnginService.Stub.asInterface(service);
            notifyEngineConnectEvent();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if(ExConstants.DEBUG_LOG) LogUtil.d("exvmoseng", "EnginExchangeService onServiceDisconnected.");
            // Cleared before notifying, so a listener that calls isConnected during
            // onEngineDisconnected sees false.
            mEnginService = null;
            mEnginConnected = false;
            notifyEngineDisConnectEvent();
        }
    }

    private void notifyEngineConnectEvent() {
        synchronized (mConnLock) {
            // Unlike the disconnect path, an exception from a listener here is not caught, so it
            // ends the loop and propagates into onServiceConnected.
            for (OnEngineConnectListener listener:mConnListeners.values()) {
                listener.onEngineConnected();
            }
        }
    }

    private void notifyEngineDisConnectEvent() {
        synchronized (mConnLock) {
            for (OnEngineConnectListener listener:mConnListeners.values()) {
                // Each listener is guarded on its own, so one that throws doesn't stop the rest.
                try {
                    listener.onEngineDisconnected();
                } catch (Exception e) {
                    Log.d("exvmoseng", "Error in onEngineDisconnected.", e);
                }
            }
        }
    }


    public interface OnEngineConnectListener {

        /**
         * rom connection
         */
        void onEngineConnected();

        /**
         * rom disconnection
         */
        void onEngineDisconnected();
    }

    public void addOnEngineConnectListener(OnEngineConnectListener enginListener) {
        if (ExConstants.DEBUG_LOG)
            LogUtil.d("exvmoseng", "Attempted to addOnEngineConnectListener enginListener " + enginListener);
        // Null is rejected with an exception; a listener whose hashCode is already a key is
        // ignored, even if it is a different object.
        if (enginListener == null) {
            throw new IllegalArgumentException("listener connect  may not be null");
        }
        if (ExConstants.DEBUG_LOG) LogUtil.d("exvmoseng", "Attempted to addOnEngineConnectListener>>>");
        synchronized (mConnLock) {
            if (mConnListeners.get(enginListener.hashCode()) != null) {
                if (ExConstants.DEBUG_LOG)
                    LogUtil.d("exvmoseng", "Attempted to add engine connect listener twice, ignoring.");
                return;
            }
            try {
                // Stored under its hashCode while mConnLock is held, the same lock the notify
                // loops hold.
                mConnListeners.put(enginListener.hashCode(),enginListener);
            } catch (Exception e) {
                if (ExConstants.DEBUG_LOG)
                    LogUtil.d("exvmoseng", "Error in addOnEngineConnectListener." + e);
            }
        }
    }

    public void removeOnEngineConnectListener(OnEngineConnectListener enginListener) {
        if (enginListener == null) {
            throw new IllegalArgumentException("listener may not be null");
        }

        if (ExConstants.DEBUG_LOG) LogUtil.d("exvmoseng", "Attempted to removeOnEngineConnectListener");

        synchronized (mConnLock) {
            // Removal is by hashCode, so it drops whichever listener was stored under that hash;
            // the removed value is not used.
            OnEngineConnectListener onEngineConnectListener  = mConnListeners.remove(enginListener.hashCode());
        }
    }



    /**
     * Execute the rom engine task interface
     */
    public interface OnEngineMessageListener {
        /**
         * Called with a message from the rom.
         * @param romId
         * @param response
         * @param err
         * @param obArgs
         */
        void onReceiveMessage(int romId, int response,int err, List obArgs);

        /**
         * Called with a result from the rom.
         * @param result
         */
        void onReceiveResult(ResultParcel result);
    }

    public void addOnEngineMessageListener(int romId,OnEngineMessageListener enginListener) {
        if (ExConstants.DEBUG_LOG)
            LogUtil.d("exvmoseng", "rom:"+romId+" addOnEngineMessageListener" + mEnginConnected + "   >>>>  " + mEnginService);
        // Only registers while connected: before onServiceConnected the call does nothing, not
        // even the null check, so a listener added too early has to be added again after
        // onEngineConnected.
        if (mEnginConnected && mEnginService != null) {
            if (enginListener == null) {
                throw new IllegalArgumentException("listener may not be null");
            }

            synchronized (mLock) {
                // The duplicate check ignores romId: a listener already registered for one rom is
                // not registered again for another.
                if (mListeners.get(enginListener) != null) {
                    if(ExConstants.DEBUG_LOG) LogUtil.d("exvmoseng", "Attempted to add engine listener twice, ignoring.");
                    return;
                }
                EngineCallbackWrapper wrapper = new EngineCallbackWrapper(enginListener);
                try {
                    // Registers with the service first and stores locally only on success, so a
                    // failed attempt leaves nothing behind and can be retried.
                    mEnginService.registerEngineDataCallback(romId,wrapper.mStub);
                    mListeners.put(enginListener, wrapper);
                } catch (RemoteException e) {
                    if (ExConstants.DEBUG_LOG)
                        LogUtil.d("exvmoseng", "Error in addOnEngineMessageListener." + e);
                }
            }
        }
    }

    public void removeOnEngineMessageListener(int romId,OnEngineMessageListener enginListener) {
        if (ExConstants.DEBUG_LOG)
            LogUtil.d("exvmoseng", "rom:"+romId+",removeOnEngineMessageListener" + mEnginConnected + "   >>>>  " + mEnginService);
        if (mEnginConnected && mEnginService != null) {
            if (enginListener == null) {
                throw new IllegalArgumentException("listener may not be null");
            }

            synchronized (mLock) {
                // Removed locally before the remote call, so if unregistering fails the local
                // entry is still gone; romId should match the one used when adding, since the map
                // does not record it.
                EngineCallbackWrapper wrapper = mListeners.remove(enginListener);
                if (ExConstants.DEBUG_LOG)
                    LogUtil.d("exvmoseng", "removeOnEngineMessageListener wrapper  >>>>  " + wrapper);
                if (wrapper != null) {
                    try {
                        mEnginService.unregisterEngineDataCallback(romId,wrapper.mStub);
                    } catch (RemoteException e) {
                        if (ExConstants.DEBUG_LOG)
                            LogUtil.d("exvmoseng", "Error in removeOnEngineMessageListener." + e);
                    }
                }
            }
        }
    }

    /**
     * Pairs one listener with the binder stub handed to the service for it; the stub's methods run
     * on binder threads, not the caller's thread.
     */
    private final class EngineCallbackWrapper {

        private final OnEngineMessageListener mListener;
        public EngineCallbackWrapper(OnEngineMessageListener listener) {
            this.mListener = listener;
        }
        private final IEngineDataCallback.Stub mStub = new IEngineDataCallback.Stub() {

            @Override
            public void onReceiveMessage(int romId,int response,int err, List obArgs) throws RemoteException {
                if (ExConstants.DEBUG_LOG)
                    LogUtil.d("exvmoseng", "OnEngineMessageListener capture >>>>>>."+romId+" list "+obArgs);
                mListener.onReceiveMessage(romId,response,err,obArgs);
            }

            @Override
            public void onReceiveResult(ResultParcel result) throws RemoteException {
                if (ExConstants.DEBUG_LOG)
                    LogUtil.d("exvmoseng", "onReceiveResult center result>>>>>>."+result);
                // The listener sees the result first; then response 9 records the rom in
                // mConnectedRomArr, response 24 removes it, and finally notifyBackComsumed may
                // wake a back-key waiter.
                mListener.onReceiveResult(result);
                if (result.response == 9) {
                    mConnectedRomArr.put(result.romId,true);
                }
                if (result.response == 24 && mConnectedRomArr.indexOfKey(result.romId) >= 0){
                    mConnectedRomArr.remove(result.romId);
                }
                notifyBackComsumed(result);
            }
        };



    }

    private boolean dispatchBackBlock(int romId, String prop) {
        // Only the back-inject key is handled; any other prop returns false at once.
        if ("key_vmos_back_code_inject".equals(prop)) {
            boolean enabledKeycodeInject = false;
            try {
                // Waits only for roms recorded by a response 9 result; for any other rom it
                // returns false without blocking.
                if (mConnectedRomArr.indexOfKey(romId) >= 0) {
                    enabledKeycodeInject = mConnectedRomArr.get(romId);
                    if (enabledKeycodeInject) {
                        synchronized (mBackLock) {
                            try {
                                // wait(100) returns on notifyAll from notifyBackComsumed or after
                                // 100 ms; either way the current isHome is read, so true is
                                // returned only when the latest answer said not home.
                                mBackLock.wait(100);
                                return !isHome;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                return false;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    private void notifyBackComsumed(ResultParcel result) {
        // Only results with response 20 and mediaType 3 change isHome: data "1" sets it true,
        // anything else, null included, sets it false, and then every waiter is woken.
        if (result.response == 20 && result.mediaType == 3) {
            synchronized (mBackLock) {
                isHome = "1".equals(result.data);
                mBackLock.notifyAll();
            }
        }
    }

    public boolean isConnected() {
        // The same test the forwarding methods use, so true means commands will be sent rather
        // than dropped.
        return (mEnginConnected && mEnginService != null);
    }

}
