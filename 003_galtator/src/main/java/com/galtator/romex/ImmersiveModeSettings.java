/*
 * Marks the secure setting for immersive mode confirmations as confirmed, skipping the write when
 * it already holds that value, and then reads it back to verify. Any runtime failure, including a
 * rejected write or a mismatched readback, is logged rather than passed on to the caller.
 */
package com.galtator.romex;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

final class ImmersiveModeSettings {
    private static final String TAG = "RomexImmersiveMode";
    private static final String KEY = "immersive_mode_confirmations";
    private static final String CONFIRMED = "confirmed";

    static void apply(Context context) {
        try {
            ContentResolver resolver = context.getContentResolver();
            // This early return keeps repeat calls from rewriting a value that is already set.
            if (CONFIRMED.equals(Settings.Secure.getString(resolver, KEY))) {
                return;
            }
            if (!Settings.Secure.putString(resolver, KEY, CONFIRMED)) {
                throw new IllegalStateException("Immersive mode confirmation write rejected");
            }
            if (!CONFIRMED.equals(Settings.Secure.getString(resolver, KEY))) {
                throw new IllegalStateException("Immersive mode confirmation readback mismatch");
            }
            Log.i(TAG, "Immersive mode confirmation applied");
        } catch (RuntimeException error) {
            Log.e(TAG, "Failed to apply immersive mode confirmation", error);
        }
    }
}
