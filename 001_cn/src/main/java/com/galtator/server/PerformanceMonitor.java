/*
 * Keeps a named background thread that wakes once a second for as long as the running flag is set.
 * start and stop work only through that shared flag and the thread field.
 */
package com.galtator.server;

/**
 * 性能监控器，运行期间后台线程每秒循环一次
 */
class PerformanceMonitor {

    private boolean running = false;
    private Thread thread = null;

    /**
     * 切换到运行状态，如果工作线程不存在或已结束则启动新线程。
     */
    public void start() {
        running = true;
        if (thread == null || !thread.isAlive()) {
            thread = new Thread() {
                @Override
                public void run(){
                    Thread.currentThread().setName("vmos-performance-provider");
                    // stop only clears the flag, so the thread ends within about a second. If
                    // start runs during that second, the alive thread is kept and goes on looping,
                    // because it sees running set again.
                    while (running) {
                        try {
                            sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            thread.start();
        }
    }

    /**
     * 启用状态切换到不启用监控状态。
     */
    public void stop() {
        running = false;
    }

    public interface PerformanceCallback {
        void onTick();
    }

}
