/*
 * Runs the bridge's action once delayedMillis passes with no newer reset. Each call to
 * executeAutomaticDelayedAction launches a coroutine on the helper's own job. That coroutine
 * sleeps, then acts only if the shared start time is still old enough, so a later reset silences
 * earlier pending runs. The bridge is asked at launch and again on the main thread just before
 * acting.
 */
package cn.telvavia.app.helper

import android.os.SystemClock
import android.util.Log
import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class DelayedActionHelper(val bridge: DelayedActionBridge, private var delayedMillis: Long) : CoroutineScope{
    private var job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default+ job

    private var delayedStartTime = 0L
    var automaticEnabled:Boolean= true

    fun resetDelayedStartTime(){
        delayedStartTime = SystemClock.uptimeMillis()
    }
    fun resetDelayedAction(){
        resetDelayedStartTime()
        executeAutomaticDelayedAction()
    }
    fun executeAutomaticDelayedAction(){
        if(!automaticEnabled){
            return
        }
        if(bridge.onAllowPerformDelayedAction()) {
            Log.d("DelayedActionHelper", "executeAutomaticDelayedAction")
            launch(Dispatchers.Default) {
                delay(delayedMillis)
                // With a delay of 3000, take resets at 0 and at 1000. The first coroutine wakes at
                // 3000 with 2000 elapsed and skips, and the second wakes at 4000 and acts.
                if (SystemClock.uptimeMillis() - delayedStartTime >= delayedMillis) {
                    withContext(Dispatchers.Main) {
                        if (bridge.onAllowPerformDelayedAction()) {
                            Log.d("DelayedActionHelper", "performDelayedAction")
                            bridge.performDelayedAction()
                        }
                    }
                }
            }
        }
    }

    fun release(){
        // This cancels pending waits, and coroutines launched afterwards on the cancelled job do
        // not run.
        job.cancel()
    }

    interface DelayedActionBridge {
        fun onAllowPerformDelayedAction():Boolean
        fun performDelayedAction()
        fun getView(): View
    }
}
