/*
 * Forces both captive portal settings to zero through an injected store, but only for user 0. It
 * reads each key first and writes only those not already "0", then reads every key again. A
 * rejected write or any non-"0" readback throws, other users get SKIPPED, and settings that are
 * already zero give UNCHANGED.
 */
package com.galtator.romex;

final class NetworkValidationPolicy {
    enum Result { SKIPPED, UNCHANGED, APPLIED }

    interface SettingsStore {
        String readMode(String key);
        boolean writeMode(String key, int value);
    }

    private static final String[] KEYS = {
            "captive_portal_detection_enabled",
            "captive_portal_mode"
    };

    static Result apply(int userId, SettingsStore settings) {
        if (userId != 0) return Result.SKIPPED;

        boolean[] changed = new boolean[KEYS.length];
        boolean required = false;
        for (int i = 0; i < KEYS.length; i++) {
            // A null or missing value counts as changed, because it does not equal "0".
            changed[i] = !"0".equals(settings.readMode(KEYS[i]));
            required |= changed[i];
        }
        if (!required) return Result.UNCHANGED;

        for (int i = 0; i < KEYS.length; i++) {
            if (changed[i] && !settings.writeMode(KEYS[i], 0)) {
                throw new IllegalStateException("Network validation setting write rejected: " + KEYS[i]);
            }
        }
        for (String key : KEYS) {
            if (!"0".equals(settings.readMode(key))) {
                throw new IllegalStateException("Network validation setting readback mismatch: " + key);
            }
        }
        return Result.APPLIED;
    }
}
