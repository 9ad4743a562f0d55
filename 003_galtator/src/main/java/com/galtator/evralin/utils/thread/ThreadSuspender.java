package com.galtator.evralin.utils.thread;

import android.os.SystemClock;

import java.util.concurrent.TimeoutException;

/**
 * Desc 线程挂起执行
 *
 */
public class ThreadSuspender<T> {

    private volatile boolean mSuspend;

    private boolean mResumed;

    private Exception mException;

    private T mResult;

    public T suspend() {
        return suspend(-1, null);
    }

    public T suspend(long timeoutMS, T timeoutResult) {
        long startTime = SystemClock.uptimeMillis();
        synchronized (this) {
            mSuspend = !mResumed;
            mResumed = false;
        }

        while (mSuspend) {
            long elapsedTime = SystemClock.uptimeMillis() - startTime;
            // Zero or negative timeouts wait forever; busy-polls every 1ms, so resume is seen
            // within about one tick.
            if (timeoutMS <= 0 || elapsedTime < timeoutMS) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    // Interrupts are swallowed; the loop keeps waiting.
                    e.printStackTrace();
                }
            } else {
                mResult = timeoutResult;
                // The timeout is recorded as an exception but suspend still returns timeoutResult,
                // so callers check getException to tell the two apart.
                mException = new TimeoutException(String.format("suspend timeout %dms", elapsedTime));
                break;
            }
        }
        return mResult;
    }

    public void resume(T obj) {
        resume(obj, null);
    }

    public void resume(T obj, Exception exception) {
        synchronized (this) {
            mResult = obj;
            mException = exception;
            mResumed = !mSuspend;
            // Cleared last so the waiting thread finds the result and exception already set when it
            // leaves the loop.
            mSuspend = false;
        }
    }

    public boolean isSuspended() {
        return mSuspend;
    }

    public Exception getException() {
        return mException;
    }

    public Exception getException(String defaultMessage) {
        return mException == null ? new Exception(defaultMessage) : mException;
    }

    public T getResult() {
        return mResult;
    }

    public boolean getResultToBoolean() {
        // False for null or any non-Boolean result.
        return mResult instanceof Boolean && (Boolean) mResult;
    }
}
