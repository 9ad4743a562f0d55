/*
 * Holds the code and message; SimpleHttpClient uses -1 for a request that threw.
 */
package com.galtator.assistant.net.plain

/** A request's answer as the assistant's pages read it: the server's code (0 is success) and message. */
class HttpApiResult(val code: Int, val msg: String?) {
    val isSuccess: Boolean
        get() = code == 0
}
