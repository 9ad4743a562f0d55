/*
 * Runs a bundled 7z binary as a child process to extract archives, list them, read single entries
 * and create zip files, and turns its text output into Java results. Each public operation builds
 * an argument list whose first element is a placeholder, then hands it to run with line callbacks.
 * run splits stdout into lines, passes each to a callback and returns the last non-null value a
 * callback produced. Extract and compress count as successful only when a callback sees
 * SUCCESS_MARKER, and stderr lines become the IOException message. A process started with a tag is
 * kept in a shared map, so destroy can stop it while run is blocked reading.
 */
package com.galtator.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.galtator.sdk.VMOSAppContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SevenZUtils {

    /**
     * 自定义 7z 可执行文件, 为空时使用 nativeLibraryDir 下的 lib7z.so
     */
    public static File custom7zFile = null;

    /**
     * The extract and compress methods count an operation as successful only if some stdout line
     * contains this text; without it they return false or throw.
     */
    private static final String SUCCESS_MARKER = "Everything is Ok";
    /**
     * Running processes keyed by the hashCode of the caller's tag. run adds an entry only for a
     * non-empty tag and removes it in its finally block, so destroy finds a process only while its
     * run call is active. Two tags with equal hash codes share one slot, and the later put
     * replaces the earlier.
     */
    private static final SparseArray<Process> processes = new SparseArray<>();

    /**
     * Returns custom7zFile when it is set; otherwise lib7z.so in the app's native library
     * directory, resolved through VMOSAppContext rather than through any Context passed to the
     * callers.
     */
    public static File get7zFile() {
        if (custom7zFile != null) {
            return custom7zFile;
        }

        return new File(VMOSAppContext.getContext().getApplicationInfo().nativeLibraryDir, "lib7z.so");
    }

    /**
     * 解压并且监听
     *
     * @param zipFile
     * @param targetDirectory
     * @param listener
     */
    public static boolean unzipArchiveWithProgress(Context context, String zipFile, String targetDirectory, OnSevenZProgressListener listener) {

        // Wraps the throwing variant, so any failure, including a missing success marker, is
        // printed and reported as false instead of an exception.
        try {
            unzipArchiveWithProgressOrThrow(context, zipFile, targetDirectory, listener);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Delegates with a null tag, so this extraction is not registered and destroy cannot stop it.
     */
    public static void unzipArchiveWithProgressOrThrow(Context context, String zipFile, String targetDirectory,
                                                       OnSevenZProgressListener listener) throws IOException {

        unzipArchiveWithProgressOrThrow(context, null, zipFile, targetDirectory, listener);
    }

    /**
     * With a listener, extracts with -bsp1 so that 7z writes percentage lines to stdout, and
     * reports each one as a fraction; a non-empty tag lets destroy(tag) stop the process. With a
     * null listener it falls back to unzipArchive and ignores the tag. Throws IOException when the
     * success marker never appears.
     */
    public static void unzipArchiveWithProgressOrThrow(Context context, String tag, String zipFile, String targetDirectory,
                                                       OnSevenZProgressListener listener) throws IOException {

        if (listener == null) {
            if (!unzipArchive(context, zipFile, targetDirectory)) {
                throw new IOException("unzip error");
            }
            return;
        }

        List<String> command = new ArrayList<>();

        // Placeholder only; run overwrites this element in place with the absolute path from
        // get7zFile.
        command.add("7z");
        command.add("x");
        command.add(zipFile);
        command.add("-o" + targetDirectory);
        command.add("-r");
        command.add("-aoa");
        command.add("-bsp1");

        // Reports 0 before the process starts, so the listener begins from a known state even if
        // no progress line ever arrives.
        listener.onProgress(null, 0);

        StringBuilder errStringBuilder = new StringBuilder();
        Boolean result = run(context, tag, command.toArray(new String[0]), line -> {

            // Progress lines start with a percentage. For example, " 42% 3 - docs/a.txt" splits at
            // '-' into " 42% 3 " and " docs/a.txt": the first number, 42, is reported as 0.42, and
            // "docs/a.txt" becomes the entry name. With no '-', the entry name is null.
            if (Pattern.matches("\\s*[0-9]+%.*", line)) {
                String[] ss = line.split("-");
                if (ss != null && ss.length > 0) {
                    String entryName = ss.length >= 2 ? ss[1].trim() : null;
                    Matcher matcher = Pattern.compile("[0-9]+").matcher(ss[0].trim());
                    if (matcher.find()) {
                        String prog = matcher.group(0);
                        if (prog != null) {
                            listener.onProgress(entryName, Float.parseFloat(prog) / 100);
                        }
                    }
                }
            } else if (line.contains(SUCCESS_MARKER)) {
                // A non-null return becomes run's result. Nothing here returns false, so the
                // result stays null when the marker never appears.
                return true;
            }

            return null;
        }, line -> {
            // run reads stderr only after stdout has reached end of stream, so these lines arrive
            // once the process has closed its output.
            errStringBuilder.append(line).append("; ");
            return null;
        });

        // Null means the marker was never seen or run hit an exception. The message is the stderr
        // text joined by "; ", which may be empty.
        if (result == null || !result) {
            throw new IOException(errStringBuilder.toString());
        }
    }

    /**
     * 解压压缩包
     *
     * @param zipFile
     * @param targetDirectory 输出的路径
     */
    public static boolean unzipArchive(Context context, String zipFile, String targetDirectory) {

        List<String> command = new ArrayList<>();

        command.add("7z");
        command.add("x");//解压代表
        command.add(zipFile);//压缩包
        command.add("-o" + targetDirectory);//输出的路径
        command.add("-r");//递归
        command.add("-aoa");//覆盖已经存在的文件, 操作后无弹窗提示.
        command.add("-bd");//关闭进度百分比

        // -bd keeps progress lines out of this output, so only the marker line sets a result.
        // stderr is not read because no error callback is given.
        Boolean result = run(context, command.toArray(new String[0]), line -> {
            if (line.contains(SUCCESS_MARKER)) {
                return true;
            }
            return null;
        }, null);
        if (result != null) return result;
        return false;
    }

    /**
     * 判断zip包是否包含某个文件
     *
     * @param file
     * @param subfileName
     */
    public static boolean checkZipContainsSubfile(Context context, String file, String subfileName) {

        // subfileName is matched literally after two spaces. The method returns false without
        // running 7z when the archive path does not exist.
        if (!new File(file).exists()) {
            return false;
        }

        List<String> cmd = new ArrayList<>();
        cmd.add("7z");
        cmd.add("l");//只读取列表
        cmd.add(file);//压缩包
        // Passing the name as an extra argument makes 7z list only entries matching it; the
        // pattern below then checks that a listed line names it.
        cmd.add(subfileName);//要查找的文件

        String result = SevenZUtils.run(context, cmd.toArray(new String[0]), new LineCallback<String>() {

            final Pattern pattern = Pattern.compile("  " + Pattern.quote(subfileName));

            @Override
            public String onReadLine(String line) {
                if (pattern.matcher(line).find()) {
                    return line;
                }
                return null;
            }
        }, null);

        // The result is the last line that matched, and any such line counts as the entry being
        // present.
        if (TextUtils.isEmpty(result)) {
            return false;
        }

        return true;
    }

    /**
     * Tries the name as given. If that yields null or empty text, it retries with the leading
     * slash toggled: "/conf/a.txt" becomes "conf/a.txt", and "conf/a.txt" becomes "/conf/a.txt".
     */
    public static String readFileStringFromArchive(Context context, String file, String filename) {

        String text = readArchiveEntry(context, file, filename);
        if (TextUtils.isEmpty(text)) {
            text = readArchiveEntry(context, file, filename.startsWith("/") ? filename.substring(1) : ("/" + filename));
        }
        return text;
    }

    /**
     * Extracts one entry with -so so its contents go to stdout, then rebuilds the text from run's
     * splitting: each piece between '\r', '\n' or '\b' characters is appended followed by "\n".
     * Returns null when the archive path does not exist and an empty string when nothing was
     * printed.
     */
    private static String readArchiveEntry(Context context, String file, String filename) {

        if (!new File(file).exists()) {
            return null;
        }

        List<String> cmd = new ArrayList<>();

        cmd.add("7z");
        cmd.add("x");
        cmd.add(file);//  zip文件
        cmd.add("-so");
        cmd.add(filename);//  需要解压的文件名

        StringBuilder stringBuilder = new StringBuilder();
        SevenZUtils.run(context, cmd.toArray(new String[0]), line -> {
            stringBuilder.append(line).append("\n");
            return null;
        }, null);

        return stringBuilder.toString();
    }

    /**
     * Collects the last space-separated token of each line between the first and second lines
     * containing dashes, which bracket the entry rows of a 7z listing. Returns an empty list when
     * no such block is seen.
     */
    public static List<String> getArchiveFiles(Context context, String zipFile) {
        List<String> cmd = new ArrayList<>();

        cmd.add("7z");
        cmd.add("l");
        cmd.add(zipFile);

        List<String> files = new ArrayList<>();

        SevenZUtils.run(context, cmd.toArray(new String[0]), new LineCallback<Void>() {
            // Starts as null, becomes true at the first dashed line and false from the second
            // onward. inSection = (inSection == null) turns null into true and turns true or false
            // into false, so only one block is collected.
            private Boolean inSection;

            @Override
            public Void onReadLine(String line) {

                // Padding leaves empty tokens, but String.split drops trailing empty strings, so
                // the last element is the final word. A line of only spaces gives an empty array,
                // and an empty line gives one empty token that is skipped.
                String[] ary = line.split(" ");
                if (ary.length > 0) {

                    String value = ary[ary.length - 1].trim();
                    if (!TextUtils.isEmpty(value)) {

                        if (value.contains("----")) {
                            inSection = inSection == null;

                        } else if (inSection != null && inSection) {

                            files.add(value);
                        }
                    }
                }

                return null;
            }
        }, null);

        return files;
    }

    /**
     * 获取归档文件的一些信息.
     *
     * @param context context
     * @param file    压缩包
     * @return 列表汇总行 ("N files") 中的数字, 按出现顺序
     */
    public static Long[] getArchiveLengthInfo(Context context, String file) {

        // run keeps the last line matching "\d+ files", so when several lines match, the latest
        // one wins.
        List<String> cmd = new ArrayList<>();
        cmd.add("7z");
        cmd.add("l");//只读取列表
        cmd.add(file);//压缩包

        String result = SevenZUtils.run(context, cmd.toArray(new String[0]), new LineCallback<String>() {

            final Pattern pattern = Pattern.compile("\\d+ files");

            @Override
            public String onReadLine(String line) {
                if (pattern.matcher(line).find()) {
                    return line;
                }
                return null;
            }
        }, null);

        // Keeps the tokens made only of digits, in order. For example, "  1000  400  3 files, 2
        // folders" gives [1000, 400, 3, 2]. Returns null when no matching line was seen.
        if (result != null) {
            String[] ary = result.split(" ");

            List<Long> list = new ArrayList<>();

            Pattern pattern = Pattern.compile("^\\d+$");
            for (String str : ary) {

                if (pattern.matcher(str).find()) {
                    list.add(Long.parseLong(str));
                }
            }

            return list.toArray(new Long[0]);
        }
        return null;
    }

    /**
     * 将文件夹压缩 生成zip包
     *
     * @param path          要压缩的路径
     * @param outZipFile    压缩生成的文件
     * @param progListener
     */
    public static void zipArchive(Context context, String[] path, File outZipFile, OnSevenZProgressListener progListener) throws IOException {

        // Builds 7z a with -tzip. The first path is the positional source, and each later path
        // becomes an -i! include switch.
        List<String> cmd = new ArrayList<>();

        cmd.add("7z");  // 执行时替换为 7z 文件路径
        cmd.add("a");// 启用压缩功能
        cmd.add(outZipFile.getAbsolutePath());// 输出zip文件
        cmd.add("-tzip");// 表示输出zip文件
        cmd.add("-r");// 递归
        cmd.add("-snl");// 软链接按链接存储
        if (progListener == null) {
            cmd.add("-bd");// 禁用进度百分比输出
        }

        // For example, {"dir", "a.txt", "b.txt"} gives the arguments "dir -i!a.txt -i!b.txt". An
        // empty array adds no source path.
        if (path.length > 0) {
            cmd.add(path[0]);// 要添加到归档的路径
            if (path.length > 1) {
                for (int i = 1; i < (path.length); i++) {
                    cmd.add("-i!" + path[i]);// 要添加到归档的路径
                }
            }
        }

        if (progListener != null) {
            progListener.onProgress(null, 0);
        }

        StringBuilder errStringBuilder = new StringBuilder();

        // 7z a adds to an existing archive, so the old file is removed first and the output holds
        // only this run's entries.
        if (outZipFile.exists()) {
            outZipFile.delete();
        }

        Boolean result = run(context, cmd.toArray(new String[0]), line -> {
            if (progListener != null) {
                // Same parsing as extraction, but split at '+': " 42% 3 + docs/a.txt" reports 0.42
                // with the entry "docs/a.txt".
                if (Pattern.matches("\\s*[0-9]+%.*", line)) {
                    String[] ss = line.split("\\+");
                    if (ss != null && ss.length > 0) {
                        String entryName = ss.length >= 2 ? ss[1].trim() : null;
                        Matcher matcher = Pattern.compile("[0-9]+").matcher(ss[0].trim());
                        if (matcher.find()) {
                            String prog = matcher.group(0);
                            if (prog != null) {
                                progListener.onProgress(entryName, Float.parseFloat(prog) / 100);
                            }
                        }
                    }

                } else if (line.contains(SUCCESS_MARKER)) {
                    return true;
                }

            } else if (line.contains(SUCCESS_MARKER)) {
                return true;
            }

            return null;
        }, line -> {
            errStringBuilder.append(line).append("; ");
            return null;
        });

        // Only a seen marker counts as success; otherwise the stderr lines, joined by "; ", become
        // the IOException message.
        if (result != null && result) {
            return;
        }

        throw new IOException(errStringBuilder.toString());
    }

    /**
     * Untagged run: the process is never put in processes and cannot be stopped through destroy.
     */
    private static <T> T run(Context context, String[] cmd, LineCallback<T> outReadLineCallback, LineCallback<T> errReadLineCallback) {
        return run(context, null, cmd, outReadLineCallback, errReadLineCallback);
    }

    /**
     * Reads stdout one character at a time, so carriage returns and backspaces, which 7z uses to
     * redraw its progress line, also end a line. Blocks until stdout closes, and the exit status
     * plays no part in the result. Any exception is printed, and the result gathered so far is
     * returned. In finally, the streams are closed and the tag entry is removed. cmd[0] is
     * overwritten in the caller's array.
     */
    private static <T> T run(Context context, String pid, String[] cmd, LineCallback<T> outReadLineCallback, LineCallback<T> errReadLineCallback) {
        Process p = null;
        BufferedReader outReader = null;
        BufferedReader errReader = null;
        T result = null;
        try {

            String _7z = get7zFile().getAbsolutePath();

            if (cmd.length > 0) {
                cmd[0] = _7z;
            }

            Log.d("SevenZUtils", Arrays.toString(cmd));

            p = Runtime.getRuntime().exec(cmd);

            if (!TextUtils.isEmpty(pid)) {
                processes.put(pid.hashCode(), p);
            }

            outReader = new BufferedReader(new InputStreamReader(p.getInputStream()));

            int data = -1, lastData = -1;
            StringBuilder line = new StringBuilder();

            while ((data = outReader.read()) != -1) {

                char c = (char) data;

                // Each '\r' or '\n' ends a piece, so a "\r\n" pair also yields an empty piece for
                // the callback. A non-null callback value replaces any earlier result.
                if (c == '\r' || c == '\n') {
                    try {
                        T r = parseLine(line.toString(), outReadLineCallback);
                        if (r != null) {
                            result = r;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    line = new StringBuilder();

                } else if (c == '\b') {

                    // 连续的退格只处理一次
                    if (lastData == '\b') {
                        // continue also skips the lastData update, so lastData stays '\b' and a
                        // whole run of backspaces counts as a single break.
                        continue;
                    }

                    try {
                        T r = parseLine(line.toString(), outReadLineCallback);
                        if (r != null) {
                            result = r;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    line = new StringBuilder();

                } else {
                    line.append(c);
                }

                lastData = data;
            }

            // Text after the last break is still passed to the callback.
            if (line.length() > 0) {
                try {
                    parseLine(line.toString(), outReadLineCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // stderr is drained only after stdout reaches end of stream, and only when an error
            // callback is given; empty stderr lines are skipped.
            if (errReadLineCallback != null) {
                errReader = new BufferedReader(new InputStreamReader(p.getErrorStream()));

                String err;
                while ((err = errReader.readLine()) != null) {
                    if (!err.isEmpty()) {
                        errReadLineCallback.onReadLine(err);
                    }
                }
            }

            return result;

        } catch (Exception e) {
            e.printStackTrace();

        } finally {

            if (!TextUtils.isEmpty(pid)) {
                processes.remove(pid.hashCode());
            }

            if (outReader != null) {
                try {
                    outReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (errReader != null) {
                try {
                    errReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Calls the callback if there is one. A callback exception is printed and treated as null, so
     * one bad line does not stop reading.
     */
    private static <T> T parseLine(String line, LineCallback<T> callback) {
        if (callback != null) {
            try {
                T r = callback.onReadLine(line);
                if (r != null) {
                    return r;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Joins with single spaces and no quoting: {"7z", "l", "a b.zip"} becomes "7z l a b.zip".
     */
    private static String joinArgs(String[] args) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            stringBuilder.append(args[i]);
            if (i != args.length - 1) {
                stringBuilder.append(" ");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Kills each listed process id with android.os.Process.killProcess, then empties the given
     * list, so the list must be modifiable.
     */
    public static void killAllSevenZProc(List<Integer> pids) {
        for (Integer pid : pids) {
            android.os.Process.killProcess(pid);
        }
        pids.clear();
    }

    /**
     * Stops the process registered under this tag; run's read then reaches end of stream and
     * returns what it has seen. A null tag, or a tag with no running process, does nothing.
     */
    public static void destroy(String pid) {
        if (pid != null) {
            Process process = processes.get(pid.hashCode());
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * A non-null return becomes run's result and replaces any earlier one; null leaves the result
     * unchanged.
     */
    private interface LineCallback<T> {
        T onReadLine(String line);
    }

    /**
     * 进度回调函数
     */
    public interface OnSevenZProgressListener {
        /**
         * progress is the printed percent divided by 100, so it runs from 0 to 1. entryName is
         * null in the initial 0 call and when a line names no entry. Calls arrive on the thread
         * running the operation.
         */
        void onProgress(String entryName, float progress);
    }
}
