package com.galtator.sdk;

import android.content.Context;
import android.system.Os;
import android.system.OsConstants;
import android.system.StructStat;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ExpandableListView;

import com.strings.cipher.DecodeState;
import com.galtator.core.utils.NativeUtil;
import com.galtator.env.VMOSEnvironment;
import com.galtator.logger.VMOSLogger;
import com.galtator.provider.VmosProviderQuery;
import com.galtator.sdk.listeners.OnFilenameProgressListener;
import com.galtator.utils.DynamicLong;
import com.galtator.utils.FileUtils;
import com.galtator.utils.SevenZUtils;
import com.galtator.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONObject;

class BranoNix {

    private static char cipherWidth = '\u0003';

    private static char[] cipherTable = {};

    private final Set<Integer> backingUpIds = new HashSet<>();

    private final Set<Integer> restoringIds = new HashSet<>();

    boolean backup(int id, File targetFile, OnFilenameProgressListener listener) {
        File databaseFile = null;
        try {
            VMOSLogger.d("", targetFile, Thread.currentThread().getName());
            VMOSAppContext.getContext();

            if (listener != null) {
                listener.onProgress(0, null);
            }

            // database
            String uuid = VmosProviderQuery.queryUuid(id);
            JSONObject backupInfo = new JSONObject();
            backupInfo.put("sdk_version", 1);
            JSONObject databaseJson = new JSONObject();
            for (String table : new String[] {
                    decode("", (byte) (TextUtils.indexOf("", '0', 0, 0) + 18),
                            1 - ExpandableListView.getPackedPositionChild(0L)).intern(),
                    decode("", (byte) (100 - Gravity.getAbsoluteGravity(0, 0)),
                            7 - TextUtils.lastIndexOf("", '0', 0, 0)).intern()}) {
                databaseJson.putOpt(table, VmosProviderQuery.queryJson(table, "uuid = ?", new String[] {uuid}));
            }
            backupInfo.put("database", databaseJson);

            // symlink
            final File root = VMOSEnvironment.getVmRootDir(id);

            Set<String> backupSymlink = new HashSet<>();

            final DynamicLong totalLengthWrapper = new DynamicLong(0L);
            final JSONObject symlinkJson = new JSONObject();
            final String root_abs_path = root.getAbsolutePath();

            FileUtils.traverseFile(root, file -> {
                try {
                    String absFile = file.getAbsolutePath();
                    StructStat stat = Os.lstat(absFile);
                    if (OsConstants.S_ISLNK(stat.st_mode)) {
                        backupSymlink.add(absFile);
                        String keyPath = absFile.replace(root_abs_path, "");
                        String file_path = FileUtils.getRealPath(file);
                        String root_path = FileUtils.getRealPath(root);
                        if (file_path.startsWith(root_path)) {
                            symlinkJson.putOpt(keyPath, file_path.replace(root_path, ""));
                        } else {
                            // symlink not in root, ignore it
                            return false;
                        }
                    } else if (!file.canRead()) {
                        // unreadable files are left out of the archive
                        backupSymlink.add(absFile);
                        return true;
                    } else if (Pattern.matches("/data/myproc.*|/proc/map.*|/proc/statu.*|.*com\\.android\\.skia\\.shaders_cache$", absFile)) {
                        backupSymlink.add(absFile);
                        return true;
                    } else if (!file.isDirectory()) {
                        // only regular files are archived and counted
                        if (!OsConstants.S_ISREG(stat.st_mode)) {
                            backupSymlink.add(absFile);
                            return true;
                        }
                        totalLengthWrapper.add(file.length());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return false;
            });
            backupInfo.put("length", totalLengthWrapper.get());
            backupInfo.put("symlink", symlinkJson);

            databaseFile = new File(root, "backup_info.json");
            FileUtils.writeStringToFile(databaseFile, backupInfo.toString());
            totalLengthWrapper.add(databaseFile.length());

            // backup
            File[] files = root.listFiles();

            ZipUtils.ZipEntryFilter filter = (relativePath, sourceFile) -> !backupSymlink.contains(sourceFile.getAbsolutePath());

            ZipUtils.SimpleCompressProgressListener ziplistener = listener != null ? new ZipUtils.SimpleCompressProgressListener(totalLengthWrapper.get()) {
                @Override
                public void onProgress(int percentage, String currentFilename) {
                    listener.onProgress(percentage, currentFilename);
                }
            } : null;

            ZipUtils.OnCanceledCallback onCanceledCallback = () -> backingUpIds.contains(id);

            ZipUtils.toZip(files, root_abs_path, targetFile, -1, ziplistener, filter, onCanceledCallback);

            return true;
        } catch (Exception e) {
            VMOSLogger.w(e);
            return false;
        } finally {
            backingUpIds.remove(id);
            FileUtils.deleteQuietly(databaseFile);
        }
    }

    boolean restore(int id, File sourceFile, boolean fullBackup, OnFilenameProgressListener listener) {
        File targetDirFile = VMOSEnvironment.getVmRootDir(id);
        try {
            VMOSLogger.d("", sourceFile.getAbsolutePath(), Thread.currentThread().getName());
            if (!fullBackup && 1 != EngineManager.getInstance().getState(id)) {
                throw new IOException("" + id + " \u865a\u62df\u673a\u5df2\u5b58\u5728");
            }

            String tag = "restore_" + id;
            Context context = VMOSAppContext.getContext();

            SevenZUtils.OnSevenZProgressListener sevenZlistener = listener != null ? new SevenZUtils.OnSevenZProgressListener() {
                @Override
                public void onProgress(String currentFilename, float percent) {
                    listener.onProgress((int) (percent * 100), currentFilename);
                }
            } : null;

            SevenZUtils.unzipArchiveWithProgressOrThrow(context, tag, sourceFile.getAbsolutePath(), targetDirFile.getAbsolutePath(), sevenZlistener);

            // make the restored files accessible
            Runtime.getRuntime().exec("chmod -R 777 " + targetDirFile.getAbsolutePath()).waitFor();

            applyBackupInfo(id, FileUtils.readFileToString(new File(targetDirFile, "backup_info.json")));
            return true;
        } catch (Exception e) {
            VMOSLogger.w(e);
            return false;
        } finally {
            if (!fullBackup && restoringIds.contains(id)) {
                FileUtils.deleteQuietly(targetDirFile);
            }
            restoringIds.remove(id);
        }
    }

    void applyBackupInfo(int id, String jsonBackUpInfo) throws Exception {
        File fileDir = VMOSEnvironment.getVmRootDir(id);
        JSONObject backupInfo = new JSONObject(jsonBackUpInfo);
        String uuid = VmosProviderQuery.queryUuid(id);
        JSONObject databaseJson = backupInfo.optJSONObject("database");
        for (Iterator<String> itr = databaseJson.keys(); itr.hasNext(); ) {
            String table = itr.next();
            String[] excludeColumns = new String[] {""};
            JSONObject jsonObject = databaseJson.getJSONObject(table);
            jsonObject.remove("");
            jsonObject.remove("uuid");
            VMOSLogger.d("update " + table + " json : " +
                    VmosProviderQuery.updateFromJson(jsonObject, table, "uuid = ?", new String[] {uuid}, excludeColumns) +
                    ", exclude columns = " + Arrays.toString(excludeColumns));
        }

        JSONObject symlinkJson = backupInfo.optJSONObject("symlink");
        for (Iterator<String> itr = symlinkJson.keys(); itr.hasNext(); ) {
            String key = itr.next();
            String value = symlinkJson.optString(key);
            File keyFile = new File(fileDir, key);
            File targetFile = new File(fileDir, value);
            if (!isInside(fileDir, keyFile) || !isInside(fileDir, targetFile)) {
                VMOSLogger.d("skip symbolic link outside root " + key + " -> " + value);
                continue;
            }
            if (!keyFile.exists()) {
                VMOSLogger.d("restore symbolic link " + keyFile.getAbsolutePath() + " -> " + targetFile.getAbsolutePath());
                NativeUtil.symlink(targetFile.getAbsolutePath(), keyFile.getAbsolutePath());
            }
        }

        VMOSEngineClient client = EngineManager.getInstance().getClient(id, false);
        if (client != null) {
            client.stopEngine();
        }
    }

    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.equals(basePath) || path.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

    void cancelBackup(int id) {
        backingUpIds.add(id);
    }

    void cancelRestore(int id) {
        restoringIds.add(id);
        SevenZUtils.destroy("restore_" + id);
    }

    // pairwise table substitution followed by an XOR mask
    private static String decode(String data, byte shift, int length) {
        char[] chars = data != null ? data.toCharArray() : null;
        String result;
        synchronized (DecodeState.lock) {
            char[] table = cipherTable;
            char width = cipherWidth;
            char[] decoded = new char[length];
            int pairEnd;
            if (length % 2 != 0) {
                pairEnd = length - 1;
                decoded[pairEnd] = (char) (chars[pairEnd] - shift);
            } else {
                pairEnd = length;
            }
            int index = 0;
            if (pairEnd > 1) {
                DecodeState.index = 0;
                while (DecodeState.index < pairEnd) {
                    DecodeState.first = chars[DecodeState.index];
                    DecodeState.second = chars[DecodeState.index + 1];
                    if (DecodeState.first == DecodeState.second) {
                        decoded[DecodeState.index] = (char) (DecodeState.first - shift);
                        decoded[DecodeState.index + 1] = (char) (DecodeState.second - shift);
                    } else {
                        DecodeState.firstRow = DecodeState.first / width;
                        DecodeState.firstColumn = DecodeState.first % width;
                        DecodeState.secondRow = DecodeState.second / width;
                        DecodeState.secondColumn = DecodeState.second % width;
                        if (DecodeState.firstColumn == DecodeState.secondColumn) {
                            DecodeState.firstRow = (DecodeState.firstRow + width - 1) % width;
                            DecodeState.secondRow = (DecodeState.secondRow + width - 1) % width;
                            int firstIndex = DecodeState.firstRow * width + DecodeState.firstColumn;
                            int secondIndex = DecodeState.secondRow * width + DecodeState.secondColumn;
                            decoded[DecodeState.index] = table[firstIndex];
                            decoded[DecodeState.index + 1] = table[secondIndex];
                        } else if (DecodeState.firstRow == DecodeState.secondRow) {
                            DecodeState.firstColumn = (DecodeState.firstColumn + width - 1) % width;
                            DecodeState.secondColumn = (DecodeState.secondColumn + width - 1) % width;
                            int firstIndex = DecodeState.firstRow * width + DecodeState.firstColumn;
                            int secondIndex = DecodeState.secondRow * width + DecodeState.secondColumn;
                            decoded[DecodeState.index] = table[firstIndex];
                            decoded[DecodeState.index + 1] = table[secondIndex];
                        } else {
                            int firstIndex = DecodeState.firstRow * width + DecodeState.secondColumn;
                            int secondIndex = DecodeState.secondRow * width + DecodeState.firstColumn;
                            decoded[DecodeState.index] = table[firstIndex];
                            decoded[DecodeState.index + 1] = table[secondIndex];
                        }
                    }
                    DecodeState.index += 2;
                }
            }
            for (; index < length; index++) {
                decoded[index] ^= 0x359a;
            }
            result = new String(decoded);
        }
        return result;
    }
}
