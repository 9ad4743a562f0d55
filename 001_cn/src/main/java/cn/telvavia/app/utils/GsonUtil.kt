/*
 * Shares one Gson instance to turn objects into JSON and JSON back into a given class.
 */
package cn.telvavia.app.utils

import com.google.gson.Gson

object GsonUtil {
    private val gson = Gson()

    fun gsonString(any: Any?): String = gson.toJson(any)

    fun <T> gsonToBean(json: String?, cls: Class<T>): T = gson.fromJson(json, cls)
}
