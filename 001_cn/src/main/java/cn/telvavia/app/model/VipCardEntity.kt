/*
 * A mutable holder filled by parsing. price and originalPrice default to 0.0, and type defaults to
 * 0, which matches none of the listed types.
 */
package cn.telvavia.app.model

/** A VIP card on sale: type 1 month, 2 year, 3 forever, 10 auto-renew; showType is its badge. */
class VipCardEntity {
    var id: String? = null
    var name: String? = null
    var price: Double = 0.0
    var originalPrice: Double = 0.0
    var type: Int = 0
    var showMsg: String? = null
    var showType: String? = null
}
