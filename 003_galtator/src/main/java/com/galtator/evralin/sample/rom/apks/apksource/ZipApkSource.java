/*
 * Walks an .apks zip and exposes each APK entry in turn as the current APK. The constructor opens
 * the zip, and nextApk() moves to the next entry that is an APK. The getters and
 * openApkInputStream() then act on that entry. close() releases the zip, and any stream opened
 * from it depends on it.
 */
package com.galtator.evralin.sample.rom.apks.apksource;

import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The APKs of an .apks archive (a zip of a base APK and its splits), one entry at a time.
 */
public class ZipApkSource extends ApkSource {
    private final File mFile;
    private final ZipFile mZip;
    private final Enumeration<? extends ZipEntry> mEntries;
    /**
     * The current APK entry. It is null before the first nextApk() and after nextApk() returns
     * false; the getters need it to be set.
     */
    private ZipEntry mEntry;

    public ZipApkSource(File file) throws Exception {
        mFile = file;
        // Opening the archive here makes a missing or corrupt file fail in the constructor, before
        // any entry is read.
        mZip = new ZipFile(file);
        mEntries = mZip.entries();
    }

    @Override
    public boolean nextApk() {
        while (mEntries.hasMoreElements()) {
            ZipEntry entry = mEntries.nextElement();
            // Skips directories and anything not ending in .apk. The check ignores case, so
            // "splits/Base.APK" is accepted.
            if (!entry.isDirectory() && entry.getName().toLowerCase().endsWith(".apk")) {
                mEntry = entry;
                return true;
            }
        }
        mEntry = null;
        return false;
    }

    @Override
    public String getApkName() {
        // Drops any folder part of the entry name, so "splits/config.en.apk" gives
        // "config.en.apk".
        return new File(mEntry.getName()).getName();
    }

    @Override
    public long getApkLength() {
        // ZipEntry.getSize() returns -1 when the archive does not record the size.
        return mEntry.getSize();
    }

    @Override
    public InputStream openApkInputStream() throws Exception {
        return mZip.getInputStream(mEntry);
    }

    @Override
    public ZipEntry getEntry() {
        return mEntry;
    }

    @Override
    public String getApkLocalPath() {
        // This is the path of the whole archive, not of the current entry.
        return mFile.getAbsolutePath();
    }

    @Override
    public void close() throws Exception {
        mZip.close();
    }
}
