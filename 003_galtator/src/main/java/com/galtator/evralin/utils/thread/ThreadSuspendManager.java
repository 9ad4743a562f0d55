package com.galtator.evralin.utils.thread;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Desc 线程挂起管理类
 *
 */
public class ThreadSuspendManager {

    /**
     * Keyed by tag with one suspender per tag; every access to the HashMap locks on it, so callers
     * on different threads share it safely.
     */
    private static final Map<String, ThreadSuspender> mSuspendMaps = new HashMap<>();

    public static String generateUniqueId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static <T> T suspend(String tag) {
        return ThreadSuspendManager.<T>suspendForSuspender(tag).getResult();
    }

    public static <T> T suspend(String tag, long timeoutMS, T timeoutResult) {
        return ThreadSuspendManager.<T>suspendForSuspender(tag, timeoutMS, timeoutResult).getResult();
    }

    public static <T> ThreadSuspender<T> suspendForSuspender(String tag) {
        return ThreadSuspendManager.suspendForSuspender(tag, -1, null);
    }

    @SuppressWarnings("unchecked")
    public static <T> ThreadSuspender<T> suspendForSuspender(String tag,
                                                             long timeoutMS,
                                                             T timeoutResult) {
        // A second suspend on the same tag reuses the existing suspender, and one resume releases
        // every thread waiting on it.
        ThreadSuspender<T> suspender;
        synchronized (mSuspendMaps) {
            suspender = mSuspendMaps.get(tag);
            if (suspender == null) {
                suspender = new ThreadSuspender<>();
                mSuspendMaps.put(tag, suspender);
            }
        }
        suspender.suspend(timeoutMS, timeoutResult);
        return suspender;
    }

    @SuppressWarnings("rawtypes")
    public static boolean isSuspended(String tag) {
        // True from the first suspend until resume removes the tag; a timed-out suspend leaves the
        // tag in the map.
        synchronized (mSuspendMaps) {
            return mSuspendMaps.containsKey(tag);
        }
    }

    @SuppressWarnings("unchecked")
    public static void resume(String tag, Object obj) {
        ThreadSuspendManager.resume(tag, obj, null);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void resume(String tag, Object obj, Exception exception) {
        ThreadSuspender suspend;
        // Removed before waking, so a thread suspending again right after resume gets a fresh
        // suspender.
        synchronized (mSuspendMaps) {
            suspend = mSuspendMaps.remove(tag);
        }
        if (suspend != null) {
            suspend.resume(obj, exception);
        }
    }
}
