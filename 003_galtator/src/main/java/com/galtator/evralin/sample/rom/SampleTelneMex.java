package com.galtator.evralin.sample.rom;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.galtator.evralin.ExConstants;
import com.galtator.evralin.protocol.ExFileParcel;
import com.galtator.evralin.protocol.KeyEventPacket;
import com.galtator.evralin.protocol.ParsedTransfor;
import com.galtator.evralin.rom.ExRomClient;
import com.galtator.evralin.rom.ExTelneMex;
import com.galtator.evralin.sample.rom.apks.VmosApksInstaller;
import com.galtator.evralin.utils.ContextUserUtils;
import com.galtator.evralin.utils.JSONUtils;
import com.galtator.evralin.utils.LogUtil;
import com.galtator.evralin.utils.ReflectUtils;
import com.galtator.evralin.utils.SystemApiUtils;
import com.galtator.evralin.utils.UserHandleUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The guest service of a rom: answers the engine's events and queries (parsed by RomSession) and
 * hands each answer to the main thread, which writes it back on the socket.
 */
public class SampleTelneMex extends ExTelneMex {
    /** The engine's content observers by the app's id. */
    private final Map<String, ContentObserver> mObservers = new ConcurrentHashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        ExRomClient.getInstance().attach(this);
        getRomMainHandler().sendEmptyMessage(MSG_SEND_START_PING_TIMER);
    }

    @Override
    public void onDestroy() {
        ExRomClient.getInstance().detach(this);
        for (String id : mObservers.keySet()) unregisterObserver(id);
        super.onDestroy();
    }

    @Override
    public void processParsedMsgInWorkThread(Object reuslt) {
        if (!(reuslt instanceof ParsedTransfor)) {
            return;
        }
        ParsedTransfor p = (ParsedTransfor) reuslt;
        try {
            if (p.type == 0) {
                if (p.request == 8) toMain(RESOLVE_PINGPONG_MSG_IN_MAIN, p);
            } else if (p.type == 1) {
                processEvent(p);
            } else if (p.type == 3) {
                processQuery(p);
            }
        } catch (Exception e) {
            LogUtil.e("exvmosR", "process " + p + " failed: " + e);
            if (p.type == 3) { // a failed query is answered with the error and no data, so that the engine's call ends
                p.error = -1;
                p.data = null;
                toMain(replyTo(p.response), p);
            }
        }
    }

    /** Events from the engine that want no answer. */
    private void processEvent(ParsedTransfor p) throws Exception {
        String desc = (String) p.data;
        switch (p.response) {
            case 17:
                toMain(MSG_SEND_CLIP_COMMAND, p);
                break;
            case 62:
                toMain(RECONECT_SOCKET, p);
                break;
            case 1:
                PackageUtil.expandNotification(this);
                break;
            case 10:
                MediaScannerConnection.scanFile(this, new String[]{desc}, null, null);
                break;
            case 48: {
                KeyEventPacket key = KeyEventPacket.decode(desc);
                SystemApiUtils.sendKeyEventSync(key.action, key.keyCode);
                break;
            }
            case 49:
                SystemApiUtils.sendKeyCodeSync(Integer.parseInt(desc));
                break;
            case 54:
                ContextUserUtils.sendBroadcastAsUser(this, JSONUtils.toIntent(new JSONObject(desc)), p.mediaType);
                break;
            case 33: // "type=<direction>|raise=..." : the music stream a step up or down
                audio().adjustStreamVolume(AudioManager.STREAM_MUSIC, Integer.parseInt(field(desc, "type")), 0);
                break;
            case 34: // "type=<stream>|state=<-1 mute, 1 unmute>"
                audio().adjustStreamVolume(Integer.parseInt(field(desc, "type")),
                        "-1".equals(field(desc, "state")) ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
                break;
            case 35: { // the stream's level and maximum, back as common command 35; a muted stream is at 0
                int stream = Integer.parseInt(desc);
                int level = audio().isStreamMute(stream) ? 0 : audio().getStreamVolume(stream);
                String levels = level + "," + audio().getStreamMaxVolume(stream);
                getRomMainHandler().post(() -> sendCommonCmdToEngine(35, levels));
                break;
            }
            case ExConstants.EX_ENGINE_FEEDBACK_UNSOL_FORCESTOP_PACKAGE: { // {"pkg","userId"}: the app stopped for that user
                JSONObject args = new JSONObject(desc);
                ReflectUtils.invokeMethod(ActivityManager.class, getSystemService(ACTIVITY_SERVICE), "forceStopPackageAsUser",
                        new Class[]{String.class, int.class}, new Object[]{args.getString("pkg"), args.optInt("userId", -1)});
                break;
            }
            case 28: // the text typed into the focused input, as 48/49 inject keys
                SystemApiUtils.sendStringSync(desc);
                break;
            case 16: // the system's screenshot key: GlobalContentObserver reports the picture it makes
                SystemApiUtils.sendKeyCodeSync(KeyEvent.KEYCODE_SYSRQ);
                break;
            case ExConstants.EX_ENGINE_UNREGISTER_CONTENT_OBSERVER:
                unregisterObserver(desc);
                break;
            default:
                if (ExConstants.DEBUG_LOG) LogUtil.d("exvmosR", "event not handled " + p);
                break;
        }
    }

    /** Queries from the engine: each answer goes back under the query's serial, in its query's layout. */
    private void processQuery(ParsedTransfor p) throws Exception {
        switch (p.response) {
            case 2:
                p.data = PackageUtil.getInstalledApplicationsAsUser(this, !Integer.valueOf(0).equals(p.data), p.mediaType);
                break;
            case 118:
                p.data = PackageUtil.getPackageDirAsUser(this, (String) p.data, p.mediaType);
                break;
            case 3: {
                String path = (String) p.data;
                if (path.toLowerCase().endsWith(".apks")) {
                    VmosApksInstaller.getInstance().install(this, path, p.mediaType);
                } else {
                    ExPackageInstaller.getInstance().executeInstall(path);
                }
                break;
            }
            case 13:
                ExPackageInstaller.getInstance().executeUnInstall((String) p.data, p.mediaType);
                break;
            case 29:
                p.likeCondition = (String) p.data;
                p.data = ExPackageInstaller.getInstance().pendingInstallList();
                break;
            case 4: {
                int mediaType = (Integer) p.data;
                p.data = findFiles(null, mediaType);
                Message msg = getRomMainHandler().obtainMessage(SEND_FILE_TYPE_RESULT, p);
                msg.arg1 = mediaType;
                msg.sendToTarget();
                return;
            }
            case 5:
                p.likeCondition = (String) p.data;
                p.data = findFiles(p.likeCondition, 0);
                break;
            case 6:
                setProperty(p);
                break;
            case 23: {
                JSONObject args = new JSONObject((String) p.data);
                String pkg = args.optString("packageName");
                int action = args.optInt("action");
                p.installState = p.mediaType == -1
                        ? PackageUtil.launchApp(this, pkg, action)
                        : PackageUtil.launchAppAsUser(this, pkg, action, p.mediaType);
                p.data = pkg;
                p.mediaType = action;
                break;
            }
            case 36:
                p.mediaType = PackageUtil.launchApp(this, (String) p.data, 0);
                break;
            case 41: {
                Intent intent = JSONUtils.toIntent(new JSONObject((String) p.data));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                p.mediaType = 1;
                break;
            }
            case 43: {
                JSONObject comp = new JSONObject((String) p.data);
                getPackageManager().setComponentEnabledSetting(
                        new ComponentName(comp.getString("packageName"), comp.getString("className")),
                        comp.optInt("newState", PackageManager.COMPONENT_ENABLED_STATE_ENABLED),
                        PackageManager.DONT_KILL_APP);
                p.mediaType = 1;
                break;
            }
            case 39:
                ExFileTransfer.getInstance().transfer((String) p.data);
                break;
            case 38:
                p.data = displayInfo();
                break;
            case 59:
                p.data = userIds();
                break;
            case 61:
                p.data = String.valueOf(UserHandleUtils.createProfileForUser(this));
                break;
            case 44:
                p.data = queryProvider(new JSONObject((String) p.data));
                break;
            case 46:
                p.data = exec((String) p.data);
                break;
            case 47:
                p.data = PackageUtil.getProcessMemoryInfoFromJson(this, (String) p.data);
                break;
            case 52:
                p.data = PackageUtil.getRunningTasksToJson(this, Integer.parseInt((String) p.data));
                break;
            case 45: { // {"paths", "mimeTypes"}: handed to the system's media scanner
                JSONObject args = new JSONObject((String) p.data);
                JSONArray types = args.optJSONArray("mimeTypes");
                MediaScannerConnection.scanFile(this, JSONUtils.toStringArray(args.getJSONArray("paths")),
                        types == null ? null : JSONUtils.toStringArray(types), null);
                p.data = "";
                break;
            }
            case ExConstants.EX_ENGINE_REGISTER_CONTENT_OBSERVER:
                registerObserver(new JSONObject((String) p.data));
                p.data = "";
                break;
            case 53:
                p.data = invokeServiceMethod(new JSONObject((String) p.data));
                break;
            default:
                p.data = "";
                break;
        }
        toMain(replyTo(p.response), p);
    }

    /** The main thread's message that writes the answer to the query back to the engine. */
    private static int replyTo(int response) {
        switch (response) {
            case 2:
            case 118: return SEND_LIST_RESULT;
            case 3: return SEND_INTALL_ESULT;
            case 13: return SEND_UNINTALL_ESULT;
            case 29: return SEND_LIST_ESULT;
            case 4: return SEND_FILE_TYPE_RESULT;
            case 5: return RESOLVE_PKG_MSG_IN_MAIN;
            case 6: return SEND_PROP_RESULT;
            case 23: return SEND_LAUNCH_ESULT;
            case 36: return SEND_START_ROM_EVENT;
            case 41: return SEND_INSTALL_ROM_EVENT;
            case 43: return MSG_FORWARD_BASE + 31;
            case 39: return SEND_FILE_TRANS_REQUEST;
            case 38: return SEND_DISPLAY_INFO_RESULT;
            case 59: return MODULE_PROTOCOL_EVENT_GET_USER_IDS;
            case 61: return MSG_FORWARD_BASE + 39;
            default: return MSG_FORWARD_BASE + 27;
        }
    }

    /**
     * {"": id, "uri", "notifyForDescendants"} as VmController writes it: each change of the uri goes
     * to the engine with the id, as the content observer's message.
     */
    private void registerObserver(JSONObject args) {
        String id = args.optString("");
        ContentObserver observer = new ContentObserver(getRomMainHandler()) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                getRomMainHandler().obtainMessage(ExConstants.HANDLER_ROM_SOCKET_SEND_CONTENT_OBSERVER,
                        new ParsedTransfor(1, ExConstants.EX_ENGINE_REGISTER_CONTENT_OBSERVER, -1, "0", 0, id, -1, -1))
                        .sendToTarget();
            }
        };
        unregisterObserver(id);
        mObservers.put(id, observer);
        getContentResolver().registerContentObserver(Uri.parse(args.optString("uri")),
                args.optBoolean("notifyForDescendants"), observer);
    }

    private void unregisterObserver(String id) {
        ContentObserver observer = id == null ? null : mObservers.remove(id);
        if (observer != null) getContentResolver().unregisterContentObserver(observer);
    }

    /**
     * {"serviceName", "methodName", "parameterTypes", "args"}: the method of the system service,
     * called through its binder interface with the args read as the parameter types; its result as text.
     */
    private static String invokeServiceMethod(JSONObject request) throws Exception {
        IBinder binder = (IBinder) ReflectUtils.invokeMethod(Class.forName("android.os.ServiceManager"), null, "getService",
                new Class[]{String.class}, new Object[]{request.getString("serviceName")});
        Class<?> type = Class.forName(binder.getInterfaceDescriptor());
        Object service = Class.forName(type.getName() + "$Stub").getMethod("asInterface", IBinder.class).invoke(null, binder);
        JSONArray typeNames = request.optJSONArray("parameterTypes");
        JSONArray values = request.optJSONArray("args");
        int count = typeNames == null ? 0 : typeNames.length();
        Class<?>[] types = new Class<?>[count];
        Object[] args = new Object[count];
        for (int i = 0; i < count; i++) {
            types[i] = parameterType(typeNames.getString(i));
            args[i] = argument(types[i], values.isNull(i) ? null : values.getString(i));
        }
        return String.valueOf(type.getMethod(request.getString("methodName"), types).invoke(service, args));
    }

    private static Class<?> parameterType(String name) throws ClassNotFoundException {
        switch (name) {
            case "int": return int.class;
            case "long": return long.class;
            case "boolean": return boolean.class;
            case "float": return float.class;
            case "double": return double.class;
            default: return Class.forName(name);
        }
    }

    private static Object argument(Class<?> type, String value) {
        if (type == int.class) return Integer.valueOf(value);
        if (type == long.class) return Long.valueOf(value);
        if (type == boolean.class) return Boolean.valueOf(value);
        if (type == float.class) return Float.valueOf(value);
        if (type == double.class) return Double.valueOf(value);
        return value;
    }

    private AudioManager audio() {
        return (AudioManager) getSystemService(AUDIO_SERVICE);
    }

    /** The value of the key in "k1=v1|k2=v2". */
    private static String field(String desc, String key) {
        for (String pair : desc.split("\\|")) {
            if (pair.startsWith(key + "=")) return pair.substring(key.length() + 1);
        }
        return null;
    }

    private void toMain(int what, ParsedTransfor p) {
        getRomMainHandler().obtainMessage(what, p).sendToTarget();
    }

    @Override
    public void processInMainThread(Message msg) {
        if (ExConstants.DEBUG_LOG) LogUtil.d("exvmosR", "main thread message " + msg.what);
    }

    /**
     * "key=value", or a key with the int value beside it, set in the region: 3 is Settings.Global,
     * any other region a system property of the rom.
     */
    private void setProperty(ParsedTransfor p) throws Exception {
        String desc = (String) p.data;
        int eq = desc == null ? -1 : desc.indexOf('=');
        String key = eq < 0 ? desc : desc.substring(0, eq);
        String value = eq < 0 ? String.valueOf(p.mediaType) : desc.substring(eq + 1);
        if (key == null || key.isEmpty()) return;
        if (p.installState == 3) {
            Settings.Global.putString(getContentResolver(), key, value);
            return;
        }
        Method set = Class.forName("android.os.SystemProperties").getMethod("set", String.class, String.class);
        set.invoke(null, key, value);
    }

    /** The command run by the system's shell: its output and errors. */
    private static String exec(String command) throws Exception {
        java.lang.Process process = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) out.append(line).append('\n');
        }
        process.waitFor();
        return out.toString();
    }

    /** Files of the shared storage whose name holds the condition, or whose kind is the media type. */
    private List<ExFileParcel> findFiles(String like, int mediaType) {
        List<ExFileParcel> found = new ArrayList<>();
        collect(android.os.Environment.getExternalStorageDirectory(), like, mediaType, found);
        return found;
    }

    private static final String[][] MEDIA = {{}, {".jpg", ".jpeg", ".png", ".gif", ".webp"},
            {".mp3", ".aac", ".wav", ".ogg", ".flac"}, {".mp4", ".3gp", ".mkv", ".webm"}, {".apk"}};

    private static void collect(File dir, String like, int mediaType, List<ExFileParcel> found) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, like, mediaType, found);
                continue;
            }
            String name = file.getName().toLowerCase();
            boolean match = like != null ? name.contains(like.toLowerCase()) : false;
            if (like == null && mediaType > 0 && mediaType < MEDIA.length) {
                for (String ext : MEDIA[mediaType]) match |= name.endsWith(ext);
            }
            if (match) found.add(new ExFileParcel(file.getAbsolutePath()));
        }
    }

    private String displayInfo() throws Exception {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        JSONObject info = new JSONObject();
        info.put("width", dm.widthPixels);
        info.put("height", dm.heightPixels);
        info.put("densityDpi", dm.densityDpi);
        return info.toString();
    }

    private String userIds() {
        JSONArray ids = new JSONArray();
        List<android.os.UserHandle> profiles = UserHandleUtils.getUserProfiles(this);
        if (profiles != null) {
            for (android.os.UserHandle handle : profiles) ids.put(UserHandleUtils.getUserHandleId(handle));
        }
        return ids.toString();
    }

    /** {"uri", "projection", "selection", "selectionArgs", "sortOrder"} to a JSON array of rows. */
    private String queryProvider(JSONObject args) throws Exception {
        JSONArray projection = args.optJSONArray("projection");
        JSONArray selectionArgs = args.optJSONArray("selectionArgs");
        JSONArray rows = new JSONArray();
        try (Cursor cursor = getContentResolver().query(Uri.parse(args.getString("uri")),
                projection == null ? null : JSONUtils.toStringArray(projection),
                args.optString("selection", null),
                selectionArgs == null ? null : JSONUtils.toStringArray(selectionArgs),
                args.optString("sortOrder", null))) {
            while (cursor != null && cursor.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.put(row);
            }
        }
        return rows.toString();
    }
}
