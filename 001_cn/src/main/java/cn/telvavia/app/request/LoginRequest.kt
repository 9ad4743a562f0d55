/*
 * All fields start null; the caller sets the ones its type needs.
 */
package cn.telvavia.app.request

/** type "1" one-click login (account = verify token), "2" WeChat (code), "3" test account. */
class LoginRequest {
    var account: String? = null
    var code: String? = null
    var passWord: String? = null
    var type: String? = null
}
