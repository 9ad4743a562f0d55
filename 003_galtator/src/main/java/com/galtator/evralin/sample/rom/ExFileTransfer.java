package com.galtator.evralin.sample.rom;

import com.galtator.evralin.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Copies a file inside the rom, one transfer at a time: the paths come as "source;target", and
 * the listeners hear the start (-1002) and the result (1 ok, -1 fail) with those paths.
 */
public class ExFileTransfer {
    private static final ExFileTransfer sInstance = new ExFileTransfer();

    public interface OnTransferListener {
        void onFileTransferStart(String paths);

        void onFileTransferResult(int returnCode, String paths);
    }

    private final CopyOnWriteArrayList<OnTransferListener> mListeners = new CopyOnWriteArrayList<>();
    private ExecutorService mExecutor;

    public static ExFileTransfer getInstance() {
        return sInstance;
    }

    public synchronized void initFileTransfer() {
        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadExecutor();
        }
    }

    public void registerOnTransferListener(OnTransferListener listener) {
        mListeners.addIfAbsent(listener);
    }

    public void transfer(String paths) {
        mExecutor.execute(() -> {
            for (OnTransferListener l : mListeners) l.onFileTransferStart(paths);
            int code = copy(paths) ? 1 : -1;
            for (OnTransferListener l : mListeners) l.onFileTransferResult(code, paths);
        });
    }

    private static boolean copy(String paths) {
        String[] parts = paths == null ? new String[0] : paths.split(";");
        if (parts.length != 2) {
            return false;
        }
        File target = new File(parts[1]);
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(parts[0]); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[64 * 1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (Exception e) {
            LogUtil.e("exvmosR", "transfer " + paths + " failed: " + e);
            return false;
        }
    }
}
