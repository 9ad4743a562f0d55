/*
 * Runs a timeout check on a java.util.Timer thread and calls the listener once the elapsed uptime
 * reaches the limit, then cancels itself. start replaces any timer already running, and stop
 * cancels it. The check first runs at once and then repeats on a fixed interval.
 */
package com.galtator.async;

import android.os.SystemClock;

import com.galtator.logger.VMOSLogger;

import java.util.Timer;
import java.util.TimerTask;

public class TimeoutTimer
{
    public interface TimeoutListener
    {
        void onTimeout(long timespan);
    }

    private Timer timer;
    private boolean idle = true;

    public void start(long timeoutMs, TimeoutListener listener)
    {
        // A zero or negative timeout starts nothing and leaves any running timer alone.
        if(timeoutMs <= 0)
        {
            return;
        }
        stop();
        timer = new Timer();
        idle = false;
        // The check interval is capped at one second. Example: 300 ms checks every 300 ms, while
        // 5000 ms checks every second, so the listener fires up to a second late.
        final long spanMs1000 = Math.min(timeoutMs, 1000);
        final long startTime = SystemClock.uptimeMillis();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                if(idle)
                {
                    cancelTimer(this);
                    return;
                }
                final long timespan = SystemClock.uptimeMillis() - startTime;
                if(timespan >= timeoutMs)
                {
                    if(listener != null)
                    {
                        // The listener runs on the timer's own thread, not the caller's.
                        listener.onTimeout(timespan);
                    }
                    // 当前任务取消
                    cancelTimer(this);
                }
            }
        }, 0, spanMs1000);
    }

    public void stop()
    {
        cancelTimer(null);
    }

    /**
     * Cancels the given task and the whole timer, then drops the reference, so a second stop does
     * nothing but log.
     */
    private void cancelTimer(TimerTask bottomTask)
    {
        VMOSLogger.d("timeout timer cancel");
        if(bottomTask != null)
        {
            bottomTask.cancel();
        }
        if(timer != null)
        {
            timer.cancel();
        }
        timer = null;
    }
}
