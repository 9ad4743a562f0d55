/*
 * Passes key and default straight to SystemPropertyUtils and returns its answer.
 */
package com.galtator.core.utils;

import com.galtator.utils.SystemPropertyUtils;

/** Device facts for the engine's start checks. */
public class GeneralUtil {

    public static String getSystemProperty(String key, String defaultValue) {
        return SystemPropertyUtils.getSystemProperty(key, defaultValue);
    }
}
