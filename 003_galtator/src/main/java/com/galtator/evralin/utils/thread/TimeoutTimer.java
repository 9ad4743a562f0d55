package com.galtator.evralin.utils.thread;

import android.os.SystemClock;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Desc 线程超时定时器
 * 
 */
public class TimeoutTimer {

    private Timer mTimeoutTimer;

    private boolean mCancelled = true;

    /**
     * 开启超时任务定时器
     *
     * @param timeoutMS             任务超时时间(ms)
     * @param onThreadTimeoutListener 超时回调
     */
    public void startTimer(long timeoutMS, final OnThreadTimeoutListener onThreadTimeoutListener) {
        // Zero or negative timeouts start nothing and leave any running timer untouched.
        if (timeoutMS <= 0) return;

        cancelTimer();

        mCancelled = false;
        // Checks at most once a second; a 300ms timeout checks every 300ms, a 5000ms timeout every
        // 1000ms, so it fires up to one period late.
        final long taskTimePeriod = Math.min(timeoutMS, 1000);
        final long startTime = SystemClock.uptimeMillis();
        final long timeout = timeoutMS;
        mTimeoutTimer = new Timer();
        mTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // cancelTimer only cancels the Timer; this flag stops a task already running from
                // firing once the timer is cancelled.
                if (mCancelled) {
                    cancelTimer(this);
                } else {
                    long elapsedTime = SystemClock.uptimeMillis() - startTime;
                    if (elapsedTime >= timeout) {
                        if (onThreadTimeoutListener != null) {
                            onThreadTimeoutListener.onThreadTimeout(elapsedTime);
                        }
                        // Fires the listener once, then stops the timer.
                        cancelTimer(this);
                    }
                }
            }
        }, 0, taskTimePeriod);
    }

    /**
     * 取消超时检测
     */
    public void cancelTimer() {
        cancelTimer(null);
    }

    private void cancelTimer(TimerTask timerTask) {
        if (timerTask != null) timerTask.cancel();
        if (mTimeoutTimer != null) mTimeoutTimer.cancel();
        mTimeoutTimer = null;
    }

    public interface OnThreadTimeoutListener {
        void onThreadTimeout(long timeCostMS);
    }
}
