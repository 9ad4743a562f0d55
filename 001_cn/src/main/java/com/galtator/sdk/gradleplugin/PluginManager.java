/*
 * Installs and removes plugin files on a VM's root directory, with a list file per plugin type as
 * the only record. installPlugin unpacks an archive into a scratch directory under the data dir,
 * or reads a given directory as it is. It then collects the relative paths of the regular files,
 * copies each onto the root and writes the list last. isPluginInstalled only checks that the list
 * exists. uninstallPlugin deletes every listed path and then the list, so the singleton keeps no
 * state of its own and everything lives on disk.
 */
package com.galtator.sdk.gradleplugin;

import com.galtator.env.VMOSEnvironment;
import com.galtator.logger.VMOSLogger;
import com.galtator.sdk.PluginType;
import com.galtator.sdk.VMOSAppContext;
import com.galtator.sdk.listeners.OnVMOSProgressListener;
import com.galtator.utils.FileUtils;
import com.galtator.utils.SevenZUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A VM's plugins (root, Xposed, Google services). A plugin is an archive, or a directory, of files
 * laid over the VM's root. The list of its files is kept in data/misc/plugins/TYPE.files under the
 * root, so that the plugin counts as installed and can be taken off again.
 */
public class PluginManager {
    /**
     * Eager singleton with no fields, so every caller shares only what is on disk.
     */
    private static final PluginManager instance = new PluginManager();

    public static PluginManager getInstance() {
        return instance;
    }

    /**
     * The path depends only on the VM id and the constant's name(); for example, XPOSED gives
     * data/misc/plugins/XPOSED.files under that VM's root.
     */
    private static File listFile(int vmId, PluginType type) {
        return new File(VMOSEnvironment.getVmRootDir(vmId), "data/misc/plugins/" + type.name() + ".files");
    }

    /**
     * Returns false without touching anything when the source or the VM root is missing. Otherwise
     * the listener first hears unzip progress, then 100 once the list is written.
     */
    public boolean installPlugin(int vmId, PluginType type, File fileOrDir, final OnVMOSProgressListener listener) {
        File root = VMOSEnvironment.getVmRootDir(vmId);
        if (fileOrDir == null || !fileOrDir.exists() || !root.exists()) return false;
        // The unpack target is fixed per plugin type. It is cleared before unpacking and again in
        // finally.
        File unpacked = new File(VMOSEnvironment.getDataDir(), "plugin/" + type.name());
        try {
            File dir = fileOrDir;
            if (!fileOrDir.isDirectory()) {
                FileUtils.deleteQuietly(unpacked);
                SevenZUtils.unzipArchiveWithProgressOrThrow(VMOSAppContext.getContext(), fileOrDir.getPath(), unpacked.getPath(),
                        listener == null ? null : (entryName, progress) -> listener.onProgress((int) progress));
                // From here on, dir is where files are read from: the given directory itself, or
                // the unpacked archive.
                dir = unpacked;
            }
            // This prefix is cut from each path to make it relative to dir; for example,
            // .../plugin/ROOT/a/b.txt becomes a/b.txt.
            final String base = dir.getPath() + File.separator;
            final List<String> files = new ArrayList<>();
            // Only regular files go into the list. Returning false lets traverseFile enter every
            // subdirectory.
            FileUtils.traverseFile(dir, file -> {
                if (!file.isDirectory()) files.add(file.getPath().substring(base.length()));
                return false;
            });
            for (String file : files) {
                FileUtils.copyFile(new File(dir, file), new File(root, file));
            }
            // The list is written only after every copy succeeded. A failed copy therefore leaves
            // no list and the plugin reads as not installed, while files already copied stay on
            // the root.
            FileUtils.writeLines(listFile(vmId, type), files);
            if (listener != null) listener.onProgress(100);
            return true;
        } catch (Exception e) {
            // Any failure, whether unpacking, copying or writing the list, is logged and turned
            // into false.
            VMOSLogger.w(e);
            return false;
        } finally {
            // Runs on success and on failure. When fileOrDir was a directory, it still clears any
            // scratch copy left from before.
            FileUtils.deleteQuietly(unpacked);
        }
    }

    public boolean isPluginInstalled(int vmId, PluginType type) {
        return listFile(vmId, type).exists();
    }

    /** Takes the plugin's files off the root; pluginsDir, when given, is a copy of the plugin to delete too. */
    public boolean uninstallPlugin(int vmId, PluginType type, File pluginsDir) {
        File list = listFile(vmId, type);
        String text = FileUtils.readFileString(list);
        // No list, or one that can't be read, means nothing is deleted and false is returned.
        if (text == null) return false;
        File root = VMOSEnvironment.getVmRootDir(vmId);
        // writeLines ended every path with a newline, so split gives one relative path per entry.
        // Blank entries are skipped rather than passed to new File(root, file).
        for (String file : text.split("\n")) {
            if (!file.isEmpty()) FileUtils.deleteQuietly(new File(root, file));
        }
        FileUtils.deleteQuietly(pluginsDir);
        // The result is whether the list file was deleted, which is what makes isPluginInstalled
        // false again.
        return list.delete();
    }
}
