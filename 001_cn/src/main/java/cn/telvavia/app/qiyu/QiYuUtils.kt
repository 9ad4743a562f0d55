/*
 * Finds this process by pid among the running processes and compares its name with the package
 * name. When the list is null or lacks this pid, it answers true.
 */
package cn.telvavia.app.qiyu

import android.app.ActivityManager
import android.content.Context

object QiYuUtils {
    /** This process is the app's main one (its name is the package name). */
    @JvmStatic
    fun inMainProcess(context: Context): Boolean {
        val pid = android.os.Process.myPid()
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val name = am.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName ?: return true
        return name == context.packageName
    }
}
