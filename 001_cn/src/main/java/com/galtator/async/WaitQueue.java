/*
 * Each await call adds its own SyncResult to the tail of the queue and polls it outside the lock.
 * resolveFirst finishes the head waiter, and resolveAll finishes every waiter present. All queue
 * access is synchronized on this object.
 */
package com.galtator.async;

import java.util.LinkedList;
import java.util.Queue;

/**
 * FIFO 先到先得的等待队列，按等待顺序唤醒
 * @param <T> 结果类型
 */
public class WaitQueue<T>
{
    private final Queue<SyncResult<T>> waiters = new LinkedList<>();

    /**
     * 在队列尾部添加等待者并阻塞
     * @param timeoutMs 超时时间（毫秒）
     * @param defaultValue 超时时的默认值
     * @return 结果值
     */
    public T await(long timeoutMs, T defaultValue)
    {
        SyncResult<T> syncResult = new SyncResult<>();
        // 1. 加入队列（FIFO）
        synchronized (this)
        {
            waiters.offer(syncResult);
        }
        // 2. 阻塞等待结果
        T result = syncResult.awaitWithTimeout(timeoutMs, defaultValue);
        synchronized (this)
        {
            // After a timeout the waiter is still queued, and removing it keeps later values going
            // to live waiters; after a resolve it was already polled, so this removes nothing.
            waiters.remove(syncResult);
        }
        return result;
    }

    /**
     * 用新值唤醒第一个等待者
     * @param newVal 新值
     */
    public void resolveFirst(T newVal)
    {
        synchronized (this)
        {
            if(waiters.isEmpty())
            {
                return;
            }
            // A value that arrives while no one waits is dropped, since the empty check above
            // returns first.
            SyncResult<T> waiter = waiters.poll();
            if(waiter != null)
            {
                waiter.setValue(newVal);
            }
        }
    }

    /**
     * 用值唤醒所有等待者
     * @param newVal 新值
     */
    public void resolveAll(T newVal)
    {
        synchronized (this)
        {
            if(waiters.isEmpty())
            {
                return;
            }
            // The size is read once because each poll shrinks the queue.
            for (int i = 0, count = waiters.size(); i < count; i++)
            {
                SyncResult<T> waiter = waiters.poll();
                if(waiter != null)
                {
                    waiter.setValue(newVal);
                }
            }
        }
    }

}
