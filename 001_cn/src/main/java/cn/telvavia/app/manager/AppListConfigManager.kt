/*
 * Holds a block list of package names and a map from package name to number in memory, with an
 * MMKV store as backing. preloadAppListConfig restores both from JSON strings in MMKV and then
 * calls requestAppListConfig, while reloadAppListConfig only calls requestAppListConfig.
 * getBlackPackageNames calls requestAppListConfig with a 5000 ms timeout when nothing is loaded
 * yet. getRecommendPackageNames never loads anything and may return null.
 */
package cn.telvavia.app.manager

import cn.telvavia.app.ktx.json.gsonKtx
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object AppListConfigManager {

    private var blackPackageNames: List<String>? = null
    private var recommendPackageNames: Map<String, Int>? = null
    private val mmkv: MMKV = MMKV.mmkvWithID("app_list_config")

    /**
     * Returns an empty list rather than null when neither the MMKV restore nor
     * requestAppListConfig has set the list.
     */
    suspend fun getBlackPackageNames(): List<String> {
        if (blackPackageNames == null) {
            requestAppListConfig(5000L)
        }
        return blackPackageNames ?: emptyList()
    }

    fun getRecommendPackageNames(): Map<String, Int>? {
        return recommendPackageNames
    }

    private suspend fun requestAppListConfig(timeout: Long = 60000L) {
    }

    fun preloadAppListConfig() {
        GlobalScope.launch(Dispatchers.IO) {
            // Restore the cached lists before refreshing them
            mmkv.getString("app_black_list", null)?.let { json ->
                val list: List<String>? = try {
                    val parsed: List<String> =
                        gsonKtx.fromJson(json, object : TypeToken<List<String>>() {}.type)
                    parsed
                } catch (e: Exception) {
                    null
                }
                // A missing key or malformed JSON leaves the current value as it is instead of
                // clearing it.
                if (list != null) {
                    blackPackageNames = list
                }
            }
            mmkv.getString("app_recommend_list", null)?.let { json ->
                val map: Map<String, Int>? = try {
                    gsonKtx.fromJson<Map<String, Int>>(json, object : TypeToken<Map<String, Int>>() {}.type)
                } catch (e: Exception) {
                    null
                }
                if (map != null) {
                    recommendPackageNames = map
                }
            }
            requestAppListConfig()
        }
    }

    fun reloadAppListConfig() {
        GlobalScope.launch(Dispatchers.IO) {
            requestAppListConfig()
        }
    }

}
