/*
 * Opens the framework's hidden APIs to this process on API 28 and later by calling VMRuntime's
 * exemption method through reflection.
 */
package com.galtator.utils;

import android.os.Build;

import java.lang.reflect.Method;

public class HideApiUtils {

    /**
     * Lets this process reach the framework's hidden APIs (API 28+): every hidden member is
     * exempted through VMRuntime, reached by reflection. A failure is ignored.
     */
    public static void bypassHiddenAPI() {
        // Below API 28 there is no hidden-API check, so the method does nothing.
        if (Build.VERSION.SDK_INT < 28) return;
        try {
            // Class.forName and getDeclaredMethod are themselves fetched by reflection, so the
            // lookups of VMRuntime's members are made from Class's own code rather than from this
            // class.
            Method forName = Class.class.getDeclaredMethod("forName", String.class);
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            Class<?> vmRuntime = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
            // getRuntime takes no parameters, so null is passed as its parameter-type array.
            Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntime, "getRuntime", null);
            Method setExemptions = (Method) getDeclaredMethod.invoke(vmRuntime, "setHiddenApiExemptions",
                    new Class[]{String[].class});
            // The exemption method runs on the runtime object, and the String[] is wrapped in an
            // Object[] so varargs passes it as one argument.
            setExemptions.invoke(getRuntime.invoke(null), new Object[]{new String[]{"L"}});
        } catch (Throwable ignored) {
        }
    }
}
