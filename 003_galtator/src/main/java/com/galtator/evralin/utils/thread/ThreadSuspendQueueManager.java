package com.galtator.evralin.utils.thread;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc 线程挂起执行唤醒队列管理类
 *
 */
public class ThreadSuspendQueueManager {

    @SuppressWarnings("rawtypes")
    private static final Map<String, ThreadSuspendQueue<Object>> mSuspendMaps = new HashMap<>();


    @SuppressWarnings("unchecked")
    public static <T> T suspend(String tag) {
        // A timeout of -1 means wait without limit.
        return (T) suspend(tag, -1L, null);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static <T> T suspend(String tag, long timeoutMS, T timeoutResult) {
        ThreadSuspendQueue<Object> suspendQueue;
        synchronized (mSuspendMaps) {
            suspendQueue = mSuspendMaps.get(tag);
            if (suspendQueue == null) {
                suspendQueue = new ThreadSuspendQueue<>();
                mSuspendMaps.put(tag, suspendQueue);
            }
        }
        return (T) suspendQueue.suspend(timeoutMS, timeoutResult);
    }

    @SuppressWarnings("unchecked")
    public static void resume(String tag, Object obj) {
        // Resume on a tag nobody has suspended on is ignored, and the value is lost.
        ThreadSuspendQueue<Object> suspendQueue;
        synchronized (mSuspendMaps) {
            suspendQueue = mSuspendMaps.get(tag);
        }
        if (suspendQueue != null) {
            suspendQueue.resumePoll(obj);
        }
    }

    @SuppressWarnings("unchecked")
    public static void resumeAll(String tag, Object obj) {
        ThreadSuspendQueue<Object> suspendQueue;
        synchronized (mSuspendMaps) {
            suspendQueue = mSuspendMaps.get(tag);
        }
        if (suspendQueue != null) {
            suspendQueue.resumeAll(obj);
        }
    }
}
