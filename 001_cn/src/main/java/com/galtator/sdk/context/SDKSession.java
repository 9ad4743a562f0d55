/*
 * A static field set once when the class initializes gives getIdentifier one random UUID string
 * for the whole process.
 */
package com.galtator.sdk.context;

import com.galtator.utils.UUIDUtils;

/** This process's session of the SDK. */
public class SDKSession {
    private static final String IDENTIFIER = UUIDUtils.randomUUID();

    /** Names this session; it stays the same until the process ends. */
    public static String getIdentifier() {
        return IDENTIFIER;
    }
}
