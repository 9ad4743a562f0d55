/*
 * Writes a plugin's JSON settings under the VM root and reports success as a boolean.
 */
package com.galtator.core;

import com.galtator.logger.VMOSLogger;
import com.galtator.utils.FileUtils;

import java.io.File;

/** A plugin's settings, written into the VM's root where the plugin reads them. */
public class PluginConfigStore {

    /** rootPath/data/misc/plugins/<type>.json holds the JSON; false when it can't be written. */
    public static boolean writeConfig(String rootPath, String type, String json) {
        try {
            FileUtils.writeStringToFile(new File(rootPath, "data/misc/plugins/" + type + ".json"), json);
            return true;
        } catch (Exception e) {
            VMOSLogger.w(e);
            return false;
        }
    }
}
