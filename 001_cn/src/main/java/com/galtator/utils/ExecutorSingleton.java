/*
 * Builds one shared ThreadPoolExecutor lazily on first use and exposes it only through static
 * methods. execute, shutdown and getExecutor all go through getInstance, which checks for null
 * again inside a class lock, so concurrent first calls build only one pool.
 */
package com.galtator.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorSingleton
{
    private static ExecutorSingleton instance;
    private final ExecutorService executor;
    private static ExecutorSingleton getInstance()
    {
        if (instance == null)
        {
            synchronized (ExecutorSingleton.class)
            {
                if (instance == null)
                {
                    instance = new ExecutorSingleton();
                }
            }
        }
        return instance;
    }

    /**
     * The core size equals the processor count and the maximum is that count times 2 times 4; for
     * example, 8 processors give core 8 and maximum 64. The keep-alive is zero, and tasks wait in
     * an unbounded LinkedBlockingQueue.
     */
    private ExecutorSingleton() {
        // 获取CPU核心数
        int corePoolSize = Runtime.getRuntime().availableProcessors();
        // 核心数的两倍
        int maximumPoolSize = corePoolSize * 2;

        // 定义线程池的配置
        executor = new ThreadPoolExecutor(
                corePoolSize,
                maximumPoolSize * 4,
                0L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>()
        );
    }

    public static void execute(Runnable task) {
        getInstance().executor.execute(task);
    }

    public static void shutdown() {
        // The instance is never rebuilt, so once shutdown runs, later execute calls are rejected
        // by the same executor.
        getInstance().executor.shutdown();
    }

    public static ExecutorService getExecutor() {
        return getInstance().executor;
    }
}
