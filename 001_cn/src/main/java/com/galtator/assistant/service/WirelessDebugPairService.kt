/*
 * Runs a foreground service that walks the user through wireless-debugging pairing inside one
 * notification. A polling coroutine checks Wi-Fi, developer options and wireless debugging once a
 * second, and an mDNS scan publishes the pairing port into a LiveData. Both feed checklist rows in
 * two shared RemoteViews, and each change is shown by rebuilding the notification and re-posting
 * it under the same ID. A six-digit code typed into the notification's reply action comes back
 * through onStartCommand. It is checked, paired against the discovered port, and success is shown
 * and then posted on EventBus.
 */
package com.galtator.assistant.service

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.RemoteInput
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import cn.telvavia.app.R
import com.blankj.utilcode.util.NetworkUtils
import com.galtator.adbshellhelperlib.WirelessPairTool
import com.galtator.assistant.eventbus.WDPairSuccessEvent
import com.galtator.assistant.utils.checkDeveloperSettingIsOpen
import com.galtator.assistant.utils.checkWDIsOpen
import com.galtator.assistant.utils.printLog
import com.galtator.assistant.utils.StatisticsTool

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import moe.shizuku.manager.adb.AdbMdns

import org.greenrobot.eventbus.EventBus

class WirelessDebugPairService : Service() {
    /**
     * Receives the port found by the mDNS scan. The code reads -1 or an unset value as no pairing
     * service found.
     */
    private val pairPort = MutableLiveData<Int>()
    /**
     * Set while a pair attempt runs and set again on success, so later scan results do not
     * overwrite the pairing or success notification.
     */
    private var isInPairing = false
    private var isPairSucceed = false
    /**
     * The prev* flags hold the last polled state. The IO polling loop writes them and
     * refreshNotificationPrepareState reads them on Main. They start false, so a first poll with
     * all checks false triggers no refresh.
     */
    private var prevWifiIsConnected = false
    private var prevWdIsOpen = false
    private var prevDeveloperIsOpen = false
    /**
     * Created lazily so the mDNS helper is built only when scanning starts in onCreate, when the
     * service Context is usable.
     */
    private val pairPortMdns by lazy { AdbMdns(this, "_adb-tls-pairing._tcp", pairPort) }
    var checkPrepareStateJob: Job? = null
    /**
     * Both RemoteViews are reused by every built notification. Visibility changes made here show
     * up in whatever notification is posted next.
     */
    private val notificationRemoteViewsCollapse by lazy {
        RemoteViews(
            packageName,
            R.layout.notification_activation_prepare_state_collapse
        )
    }
    private val notificationRemoteViewsExpanded by lazy {
        RemoteViews(
            packageName,
            R.layout.notification_activation_prepare_state_expanded
        )
    }
    /**
     * A scan result only changes the action button and the open-pair-code checklist row while no
     * pairing is running or done. A port such as 37123 offers the reply action. -1 goes back to
     * the searching label.
     */
    private val wdPairPortScanObserver: Observer<Int> = Observer {
        printLog("${TAG} 扫描到无线配对端口号： ${it}")
        if (isInPairing || isPairSucceed) {
            return@Observer
        }
        //如果没扫到端口任务为输入配对码未完成
        val isOpenPairCodePage = it != -1
        if (isOpenPairCodePage) {
            StatisticsTool.onEvent("open_pair_code")
        }
        val notification = if (isOpenPairCodePage)
            buildNotification(inputPairCodeNotificationAction) else buildNotification(
            searchWDNotificationAction
        )
        changeActivationPreItemState(
            isOpenPairCodePage,
            R.id.iv_open_pair_code_success,
            R.id.tv_open_pair_code_not_complete
        )
        updateNotification(notification)
    }

    private var preUsbDebuggingIsOpen: Boolean = false

    /**
     * 根据当前条件是否满足重置链接前置条件step的状态
     */
    private fun changeActivationPreItemState(
        toComplete: Boolean,
        completeViewId: Int,
        noneCompleteViewId: Int,
    ) {
        // The same show or hide is applied to both layouts, so the collapsed and expanded views
        // always agree. The complete view and the not-complete view are never visible together.
        notificationRemoteViewsCollapse.setViewVisibility(
            completeViewId,
            if (toComplete) View.VISIBLE else View.GONE
        )
        notificationRemoteViewsCollapse.setViewVisibility(
            noneCompleteViewId,
            if (toComplete) View.GONE else View.VISIBLE
        )
        notificationRemoteViewsExpanded.setViewVisibility(
            completeViewId,
            if (toComplete) View.VISIBLE else View.GONE
        )
        notificationRemoteViewsExpanded.setViewVisibility(
            noneCompleteViewId,
            if (toComplete) View.GONE else View.VISIBLE
        )
    }

    private fun startScanWDPort() {
        // The observer is attached before the scan starts, so the first port value is not missed.
        // stopScanWDPort reverses this order.
        pairPort.observeForever(wdPairPortScanObserver)
        pairPortMdns.start()
    }

    private fun stopScanWDPort() {
        pairPortMdns.stop()
        pairPort.removeObserver(wdPairPortScanObserver)
    }

    private fun startCheckPrepareStateAndChangeUi() {
        // Runs until onDestroy cancels the job. The checks run on IO, and RemoteViews and
        // notification updates switch to Main.
        checkPrepareStateJob = GlobalScope.launch(Dispatchers.IO) {
            while (true) {
                val wifiIsConnected = NetworkUtils.isWifiConnected()
                val developerIsOpen = checkDeveloperSettingIsOpen()
                val wdIsOpen = checkWDIsOpen()
                // This must run before the prev fields are overwritten, because it detects
                // transitions by comparing against them.
                performPrepareStateStatistics(wifiIsConnected, developerIsOpen, wdIsOpen)
                val hasChanged =
                    !((prevWifiIsConnected == wifiIsConnected) && (prevDeveloperIsOpen == developerIsOpen)
                            && (prevWdIsOpen == wdIsOpen))
                prevWifiIsConnected = wifiIsConnected
                prevDeveloperIsOpen = developerIsOpen
                prevWdIsOpen = wdIsOpen
                // The notification is re-posted only when at least one of the three states differs
                // from the last poll. This keeps stopForeground and startForeground from running
                // every second.
                if (hasChanged) {
                    withContext(Dispatchers.Main) {
                        refreshNotificationPrepareState()
                    }
                }
                delay(1000)
            }
        }
    }

    private fun performPrepareStateStatistics(
        wifiIsConnected: Boolean,
        developerIsOpen: Boolean,
        wdIsOpen: Boolean,
    ) {
        // Each event fires only on a false to true edge. Wi-Fi going off and back on fires
        // connect_wifi again.
        if (!prevWifiIsConnected && wifiIsConnected) {
           StatisticsTool.onEvent("connect_wifi")
        }
        if (!prevDeveloperIsOpen && developerIsOpen) {
            StatisticsTool.onEvent("open_developer")
        }
        if (!prevWdIsOpen && wdIsOpen) {
            StatisticsTool.onEvent("open_wireless_debugging")
        }
    }

    /**
     * Reads the prev fields, which already hold the latest poll, and re-posts the last built
     * notification. Nothing is posted if no notification has been built yet.
     */
    fun refreshNotificationPrepareState() {
        printLog(
            "${TAG} refreshNotificationPrepareState prevWifiIsConnected: ${prevWifiIsConnected} -- " +
                    "prevDeveloperIsOpen :${prevDeveloperIsOpen} -- " +
                    "-- " +
                    " prevWdIsOpen: ${prevWdIsOpen}"
        )
        changeActivationPreItemState(
            prevWifiIsConnected,
            R.id.iv_wifi_connect_success,
            R.id.tv_wifi_connect_not_complete
        )
        changeActivationPreItemState(
            prevDeveloperIsOpen,
            R.id.iv_open_developer_success,
            R.id.tv_open_developer_not_complete
        )
        changeActivationPreItemState(
            prevWdIsOpen,
            R.id.iv_open_wd_success,
            R.id.tv_open_wd_not_complete
        )
        mNotification?.let {
            updateNotification(it)
        }
    }

    private val inputPairCodeNotificationAction: NotificationCompat.Action
        get() {
            // The label and the result key must match remoteInputResultKey, which onStartCommand
            // uses to read the typed code.
            val remoteInput =
                RemoteInput.Builder(remoteInputResultKey).setLabel("配对码").build()
            // Tapping reply starts this service again with replyAction. From Android 12 the intent
            // must be mutable so the system can attach the RemoteInput result. FLAG_UPDATE_CURRENT
            // keeps a single PendingIntent for replyRequestId.
            val replyIntent = PendingIntent.getForegroundService(
                this,
                replyRequestId,
                getReplyIntent(this),
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }
            )
            return NotificationCompat.Action.Builder(null, "输入配对码", replyIntent)
                .addRemoteInput(remoteInput)
                .build()
        }

    private val searchWDNotificationAction: NotificationCompat.Action
        get() {
            return getPlainTextAction("正在搜索配对服务")
        }

    private val wdPairingNotificationAction: NotificationCompat.Action
        get() {
            return getPlainTextAction("配对中...")
        }
    private val wdPairSuccessNotificationAction: NotificationCompat.Action
        get() {
            return getPlainTextAction("配对成功")
        }

    @SuppressLint("RestrictedApi")
    private fun getPlainTextAction(content: String): NotificationCompat.Action {
        // The action has no intent, so the button only shows a status label.
        return NotificationCompat.Action.Builder(null, content, null).build()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        printLog("${TAG} onCreate")

        // Create the notification channel.
        val notificationManager = getSystemService(NotificationManager::class.java)
        val notificationChannel = NotificationChannel(
            notificationChannel,
            "无线调试配对",
            NotificationManager.IMPORTANCE_DEFAULT
        )
        notificationChannel.setSound(null, null)
        notificationChannel.setShowBadge(false)
        notificationChannel.setAllowBubbles(false)
        // The channel must exist before startForeground posts on it. Sound, badge and bubbles are
        // turned off because the notification is re-posted often.
        notificationManager.createNotificationChannel(notificationChannel)
        startCheckPrepareStateAndChangeUi()
        startScanWDPort()

    }


    override fun onDestroy() {
        super.onDestroy()
        printLog("${TAG} onDestroy")
        // Shutdown cancels polling, stops mDNS and detaches the observer, then removes the
        // notification.
        checkPrepareStateJob?.cancel()
        stopScanWDPort()
        cancelNotification()
        stopForeground(true)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        printLog("${TAG} onStartCommand action: ${intent?.action}")
        when (intent?.action) {
            cancelNotificationAction -> {
                stopForeground(true)
                cancelNotification()
            }
            // A new start clears the success flag, so scan results can drive the notification
            // again.
            startAction -> {
                isPairSucceed = false
                startForeground(notificationId, buildNotification(searchWDNotificationAction))
            }
            replyAction -> {
                // The framework RemoteInput reads the reply. A missing result becomes an empty
                // string, which then fails the length check in performWDPair.
                val remoteInputResult =
                    android.app.RemoteInput.getResultsFromIntent(intent)
                val pairCode = remoteInputResult?.getCharSequence(remoteInputResultKey) ?: ""
                printLog("${TAG} onStartCommand replyAction  pairCode length: ${pairCode.length}")
                performWDPair(pairCode.toString())
            }
            else -> {
                printLog("${TAG} unknown action")
                // Unknown or null actions, such as a restart without an intent, still start in the
                // foreground with the searching state.
                startForeground(notificationId, buildNotification(searchWDNotificationAction))
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun performNotify(notification: Notification) {
        NotificationManagerCompat.from(this)
            .notify(notificationId, notification)
    }

    private fun cancelNotification() {
        NotificationManagerCompat.from(this).cancel(notificationId)
    }

    private fun updateNotification(notification: Notification) {
        // Posting under the same notificationId replaces the current notification.
        // stopForeground(true) removes the old one first.
        stopForeground(true)
        startForeground(notificationId, notification)
    }

    private fun performWDPair(pairCode: String) {
        // The length check alone rejects blank input, for example "" or "12345". Only exactly six
        // characters go on.
        if (pairCode.isBlank() || pairCode.length != 6) {
            setNotificationPairFailTip("请输入6位数配对码", buildNotificationByPairPort())
            return
        }
        // matches needs the whole string to fit the pattern, so "12a456" fails here.
        if (!Regex("^[0-9]*").matches(pairCode)) {
            setNotificationPairFailTip("配对码只能包含数字", buildNotificationByPairPort())
            return
        }
        // Uses the latest scanned port. A code typed before any port is found is rejected and not
        // queued.
        val pairPort: Int = pairPort.value ?: -1
        if (pairPort == -1) {
            setNotificationPairFailTip("没有检测到配对服务", buildNotificationByPairPort())
            return
        }
        StatisticsTool.onEvent("confirm_send_pair_code")
        // Set before the pairing notification is posted, so a scan result that arrives meanwhile
        // cannot replace it.
        isInPairing = true
        setNotificationToPairing()
        WirelessPairTool(this)
            .setCallback { isSuccess, errorMessage, exception ->
                isInPairing = false
                if (isSuccess) {
                    onPairSuccess()
                } else {
                    setNotificationPairFailTip(errorMessage, buildNotificationByPairPort())
                }
            }
            .toPair(pairCode, pairPort)
    }

    private fun setNotificationToPairing() {
        // Hides any earlier failure text before the pairing label appears. A null notification
        // means only the views change here.
        setNotificationPairFailTip(null, null)
        updateNotification(buildNotification(wdPairingNotificationAction))
    }

    private fun buildNotificationByPairPort(): Notification {
        return if ((pairPort.value ?: -1) == -1) {
            buildNotification(searchWDNotificationAction)
        } else {
            buildNotification(inputPairCodeNotificationAction)
        }
    }

    private fun onPairSuccess() {
        // Set first, so the scan observer stops touching the notification.
        isPairSucceed = true
        updateNotification(buildNotification(wdPairSuccessNotificationAction))
        // The success label stays visible for about one second. Then the notification leaves the
        // foreground and listeners receive WDPairSuccessEvent.
        GlobalScope.launch(Dispatchers.IO) {
            delay(1000)
            stopForeground(true)
            EventBus.getDefault().post(WDPairSuccessEvent())
        }
    }

    /**
     * @param failTip 为空时不显示，否则显示失败原因
     */
    private fun setNotificationPairFailTip(failTip: String?, notification: Notification?) {
        // Only the expanded layout has the failure text, so the collapsed view never shows it.
        if (failTip == null) {
            notificationRemoteViewsExpanded.setViewVisibility(
                R.id.tv_pair_fail_tip,
                View.GONE
            )
        } else {
            notificationRemoteViewsExpanded.setViewVisibility(
                R.id.tv_pair_fail_tip,
                View.VISIBLE
            )
            notificationRemoteViewsExpanded.setTextViewText(
                R.id.tv_pair_fail_tip,
                "配对失败" + "\n" + failTip
            )
        }
        // With a null notification, only the RemoteViews change. The change shows up the next time
        // a notification is built and posted.
        notification?.let {
            updateNotification(it)
        }
    }


    companion object {
        /**
         * Public because the channel ID is shared with code outside this class.
         */
        const val notificationChannel = "vmos_assistant_wd_pair"
        private const val remoteInputResultKey = "paring_code"
        private const val TAG = "WirelessDebugPairService"
        /**
         * One ID covers the foreground notification, every re-post and the cancel calls.
         */
        private const val notificationId = 1
        private const val replyRequestId = 1
        private const val startAction = "start"
        private const val cancelNotificationAction = "cancel_notification"
        private const val replyAction = "reply"

        /**
         * The start and cancel intents are public entry points. The reply intent is private
         * because only the notification's PendingIntent uses it.
         */
        fun getStartIntent(context: Context): Intent {
            return Intent(context, WirelessDebugPairService::class.java).setAction(
                startAction
            )
        }

        fun getCancelNotificationIntent(context: Context): Intent {
            return Intent(context, WirelessDebugPairService::class.java).setAction(
                cancelNotificationAction
            )
        }

        private fun getReplyIntent(context: Context): Intent {
            return Intent(context, WirelessDebugPairService::class.java).setAction(
                replyAction
            )
        }
    }

    private var mNotification: Notification? = null

    private fun buildNotification(action: NotificationCompat.Action? = null): Notification {
        val notification = NotificationCompat.Builder(this, notificationChannel)
            .setColor(getColor(R.color.colorPrimary))
            .setContentTitle("无线调试配对")
            .setCustomContentView(notificationRemoteViewsCollapse)
            .setCustomBigContentView(notificationRemoteViewsExpanded)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .addAction(action)
            .setSmallIcon(R.mipmap.logo_start)
            .build()
        // The notification is cached so refreshNotificationPrepareState can re-post it with
        // updated checklist rows without choosing an action again.
        mNotification = notification
        return mNotification as Notification
    }


}
