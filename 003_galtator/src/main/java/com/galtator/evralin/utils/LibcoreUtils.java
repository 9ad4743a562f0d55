/*
 * Native descriptor helpers. The Java fstat overload gets the integer descriptor through the
 * hidden getInt$ method and returns the native fstat result unchanged.
 */
package com.galtator.evralin.utils;

import android.util.Log;

import java.io.FileDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LibcoreUtils {

    public static long fstat(FileDescriptor fileDescriptor) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Log.d("lchlibcore", "fdInt>>>>>>:");
        Method method = FileDescriptor.class.getMethod("getInt$");
        method.setAccessible(true);
        int fdInt = (int) method.invoke(fileDescriptor);
        Log.d("lchlibcore", "fdInt>>>>>>:"+fdInt);
        long st_size = fstat(fdInt);
        return st_size;
    }

    //查询文件大小
    public native static long fstat(int fd);

    /**
     * VmosJavaFileDescriptor passes a /proc/self/fd/N path here and uses the returned string as
     * the file name.
     */
    public native static String readlink(String fd);

}
