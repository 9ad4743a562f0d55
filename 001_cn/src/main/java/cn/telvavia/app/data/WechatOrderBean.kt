/*
 * Carries the fields of a WeChat payment order as nullable strings, each starting null until set,
 * behind Java-style getter and setter pairs; toString prints every field.
 */
package cn.telvavia.app.data

class WechatOrderBean {

    /**
     * Fields stay private and are read or written only through the get/set methods below.
     */
    private var appid: String? = null
    private var noncestr: String? = null

    /**
     * Backticks are needed because package is a Kotlin keyword; getPackage and setPackage expose
     * it under a plain name.
     */
    private var `package`: String? = null
    private var partnerid: String? = null
    private var pay_param: String? = null
    private var prepayid: String? = null
    private var timestamp: String? = null
    private var sign: String? = null
    fun getAppid(): String? {
        return appid
    }

    fun setAppid(appid: String?) {
        this.appid = appid
    }

    fun getNoncestr(): String? {
        return noncestr
    }

    fun setNoncestr(noncestr: String?) {
        this.noncestr = noncestr
    }

    fun getPackage(): String? {
        return `package`
    }

    fun setPackage(`package`: String?) {
        this.`package` = `package`
    }

    fun getPartnerid(): String? {
        return partnerid
    }

    fun setPartnerid(partnerid: String?) {
        this.partnerid = partnerid
    }

    fun getPay_param(): String? {
        return pay_param
    }

    fun setPay_param(pay_param: String?) {
        this.pay_param = pay_param
    }

    fun getPrepayid(): String? {
        return prepayid
    }

    fun setPrepayid(prepayid: String?) {
        this.prepayid = prepayid
    }

    fun getTimestamp(): String? {
        return timestamp
    }

    fun setTimestamp(timestamp: String?) {
        this.timestamp = timestamp
    }

    fun getSign(): String? {
        return sign
    }

    fun setSign(sign: String?) {
        this.sign = sign
    }

    /**
     * Field order in this string differs from declaration order: sign comes before timestamp.
     */
    override fun toString(): String {
        return "WechatOrderBean(appid=$appid, noncestr=$noncestr, `package`=${`package`}, partnerid=$partnerid, pay_param=$pay_param, prepayid=$prepayid, sign=$sign, timestamp=$timestamp)"
    }


}
