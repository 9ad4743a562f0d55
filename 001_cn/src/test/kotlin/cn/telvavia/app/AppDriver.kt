/*
 * Shared helpers that let the Robolectric tests act as the user and as the device. idle is the
 * base step: it polls a condition while running the paused main looper, and follow, offMain and
 * tapLauncherIcon are all built on it. The login helpers call the backend replacement through
 * SimpleHttpClient and store the returned user, and the VIP helpers change the test account at
 * TestMainApplication.server, then log in again so the app holds the new state. installedVm and
 * withUptimeClockRunning prepare an installed VM in the engine and a moving uptime clock for pages
 * that wait on the VM.
 */
package cn.telvavia.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import cn.telvavia.app.http.SimpleHttpClient
import cn.telvavia.app.request.LoginRequest
import cn.telvavia.app.utils.MyVmUtils
import cn.telvavia.app.utils.PreferenceUtils
import cn.telvavia.backend.BackendServer
import com.galtator.sdk.VMOS
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
import java.time.Duration
import java.util.concurrent.FutureTask

/** What the app's tests do as the user and the device: wait with the main looper running, follow screens, log in. */

/** Waits, the main looper running, until the condition holds. */
internal fun idle(what: String, seconds: Int = 10, until: () -> Boolean) {
    // The deadline uses the wall clock, not the shadowed clock, so it passes even while
    // Robolectric's paused clock stands still.
    val end = System.currentTimeMillis() + seconds * 1000L
    while (!until() && System.currentTimeMillis() < end) {
        // Each round runs every queued main-looper task, and the 20 ms sleep lets background
        // threads post more work.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    // The condition is checked once more here, so one that turned true in the last round still
    // passes; a condition with side effects runs again.
    assertTrue(what, until())
}

/** The views with the id that are on screen. */
internal fun shown(root: View, id: Int): List<View> = when {
    // isShown needs the view and all its ancestors to be visible. A match stops the descent, so a
    // matching view nested in another match is not listed.
    root.id == id && root.isShown -> listOf(root)
    root is ViewGroup -> (0 until root.childCount).flatMap { shown(root.getChildAt(it), id) }
    else -> emptyList()
}

/** The screen of the type that the app starts next, opened. */
internal fun <T : Activity> follow(type: Class<T>, seconds: Int = 10): T {
    var next: Intent? = null
    idle("${type.simpleName} started", seconds) {
        // nextStartedActivity removes what it returns, so next keeps the last non-null intent; the
        // wait ends only when that intent is for the type.
        next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: next
        next?.component?.className == type.name
    }
    // Built from the app's own intent, so the screen sees the extras it was started with.
    return Robolectric.buildActivity(type, next).setup().get()
}

/** Logs in at the backend replacement and keeps the user as the login page does. */
internal fun logIn(request: LoginRequest) {
    // runBlocking makes the suspend Login call finish on the calling thread before login.data is
    // stored under userInfo_key.
    val login = runBlocking { SimpleHttpClient.service().Login(request) }
    PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).setUserBean("userInfo_key", login.data)
}

/**
 * Uses login type "3" with the backend's test account and password.
 */
internal fun logInTestAccount() = logIn(LoginRequest().apply {
    type = "3"; account = BackendServer.TEST_ACCOUNT; passWord = BackendServer.TEST_PASSWORD
})

/** A fresh install with the test account logged in and without VIP (whatever an earlier test made it at the server). */
internal fun freshInstallLoggedInWithoutVip() {
    PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).clearAllData()
    // Both preference stores are cleared, so no user or flag from an earlier test survives.
    cn.telvavia.app.utils.Preference.clearPreference()
    logInTestAccount()
    // VIP is reset at the server to level 0 with an expiry at millisecond zero between two logins;
    // the second login stores the user with the reset state, not what the first login returned.
    TestMainApplication.server.setVip(BackendServer.TEST_ACCOUNT, 0, java.util.Date(0))
    logInTestAccount()
}

/** The server makes the test account VIP for a day (a test's own call), and the app refreshes its user. */
internal fun logInTestAccountWithVip() {
    // Level 1 expiring 86,400,000 ms (one day) from now; the login after it refreshes the stored
    // user.
    TestMainApplication.server.setVip(BackendServer.TEST_ACCOUNT, 1, java.util.Date(System.currentTimeMillis() + 86_400_000L))
    logInTestAccount()
}

/**
 * Runs the action with the uptime clock running, as a device's does: some pages wait for the VM on the main thread
 * by that clock.
 */
internal fun <T> withUptimeClockRunning(action: () -> T): T {
    // Advances the shadowed clock by 10 ms every 10 ms of real time, so uptime moves at about wall
    // speed; as a daemon thread it never keeps the JVM alive.
    val clock = Thread {
        try { while (true) { Thread.sleep(10); ShadowSystemClock.advanceBy(Duration.ofMillis(10)) } } catch (e: InterruptedException) { }
    }.apply { isDaemon = true; start() }
    try {
        return action()
    } finally {
        // Interrupting in finally stops the clock even when the action throws, which leaves later
        // code with a paused clock again.
        clock.interrupt()
    }
}

/** The call's answer, made off the main thread while the main looper runs, as the engine's calls are. */
internal fun <T> offMain(call: () -> T): T {
    val task = FutureTask(call)
    // The call runs on its own thread while idle keeps the main looper running, so a call that
    // waits on main-thread work can still finish.
    Thread(task).start()
    idle("the engine's answer", 60) { task.isDone }
    // get returns the result, or rethrows the call's failure wrapped in ExecutionException.
    return task.get()
}

/** A VM of the bundled ROM, installed by the engine under the app's next id, in the home list and off, as a last run left it. */
internal fun installedVm(vmId: Int): Int {
    val app = RuntimeEnvironment.getApplication()
    // where the ADD tab copies the bundled ROM
    val rom = File(app.mainPackageFilesDir.apply { mkdirs() }, "android7.1精简版64位(新).zip")
    // The asset is copied under the same name into mainPackageFilesDir (created first if missing)
    // and overwrites any earlier copy.
    app.assets.open("android7.1精简版64位(新).zip").use { input -> rom.outputStream().use { input.copyTo(it) } }
    val installed = offMain { VMOS.get().findOrCreateEngineClient(vmId).installForResult(rom.path, null) }
    // The message carries the id, code and message of a failed install.
    assertTrue("$vmId: ${installed.code} ${installed.message}", installed.isSucceed)
    // The VM is shut down through a connected client, so it is left off.
    offMain { VMOS.get().findOrConnectEngineClient(vmId).shutdown() }
    MyVmUtils.setHistoryVmIds(app, vmId)
    // Named Lite_ followed by the id, under the vm_name_key_ entry that is kept for each VM.
    PreferenceUtils.getInstance(app).setString("vm_name_key_$vmId", "Lite_$vmId")
    return vmId
}

/** A launcher icon of 002_intent in the running VM, tapped: its alias sends CUSTOM_CLICK to the VM's guest service. */
internal fun tapLauncherIcon(alias: String) {
    // Reads NativeUtil's private static guests map by reflection; the wait needs exactly one
    // entry, and that single value is the guest service.
    val guests = com.galtator.core.utils.NativeUtil::class.java.getDeclaredField("guests").apply { isAccessible = true }
        .get(null) as Map<*, *>
    idle("the VM's system up") { guests.size == 1 }
    val guest = guests.values.single() as android.app.Service
    val quiet = System.currentTimeMillis() + 3100 // the VM's pages take one tap in 3 s
    idle("a quiet launcher") { System.currentTimeMillis() > quiet }
    // Calls onStartCommand directly with CUSTOM_CLICK, and the data is the in-VM app's package
    // followed by the alias.
    guest.onStartCommand(Intent("com.galtator.evralin.rom.CUSTOM_CLICK").putExtra("data", "cn.talbetia.intent.$alias"), 0, 1)
}
