/*
 * Pairs a thread that waits for a result with a result delivered later under the same string ID,
 * in either order. A waiter calls future or awaitValue: if complete already ran for that ID, it
 * gets the stored value and error at once; otherwise a SyncResult is registered and polled.
 * complete takes the registered SyncResult out and finishes it, or parks the value and error until
 * a waiter arrives. Every map change happens while holding the lock on futures.
 */
package com.galtator.async;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 该类不保证编号唯一性和线程安全
 */
public class FutureRegistry
{
    /**
     * Waiters not yet completed, keyed by request ID; completion removes the entry.
     */
    private final static Map<String, SyncResult>
            futures = new HashMap<>();

    /**
     * Values completed before anyone waited; the first later waiter for that ID takes and removes
     * them.
     */
    private final static Map<String, Object>
            results = new HashMap<>();

    /**
     * Errors stored alongside results; a plain complete stores null here.
     */
    private final static Map<String, Exception>
            errors = new HashMap<>();

    /**
     * @return 随机ID
     */
    public static String newId()
    {
        // A random UUID with its hyphens stripped, giving 32 hex characters.
        return UUID.randomUUID()
                .toString().replace("-", "");
    }

    /**
     * 阻塞等待，直到指定的value到来
     */
    public static <T> T awaitValue(String requestId)
    {
        return FutureRegistry.<T>future(requestId).getValue();
    }

    public static <T> T awaitValueWithTimeout(String requestId, long timeoutMs, T defaultValue)
    {
        return futureWithTimeout(requestId, timeoutMs, defaultValue).getValue();
    }

    public static <T> SyncResult<T> future(String requestId)
    {
        // -1 switches the timeout off, so the wait lasts until complete is called.
        return futureWithTimeout(requestId, -1, null);
    }

    /**
     * A second caller with the same pending ID gets the same SyncResult and waits on it too; after
     * a timeout the result holds defaultValue and a TimeoutException.
     */
    public static <T> SyncResult<T> futureWithTimeout(String requestId, long timeoutMs, T defaultValue)
    {
        SyncResult<T> syncResult;
        synchronized (futures)
        {
            syncResult = futures.get(requestId);
            if (syncResult == null)
            {
                syncResult = new SyncResult<>();
                try
                {
                    // containsKey rather than get, because a completed value may itself be null.
                    if(results.containsKey(requestId))
                    {
                        syncResult.finish((T) results.get(requestId), errors.remove(requestId));
                        results.remove(requestId);
                        return syncResult;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                futures.put(requestId, syncResult);
            }
        }
        // The wait runs outside the lock so that completeWithError can take it and finish this
        // result.
        syncResult.awaitWithTimeout(timeoutMs, defaultValue);

        return syncResult;
    }

    @SuppressWarnings("unused")
    public static boolean hasFuture(String requestId)
    {
        return futures.containsKey(requestId);
    }

    public static void complete(String requestId, Object value)
    {
        completeWithError(requestId, value, null);
    }

    public static void completeWithError(String requestId, Object value, Exception error)
    {
        SyncResult asyncFuture;
        synchronized (futures)
        {
            asyncFuture = futures.get(requestId);
            // No one waits yet, so value and error are parked; a second completion for the same ID
            // before any wait overwrites the first.
            if (asyncFuture == null)
            {
                results.put(requestId, value);
                errors.put(requestId, error);
                return;
            }
            // The entry is removed before finishing, so the same ID can be waited on again afresh.
            futures.remove(requestId);
        }
        asyncFuture.finish(value, error);
    }
}
