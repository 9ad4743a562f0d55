/*
 * Builds the application Robolectric starts for each test: one shared local backend, engine and
 * library singletons cleared before the app starts again, and the host's 7z plus fixed free space
 * in place of what a device provides. The backend's URLs go into system properties that the app
 * reads at start, so the server must exist before super.onCreate. Everything the previous test's
 * app left in static fields is closed or set to null first, so the real startup builds fresh
 * objects.
 */
package cn.telvavia.app

import android.os.Environment
import cn.telvavia.backend.BackendServer
import com.galtator.evralin.sample.engine.SampleEngineController
import com.galtator.sdk.VMOS
import com.liulishuo.okdownload.OkDownload
import org.robolectric.shadows.ShadowStatFs
import java.io.File

/**
 * Robolectric's app for every test: the app as it starts, with the backend replacement on this
 * machine, Debian's 7z in place of the package's lib7z.so and free space on the data partition.
 * A test's app is a new start, but the process-wide singletons still hold the last one's.
 */
class TestMainApplication : MainApplication() {
    companion object {
        /**
         * One server for the JVM: the app's base URL is read once. HttpURLConnection is OkHttp's, as on
         * Android (its header names are matched whatever their case).
         */
        val server: BackendServer by lazy {
            // Java allows only one URL stream handler factory per JVM and throws on a second call,
            // so this runs once inside the lazy initializer.
            java.net.URL.setURLStreamHandlerFactory(com.squareup.okhttp.OkUrlFactory(com.squareup.okhttp.OkHttpClient()))
            BackendServer().start(0).also {
                System.setProperty("cn.telvavia.app.baseurl", it.baseUrl())
                System.setProperty("cn.telvavia.app.cloudurl", it.baseUrl().replace("/appbox/", "/ycyyjsq/") + "apkVersion/yunH5")
                System.setProperty("cn.telvavia.app.android12url", it.baseUrl().replace("/appbox/api/", "/web/") + "vmos.html")
            }
        }
    }

    override fun onCreate() {
        // Touching the server forces the lazy start, so the URL properties are set before the app
        // reads them.
        server.baseUrl()
        // the last test's VM processes end with its app, as a device ends them with the app's processes; their guests
        // went with that app, their engine links closed (their onDestroy would run against this one)
        val guests = com.galtator.core.utils.NativeUtil::class.java.getDeclaredField("guests").apply { isAccessible = true }
            .get(null) as MutableMap<*, *>
        // Each leftover guest's ROM session is closed before the map is cleared, so no open
        // session survives into this app.
        for (guest in guests.values) {
            (field(com.galtator.evralin.rom.ExTelneMex::class.java, "mRomSessionCtr").get(guest)
                as com.galtator.evralin.rom.RomSessionCtr).close()
        }
        guests.clear()
        com.galtator.core.utils.NativeUtil.killSelf()
        // and so did the engine service with its sockets (its binder is the service's inner class)
        SampleEngineController::class.java.getDeclaredField("instance").apply { isAccessible = true }.get(null)?.let {
            val binder = field(com.galtator.evralin.engine.ExEngineServer::class.java, "mEnginService").get(it)
            // The binder's reference to its enclosing service is followed so that the service's
            // own onDestroy can close what it holds.
            binder?.let { b -> (field(b.javaClass, "this\$0").get(b) as android.app.Service).onDestroy() }
        }
        // and so did its screens and floating windows
        cn.telvavia.app.utils.ActivityLifecycleManager.getInstance().activityStack.clear()
        (field(com.lzf.easyfloat.EasyFloat::class.java, "floats").get(null) as MutableMap<*, *>).clear()
        com.galtator.core.EngineRegistry.register(-1)
        com.galtator.adbshellhelperlib.WDPairInfoRepo.saveAdbPort(-1)
        // Fields set to null make each library's getter build a new instance on first use in this
        // app instead of returning the last test's.
        reset(null, OkDownload::class.java, "singleton")
        val engineManager = Class.forName("com.galtator.sdk.EngineManager")
        val manager = engineManager.getDeclaredMethod("getInstance").apply { isAccessible = true }.invoke(null)
        reset(manager, engineManager, "server")
        // the last app's screens took their VM event callbacks with them
        (engineManager.getDeclaredField("callbacks").apply { isAccessible = true }.get(manager) as MutableList<*>).clear()
        // and its VMs' engine clients, whose controllers were that process's
        (field(engineManager, "clients").get(manager) as android.util.SparseArray<*>).clear()
        (field(engineManager, "surfaceListeners").get(manager) as android.util.SparseArray<*>).clear()
        reset(null, SampleEngineController::class.java, "instance")
        reset(null, Class.forName("com.galtator.server.DatabaseManager"), "sInstance")
        // The system grants the manifest's normal permissions at install.
        org.robolectric.Shadows.shadowOf(this).grantPermissions(android.Manifest.permission.INTERNET,
            android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.ACCESS_WIFI_STATE)
        // The system creates the manifest's providers before the app's onCreate, Robolectric only when one is first
        // resolved: utilcodex's provider hands the app to its library (Utils.init) as it is created.
        com.blankj.utilcode.util.Utils.init(this)
        // The phone holds the main package that the app expects beside it (MainPackageManager).
        org.robolectric.Shadows.shadowOf(packageManager).installPackage(android.content.pm.PackageInfo().apply { packageName = "cn.telvavia.clone" })
        // The engine unpacks with the host's /usr/bin/7z, which must be installed on the machine
        // running the tests.
        VMOS.setCustom7zFile(File("/usr/bin/7z"))
        // The data directory and the root each report 1 shl 20, that is 1,048,576 blocks, as
        // total, free and available, so checks for free space pass.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 shl 20, 1 shl 20, 1 shl 20)
        ShadowStatFs.registerStats(File("/"), 1 shl 20, 1 shl 20, 1 shl 20)
        // The app's own startup runs last, after every reset and shadow set above.
        super.onCreate()
    }

    /**
     * Opens a private declared field for reading; the field must be declared on that exact class,
     * not inherited.
     */
    private fun field(type: Class<*>, name: String) = type.getDeclaredField(name).apply { isAccessible = true }

    /**
     * Sets a declared field to null; a null owner means a static field.
     */
    private fun reset(owner: Any?, type: Class<*>, name: String) =
        type.getDeclaredField(name).apply { isAccessible = true }.set(owner, null)
}
