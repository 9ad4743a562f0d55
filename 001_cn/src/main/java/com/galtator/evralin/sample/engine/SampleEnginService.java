/*
 * Extends the engine service with two entry points. startDefaultTask hands the code 123456 to
 * submitExcutorsResultToLooper. runConcurrentTask queues a task through execute that logs its
 * steps and then signals the engine main handler.
 */
package com.galtator.evralin.sample.engine;

import com.galtator.evralin.ExConstants;
import com.galtator.evralin.engine.ExEngineService;
import com.galtator.evralin.utils.ExLog;

public class SampleEnginService extends ExEngineService {
    public void startDefaultTask() {
        submitExcutorsResultToLooper(123456);
    }

    public void runConcurrentTask() {
        if (ExConstants.DEBUG_LOG) {
            ExLog.d("exvmoseng", "processing concurrency.........");
        }
        execute(new Runnable() {
            @Override
            public void run() {
                if (ExConstants.DEBUG_LOG) {
                    ExLog.d("exvmoseng", "task processing.........");
                }
                if (ExConstants.DEBUG_LOG) {
                    ExLog.d("exvmoseng", "process complete,notify all listeners........");
                }
                // Only the message code 33333 goes back; sendEmptyMessage carries no data.
                getEngineMainHandler().sendEmptyMessage(33333);
            }
        });
    }
}
