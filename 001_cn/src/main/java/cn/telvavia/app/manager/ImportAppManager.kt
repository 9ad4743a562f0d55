/*
 * Queues apps for installation into a VM and installs them one at a time on a background
 * coroutine, tracking each item across four collections. addToQueue fills importQueue and posts a
 * batch event, and startSingletonQueue starts one loop, guarded by running, that polls items and
 * passes each to handleImportAppItem. That method moves the item into importingApps and notifies
 * the listener on the main thread. It then installs the APK through the VM client and files the
 * item under importedApps (also reporting the package via addApps) or failureApps, posting an
 * EventBus status at each step. When the queue is empty after an item, all collections are cleared
 * and onQueueFinished fires.
 */
package cn.telvavia.app.manager

import android.util.Log
import cn.telvavia.app.event.BatchImportAppInfoChangedEvent
import cn.telvavia.app.event.ImportAppInfoChangedEvent
import cn.telvavia.app.http.SimpleHttpClient
import cn.telvavia.app.model.AddAppRequest
import cn.telvavia.app.model.ImportAppInfo
import cn.telvavia.app.utils.VMOSManagerUtils
import java.util.LinkedList
import java.util.Queue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

object ImportAppManager {
    /**
     * Holds waiting items; a polled item leaves it and sits in importingApps while it installs.
     */
    val importQueue: Queue<ImportAppInfo> = LinkedList()
    val importingApps = ArrayList<ImportAppInfo>()
    val importedApps = ArrayList<ImportAppInfo>()
    val failureApps = ArrayList<ImportAppInfo>()
    private var appQueueChangedListener: OnAppQueueChangedListener? = null
    /**
     * Cleared when the loop finds the queue empty or throws, so a later startSingletonQueue call
     * can start a new loop.
     */
    private var running = false //队列是否正在执行
    /**
     * 正在导入的应用数量
     */
    val importingAppSize: Int
        get() = importingApps.size

    /**
     * 已经导入的应用数量
     */
    val importedAppSize: Int
        get() = importedApps.size

    /**
     * 导入失败的应用数量
     */
    val failureAppSize: Int
        get() = failureApps.size

    /**
     * 应用总数量
     */
    val totalSize: Int
        get() = importingApps.size + importQueue.size + importedApps.size + failureApps.size

    fun setAppQueueChangedListener(l: OnAppQueueChangedListener?) {
        appQueueChangedListener = l
    }

    /**
     * Queues items in order, then posts one batch event with status 2 per package. Duplicates are
     * not filtered here, and draining needs a separate startSingletonQueue call.
     */
    fun addToQueue(infos: List<ImportAppInfo>) {
        val eventList = ArrayList<ImportAppInfoChangedEvent>()
        infos.forEach {
            importQueue.offer(it)
            eventList.add(ImportAppInfoChangedEvent(it.packageName, 2))
        }
        EventBus.getDefault().post(BatchImportAppInfoChangedEvent(eventList))
    }

    fun addToQueue(info: ImportAppInfo) {
        addToQueue(listOf(info))
    }

    fun isAlreadyInQueue(packageName: String): Boolean {
        return importQueue.any { it.packageName == packageName }
    }

    fun isImporting(packageName: String): Boolean {
        return importingApps.any { it.packageName == packageName }
    }

    fun startSingletonQueue(vmId: Int) {
        Log.e("TAG", "startSingletonQueue: vmId==$vmId")
        // A call made while the loop runs returns at once, even with another vmId, so the new
        // items install on the first call's vmId.
        if (running) {
            return
        }
        running = true
        Log.e("TAG", "startSingletonQueue: vmId2==$vmId")

        GlobalScope.launch(Dispatchers.Default) {
            try {
                delay(50)
                while (true) {
                    Log.e("TAG", "startSingletonQueue: vmId3==$vmId")
                    // poll returns null only on an empty queue, which ends the loop.
                    val info = importQueue.poll()
                    if (info == null){
                        running = false
                        break
                    }
                    handleImportAppItem(info, vmId)
                    delay(50)
                }
            } catch (e: Exception) {
                // The loop stops with items possibly still queued; clearing running lets the next
                // startSingletonQueue call resume from them.
                e.printStackTrace()
                running = false
            }
        }
    }

    private fun reset() {
        importQueue.clear()
        importingApps.clear()
        importedApps.clear()
        failureApps.clear()
    }

    private suspend fun handleImportAppItem(poll: ImportAppInfo, vmId: Int) {
        Log.e("TAG", "handleImportAppItem: vmId==$vmId")
        val packageName = poll.packageName
        // Added before the listener and the status 3 event, so the counts include it while it
        // installs.
        importingApps.add(poll)
        withContext(Dispatchers.Main){
            appQueueChangedListener?.onHandleQueueItem(poll)
        }
        EventBus.getDefault()
            .post(ImportAppInfoChangedEvent(poll.packageName, 3))
        Log.e("TAG", "handleImportAppItem:---> vmId==$vmId")
        // With no client for vmId the result is null, and the item counts as a failure.
        val result = VMOSManagerUtils.findClient(vmId)?.installPackageByApkPathForResult(poll.filepath)
        if (result?.isSucceed == true) {
            importedApps.add(poll)
            // Runs in its own coroutine and does not hold up the queue.
            addApps(poll.packageName)
            EventBus.getDefault()
                .post(ImportAppInfoChangedEvent(packageName, 1))
        } else {
            failureApps.add(poll)
            EventBus.getDefault()
                .post(ImportAppInfoChangedEvent(packageName, 4))
        }
        importingApps.remove(poll)
        // For a queue of 3, the check passes only after the third item, and reset then zeroes
        // every count before onQueueFinished. Items added during an install keep the queue
        // non-empty and put the reset off.
        if (importQueue.isEmpty()) {
            reset()
            withContext(Dispatchers.Main) {
                appQueueChangedListener?.onQueueFinished()
            }
        }
    }

    private fun remove(id: Int) {
    }

    fun addApps(packageName: String) {
        GlobalScope.launch(Dispatchers.IO) {
            val response = SimpleHttpClient.service().addApps(AddAppRequest(packageName))!!
            // The server's reply is only logged and does not affect the queue.
            if (response.code == 0) {
                Log.e("TAG", "unregisterAccount: $packageName ---> ${response.msg}")
            } else {
                Log.e("TAG", "unregisterAccount:--error $packageName ---> ${response.msg}")
            }
        }
    }

    /**
     * Both callbacks are invoked on Dispatchers.Main.
     */
    interface OnAppQueueChangedListener {
        /**
         * 正在处理队列中的每一项item
         */
        fun onHandleQueueItem(current: ImportAppInfo)

        /**
         * 全部处理完成，导入结束回调
         */
        fun onQueueFinished()
    }
}
