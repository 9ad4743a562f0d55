package cn.telvavia.app

import cn.telvavia.backend.BackendServer
import com.liulishuo.okdownload.OkDownload

/**
 * Robolectric's app for every test: the app as it starts, with the backend replacement on this
 * machine. A test's app is a new start, but the process-wide download singleton still holds the last one.
 */
class TestMainApplication : MainApplication() {
    companion object {
        /** One server for the JVM: the app's base URL is read once. */
        val server: BackendServer by lazy {
            BackendServer().start(0).also { System.setProperty("cn.telvavia.app.baseurl", it.baseUrl()) }
        }
    }

    override fun onCreate() {
        server.baseUrl()
        OkDownload::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        super.onCreate()
    }
}
