/*
 * Reads the cached user to decide login and VIP state, and stores web page urls under a key prefix
 * plus their id. It also checks the comma-separated running VM list. clearData removes the user
 * and the token, so isLogin is false until a user is stored again.
 */
package cn.telvavia.app.utils

import android.content.Context
import cn.telvavia.app.data.UserInfo
import cn.telvavia.app.data.WebResourceEntity
import com.galtator.sdk.VMOSAppContext
import java.util.Date

/**
 * What the app knows of its user from the cached UserInfo (userInfo_key): logged in, VIP, and the
 * web pages and running VMs kept with it.
 */
object DataUtils {
    private const val USER_KEY = "userInfo_key"

    /**
     * A null context falls back to the SDK's app context, so every call here also works without
     * one.
     */
    private fun prefs(context: Context?) = PreferenceUtils.getInstance(context ?: VMOSAppContext.getContext())

    private fun user(context: Context?): UserInfo? = prefs(context).getUserBean(USER_KEY)

    @JvmStatic
    fun isLogin(context: Context?): Boolean = user(context) != null

    /** A VIP type other than none, valid until a time still to come. */
    @JvmStatic
    fun hasVIPPermission(context: Context?): Boolean {
        // With no user or no end time, the user is never VIP. A missing type counts as none, which
        // also fails the check.
        val user = user(context) ?: return false
        val type = user.vipType ?: Constants.VIP_TYPE_NONE
        val until = user.vipTime ?: return false
        return type != Constants.VIP_TYPE_NONE && until.after(Date())
    }

    @JvmStatic
    fun getCurrentVipType(context: Context?): Int = user(context)?.vipType ?: Constants.VIP_TYPE_NONE

    @JvmStatic
    fun getWebResource(context: Context?, id: Int): String? =
        prefs(context).getString(Constants.WebResource.SP_KEY_PRE + id, null)

    @JvmStatic
    fun saveWebResource(context: Context?, list: List<WebResourceEntity>?) {
        // A null list stores nothing. A later entry with the same id overwrites the earlier url.
        list?.forEach { prefs(context).setString(Constants.WebResource.SP_KEY_PRE + it.id, it.url) }
    }

    /** The VM is among the running ones (running_vm_id_key, comma separated). */
    @JvmStatic
    fun alreadyExistOpenedVmId(context: Context?, vmId: Int): Boolean =
        prefs(context).getString("running_vm_id_key", "").split(",").any { it.trim() == vmId.toString() }

    /** Logs the user out on this device. */
    @JvmStatic
    fun clearData() {
        // Both the user and the token go, and a later user() then returns null.
        prefs(null).removeKey(USER_KEY)
        prefs(null).removeKey(Constants.TOKEN)
    }
}
