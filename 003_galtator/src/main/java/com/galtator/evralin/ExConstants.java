/*
 * Holds the numeric and string codes shared across the program as public static constants, plus
 * two helpers. buildUUID makes a random 32-character hex id. valueToString maps a value back to
 * the names of the constants that hold it, by reflecting over this class's public fields. The
 * codes are grouped by name prefix, and the same small numbers recur in different groups, so a
 * bare int only has meaning together with its group; for the same reason valueToString can return
 * several names for one value. The only mutable state is DEBUG_LOG, which is not final.
 */
package com.galtator.evralin;

import java.lang.reflect.Field;
import java.util.UUID;

public class ExConstants {

    /**
     * Unlike the final flags in this class, this one can be reassigned at run time, and because it
     * is public and static every reader in the process sees the change. valueToString also matches
     * it, through its string form "false" or "true".
     */
    public static boolean DEBUG_LOG = false;

    /**
     * Each final primitive or String field set from a constant expression is a compile-time
     * constant, so classes that use it keep their own copy of the value; changing one here means
     * those classes must be rebuilt too.
     */
    public static final String ENGINE_TAG = "exvmoseng";
    public static final String ROM_TAG = "exvmosR";
    public static final String PLUGIN_TAG = "exvmosplugin";
    public static final boolean USE_APP_ICON = false;

    /**
     * This is a long of 5000, which has the same string form as HANDLER_ROM_SOCKET_SEND_EVENT
     * (0x1388 is 5000), so valueToString(5000) returns both names.
     */
    public static final long INTERVAL_HEARTBEAT = 5000;

    /**
     * server name for ex_engine
     */
    public static final String SERVER_NAME = "ex_engine";
    public static final String PLUGIN_SERVER_NAME = "ex_plugin";

    public static final String INET_PORT_BROADCAST_SERVER_NAME = "ex_engine_krn_port";

    /**
     * Request and response type codes each start at 0, so TYPE_REQUEST_FROM_ROM_QUERRY and
     * TYPE_RESPONSE_FROM_ENGINE_FOR_ROM_QUERRY are both 0; the response group uses 0, 1 and 3 and
     * skips 2.
     */
    public static final int TYPE_REQUEST_FROM_ROM_QUERRY = 0;
    public static final int TYPE_REQUEST_FROM_ROM_RESPONSE = 1;

    public static final int TYPE_RESPONSE_FROM_ENGINE_FOR_ROM_QUERRY = 0;
    public static final int TYPE_RESPONSE_FROM_ENGINE_EMPTY_QUERRY = 1;
    public static final int TYPE_RESPONSE_FROM_ENGINE_QUERRY = 3;

    //-------------------------------------
    public static final int EX_ENGINE_FEEDBACK_UNSOL_NOIFICATION_CTR = 0x00000001;
    /**
     * The feedback codes are written in hex but are small ints (0x0D is 13, 0x1D is 29, 0x27 is
     * 39) and are not in ascending order. Check a new value against the whole list rather than
     * only the last line; the value 1 here is also used in several other groups.
     */
    public static final int EX_ENGINE_FEEDBACK_UNSOL_APK_INSTALL_CTR = 0x00000003;
    public static final int EX_ENGINE_FEEDBACK_UNSOL_APK_UNINSTALL_CTR = 0x0000000D;
    public static final int EX_ENGINE_FEEDBACK_UNSOL_QUERY_FILES_BY_TYPE = 0x00000004;
    public static final int EX_ENGINE_FEEDBACK_UNSOL_QUERY_FILES_BY_LIKE = 0x00000005;
    public static final int EX_ENGINE_FEEDBACK_UNSOL_SCAN_ROM_FILE = 0x0000000A;
    public static final int EX_ENGINE_FEEDBACK_UNSOL_SET_PROPERTY = 0x00000006;
    public static final int EX_ENGINE_FEEDBACK_UNSOL_OPEN_NOTE_IN_ROM = 0x00000016;
    public static final int EX_ENGINE_FEEDBACK_UNSOL_QUERY_INSTALL_QUEUE = 0x0000001D;
    public static final int EX_ENGINE_FEEDBACK_UNSOL_QUERY_LAUNCH_APP = 0x00000017;
    public static final int EX_ENGINE_FEEDBACK_UNSOL_HOST_IME_TEXT = 0x0000001C;
    public static final int EX_ENGINE_FEEDBACK_UNSOL_GRANT_PERMISSION = 0x0000001E;
    public static final int EX_ENGINE_FEEDBACK_UNSOL_READ_VMROTE = 0x0000001F;
    public static final int EX_ENGINE_FEEDBACK_UNSOL_FORCESTOP_PACKAGE = 0x00000020;
    public static final int EX_ENGINE_FEEDBACK_UNSOL_ADJUST_VOLUME = 0x00000021;
    public static final int EX_ENGINE_FEEDBACK_UNSOL_AUDIO_STREAM_MUTE = 0x00000022;
    public static final int EX_ENGINE_FEEDBACK_UNSOL_GET_VOLUME = 0x00000023;
    public static final int EX_ENGINE_FEEDBACK_UNSOL_START_ROM_INTENT = 0x00000024;
    public static final int EX_ENGINE_FEEDBACK_UNSOL_TRANSFER_FILE_IN_ROM_INSIDE = 0x00000027;

    //----------------------------------------
    public static final String ACTION_VMOS_ENGINE_BROADCAST_NOTIFICATION = "com.galtator.evralin.engine.ACTION_ENGINE_INTERNAL_NOTIFICATION";
    public static final String ACTION_VMOS_ENGINE_NOTIFICATION = "com.galtator.evralin.engine.ACTION_ENGINE_NOTIFICATION";
    public static final String ACTION_VMOS_ROM_NOTIFICATION = "com.galtator.evralin.engine.ACTION_ROM_NOTIFICATION";
    public static final String ACTION_VMOS_ROM_VOLUME_MUTE = "com.galtator.evralin.engine.ACTION_VOLUME_MUTE";
    public static final String KEY_EXTRA_VOLUME_MUTE = "volume_mute";

    public static final String KEY_PERSIST_NOTI_LISTENER_ENABLE = "persist.noti.enable";
    public static final String KEY_NAVIGATIONBAR_RTL = "key_style";
    public static final String KEY_PERSIST_CLIP_ENABLE = "persist.clip.enable";
    public static final String KEY_VMPROXY_IP = "vmproxy.ip";
    public static final String KEY_VMPROXY_PORT = "vmproxy.port";
    public static final String KEY_VMPROXY_USR = "vmproxy.usr";
    public static final String KEY_VMPROXY_PW = "vmproxy.pw";
    public static final String KEY_BACK_KEYCODE_INJECT = "key_vmos_back_code_inject";

    /**
     * for vmrom
     */
    public static final int HANDLER_ROM_SOCKET_SEND_EVENT = 0x00001388;
    /**
     * The HANDLER_ROM_ codes run from 0x1388 (5000) to 0x13B0 (5040), with SEND_READ_USER_IDS the
     * one outside that span. They are not declared in numeric order, so search for a value before
     * reusing it.
     */
    public static final int HANDLER_ROM_SOCKET_SEND_FILES_BY_TYPE_EVENT = 0x0000138A;
    public static final int HANDLER_ROM_SOCKET_SEND_INSTALL_EVENT = 0x00001389;
    public static final int HANDLER_ROM_SOCKET_SEND_FILES_BY_LIKE_EVENT = 0x0000138B;
    public static final int HANDLER_ROM_SOCKET_SEND_SET_PROPER_EVENT = 0x0000138C;
    public static final int HANDLER_ROM_SOCKET_SEND_READ_PKG_LIST_EVENT = 0x0000138D;
    public static final int HANDLER_ROM_SOCKET_SEND_READ_PKG_FROM_ROM = 0x000013A3;
    public static final int HANDLER_ROM_SOCKET_SEND_ROM_ROTATE_EVENT = 0x0000139B;
    public static final int HANDLER_ROM_SOCKET_SEND_LAUNCH_VMOS_SETTING_EVENT = 0x0000139A;
    public static final int HANDLER_ROM_SOCKET_SEND_LAUNCH_FILE_TRANS_EVENT = 0x00001399;
    public static final int HANDLER_ROM_SOCKET_SEND_LAUNCH_APP_EVENT = 0x00001398;
    public static final int HANDLER_ROM_SOCKET_SEND_LAUNCH_TUTORIAL_EVENT = 0x0000139D;
    public static final int HANDLER_ROM_SOCKET_SEND_LAUNCH_FILE_TRANS_TOOL_EVENT = 0x0000139C;
    public static final int HANDLER_ROM_SOCKET_SEND_ROM_ROTATE_WITH_WIN_WH_EVENT = 0x000013A0;
    public static final int HANDLER_ROM_SOCKET_SEND_START_ROM_INTENT = 0x0000139F;
    public static final int HANDLER_ROM_SOCKET_SEND_INSTALL_QUEUE_EVENT = 0x0000139E;
    public static final int HANDLER_ROM_SOCKET_SEND_READ_DISPLAY_INFO_EVENT = 0x000013A2;

    public static final int HANDLER_ROM_SOCKET_SEND_LAUNCH_IMPORT_EVENT = 0x000013A1;
    public static final int HANDLER_ROM_SOCKET_SEND_TRANSFER_FILE_IN_ROM_INSIDE_EVENT = 0x000013A4;
    public static final int HANDLER_ROM_SOCKET_SEND_START_ROM_INTENT_FROM_JSON = 0x000013A5;
    public static final int HANDLER_ROM_SOCKET_SEND_LAUNCH_CUSTOM_EVENT = 0x000013A6;
    public static final int HANDLER_ROM_SOCKET_SEND_COMPONENT_ENABLED_SETTING = 0x000013A7;
    public static final int HANDLER_ROM_SOCKET_SEND_QUERY_CONTENT_PROVIDER = 0x000013A8;
    public static final int HANDLER_ROM_SOCKET_SEND_SCAN_FILE = 0x000013A9;
    public static final int HANDLER_ROM_SOCKET_PING_RETRY_EVENT = 0x00001390;
    public static final int HANDLER_ROM_SOCKET_RECEIVE_PONG_EVENT = 0x0000138E;
    public static final int HANDLER_ROM_SOCKET_SEND_TRACE_EVENT = 0x00001392;
    public static final int HANDLER_ROM_SOCKET_SEND_UNINSTALL_EVENT = 0x00001391;
    public static final int HANDLER_ROM_SOCKET_START_TIMER_EVENT = 0x0000138F;
    public static final int HANDLER_ROM_SOCKET_RECEIVE_CLIP_COPY_CUT = 0x00001393;
    public static final int HANDLER_ROM_SOCKET_SEND_VOLUME_MUTE_EVENT = 0x00001394;
    public static final int HANDLER_ROM_SOCKET_SEND_BACK_KEYEVENT_EVENT = 0x00001397;
    public static final int HANDLER_ROM_SOCKET_SEND_SCREEN_CAPTURE_URI_EVENT = 0x00001396;
    public static final int HANDLER_ROM_NOTIFICATION_SERVICE_ENABLE_EVENT = 0x00001395;
    public static final int HANDLER_ROM_SOCKET_SEND_EXEC_CMD = 0x000013AA;
    public static final int HANDLER_ROM_SOCKET_SEND_PROCESS_MEMORY_INFO = 0x000013AC;
    public static final int HANDLER_ROM_SOCKET_SEND_CONTENT_OBSERVER = 0x000013AD;
    public static final int HANDLER_ROM_SOCKET_SEND_RUNNING_TASKS = 0x000013AE;
    public static final int HANDLER_ROM_SOCKET_SEND_INVOKE_SERVICE_METHOD = 0x000013AF;
    /**
     * 0x1518 is 5400, well above the 5000 to 5040 span of the rest of this group.
     */
    public static final int HANDLER_ROM_SOCKET_SEND_READ_USER_IDS = 0x00001518;

    /**
     * for broadcast
     */
    public static final String EX_DISCONNECT_ACTION = "ex.socket.disconnect";
    /**
     * This sits under the broadcast heading, but its value 0x13B0 (5040) is the top of the
     * HANDLER_ROM_ span.
     */
    public static final int HANDLER_ROM_SOCKET_RECEIVE_RECONNECT = 0x000013B0;

    /**
     * for engine
     */
    public static final int EX_ENGINE_READ_PKG_LIST_FROM_ROM = 0x00000002;
    /**
     * Every HANDLER_ENGINE_ code from here down to HANDLER_ENGINE_SOCKET_WRITE_IO_EXP_EVENT lies
     * between 0x1770 (6000) and 0x1796 (6038), so none of them equals a HANDLER_ROM_ value.
     * EX_ENGINE_READ_PKG_LIST_FROM_ROM (2) and EX_ENGINE_READ_PKG_FROM_ROM (0x76, which is 118),
     * declared among them, are small codes of another kind.
     */
    public static final int HANDLER_ENGINE_SOCKET_SEND_PONG_EVENT = 0x00001776;
    public static final int EX_ENGINE_READ_PKG_FROM_ROM = 0x00000076;
    public static final int HANDLER_ENGINE_SOCKET_RECEIVE_SCAN_FILE = 0x0000178D;

    public static final int HANDLER_ENGINE_SOCKET_RECEIVE_FILES_BY_LIKE_EVENT = 0x00001770;
    public static final int HANDLER_ENGINE_SOCKET_RECEIVE_INSTALL_EVENT = 0x00001771;

    public static final int HANDLER_ENGINE_SOCKET_RECEIVE_READ_PKG_LIST_EVENT = 0x00001774;
    public static final int HANDLER_ENGINE_SOCKET_RECEIVE_FILS_TYPE_EVENT = 0x00001775;

    public static final int HANDLER_ENGINE_SOCKET_RECEIVE_ROM_COMMON_CMD_EVENT = 0x0000177F;
    public static final int HANDLER_ENGINE_SOCKET_RECEIVE_ROM_VOLUME_MUTE_EVENT = 0x0000177E;
    public static final int HANDLER_ENGINE_SOCKET_RECEIVE_ROM_CLIP_EVENT = 0x0000177D;
    public static final int HANDLER_ENGINE_SOCKET_SEND_TRACE_EVENT = 0x0000177C;
    public static final int HANDLER_ENGINE_SOCKET_SEND_UNINSTALL_STATUS_EVENT = 0x0000177B;
    public static final int HANDLER_ENGINE_SOCKET_RECEIVE_UNINSTALL_EVENT = 0x0000177A;
    public static final int HANDLER_ENGINE_SOCKET_RECEIVE_INVOKE_SETTINGS_EVENT = 0x00001779;
    public static final int HANDLER_ENGINE_SOCKET_RECEIVE_INVOKE_FILE_TRANSFER_EVENT = 0x00001778;
    public static final int HANDLER_ENGINE_SOCKET_SEND_ROM_SIGN_EVENT = 0x00001777;
    public static final int HANDLER_ENGINE_SOCKET_SEND_INSTALL_STATUS_EVENT = 0x00001772;

    public static final int HANDLER_ENGINE_SOCKET_RECEIVE_READ_PKG_FROM_ROM_EVENT = 0x00001786;
    public static final int HANDLER_ENGINE_SOCKET_RECEIVE_READ_DISPLAY_INFO_EVENT = 0x00001785;
    public static final int HANDLER_ENGINE_SOCKET_RECEIVE_START_ROM_INTENT_EVENT = 0x00001784;
    public static final int HANDLER_ENGINE_SOCKET_RECEIVE_INSTALL_QUEUE_EVENT = 0x00001783;
    public static final int HANDLER_ENGINE_SOCKET_RECEIVE_LAUNCH_APP_EVENT = 0x00001781;

    public static final int HANDLER_ENGINE_SOCKET_RECEIVE_PROPERTY_EVENT = 0x00001773;
    public static final int HANDLER_ENGINE_SOCKET_SEND_TRANSFER_FILE_IN_ROM_INSIDE_STATUS_EVENT = 0x00001788;
    public static final int HANDLER_ENGINE_SOCKET_RECEIVE_TRANSFER_FILE_IN_ROM_INSIDE_EVENT = 0x00001787;
    public static final int HANDLER_ENGINE_SOCKET_RECEIVE_START_ROM_INTENT_FROM_JSON_EVENT = 0x00001789;
    public static final int HANDLER_ENGINE_SOCKET_RECEIVE_INVOKE_CUSTOM_EVENT = 0x0000178A;
    public static final int HANDLER_ENGINE_SOCKET_RECEIVE_COMPONENT_ENABLED_SETTING_EVENT = 0x0000178B;
    public static final int HANDLER_ENGINE_SOCKET_RECEIVE_QUERY_CONTENT_PROVIDER = 0x0000178C;

    public static final int HANDLER_ENGINE_SOCKET_RECEIVE_EXEC_CMD = 0x0000178E;
    public static final int HANDLER_ENGINE_SOCKET_RECEIVE_PROCESS_MEMORY_INFO = 0x0000178F;
    public static final int HANDLER_ENGINE_SOCKET_RECEIVE_CONTENT_OBSERVER = 0x00001790;
    public static final int HANDLER_ENGINE_SOCKET_RECEIVE_RUNNING_TASKS = 0x00001791;
    public static final int HANDLER_ENGINE_SOCKET_RECEIVE_INVOKE_SERVICE_METHOD = 0x00001792;
    public static final int HANDLER_ENGINE_SOCKET_NOTIFY_LISTENER = 0x00001793;
    public static final int HANDLER_ENGINE_SOCKET_RECEIVE_USER_IDS = 0x00001794;
    public static final int HANDLER_ENGINE_SOCKET_RECEIVE_CREATE_USER = 0x00001795;
    public static final int HANDLER_ENGINE_SOCKET_SEND_RECONNECT = 0x00001796;

    public static final int HANDLER_ENGINE_SOCKET_SEND_SHOW_RENDER_NOTI_EVENT = 0x00001780;
    public static final int HANDLER_ENGINE_SOCKET_WRITE_IO_EXP_EVENT = 0x00001782;

    /**
     * The trace ids run from 1 to 19 with no gaps, so the next free one is 20. That value already
     * exists as EX_ROM_REQUEST_COMMON_CMD, so valueToString(20) would list both names.
     */
    public static final int TRACE_INSTALL_EVENT = 1;
    public static final int TRACE_UNINSTALL_EVENT = 2;
    public static final int TRACE_ROM_PROCESS_START_EVENT = 3;
    public static final int TRACE_ROM_PROCESS_END_EVENT = 4;
    public static final int TRACE_ROM_UNINSTALL_PKG_DETECT_EVENT = 5;
    public static final int TRACE_ROM_AUDIO_SPEAKER_ON_EVENT = 6;
    public static final int TRACE_ROM_AUDIO_MODE_EVENT = 7;
    public static final int TRACE_ROM_AUDIO_REQ_FOCUS_EVENT = 8;
    public static final int TRACE_ROM_AUDIO_ABAND_FOCUS_EVENT = 9;
    public static final int TRACE_ROM_REQUEST_PERMISSION_EVENT = 10;
    public static final int TRACE_ROM_REQUEST_VM_ROTATION_VALUE_EVENT = 11;
    public static final int TRACE_ROM_REQUEST_VM_AUDIO_VOLUME_EVENT = 12;
    public static final int TRACE_ROM_REQUEST_VM_ACTIVITY_ONRESUME_EVENT = 13;
    public static final int TRACE_ROM_ACCOUNT_TOKEN_EVENT = 14;
    public static final int TRACE_ROM_CONTENT_CHANGED_EVENT = 15;
    public static final int TRACE_ROM_REQUEST_LOCATION_UPDATES = 16;
    public static final int TRACE_ROM_REMOVE_UPDATES = 17;
    public static final int TRACE_ROM_CUSTOM_EVENT = 18;//自定义事件埋点
    public static final int TRACE_ROM_VIBRATOR_EVENT = 19;//震动托管埋点

    /**
     * The file type codes are spaced 100 apart. IMAGE_TYPE (100) equals
     * ACTION_QUERY_APP_INSTALL_STATE, so valueToString(100) returns both names.
     */
    public static final int IMAGE_TYPE = 100;
    public static final int MULTI_MEDIA_TYPE = 200;
    public static final int APK_TYPE = 300;

    public static final int APP_LAUNCH_SUCCESS = 1;
    public static final int APP_UNABLE_LAUNCH = 2;
    public static final int APP_NOT_INSTALLED = 3;
    public static final int APP_HAS_INSTALLED = 4;

    /**
     * The state codes mix signs: failures are -1 and -2, successes 1 and 2, start markers sit in
     * the -1000s, and queue and error results take 10 to 14. STATE_INSTALL_SUCCESS_25 (-25) is the
     * same int as EX_ENGINE_QUERY_NONEED_BACK_RESPONSE_SAMPLE.
     */
    public static final int STATE_INSTALL_FAILURE = -1;
    public static final int STATE_INSTALL_SUCCESS = 1;
    public static final int STATE_INSTALL_SUCCESS_25 = -25;
    public static final int STATE_TRANSFER_FAILURE = -2;
    public static final int STATE_TRANSFER_SUCCESS = 2;
    public static final int STATE_INSTALL_START = -1000;
    public static final int STATE_UNINSTALL_START = -1001;
    public static final int STATE_TRANSFER_START = -1002;
    public static final int STATE_INSTALL_JOIN_QUEUE_SUCCESS = 10;
    public static final int STATE_INSTALL_JOIN_QUEUE_FAILED = 11;
    public static final int STATE_INSTALL_SRC_NULL = 12;
    public static final int STATE_INSTALL_NOT_SUPPORT_TYPE = 13;
    public static final int STATE_INSTALL_CRITICAL_ERR = 14;


    public static final int ACTION_QUERY_APP_INSTALL_STATE = 100;

    public static final int EX_ENGINE_SOCKET_WRITER_EXCEPTION = 24;

    /**
     * Request codes are written in both hex and decimal (0xc is 12, 0xf is 15, 0x28 is 40, 0x29 is
     * 41), so finding a free value means converting both forms before comparing.
     */
    public static final int EX_ROM_REQUEST_INVOKE_SETTINGS = 0xc;
    public static final int EX_ROM_REQUEST_INVOKE_TRANSFER = 11;
    public static final int EX_ROM_REQUEST_COMMON_CMD = 20;
    public static final int EX_ROM_REQUEST_INVOKE_TRANSFER_TOOL = 26;
    public static final int EX_ROM_REQUEST_INVOKE_TUTORIAL = 27;
    public static final int EX_ROM_REQUEST_INVOKE_IMPORT = 37;
    public static final int EX_ROM_REQUEST_HEART_BEAT = 8;
    /**
     * These COMMON_CMD codes are numbered separately from the top-level request codes and start
     * again at 1. As a result, 1 to 6 overlap values such as EX_ROM_REQUEST_REPORT_INSTALL_STATUS
     * (7) and EX_ROM_REQUEST_HEART_BEAT (8) only by group, not by value.
     */
    public static final int EX_ROM_REQUEST_COMMON_CMD_THROW_NOTIFICATION = 1;
    public static final int EX_ROM_REQUEST_COMMON_CMD_CAPTRUE_SCREEN_PATH= 2;
    public static final int EX_ROM_REQUEST_COMMON_CMD_BACK_KEYEVENT= 3;
    public static final int EX_ROM_REQUEST_COMMON_CMD_ROM_ROTATE= 4;
    public static final int EX_ROM_REQUEST_COMMON_CMD_ROM_ROTATE_WITH_WIN_WH= 5;
    public static final int EX_ROM_REQUEST_COMMON_CMD_MEDIA_SESSION= 6;

    public static final int EX_ROM_REQUEST_REPORT_INSTALL_STATUS = 7;
    public static final int EX_ROM_REQUEST_REPORT_UNINSTALL_STATUS = 14;

    public static final int EX_ROM_REQUEST_ROM_ID_SIGN = 9;
    public static final int EX_ROM_REQUEST_INVOKE_CUSTOM = 42;
    public static final int EX_ROM_REQUEST_TRANCE_EVENT = 0xf;
    public static final int EX_ROM_REQUEST_QUERY_SAMPLE = 25;
    public static final int EX_ROM_REQUEST_CLIP_COPY_CUT = 18;
    public static final int EX_ROM_REQUEST_REPORT_VOLUME_MUTE = 19;
    public static final int EX_ENGINE_UNSOL_CLIP_COPY_OR_CUT = 17;
    public static final int EX_ENGINE_UNSOL_SCREENSHOT_CAPTURE = 16;
    public static final int EX_ENGINE_KEY_EVENT = 48;
    public static final int EX_ENGINE_KEY_CODE = 49;
    public static final int EX_ENGINE_REGISTER_CONTENT_OBSERVER = 50;
    public static final int EX_ENGINE_UNREGISTER_CONTENT_OBSERVER = 51;

    public static final int EX_ENGINE_READ_DISPLAY_INFO_FROM_ROM = 38;
    public static final int EX_ROM_REQUEST_REPORT_TRANSFER_FILE_IN_ROM_INSIDE_STATUS = 0x28;
    public static final int EX_ENGINE_START_ROM_INTENT_FROM_JSON = 0x29;

    /**
     * SET_PROP is 1 and GET_PROP is 2. After that come pairs from 3 to 8, where each odd value
     * sets and the next even value gets, for the global, secure and system groups in turn.
     */
    public static final int GET_PROP = 2;
    public static final int SET_PROP = 1;
    public static final int SET_GLOBAL = 0x3;
    public static final int GET_GLOBAL = 0x4;
    public static final int SET_SECURE = 0x5;
    public static final int GET_SECURE = 0x6;
    public static final int SET_SYSTEM = 0x7;
    public static final int GET_SYSTEM = 0x8;

    /**
     * Here 0x34 is 52, 0x2f is 47 and 0x3e is 62. Together with the decimal codes around them,
     * every value from 43 to 62 is taken exactly once by an EX_ENGINE_ constant, so the next free
     * value in that run is 63.
     */
    public static final int EX_ENGINE_RUNNING_TASKS = 0x34;
    public static final int EX_ENGINE_PROCESS_MEMORY_INFO = 0x2f;
    public static final int EX_ENGINE_RECONNECT_SOCKET = 0x3e;

    public static final int PLUGIN_ENGINE_SYSTEM_LOCATION = 1;
    public static final int PLUGIN_ENGINE_SYSTEM_WIFI = 3;

    public static final int EX_ENGINE_SEND_BROADCAST = 54;
    public static final int EX_ENGINE_SET_WALLPAPER = 55;

    public static final int EX_ENGINE_SET_CELL_INFO = 57;
    public static final int EX_ENGINE_SET_WIFI_SCAN_RESULT = 58;
    public static final int EX_ENGINE_SET_GNSS_STATUS = 60;

    public static final int EX_ENGINE_CREATE_USER = 61;
    public static final int EX_ENGINE_GET_USER_IDS = 59;

    public static final int EX_ENGINE_REQUEST_LOCATION = 56;

    /**
     * Both hex literals have the top bit set, so as ints they are negative: -25 and -26. The value
     * -25 also equals STATE_INSTALL_SUCCESS_25, so valueToString(-25) returns both names. The same
     * bits passed as a long (0xffffffe7L) print as 4294967271 and match nothing.
     */
    public static final int EX_ENGINE_QUERY_NONEED_BACK_RESPONSE_SAMPLE = 0xffffffe7;
    public static final int EX_ENGINE_QUERRY_NEED_BACK_RESPONSE_SAMPLE = 0xffffffe6;
    public static final int EX_ENGINE_INVOKE_SERVICE_METHOD = 53;

    public static final int GET_INSTALLED_PACKAGE_LIST = 0x1;
    public static final int GET_USER_INSTALLED_PACKAGE_LIST = 0x2;
    public static final int GET_RUNNING_PACKAGE_LIST = 0x3;

    public static final int EX_ENGINE_COMPONENT_ENABLED_SETTING = 43;
    public static final int EX_ENGINE_QUERY_CONTENT_PROVIDER = 44;
    public static final int EX_ENGINE_SCAN_FILE = 45;
    public static final int EX_ENGINE_EXEC_CMD = 46;
    public static final int EX_ENGINE_PEND_SERVICE_RESUME_RENDER_ACT = 21;

    /**
     * Unlike DEBUG_LOG this flag is final and fixed at false, so it cannot be switched at run
     * time.
     */
    public static final boolean DEBUG_MODE = false;

    /**
     * UUID.randomUUID gives the 36-character 8-4-4-4-12 form. Removing the four hyphens leaves 32
     * lowercase hex digits. Each call makes a new random value and nothing is cached.
     */
    public static String buildUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Returns the names of all public constants whose value equals the given one,
     * joined with '|', or the value itself if none matches.
     */
    public static String valueToString(Object value) {
        try {
            // getFields returns only public fields, in no guaranteed order, so the order of names
            // in the joined result is not fixed and callers should not depend on it.
            Field[] tmp = ExConstants.class.getFields();
            StringBuilder nameSb = new StringBuilder();
            for (Field f : tmp) {
                try {
                    // Passing null as the target works because every public field here is static.
                    // Primitive values come back boxed, and a field that cannot be read is skipped
                    // by the inner catch without stopping the scan.
                    Object o = f.get(null);
                    // Comparing string forms makes the match ignore type: Integer 5000, Long 5000
                    // and the String "5000" all match INTERVAL_HEARTBEAT and
                    // HANDLER_ROM_SOCKET_SEND_EVENT. A null argument becomes "null", which no
                    // constant here equals, so the method returns "null". While DEBUG_LOG is
                    // false, valueToString(false) returns DEBUG_LOG, USE_APP_ICON and DEBUG_MODE.
                    if (String.valueOf(o).equals(String.valueOf(value))) {
                        nameSb.append(f.getName());
                        // A separator follows every match, including the last, so one trailing '|'
                        // is always left for the step after the loop to remove.
                        nameSb.append("|");
                    }
                }catch (Exception e){

                }
            }
            // Example: value 3 matches TYPE_RESPONSE_FROM_ENGINE_QUERRY,
            // EX_ENGINE_FEEDBACK_UNSOL_APK_INSTALL_CTR, TRACE_ROM_PROCESS_START_EVENT,
            // APP_NOT_INSTALLED, EX_ROM_REQUEST_COMMON_CMD_BACK_KEYEVENT, SET_GLOBAL,
            // PLUGIN_ENGINE_SYSTEM_WIFI and GET_RUNNING_PACKAGE_LIST. These are built as
            // "A|B|...|" and returned without the final '|'.
            if (nameSb.length()>0){
                nameSb.deleteCharAt(nameSb.length()-1);
                return nameSb.toString();
            }
        }catch (Exception e){

        }
        // This is reached when nothing matched or the reflective lookup threw, and returns the
        // value's own string form; for example, valueToString(9999) returns "9999".
        return String.valueOf(value);
    }
}
