/*
 * Builds one ApiService on first use and hands it out through service. The OkHttp client waits up
 * to 20 seconds to connect and 20 to read, and an interceptor adds two headers to every request.
 */
package cn.telvavia.app.http

import cn.telvavia.app.httpok.Urls
import cn.telvavia.app.utils.Constants
import cn.telvavia.app.utils.PreferenceUtils
import com.galtator.sdk.VMOSAppContext
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The backend's API over Retrofit and OkHttp, at Urls.BASEURL. Each request carries the user's
 * token (the pushed V8boxUserToken, else the token of the cached user) and the SDK version.
 */
object SimpleHttpClient {
    /**
     * Kotlin's lazy is synchronized by default, so concurrent first calls still build only one
     * client and one service.
     */
    private val api: ApiService by lazy {
        val client = OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val context = VMOSAppContext.getContext()
                val prefs = PreferenceUtils.getInstance(context)
                // Preferences are read on every request, so a token saved later is sent by the
                // next call without rebuilding the client. When neither token exists, an empty
                // token header is sent.
                val token = prefs.getString(Constants.TOKEN, null)
                    ?: prefs.getUserBean("userInfo_key")?.token ?: ""
                chain.proceed(
                    chain.request().newBuilder()
                        .header("token", token)
                        .header("devVersion", android.os.Build.VERSION.SDK_INT.toString())
                        .build()
                )
            }
            .build()
        Retrofit.Builder()
            .baseUrl(Urls.BASEURL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    fun service(): ApiService = api
}
