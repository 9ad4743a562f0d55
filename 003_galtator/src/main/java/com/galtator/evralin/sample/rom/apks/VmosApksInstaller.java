/*
 * Runs .apks installs on one background thread and reports each one's progress to every registered
 * listener. install() queues a job, and each job runs strictly after the one before it. The job
 * opens the archive as a ZipApkSource and hands it to the installer that matches the API level. It
 * sends -1000 before the attempt and the resulting state after it, both on the worker thread.
 */
package com.galtator.evralin.sample.rom.apks;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.galtator.evralin.sample.rom.apks.apksource.ZipApkSource;
import com.galtator.evralin.utils.LogUtil;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Installs an .apks archive (base and split APKs) through a PackageInstaller session, or the
 * hidden installPackage before API 21, one install at a time, and reports each state to the
 * registered listeners: -1000 when it starts, then the install result.
 */
public class VmosApksInstaller {
    private static final VmosApksInstaller sInstance = new VmosApksInstaller();

    public interface OnInstallListener {
        void onApksInstall(String path, int state);
    }

    /**
     * Copy-on-write, so a listener can register or unregister while the worker is notifying; the
     * loop in notifyState walks a snapshot.
     */
    private final CopyOnWriteArrayList<OnInstallListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * A single thread means two install() calls never run at the same time, and their
     * notifications never interleave.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static VmosApksInstaller getInstance() {
        return sInstance;
    }

    public void registerInstallReceiver(Context context, OnInstallListener listener) {
        // addIfAbsent keeps a listener from being added twice, so each state reaches it only once.
        mListeners.addIfAbsent(listener);
    }

    public void unregisterInstallReceiver(Context context, OnInstallListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Returns at once, and the result comes only through the listeners. userId is used only on the
     * session path (API 21 and up).
     */
    public void install(Context context, String path, int userId) {
        mExecutor.execute(() -> {
            notifyState(path, -1000);
            int state;
            // try-with-resources closes the zip before the final state is sent, including when the
            // install throws.
            try (ZipApkSource source = new ZipApkSource(new File(path))) {
                state = Build.VERSION.SDK_INT >= 21
                        ? SystemSessionInstaller.install(context, source, userId, new Bundle())
                        : LegacySystemInstaller.install(context, source, new Bundle());
            } catch (Exception e) {
                LogUtil.e("RomInstall", "install " + path + " failed: " + e);
                // Any exception, including failing to open the archive, is reported as state -1
                // after it is logged.
                state = -1;
            }
            notifyState(path, state);
        });
    }

    private void notifyState(String path, int state) {
        for (OnInstallListener listener : mListeners) {
            listener.onApksInstall(path, state);
        }
    }
}
