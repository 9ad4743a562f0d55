/*
 * Starts the application process and wires up its shared services: crash handling, activity
 * tracking, MMKV and VMOS, config preloading, the WeChat API, a global OkHttp client, a broadcast
 * receiver, an image loader in the main process only, ADB port discovery, OkDownload, and Umeng
 * after the first launch. The lifecycle callbacks keep a running count of started activities that
 * decides when the floating VM window is shown or dismissed. The token preference is read on every
 * request, and logout clears both preference stores before it reopens the login screen, with a
 * one-second debounce.
 */
package cn.telvavia.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import cn.telvavia.app.activities.LoginActivity
import cn.telvavia.app.broadcast.V8BoxMessageRestoredReceiver
import okhttp3.logging.HttpLoggingInterceptor
import cn.telvavia.app.httpok.LogInterceptor
import cn.telvavia.app.manager.AppConfigManager
import cn.telvavia.app.manager.AppListConfigManager
import cn.telvavia.app.manager.UmengManager
import cn.telvavia.app.manager.VmFloatingWindowManager
import cn.telvavia.app.model.ActiveStatus
import cn.telvavia.app.qiyu.DemoCache
import cn.telvavia.app.qiyu.QiYuUtils
import cn.telvavia.app.utils.ActivityLifecycleManager
import cn.telvavia.app.utils.Constants
import cn.telvavia.app.utils.CrashException
import cn.telvavia.app.utils.Preference
import cn.telvavia.app.utils.PreferenceUtils
import cn.telvavia.app.utils.WxUtils
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.core.file.CustomProcessFileStrategy
import com.lzf.easyfloat.EasyFloat
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVLogLevel
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.galtator.adbshellhelperlib.AdbShellHelper
import com.galtator.adbshellhelperlib.WDPairInfoRepo
import com.galtator.assistant.utils.printLog
import com.galtator.logger.VMOSLogger
import com.galtator.logger.mars.MarsLogger
import com.galtator.sdk.VMOS
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.log.LoggerInterceptor
import java.net.Proxy
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import moe.shizuku.manager.adb.AdbMdns
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol

open class MainApplication : MultiDexApplication() {

    private var api: IWXAPI? = null
    private var lastClickTime: Long = 0
    /**
     * Every read goes through the Preference delegate, so the header interceptor picks up a new
     * token without rebuilding the client.
     */
    private var token: String by Preference<String>(Constants.TOKEN, "")
    fun getWx_api(): IWXAPI? {
        return this.api
    }

    public override fun onCreate() {
        MultiDex.install(this)
        super.onCreate()
        // Assigned before any other initialization so the companion reference is already set for
        // the rest of onCreate.
        app = this
        CrashException.getInstance().init(this)
        // Registered before any activity can start, so activityAount counts from zero.
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
        // Runs on every process start, so a value stored by an earlier process is never seen after
        // a restart.
        PreferenceUtils.getInstance(this).removeKey("running_vm_id_key")

        // 注册 activity 生命周期监听
        ActivityLifecycleManager.getInstance().register(this)

        // 初始化 mmkv
        MMKV.initialize(this, MMKVLogLevel.LevelNone)
        VMOS.initialize(
            this, VMOSLogger.Config(false)
                .addLogger(MarsLogger(this)), null
        )

        // 预加载配置
        AppListConfigManager.preloadAppListConfig()
        AppConfigManager.preloadAppConfig()

        api = WxUtils.initWx(this)

        // 初始化 okhttp
        initOkHttp()

        val filter = IntentFilter()
        // The action includes packageName, so each installed package listens only for its own
        // action.
        filter.addAction(packageName + ".custom.message.action")

        val receiver = V8BoxMessageRestoredReceiver()
        // The three-argument overload that takes flags exists from O onward, and older versions
        // fall back to the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            registerReceiver(receiver, filter)
        }

        // onCreate runs in every process of the app, so the image loader is set up only in the
        // main one.
        if (QiYuUtils.inMainProcess(this)) {
            Log.e("===>", "====inMainProcess ")
            DemoCache.context = applicationContext

            // With a maxMemory of 256 MB this gives a 32 MB memory cache, and the conversion to
            // Int stays exact while maxMemory is below 16 GiB.
            val maxMemThreshold = Runtime.getRuntime().maxMemory() / 8
            val memoryCacheSize = maxMemThreshold.toInt()

            val universalImageLoaderConfiguration =
                ImageLoaderConfiguration.Builder(this)
                    .memoryCacheSize(memoryCacheSize)//内存缓存
                    .diskCacheSize(50 * 1024 * 1024) //硬盘缓存50MB
                    .build()

            ImageLoader.getInstance().init(universalImageLoaderConfiguration)
        }

        // 初始化 adb
        AdbShellHelper.init()

        // 初始化 okdownload
        initOkDownload()
        // 启动 adb 端口扫描
        startScannerAdbPort()
        // 初始化 umeng
        if (!PreferenceUtils.getInstance(this).getBoolean("key_first_in", true)) {
            Log.e("TAG", "onCreate: 友盟初始化----》")
            initUmeng()
        }
    }

    fun initOkHttp() {
        val loggingInterceptor = HttpLoggingInterceptor(HttpLogger())
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)

        val protocols = ArrayList<Protocol>()
        // Only HTTP/1.1 is allowed, so HTTP/2 is never negotiated.
        protocols.add(Protocol.HTTP_1_1)

        // Application interceptors run once per call, and network interceptors run for every
        // network request, including redirects. The header interceptor comes before
        // LogInterceptor, so LogInterceptor sees the added headers. The BODY-level output is
        // dropped because HttpLogger.log does nothing.
        val client: OkHttpClient = OkHttpClient.Builder()
            .addInterceptor(LoggerInterceptor("V8box"))
            .addNetworkInterceptor(Interceptor { chain ->
                val build = chain.request().newBuilder()
                    .header("token", token)
                    .header("Content-type", "application/json;charset=UTF-8")
                    .header("devVersion", Build.VERSION.SDK_INT.toString())
                    .build()
                chain.proceed(build)
            })
            .connectTimeout(20000, TimeUnit.MILLISECONDS)
            .readTimeout(20000, TimeUnit.MILLISECONDS)
            .writeTimeout(20000, TimeUnit.MILLISECONDS)
            .addNetworkInterceptor(LogInterceptor())
            .addInterceptor(loggingInterceptor)
            .protocols(protocols)
            .proxy(Proxy.NO_PROXY)
            .build()

        // This client becomes the global client for all OkHttpUtils requests.
        OkHttpUtils.initClient(client)
    }

    /**
     * Both stores are cleared even when the debounce blocks the navigation, so a second quick
     * logout still clears the data.
     */
    fun logout() {
        Preference.clearPreference()
        PreferenceUtils.getInstance(this).clearAllData()
        if (!checkDoubleClick()) {
            val intent = Intent(this, LoginActivity::class.java)
            // This starts from the application context rather than an activity, so a new task is
            // required.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }

    /**
     * With lastClickTime at 5000, a call at 5800 returns true and keeps 5000, while a call at 6100
     * returns false and stores 6100. While uptime is under 1000 ms, even the first call counts as
     * a double click.
     */
    fun checkDoubleClick(): Boolean {
        val now = SystemClock.uptimeMillis()
        if (lastClickTime >= now - 1000) {
            return true
        } else {
            lastClickTime = now
            return false
        }
    }

    /**
     * Counts activities that are started but not yet stopped, and zero means the app is in the
     * background.
     */
    var activityAount = 0
    /**
     * True until the first activity start after the app comes back from the background.
     */
    var inItOnlineTime = true

    val activityLifecycleCallbacks: Application.ActivityLifecycleCallbacks =
        object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            override fun onActivityStarted(activity: Activity) {
                activityAount++
                if (inItOnlineTime) {
                    Log.e("TAG", "onActivityStarted: 前台")
                    inItOnlineTime = false
                }
                // Any activity coming to the foreground removes the "VM_SHOW_HOME" window.
                if (EasyFloat.isShow("VM_SHOW_HOME")) {
                    EasyFloat.dismiss("VM_SHOW_HOME");
                }
            }

            override fun onActivityResumed(activity: Activity) {

            }

            override fun onActivityPaused(activity: Activity) {

            }

            override fun onActivityStopped(activity: Activity) {
                activityAount--
                if (activityAount == 0) {
                    Log.e("TAG", "onActivityStarted: 后台")
                    if (EasyFloat.isShow()) {
                        VmFloatingWindowManager.showVmWindow(
                            this@MainApplication,
                            null,
                            2
                        )
                    }
                    inItOnlineTime = true;

                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        }

    /**
     * Throws away every message, so HttpLoggingInterceptor produces no output.
     */
    inner class HttpLogger : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
        }
    }

    /**
     * Runs before onCreate, which is the earliest point where MultiDex can load the secondary dex
     * files.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this);
    }


    companion object {
        /**
         * Never assigned here, so reading it before another component sets it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var activeStatus: ActiveStatus
        @JvmStatic
        var app: MainApplication? = null
    }

    /**
     * AdbMdns posts each discovered port here, and startScannerAdbPort observes it.
     */
    private val adbPort = MutableLiveData<Int>()

    /**
     * Created lazily on first access, and it is only accessed from the API 30+ branch of
     * startScannerAdbPort.
     */
    private val adbPortMdns: AdbMdns by lazy {
        if (Build.VERSION.SDK_INT < 30) {
            TODO("VERSION.SDK_INT < R")
        } else {
            AdbMdns(this, "_adb-tls-connect._tcp", adbPort)
        }
    }

    private fun startScannerAdbPort(){
        // observeForever has no lifecycle owner, so the observer stays for the life of the
        // process. On API 23+ each reported port is saved.
        adbPort.observeForever {
            printLog("App 扫描到adbd端口号: $it")
            if (Build.VERSION.SDK_INT>=23) {
                WDPairInfoRepo.saveAdbPort(it)
            }
        }
        // Looks for the wireless-debugging TLS connect service over mDNS, which exists from
        // Android 11 (API 30).
        if (Build.VERSION.SDK_INT >= 30) {
            adbPortMdns.start()
        }
        printLog("App: 开始扫描adbd端口号")
    }

    private fun initOkDownload() {
        var mBuilder = OkDownload.Builder(this)

        mBuilder.processFileStrategy(CustomProcessFileStrategy())

        // This must run before anything calls OkDownload.with(), because that call creates the
        // default singleton.
        OkDownload.setSingletonInstance(mBuilder.build())
    }


    private fun initUmeng() {
        //设置 Umeng 日志输出 开关
        UMConfigure.setLogEnabled(false)
        // Any other package name leaves the keys already held by UmengManager unchanged.
        if (packageName == "cn.telvavia.app") {
            UmengManager.appKey = "YOUR_UMENG_APP_KEY_APP"
            UmengManager.secretKey = UmengManager.secretKey_app
        } else if (packageName == "cn.telvavia.clone") {
            UmengManager.appKey = "YOUR_UMENG_APP_KEY_CLONE"
            UmengManager.secretKey = UmengManager.secretKey_clone
        }

        // preInit comes before init, while UMConfigure.init runs with the "Umeng" channel.
        UMConfigure.preInit(this, UmengManager.appKey, "release_channel")

        //设置页面收集模式为自动模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        UMConfigure.init(
            this,
            UmengManager.appKey,
            "Umeng",
            UMConfigure.DEVICE_TYPE_PHONE,
            ""
        )


    }



}
