/*
 * Carries the package name of the app to add in a request.
 */
package cn.telvavia.app.model

data class AddAppRequest(
    var packageName: String
)
