/*
 * Turns strings, numbers, JSON and files into OkHttp request bodies and multipart parts for the
 * multipart ApiService calls.
 */
package cn.telvavia.app.http

import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * Goes through String.toRequestBody, so 12 becomes the text/plain body "12".
 */
fun Number.toRequestBody(): RequestBody = this.toString().toRequestBody()

fun String.toRequestBody(): RequestBody = MediaType.parse("text/plain").let {
    RequestBody.create(it, this)
}

/**
 * String -> RequestBody
 * json
 */
fun String.toJSONRequestBody(): RequestBody = MediaType.parse("application/json; charset=UTF-8").let {
    RequestBody.create(it, this)
}

fun JSONObject.toJSONRequestBody(): RequestBody = MediaType.parse("application/json; charset=UTF-8").let {
    RequestBody.create(it, this.toString())
}

/**
 * Strings are treated as file paths, and nulls and files that do not exist are dropped; for
 * example, ["a.png", null] with only a.png present gives one part.
 */
fun List<Any?>.toParts(partName: String) = mapNotNull { data ->
    when (data) {
        is String -> File(data)
        else -> data as File?
    }?.takeIf {
        it.exists()
    }?.toPart(partName)
}

fun File.toPart(partName: String): MultipartBody.Part = MultipartBody.Part.createFormData(
    partName, name, RequestBody.create(null, this)
)
