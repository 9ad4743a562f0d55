/*
 * Holds lock state in static fields. setLockTimestamp records the time, and
 * checkLockedStateAndDeal compares the current time with it and asks showLockActivity to lock
 * after more than three minutes. disablePatternLock turns checking off.
 */
package cn.telvavia.app.utils;

import android.content.Context;

public class LockProxy {
    /**
     * 3 × 60 × 1000 = 180,000 ms.
     */
    private static final long BACKGROUND_PERIOD = 3 * 60 * 1000;
    public static boolean sEnableLock = true;
    public static boolean sNextPageWillLock = true;

    public static void setEnableLock(boolean enableLock) {
        LockProxy.sEnableLock = enableLock;
    }

    public static long sLockTimestamp = 0;

    /**
     * The time is recorded while locking is enabled, or while disabled only if disablePatternLock
     * was last given false.
     */
    public static void setLockTimestamp(long sLockTimestamp) {
        if (sEnableLock || !sNextPageWillLock) {
            LockProxy.sLockTimestamp = sLockTimestamp;
        }
    }

    /**
     * Because sLockTimestamp starts at 0, a check before any timestamp is set is past the period
     * and returns true.
     */
    public static boolean checkLockedStateAndDeal(Context context) {
        if (!sEnableLock) {
            return false;
        }
        long now = System.currentTimeMillis();
        if (now - sLockTimestamp > BACKGROUND_PERIOD) {
            showLockActivity(context);
            return true;
        }
        return false;
   }

    public static void disablePatternLock(boolean nextPageWillLock) {
        sEnableLock = false;
        sNextPageWillLock = nextPageWillLock;
    }

    /**
     * Returns false without doing anything, whatever the context.
     */
    public static boolean showLockActivity(Context context) {
        return false;
    }

}
