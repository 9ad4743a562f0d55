/*
 * Makes random identifiers of 32 hex characters from UUIDs.
 */
package com.galtator.utils;

import java.util.UUID;

public class UUIDUtils {

    /** A random UUID without its dashes. */
    public static String randomUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
