/*
 * Keeps one in-memory copy of the app configuration fetched through SimpleHttpClient;
 * getAppConfigWithCache returns the last stored value, which is null until a fetch succeeds.
 */
package cn.telvavia.app.manager

import cn.telvavia.app.http.SimpleHttpClient
import cn.telvavia.app.response.AppConfigData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object AppConfigManager {

    private var appConfig: AppConfigData? = null
    fun preloadAppConfig() {
        GlobalScope.launch(Dispatchers.IO) {
            requestAppConfig()
        }
    }
    fun getAppConfigWithCache(): AppConfigData? {
        return appConfig
    }

    internal suspend fun requestAppConfig():AppConfigData? {
        val response = try {
            SimpleHttpClient.service().getAppConfig()
        } catch (e: Exception) {
            return appConfig
        }
        // A nonzero code or an exception keeps the previous config, so callers get the last good
        // value.
        if (response.code == 0) appConfig = response.data
        return appConfig
    }

}
