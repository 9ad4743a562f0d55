/*
 * Holds the user fields parsed from the backend; each starts null and stays null when the response
 * lacks it.
 */
package cn.telvavia.app.data

import java.util.Date

/**
 * The logged-in user as the backend sends it: vipType 0 none, 1 month, 2 year, 3 forever, valid
 * until vipTime; token authenticates the user's requests.
 */
class UserInfo {
    var account: String? = null
    var nickName: String? = null
    var vipType: Int? = null
    var vipTime: Date? = null
    var token: String? = null
}
