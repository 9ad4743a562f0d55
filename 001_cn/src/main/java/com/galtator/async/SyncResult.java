/*
 * Holds one result that one thread finishes with a value and an optional exception, while another
 * thread polls every millisecond until it is finished or a timeout runs out. Because pending
 * starts true, finishing before the wait begins makes the wait return at once.
 */
package com.galtator.async;

import android.os.SystemClock;

import java.util.concurrent.TimeoutException;

public class SyncResult<T>
{
    private T value;
    /** Pending from the start, so a result that comes before the wait is not lost. */
    private volatile boolean pending = true;
    private Exception exception;

    public T await()
    {
        return awaitWithTimeout(-1, null);
    }

    /**
     * 阻塞等待，直到指定的value到来，或超时后返回默认值并记录超时异常
     */
    public T awaitWithTimeout(long timeoutMs, T defaultValue)
    {
        final long startTime = SystemClock.uptimeMillis();
        while (pending)
        {
            final long timespan = SystemClock.uptimeMillis() - startTime;
            // A timeout of zero or less means no limit. Example: timeoutMs 500 ends the loop after
            // about 500 ms of uptime with defaultValue and a TimeoutException giving the elapsed
            // time; pending stays true.
            if(timeoutMs > 0 && timespan >= timeoutMs)
            {
                value = defaultValue;
                exception = new TimeoutException(String.format("suspend timeout %dms", timespan));
                break;
            }
            try
            {
                // An interrupt is printed and polling goes on.
                Thread.sleep(1);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        return value;
    }

    public void setValue(T newValue)
    {
        finish(newValue, null);
    }

    public void finish(T newValue, Exception exception)
    {
        this.value = newValue;
        this.exception = exception;
        // pending is cleared last, so a poller that sees it false also sees the value and
        // exception written above.
        this.pending = false;
    }

    public boolean isPending()
    {
        return pending;
    }

    public Exception getException()
    {
        return exception;
    }

    public Exception exceptionOrDefault(String errorMessage)
    {
        // Falls back to a new exception carrying the given message when none was recorded.
        return this.exception != null ? this.exception : new Exception(errorMessage);
    }

    public T getValue()
    {
        return value;
    }

    public boolean isTrue()
    {
        // Gives false for null and for any value that is not a Boolean.
        return value instanceof Boolean && ((Boolean) value);
    }

}
