/*
 * Holds shared string keys and integer codes as interface constants and has no behaviour. The
 * groups are proxy settings, an audio focus change broadcast, system property names, global
 * display settings with their allowed values, and driver type names.
 */
package com.galtator.model;

/**
 * Each proxy key already ends in '=', so appending a value to it produces a key=value string.
 */
public interface VMOSProperty {

    /** 代理ip **/
    String KEY_PROXY_IP = "vmproxy.ip=";
    /** 代理端口 **/
    String KEY_PROXY_PORT = "vmproxy.port=";
    /** 代理密码 **/
    String KEY_PROXY_PASSWORD = "vmproxy.pw=";
    /** 代理用户名 **/
    String KEY_PROXY_USERNAME = "vmproxy.usr=";

    String KEY_FUNC_NAME = "func_name";

    String KEY_FOCUS_CHANGE = "focus_change";

    String VALUE_FUNC_NAME_CALL_AUDIO_FOCUS_CHANGE = "call_focus_change";

    String ACTION_NOTIFY_AUDIO_FOCUS_CHANGE = "android.intent.custom.action.AUDIO_FOCUS_CHANGE";

    int STEP_MODE_REAL = 1;
    int STEP_MODE_PENETRATE = 0;

    String KEY_PROP_ROOT_ENABLED = "persist.root.enable";

    String KEY_PROP_ADB_PORT = "persist.adb.tcp.port";

    int VALUE_ADB_PORT = 5666;

    int TRUE = 1;
    int FALSE = 0;

    String KEY_GLOBAL_FORCE_ORIENTATION = "app_spec_orien";
    String KEY_GLOBAL_NAVIGATION_BAR_VISIBILITY = "navibar_visiable";
    String KEY_GLOBAL_BACK_KEY_LOCATION = "key_style";

    int VALUE_BACK_KEY_ON_RIGHT = 1;
    int VALUE_BACK_KEY_ON_LEFT = 0;
    /**
     * These navigation bar codes run opposite to TRUE/FALSE: 0 means visible and 1 means gone.
     * Don't swap one set for the other.
     */
    int VALUE_NAVIGATION_BAR_VISIBLE = 0;
    int VALUE_NAVIGATION_BAR_GONE = 1;
    /**
     * The default orientation code lies outside the 0 to 3 range used by the four explicit
     * orientations.
     */
    int VALUE_ORIENTATION_DEFAULT = -100;
    int VALUE_ORIENTATION_PORTRAIT = 1;
    int VALUE_ORIENTATION_LANDSCAPE = 0;
    int VALUE_ORIENTATION_REVERSE_PORTRAIT = 2;
    int VALUE_ORIENTATION_REVERSE_LANDSCAPE = 3;
    String KEY_DRIVER_TYPE_AUDIO = "audio";
    String KEY_DRIVER_TYPE_CAMERA = "camera";
    String KEY_DRIVER_TYPE_LOCATION = "location";
}
