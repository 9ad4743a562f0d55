/*
 * Accumulates WallRule entries in three static lists, one each for activities, services and
 * broadcasts. After every addition it serializes all three lists into one JSON object and
 * overwrites a text file under the root directory of the VM chosen by index. The lists are shared
 * across the process and only grow, so each write holds every rule added so far, whatever index is
 * passed. addRules and addDefaultRules both append and then call writeRulesFile, which hands each
 * list to putRules to turn it into a JSON array.
 */
package com.galtator.core;

import android.content.Context;

import com.galtator.env.VMOSEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class IfwRuleWriter {

    /**
     * Plain mutable record whose fields putRules copies one-to-one into JSON; toString prints the
     * same fields.
     */
    public static class WallRule {
        @Override
        public String toString() {
            return "VmosWall{" +
                    "callerPkg='" + callerPkg + '\'' +
                    ", allow=" + allow +
                    ", preventAllCallers=" + preventAllCallers +
                    ", visible=" + visible +
                    ", componentPkg='" + componentPkg + '\'' +
                    ", componentClz='" + componentClz + '\'' +
                    ", action='" + action + '\'' +
                    ", data='" + data + '\'' +
                    ", flag=" + flag +
                    '}';
        }

        public String callerPkg;
        /**
         * Defaults are allow and visible true, preventAllCallers false, flag 0 and the strings
         * null. Null string fields end up absent from the JSON, because org.json put with a null
         * value removes the key.
         */
        public boolean allow = true;
        public boolean preventAllCallers = false;
        public boolean visible = true;
        public String componentPkg;
        public String componentClz;
        public String action;
        public String data;
        public int flag;
    }

    /**
     * Relative path, resolved against the VM root directory in writeRulesFile, so each VM index
     * gets its own file.
     */
    private static final String IFW_RULES_PATH = "data/misc/pkgs/vmos_ifw.txt";
    private static final String KEY_ACTIVITIES = "activities";
    private static final String KEY_SERVICES = "services";
    private static final String KEY_BROADCASTS = "broadcasts";

    private static final boolean DEFAULT_ALLOW = true;

    /**
     * Shared by every call and never cleared; addDefaultRules puts the same rule object into all
     * three lists.
     */
    private static List<WallRule> activityRules = new ArrayList<>();
    private static List<WallRule> serviceRules = new ArrayList<>();
    private static List<WallRule> broadcastRules = new ArrayList<>();

    /**
     * A null list is skipped, and the file is rewritten even when all three are null. The
     * parameters come in activity, broadcast, service order, so callers must pass broadcasts
     * second and services last.
     */
    public static void addRules(Context context, int index, List<WallRule> activity, List<WallRule> broadcast, List<WallRule> service) {
        if (activity != null) {
            activityRules.addAll(activity);
        }

        if (service != null) {
            serviceRules.addAll(service);
        }

        if (broadcast != null) {
            broadcastRules.addAll(broadcast);
        }

        writeRulesFile(context, index);
    }

    /**
     * Each call appends both rules again, so calling it twice writes duplicates. Each rule object
     * goes into all three lists, so it appears under every key of the JSON.
     */
    public static void addDefaultRules(Context context, int index) {
        // Default rule: block mark.via from opening the bilibili intent handler
        {
            WallRule wall = new WallRule();
            wall.callerPkg = "mark.via";
            wall.componentPkg = "tv.danmaku.bili";
            wall.componentClz = "tv.danmaku.bili.ui.intent.IntentHandlerActivity";
            wall.action = "android.intent.action.VIEW";
            wall.allow = false;
            wall.preventAllCallers = false;
            activityRules.add(wall);
            serviceRules.add(wall);
            broadcastRules.add(wall);
        }

        // Default rule: block all callers from launching the vending AssetBrowserActivity
        {
            WallRule wall = new WallRule();
            wall.callerPkg = "com.android.launcher3";
            wall.componentPkg = "com.android.vending";
            wall.componentClz = "com.android.vending.AssetBrowserActivity";
            wall.action = "action:android.intent.action.MAIN";
            wall.allow = false;
            wall.preventAllCallers = true;
            activityRules.add(wall);
            serviceRules.add(wall);
            broadcastRules.add(wall);
        }

        writeRulesFile(context, index);
    }

    /**
     * Serializes first, then opens the file. FileOutputStream truncates, so a successful write
     * leaves the file holding exactly the current lists. An IOException is printed and swallowed,
     * and the caller gets no signal of failure.
     */
    private static void writeRulesFile(Context context, int index) {
        JSONObject rulesJson = new JSONObject();
        putRules(KEY_ACTIVITIES, activityRules, rulesJson);
        putRules(KEY_SERVICES, serviceRules, rulesJson);
        putRules(KEY_BROADCASTS, broadcastRules, rulesJson);

        FileOutputStream outputStream = null;
        try {
            File jsonFile = new File(VMOSEnvironment.getVmRootDir(index), IFW_RULES_PATH);
            if (!jsonFile.getParentFile().exists()) {
                jsonFile.getParentFile().mkdir();
            }
            outputStream = new FileOutputStream(jsonFile);

            String str = rulesJson.toString();
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            outputStream.write(str.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != outputStream) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The array is built before it is attached, so a JSONException thrown partway leaves key
     * absent from rulesJson rather than holding a partial array. For example, two rules produce an
     * array of two nine-key objects under key, minus any keys whose value was null.
     */
    private static void putRules(String key, List<WallRule> rules, JSONObject rulesJson) {
        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < rules.size(); i++) {
                WallRule wallRule = rules.get(i);
                JSONObject object = new JSONObject();
                object.put("callerPkg", wallRule.callerPkg);
                object.put("allow", wallRule.allow);
                object.put("preventAllCallers", wallRule.preventAllCallers);
                object.put("visible", wallRule.visible);
                object.put("componentPkg", wallRule.componentPkg);
                object.put("componentClz", wallRule.componentClz);
                object.put("action", wallRule.action);
                object.put("data", wallRule.data);
                object.put("flag", wallRule.flag);
                array.put(object);
            }

            rulesJson.put(key, array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
