/*
 * Drives a wireless-debugging pairing notification. start() registers for bus events, creates a
 * silent channel, starts a once-a-second poll of Wi-Fi, developer-options and wireless-debugging
 * state, and starts an mDNS scan that reports a port into pairPort. The port observer switches the
 * notification's action between a searching label and a pairing-code reply field. A confirmed code
 * arrives as a PairCodeInputConfirmEvent, is checked, and is handed with the port to
 * WirelessPairTool. All visible state lives in two shared RemoteViews that are changed in place
 * and posted again under one notification id, and stop() undoes everything start() set up.
 */
package com.galtator.assistant.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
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
import com.galtator.assistant.eventbus.PairCodeInputConfirmEvent
import com.galtator.assistant.eventbus.WDPairSuccessEvent
import com.galtator.assistant.service.ReceivePairCodeInputService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import moe.shizuku.manager.adb.AdbMdns

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NotificationPairHelper(val context: Context) {

    private val TAG = "NotificationPairHelper"

    /**
     * A fixed id, so every post replaces the single notification and cancelNotification removes
     * it.
     */
    private val notificationId = 1056


    private val notificationChannel = "vmos_assistant_wd_pair"

    /**
     * Pairing port reported by the mDNS scan, where -1 means no pairing service is seen;
     * performWDPair and buildNotificationByPairPort also treat null as -1.
     */
    private val pairPort: MutableLiveData<Int?> = MutableLiveData()


    /**
     * Lazy, so the scanner is only built on the first start(); it browses the ADB TLS pairing
     * service type and is handed pairPort to fill.
     */
    private val pairPortMdns: AdbMdns by lazy {
        AdbMdns(context, "_adb-tls-pairing._tcp", pairPort)
    }

    /**
     * The collapsed and expanded layouts are shared by every notification built here, and each
     * state change edits these objects, so they always hold the current checklist and failure tip.
     */
    private val notificationRemoteViewsCollapse: RemoteViews by lazy {
        RemoteViews(
            context.packageName,
            R.layout.notification_activation_prepare_state_collapse
        )
    }
    private val notificationRemoteViewsExpanded: RemoteViews by lazy {
        RemoteViews(
            context.packageName, R.layout.notification_activation_prepare_state_expanded
        )
    }

    /**
     * Once true, port changes no longer rewrite the notification, so the success state stays on
     * screen.
     */
    private var isPairSucceed = false

    private var mNotification: Notification? = null


    /**
     * True while WirelessPairTool runs, so a port change cannot replace the pairing notification
     * in the middle of an attempt.
     */
    private var isInPairing = false

    /**
     * These three hold the last polled readings: the loop compares new readings with them to
     * decide on statistics and redraws, and refreshNotificationPrepareState draws the checklist
     * from them.
     */
    private var prevWifiIsConnected = false // 上一个网络配置状态
    private var prevDeveloperIsOpen = false // 上一个开发者是否打开的状态

    private var prevWdIsOpen = false // 上一个无线调试状态

    /**
     * Runs on each pairPort change unless a pair is running or done. Any value other than -1 shows
     * the reply field and marks the pairing-code checklist item done, while -1 goes back to the
     * searching label and clears that item.
     */
    private val wdPairPortScanObserver = Observer<Int?> {
        printLog("$TAG 扫描到无线配对端口号： $it")
        if (!isInPairing && !isPairSucceed) {
            val openPairCodeInLocation = it != -1
            if (openPairCodeInLocation) {
                StatisticsTool.onEvent("open_pair_code")
            }
            val notification =
                if (openPairCodeInLocation) buildNotification(getInputPairCodeNotificationAction()) else buildNotification(
                    getSearchWDNotificationAction()
                )
            changeActivationPreItemState(
                openPairCodeInLocation,
                R.id.iv_open_pair_code_success,
                R.id.tv_open_pair_code_not_complete
            )
            updateNotification(notification)
        }
    }

    private fun getInputPairCodeNotificationAction(): NotificationCompat.Action {
        // 创建 RemoteInput 对象
        val remoteInput: RemoteInput =
            RemoteInput.Builder("paring_code") // 指定输入的键
                .setLabel("配对码") // 显示给用户的标签
                .build()
        // FLAG_MUTABLE on Android 12 and up lets the system add the typed reply to the intent, and
        // FLAG_UPDATE_CURRENT keeps one PendingIntent for request code 1 across rebuilds.
        val flags =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        val action: PendingIntent = PendingIntent.getService(
            context,
            1,
            ReceivePairCodeInputService.getReplyIntent(context),
            flags
        )
        // The RemoteInput turns this button into an inline text field, and the typed text reaches
        // ReceivePairCodeInputService under the "paring_code" key through the pending intent.
        return NotificationCompat.Action.Builder(null, "输入配对码", action) // 添加输入框
            .addRemoteInput(remoteInput).build()
    }

    private fun getSearchWDNotificationAction(): NotificationCompat.Action {
        return getPlainTextAction("正在搜索配对服务")
    }

    private fun getWdPairingNotificationAction(): NotificationCompat.Action {
        return getPlainTextAction("配对中...")
    }

    private fun getWdPairSuccessNotificationAction(): NotificationCompat.Action {
        return getPlainTextAction("配对成功")
    }

    /**
     * A null intent makes a button that only shows a label, which serves as status text.
     */
    private fun getPlainTextAction(text: String): NotificationCompat.Action {
        return NotificationCompat.Action.Builder(null, text, null).build()
    }

    fun start() {
        printLog("$TAG start")
        EventBus.getDefault().register(this)
        // Creating a channel with an existing id just updates it, so start() can run again.
        val notificationManager: NotificationManager =
            context.getSystemService(NotificationManager::class.java)
        val channel = NotificationChannel(
            notificationChannel, "无线调试配对", NotificationManager.IMPORTANCE_DEFAULT
        )
        channel.setSound(null, null) // 禁用声音
        channel.setShowBadge(false)
        channel.setAllowBubbles(false)
        notificationManager.createNotificationChannel(channel)
        // Reset here so that, after an earlier success, a new start() shows port changes again.
        isPairSucceed = false
        startCheckPrepareStateAndChangeUi()
        startScanWDPort()
        // The first post uses the searching label, and the port observer replaces it once the scan
        // reports.
        updateNotification(buildNotification(getSearchWDNotificationAction()))
    }

    fun stop() {
        printLog("$TAG stop")
        EventBus.getDefault().unregister(this)
        // Null until start() has launched the poll.
        checkPrepareStateJob?.cancel()
        stopScanWDPort()
        cancelNotification()
    }


    /**
     * The checks run in order, and the first failure shows its tip on the notification that
     * matches the current port. For example, six spaces stop at the blank test, "12345" at the
     * length test, "12a456" at the digit test, and a valid code with no port at the port test.
     */
    private fun performWDPair(pairCode: String) {
        if (pairCode.isBlank() || pairCode.length != 6) {
            setNotificationPairFailTip("请输入6位数配对码", buildNotificationByPairPort())
            return
        }
        // matches needs the whole string to fit, so with the length already 6 this accepts exactly
        // six digits.
        val pairInputFormatCheck = "^[0-9]*".toRegex().matches(pairCode)
        if (!pairInputFormatCheck) {
            setNotificationPairFailTip("配对码只能包含数字", buildNotificationByPairPort())
            return
        }
        val port = pairPort.value ?: -1
        if (port == -1) {
            setNotificationPairFailTip("没有检测到配对服务", buildNotificationByPairPort())
            return
        }
        StatisticsTool.onEvent("confirm_send_pair_code")
        // The flag is set before the post, so the port observer leaves the pairing notification
        // alone until the callback clears it.
        isInPairing = true
        setNotificationToPairing()
        // The callback clears the pairing flag first, so later port changes update the
        // notification again. On failure it shows the tool's message on a port-based notification,
        // and on success it hands off to onPairSuccess.
        WirelessPairTool(context).setCallback { success, pairMsg, pairThrowable ->
            isInPairing = false
            if (success) {
                onPairSuccess()
            } else {
                setNotificationPairFailTip(pairMsg, buildNotificationByPairPort())
            }
        }.toPair(pairCode, port)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivePairCode(event: PairCodeInputConfirmEvent?) {
        printLog("$TAG onReceivePairCode  pairCode length: ${event?.pairCode?.length}")
        // A null event or code becomes empty, which fails the length check and shows the six-digit
        // tip.
        val pairCode = event?.pairCode ?: ""
        performWDPair(pairCode)
    }

    /**
     * The flag is set before the post so port changes cannot overwrite the success notification,
     * and the success event is sent from the IO dispatcher after the delay in onPairSuccessWork.
     */
    private fun onPairSuccess() {
        isPairSucceed = true
        updateNotification(buildNotification(getWdPairSuccessNotificationAction()))
        GlobalScope.launch(Dispatchers.IO) {
            onPairSuccessWork()
        }
    }

    /** As the pairing service does: a second for the success to show, then the news of it. */
    private suspend fun onPairSuccessWork() {
        delay(1000)
        EventBus.getDefault().post(WDPairSuccessEvent())
    }

    private fun buildNotificationByPairPort(): Notification {
        val port = pairPort.value ?: -1
        return if (port == -1) buildNotification(getSearchWDNotificationAction()) else buildNotification(
            getInputPairCodeNotificationAction()
        )
    }

    private fun setNotificationToPairing() {
        // Hides any earlier failure tip without posting, so the pairing notification built next
        // does not show it.
        setNotificationPairFailTip(null, null)
        updateNotification(buildNotification(getWdPairingNotificationAction()))
    }

    /**
     * Edits the tip in the expanded layout, then posts the notification if one is given; with null
     * it only changes the views for the next post.
     */
    private fun setNotificationPairFailTip(failTip: String?, notification: Notification?) {
        if (failTip == null) {
            notificationRemoteViewsExpanded.setViewVisibility(R.id.tv_pair_fail_tip, View.GONE)
        } else {
            notificationRemoteViewsExpanded.setViewVisibility(R.id.tv_pair_fail_tip, View.VISIBLE)
            notificationRemoteViewsExpanded.setTextViewText(
                R.id.tv_pair_fail_tip, "配对失败\n$failTip"
            )
        }
        if (notification != null) updateNotification(notification)
    }


    var checkPrepareStateJob: Job? = null

    /**
     * Shows exactly one of the two views in both layouts; for example, toComplete true makes
     * completeViewId visible and noneCompleteViewId gone. Nothing is posted here.
     */
    private fun changeActivationPreItemState(
        toComplete: Boolean, completeViewId: Int, noneCompleteViewId: Int
    ) {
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

    private fun startCheckPrepareStateAndChangeUi() {
        // Polls every second on the IO dispatcher until checkPrepareStateJob is cancelled, and
        // only switches to Main to redraw when at least one reading changed.
        checkPrepareStateJob = GlobalScope.launch(Dispatchers.IO) {
            while (true) {
                val isWifiConnected = NetworkUtils.isWifiConnected()
                val developerIsOpen = checkDeveloperSettingIsOpen()
                val wdIsOpen = checkWDIsOpen()
                // This must run before the previous values are overwritten, because it fires an
                // event only on a false-to-true change. For example, previous Wi-Fi false and
                // current true logs connect_wifi and also triggers a redraw.
                performPrepareStateStatistics(isWifiConnected, developerIsOpen, wdIsOpen)
                val needUpdateNotification =
                    (prevWifiIsConnected != isWifiConnected) || (prevDeveloperIsOpen != developerIsOpen) || (prevWdIsOpen != wdIsOpen)
                prevWifiIsConnected = isWifiConnected
                prevDeveloperIsOpen = developerIsOpen
                prevWdIsOpen = wdIsOpen
                if (needUpdateNotification) {
                    withContext(Dispatchers.Main) {
                        refreshNotificationPrepareState()
                    }
                }
                delay(1000)
            }
        }

    }

    private fun startScanWDPort() {
        pairPort.observeForever(wdPairPortScanObserver)
        pairPortMdns.start()
    }

    private fun stopScanWDPort() {
        pairPortMdns.stop()
        pairPort.removeObserver(wdPairPortScanObserver)
    }


    /**
     * Applies the three stored readings to the checklist, then posts the last built notification
     * again, which was built with the shared RemoteViews just edited. Before any notification
     * exists, this only edits the views.
     */
    internal fun refreshNotificationPrepareState() {
        printLog("$TAG refreshNotificationPrepareState prevWifiIsConnected: $prevWifiIsConnected -- prevDeveloperIsOpen :$prevDeveloperIsOpen -- --  prevWdIsOpen: $prevWdIsOpen")
        changeActivationPreItemState(
            prevWifiIsConnected, R.id.iv_wifi_connect_success, R.id.tv_wifi_connect_not_complete
        )
        changeActivationPreItemState(
            prevDeveloperIsOpen, R.id.iv_open_developer_success, R.id.tv_open_developer_not_complete
        )
        changeActivationPreItemState(
            prevWdIsOpen, R.id.iv_open_wd_success, R.id.tv_open_wd_not_complete
        )
        mNotification?.let { updateNotification(it) }
    }

    private fun updateNotification(notification: Notification) {
        NotificationManagerCompat.from(context).notify(notificationId, notification)
    }

    private fun cancelNotification() {
        NotificationManagerCompat.from(context).cancel(notificationId)
    }

    private fun performPrepareStateStatistics(
        wifiIsConnected: Boolean, developerIsOpen: Boolean, wdIsOpen: Boolean
    ) {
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
     * Every notification shares the channel, title, colour, icon and the two shared RemoteViews,
     * and carries one action. The result is kept in mNotification for
     * refreshNotificationPrepareState.
     */
    private fun buildNotification(action: NotificationCompat.Action? = null): Notification {
        return NotificationCompat.Builder(context, notificationChannel).setColor(
            context.getColor(R.color.colorPrimary)
        ).setContentTitle("无线调试配对").setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setCustomContentView(notificationRemoteViewsCollapse)
            .setCustomBigContentView(notificationRemoteViewsExpanded).addAction(action)
            .setSmallIcon(R.mipmap.logo_start).build().apply { mNotification = this }
    }

}
