/*
 * Removes one package's files from a virtual machine's root directory: its installed app
 * directories, its dalvik-cache entries for both ARM ABIs, and its data directory.
 */
package com.galtator.sdk;

import com.galtator.env.VMOSEnvironment;
import com.galtator.logger.VMOSLogger;
import com.galtator.utils.FileUtils;

import java.io.File;

class VmDataCleaner {

    private static void deleteFiles(File[] files) {
        // listFiles returns null when the directory is missing or unreadable, so null just means
        // there is nothing to delete.
        if (files != null) {
            for (File file : files) {
                VMOSLogger.d("delete " + file.getAbsolutePath());
                FileUtils.deleteQuietly(file);
            }
        }
    }

    private static void deleteWithPrefix(String packageName, File dir) {
        if (dir.exists()) {
            deleteFiles(dir.listFiles(file -> file.getName().startsWith("" + packageName)));
        }
    }

    static void cleanPackage(int id, String packageName) {
        File rootDir = VMOSEnvironment.getVmRootDir(id);
        // The trailing "-" stops a longer name from matching, so "com.a-1" is removed for "com.a"
        // but "com.ab-1" is not.
        deleteFiles(new File(rootDir, "data/app").listFiles((dir, name) -> name.startsWith(packageName + "-")));
        deleteWithPrefix(packageName, new File(rootDir, "data/dalvik-cache/arm"));
        deleteWithPrefix(packageName, new File(rootDir, "data/dalvik-cache/arm64"));

        FileUtils.deleteQuietly(new File(rootDir, "data/data/" + packageName));
    }
}
