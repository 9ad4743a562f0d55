package com.galtator.evralin.utils.thread;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Desc 线程挂起执行唤醒队列
 * 
 */
public class ThreadSuspendQueue<T> {

    /**
     * FIFO: resumePoll wakes waiters in the order they suspended.
     */
    private final Queue<ThreadSuspender<T>> mSuspendQueue = new LinkedList<>();

    public T suspend(long timeoutMS, T timeoutResult) {
        ThreadSuspender<T> suspender = new ThreadSuspender<>();
        mSuspendQueue.offer(suspender);
        // Offered outside the lock and blocks the caller until resumed or timed out; a timed-out
        // suspender stays queued and consumes a later resumePoll.
        return suspender.suspend(timeoutMS, timeoutResult);
    }

    public void resumePoll(T obj) {
        synchronized (this) {
            if (!mSuspendQueue.isEmpty()) {
                ThreadSuspender<T> suspender = mSuspendQueue.poll();
                if (suspender != null) {
                    suspender.resume(obj);
                }
            }
        }
    }

    public void resumeAll(T obj) {
        synchronized (this) {
            if (!mSuspendQueue.isEmpty()) {
                // Drains the whole queue so every current waiter receives the same obj.
                while (!mSuspendQueue.isEmpty()) {
                    ThreadSuspender<T> suspender = mSuspendQueue.poll();
                    if (suspender != null) {
                        suspender.resume(obj);
                    }
                }
            }
        }
    }
}
