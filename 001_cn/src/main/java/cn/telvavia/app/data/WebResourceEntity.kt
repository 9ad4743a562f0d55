/*
 * Pairs a page id with its url; id is 0 until it is set.
 */
package cn.telvavia.app.data

/** A web page of the app (privacy, agreement, about...) by its id in Constants.WebResource. */
class WebResourceEntity {
    var id: Int = 0
    var url: String? = null
}
