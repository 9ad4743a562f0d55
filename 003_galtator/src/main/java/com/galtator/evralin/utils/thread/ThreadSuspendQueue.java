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
        synchronized (this) {
            mSuspendQueue.offer(suspender);
        }
        // Offered under the lock and blocks the caller until resumed or timed out; a timed-out
        // suspender is then removed from the queue.
        T result = suspender.suspend(timeoutMS, timeoutResult);
        synchronized (this) {
            mSuspendQueue.remove(suspender);
        }
        return result;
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
