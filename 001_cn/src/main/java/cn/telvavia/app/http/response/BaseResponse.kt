/*
 * Gson fills these vals by reflection, and a missing key keeps its default, so an absent code
 * reads as 0.
 */
package cn.telvavia.app.http.response

/**
 * The backend's envelope: code 0 is success, 10010 means the user must log in again; msg is shown
 * to the user; data is the payload.
 */
open class BaseResponse<out T> {
    val code: Int = 0
    val msg: String? = null
    val data: T? = null
}
