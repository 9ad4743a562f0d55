/*
 * One shared Gson serves every toJson call. A null argument gives the text null.
 */
package cn.telvavia.app.ktx.json

import com.google.gson.Gson

val gsonKtx: Gson = Gson()

fun toJson(any: Any?): String = gsonKtx.toJson(any)
