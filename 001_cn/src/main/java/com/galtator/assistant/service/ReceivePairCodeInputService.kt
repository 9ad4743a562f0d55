/*
 * Receives the pairing code that a user types into a notification's inline reply and passes it on
 * over EventBus. getReplyIntent builds the intent that a notification's RemoteInput action points
 * to. When the system starts the service with that intent, onStartCommand reads the text stored
 * under remoteInputResultKey. It then posts that text as a PairCodeInputConfirmEvent for any
 * subscriber.
 */
package com.galtator.assistant.service

import android.app.RemoteInput
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.galtator.assistant.eventbus.PairCodeInputConfirmEvent
import com.galtator.assistant.utils.printLog
import org.greenrobot.eventbus.EventBus

class ReceivePairCodeInputService : Service() {
    private val TAG = "ReceivePairCodeInputService"
    companion object {
        private const val replyAction = "reply"
        const val remoteInputResultKey = "paring_code"
        const val replyRequestId = 1
        /**
         * The returned intent carries replyAction, which is the only action onStartCommand acts
         * on; any other action is logged and ignored.
         */
        fun getReplyIntent(context: Context): Intent {
            return Intent(context, ReceivePairCodeInputService::class.java)
                .setAction(replyAction)
        }
    }

    /**
     * Returning null means the service can only be started, not bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        printLog("$TAG onStartCommand action: ${intent?.action}")
        when (intent?.action) {
            replyAction -> {
                // 从 Intent 中获取 RemoteInput 的结果
                val remoteInputResult = RemoteInput.getResultsFromIntent(intent)
                // 从结果中获取输入的内容
                val pairCode = remoteInputResult?.getCharSequence(remoteInputResultKey) ?: ""
                printLog("$TAG onStartCommand replyAction  pairCode: $pairCode")
                // A missing result bundle or missing key gives an empty string, so an event is
                // still posted, with an empty code.
                EventBus.getDefault().post(PairCodeInputConfirmEvent(pairCode.toString()))
            }
        }
        // The start mode returned to the system comes from the base Service implementation.
        return super.onStartCommand(intent, flags, startId)
    }
}
