package com.galtator.evralin.utils;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtils {
    /**
     * Looks up only methods declared on clazz itself, not inherited ones. Any failure, including
     * an exception thrown by the target, is logged and returns null, so a null result cannot be
     * told apart from a real null return.
     */
    public static Object invokeMethod(Class clazz, Object object, String methodName, Class<?>[] argsType, Object[] argsValue) {
        try {
            Method method = clazz.getDeclaredMethod(methodName, argsType);
            method.setAccessible(true);
            return method.invoke(object, argsValue);
        } catch (Exception e) {
            Log.e("exvmosR", "invokeMethod ", e);
        }
        return null;
    }

    public static Object newInstance(Class clazz, Class<?>[] argsType, Object[] argsValue) {
        try {
            Constructor constructor = clazz.getDeclaredConstructor(argsType);
            constructor.setAccessible(true);
            return constructor.newInstance(argsValue);
        } catch (Exception e) {
            Log.e("exvmosR", "newInstance", e);
        }
        return null;
    }

    /**
     * Falls back one level only, to the direct superclass, when the field is not declared on
     * clazz.
     */
    public static void setField(Class clazz, Object object, String fieldName, Object value) {
        try {
            Field field = null;
            try {
                field = clazz.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            if (field == null) {
                field = clazz.getSuperclass().getDeclaredField(fieldName);
            }
            field.setAccessible(true);
            field.set(object, value);
        } catch (Exception e) {
            Log.e("exvmosR", "setField", e);
        }
    }

    /**
     * Has the same lookup rule as setField and returns null on any failure.
     */
    public static Object getField(Class clazz, Object object, String fieldName) {
        try {
            Field field = null;
            try {
                field = clazz.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            if (field == null) {
                field = clazz.getSuperclass().getDeclaredField(fieldName);
            }
            field.setAccessible(true);
            return field.get(object);
        } catch (Exception e) {
            Log.e("exvmosR", "getField", e);
        }
        return null;
    }
}
