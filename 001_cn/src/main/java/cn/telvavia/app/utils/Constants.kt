/*
 * Shared constants: web resource ids, preference keys derived from them, share app ids, key names,
 * agreement strings and VIP type codes. The private constructor stops instances, so everything is
 * reached through the companions.
 */
package cn.telvavia.app.utils

class Constants private constructor() {
    interface WebResource {
        companion object {
            const val SP_KEY_PRE = "key_url_"
            const val ID_PRIVACY_POLICY = 1
            const val ID_USER_AGREEMENT = 2
            const val ID_ABOUT_US = 3
            const val ID_VIP_PAY_AGREEMENT = 4
            const val ID_GUIDE = 5

            //签到页面网页地址
            const val ID_SIG_IN = 6

            //个人信息收集列表页面地址
            const val PERSON_INFO_LIST = 7

            //权限与设备信息收集列表
            const val DEVICE_INFO_LIST = 8

            //免责说明
            const val ID_MIANZE_DESCRIBE = 9

            //使用方法
            const val ID_USE_METHOD = 10
            /**
             * Each key is built at compile time by appending the id to the prefix, so
             * ID_PRIVACY_POLICY 1 gives "key_url_1".
             */
            const val SP_KEY_URL_PRIVACY_POLICY = SP_KEY_PRE + ID_PRIVACY_POLICY
            const val SP_KEY_URL_USER_AGREEMENT = SP_KEY_PRE + ID_USER_AGREEMENT
            const val SP_KEY_URL_ABOUT_US = SP_KEY_PRE + ID_ABOUT_US
            const val SP_KEY_URL_VIP_AGREEMENT = SP_KEY_PRE + ID_VIP_PAY_AGREEMENT
            const val SP_KEY_URL_GUIDE = SP_KEY_PRE + ID_GUIDE
            const val SP_KEY_SIG_IN_GUIDE = SP_KEY_PRE + ID_SIG_IN
            const val SP_KEY_URL_MIANZE_DESCRIBE = SP_KEY_PRE + ID_MIANZE_DESCRIBE
            const val SP_KEY_URL_USE_METHOD = SP_KEY_PRE + ID_USE_METHOD
        }
    }

    companion object {
        //微信分享AppId
        const val WX_APP_ID = "WX_APP_ID_PLACEHOLDER"
        const val WX_CLONE_ID = "WX_CLONE_ID_PLACEHOLDER"
        /**
         * These are var rather than const, so any code can reassign them and every reader sees the
         * latest value.
         */
        var TOKEN = "V8boxUserToken"
        var USERID = "V8boxUserId"
        var ISVIP = "V8boxISVIP"
        var YSZCagreement = ""
        var USERagreement = ""
        var VIPagreement = ""
        var GYWMagreement = ""
        var GZSM = ""
        var Mytoken = ""

        /**
         * VIP codes run NONE 0, MONTH 1, YEAR 2, EVER 3. They are also var, so comparisons depend
         * on no one reassigning them.
         */
        var VIP_TYPE_MONTH = 1
        var VIP_TYPE_YEAR = 2
        var VIP_TYPE_EVER = 3
        var VIP_TYPE_NONE = 0
    }
}
