/*
 * A mutable holder whose three fields start null and are set one by one.
 */
package cn.telvavia.app.httpok

/** The JSON body of the okhttputils account requests. */
class MyRequestBody {
    var account: String? = null
    var passWord: String? = null
    var code: String? = null
}
