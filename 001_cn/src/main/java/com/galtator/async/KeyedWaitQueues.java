/*
 * Lets threads block on a string key and be woken one at a time in arrival order, or all at once.
 * Each key gets its own WaitQueue the first time someone takes on it, and the queue stays in the
 * map afterwards.
 */
package com.galtator.async;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 该类提供：同一个键值的多次唤醒，会按照等待的先后顺序逐个唤醒
 */
public class KeyedWaitQueues
{

    private final static Map<String, WaitQueue<Object>> queues = new ConcurrentHashMap<>();

    public static <T> T take(String key)
    {
        return takeWithTimeout(key, -1, null);
    }

    public static <T> T takeWithTimeout(String key, long timeoutMs, T defaultValue)
    {
        WaitQueue<Object> queue = queues.get(key);
        if (queue == null)
        {
            queue = new WaitQueue<>();
            // putIfAbsent makes two threads racing on a new key end up sharing one queue.
            WaitQueue<Object> existing = queues.putIfAbsent(key, queue);
            if (existing != null)
            {
                queue = existing;
            }
        }
        return (T) queue.await(timeoutMs, defaultValue);
    }

    public static void deliver(String key, Object value)
    {
        WaitQueue<Object> queue = queues.get(key);
        // With no queue, no one has ever waited on this key, and the value is dropped rather than
        // stored.
        if (queue != null)
        {
            queue.resolveFirst(value);
        }
    }

    public static void deliverAll(String key, Object value)
    {
        WaitQueue<Object> queue = queues.get(key);
        if (queue != null)
        {
            queue.resolveAll(value);
        }
    }
}
