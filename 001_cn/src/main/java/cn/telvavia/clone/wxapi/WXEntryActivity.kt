/*
 * Keeps its own flag and also accepts the parent's, so a login started under either one gets the
 * code forwarded.
 */
package cn.telvavia.clone.wxapi

/** WeChat's answer to the clone package: as the app's. */
class WXEntryActivity : cn.telvavia.app.wxapi.WXEntryActivity() {
    override fun fromLogin() = isFromLogin || super.fromLogin()

    companion object {
        private var isFromLogin = false

        @JvmStatic
        fun setIsFromLogin(fromLogin: Boolean) {
            isFromLogin = fromLogin
        }
    }
}
