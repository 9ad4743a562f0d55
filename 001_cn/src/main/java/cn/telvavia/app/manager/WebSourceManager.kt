/*
 * Fetches a list of web resources on the IO dispatcher, keeps it in memory and persists it through
 * DataUtils. preloadWebSource starts the fetch without waiting. getWebResource returns whatever is
 * cached, which is null until a fetch succeeds.
 */
package cn.telvavia.app.manager

import cn.telvavia.app.http.SimpleHttpClient
import cn.telvavia.app.utils.DataUtils
import cn.telvavia.app.data.WebResourceEntity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object WebSourceManager {
    private var webList: List<WebResourceEntity>? = null

    fun preloadWebSource() {
        GlobalScope.launch(Dispatchers.IO) {
            requestWebResource()
        }
    }

    fun getWebResource(): List<WebResourceEntity>? {
        return webList
    }

    /**
     * A thrown exception or a nonzero response code keeps the previous list. Only code 0 replaces
     * the list and saves it.
     */
    private suspend fun requestWebResource(): List<WebResourceEntity>? {
        val response = try {
            SimpleHttpClient.service().getWebResource()
        } catch (e: Exception) {
            return webList
        }
        if (response.code == 0) {
            webList = response.data
            DataUtils.saveWebResource(null, webList)
        }
        return webList
    }

}
