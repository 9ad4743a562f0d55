/*
 * Acts as the Logger for OkHttp's HttpLoggingInterceptor, which passes it each log line.
 */
package cn.telvavia.app.http.interceptor

import okhttp3.logging.HttpLoggingInterceptor

class HttpFormatLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
    }

    private fun log(tag: String, message: String) {
    }
}
