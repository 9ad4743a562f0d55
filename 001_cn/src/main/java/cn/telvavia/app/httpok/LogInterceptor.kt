/*
 * Times the rest of the OkHttp chain and logs the result at debug level, passing the response back
 * unchanged.
 */
package cn.telvavia.app.httpok

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/** Logs each request's URL and how long its answer took. */
class LogInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val start = System.nanoTime()
        val response = chain.proceed(chain.request())
        // Elapsed nanoseconds divided by 1_000_000 give truncated milliseconds: 2_700_000 ns logs
        // as 2 ms.
        Log.d("LogInterceptor", "${chain.request().url()} ${response.code()} in ${(System.nanoTime() - start) / 1_000_000} ms")
        return response
    }
}
