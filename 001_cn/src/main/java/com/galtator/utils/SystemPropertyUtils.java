/*
 * Reads Android system properties through reflection on the SystemProperties class, falling back
 * to a default.
 */
package com.galtator.utils;

import java.lang.reflect.Method;

public class SystemPropertyUtils {

    /** android.os.SystemProperties.get; an unset or unreadable key gives the default. */
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            // Where the class is absent, as off a device, the lookup throws and the default is
            // returned.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return value == null || value.isEmpty() ? defaultValue : value;
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
