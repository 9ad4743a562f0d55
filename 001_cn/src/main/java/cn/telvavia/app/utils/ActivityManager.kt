/*
 * Every call returns the same instance, so all callers share one stack.
 */
package cn.telvavia.app.utils

/** The app's activity stack under its other name: the one ActivityLifecycleManager keeps. */
object ActivityManager {
    @JvmStatic
    fun getManager(): ActivityLifecycleManager? = ActivityLifecycleManager.getInstance()
}
