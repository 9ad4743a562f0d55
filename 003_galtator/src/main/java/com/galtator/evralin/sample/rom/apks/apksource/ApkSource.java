/*
 * Abstract APK source for subclasses to fill in. getAppName yields null and close does nothing
 * unless overridden, so any subclass works in try-with-resources without extra code.
 */
package com.galtator.evralin.sample.rom.apks.apksource;

import java.io.InputStream;
import java.util.zip.ZipEntry;

public abstract class ApkSource implements AutoCloseable{
    public abstract String getApkName() throws Exception;
    public abstract long getApkLength() throws Exception;
    public abstract InputStream openApkInputStream() throws Exception;
    public abstract boolean nextApk() throws Exception;
    public abstract ZipEntry getEntry();
    public String getAppName() {
        return null;
    }
   public abstract String getApkLocalPath() throws Exception;

    @Override
    public void close() throws Exception {

    }
}
