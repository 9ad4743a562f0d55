/*
 * A plain holder with no logic, in which any of the three fields may be null.
 */
package cn.telvavia.app.model

/** A VM's device identity as the app keeps it in its preferences. */
class MyEnvInfoBean {
    var imei: String? = null
    var model: String? = null
    var brand: String? = null
}
