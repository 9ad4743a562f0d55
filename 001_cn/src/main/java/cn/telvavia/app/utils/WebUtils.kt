/*
 * Reads the string stored under key_url_ followed by the id from the shared preference file, and
 * returns an empty string if it is missing.
 */
package cn.telvavia.app.utils

import android.content.Context

class WebUtils {
    companion object{
        fun getWebResource(context: Context, id: Int): String? {
            val prefs = Preference.prefs
            return prefs.getString("key_url_$id", "")
        }
    }
}
