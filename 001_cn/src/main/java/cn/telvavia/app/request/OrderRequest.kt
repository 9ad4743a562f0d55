/*
 * Both fields start null and are set by the caller.
 */
package cn.telvavia.app.request

/** An order for the VIP card shoppingId, from the app's channel. */
class OrderRequest {
    var shoppingId: String? = null
    var channel: String? = null
}
