/*
 * Adapts an already open java.io.FileDescriptor to the FileDescriptor interface using only the
 * descriptor. The name is the path the kernel links to it, the length comes from the native fstat
 * helper, and reading wraps the same descriptor.
 */
package com.galtator.evralin.sample.rom.apks.filedescriptor;

import android.util.Log;

import com.galtator.evralin.utils.LibcoreUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;

public class VmosJavaFileDescriptor implements FileDescriptor {
    java.io.FileDescriptor mJavaFileDescriptor;

    public VmosJavaFileDescriptor(java.io.FileDescriptor javaFileDescriptor) {
        mJavaFileDescriptor = javaFileDescriptor;
    }

    // resolves the path behind the descriptor through /proc/self/fd
    @Override
    public String name() throws Exception {
        // getInt$ is a hidden method that returns the raw integer descriptor, which the /proc path
        // below needs.
        Method method = java.io.FileDescriptor.class.getMethod("getInt$");
        method.setAccessible(true);
        int fd = (int) method.invoke(mJavaFileDescriptor);
        String selfFd = "/proc/self/fd/" + fd;
        // Each open descriptor shows up in /proc/self/fd as a symlink, so reading /proc/self/fd/7
        // gives the path that descriptor 7 was opened on.
        String fLink = LibcoreUtils.readlink(selfFd);
        Log.e("vmoslch", "getNameByDescriptor::" + fLink);
        return fLink;
    }

    @Override
    public long length() throws Exception {
        try {
            long fstat = LibcoreUtils.fstat(mJavaFileDescriptor);
            return fstat;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failure in the reflective or native size lookup gives 0 rather than an exception.
        return 0;
    }

    //返回的都是FileInputStream 但是输入流本身不一样，是通过文件描述符创建出来的
    @Override
    public InputStream open() throws Exception {
        return new FileInputStream(mJavaFileDescriptor);
    }

}
