/*
 * Keeps String, Int, Boolean and Long values in one private SharedPreferences file and exposes
 * each one as a delegated property. The file handle is opened lazily from the SDK context on first
 * access, so that context must be ready before any read, write or clear. Reads choose the getter
 * by the type of the default, and writes choose the putter by the type of the value.
 */
package cn.telvavia.app.utils

/**
 * 基本数据存储-文件名
 */
const val file_name = "X8Box_App"

/**
 * A String, Int, Boolean or Long kept in the app's preference file under key, read and written
 * as a property.
 */
class Preference<T>(private val key: String, private val default: T) : kotlin.properties.ReadWriteProperty<Any?, T> {

    companion object {
        val prefs: android.content.SharedPreferences by lazy {
            com.galtator.sdk.VMOSAppContext.getContext().getSharedPreferences(file_name, android.content.Context.MODE_PRIVATE)
        }

        /** Forgets everything the file holds. */
        fun clearPreference() {
            prefs.edit().clear().apply()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: kotlin.reflect.KProperty<*>): T = when (default) {
        is String -> prefs.getString(key, default)
        is Int -> prefs.getInt(key, default)
        is Boolean -> prefs.getBoolean(key, default)
        is Long -> prefs.getLong(key, default)
        else -> throw IllegalArgumentException("Preference of this type is not kept: $key")
    } as T

    override fun setValue(thisRef: Any?, property: kotlin.reflect.KProperty<*>, value: T) {
        val editor = prefs.edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            else -> throw IllegalArgumentException("Preference of this type is not kept: $key")
        }
        // apply queues the disk write and returns at once, but later reads in this process already
        // see the new value.
        editor.apply()
    }
}
