/*
 * Holds one VIP purchase record, with every field, price included, kept as a non-null String.
 */
package cn.telvavia.app.data

data class BuyVipRecordData(
    var id: String,
    var userId: String,
    var shopId: String,
    var createTime: String,
    var price: String,
    var state: String,
    var type: String,
    var name: String,
)
