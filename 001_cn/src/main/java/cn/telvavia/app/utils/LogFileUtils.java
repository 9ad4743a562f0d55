/*
 * Appends a single line of text to logs/<LOG_FILE_NAME> under the external storage root, creating
 * the folder and file when missing. Each call opens, writes and closes its own stream, so no
 * writer is held between calls.
 */
package cn.telvavia.app.utils;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class LogFileUtils {
    // 设置日志文件存储目录和日志文件名
    private static final String LOG_DIR_NAME = "logs";
    /**
     * The directory is resolved again on every call, so a change in storage state is picked up by
     * the next write.
     */
    private static final String LOG_FILE_NAME = "X8虚拟机APP_log.txt";

    public static void logToFile(String logMessage) {
        try {
            // 获取外部存储目录
            File logDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), LOG_DIR_NAME);
            // 如果日志目录不存在，则创建
            if (!logDir.exists()) {
                logDir.mkdirs();
            }
            File logFile = new File(logDir, LOG_FILE_NAME);
            // 如果日志文件不存在，则创建
            if (!logFile.exists()) {
                logFile.createNewFile();
            }

            // 打开一个写入流来追加文本到日志文件中
            FileOutputStream fileOutputStream = new FileOutputStream(logFile, true);
            // 创建一个写入流对象，并将其包装在 BufferedWriter 中以便更方便地写入文本
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
            // 将需要记录的文本写入 BufferedWriter
            bufferedWriter.write(logMessage);
            // 换行
            bufferedWriter.newLine();
            // Closing the BufferedWriter flushes the buffered text and closes the wrapped streams;
            // without it the line could stay unwritten.
            bufferedWriter.close();
        } catch (IOException e) {
            // IO errors are only printed, so callers never see a failure.
            e.printStackTrace();
        }
    }
}
