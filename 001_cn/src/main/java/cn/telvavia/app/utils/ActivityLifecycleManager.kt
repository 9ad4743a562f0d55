/*
 * Once register is called with the application, the lifecycle callbacks push each created activity
 * and drop each destroyed one. The stack therefore mirrors the live activities in creation order.
 * Activities created before register are never tracked. Every read and write locks on the stack.
 * The finish helpers filter the copied list, because each finish may later remove entries through
 * onActivityDestroyed.
 */
package cn.telvavia.app.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.Stack

/** The app's open activities, oldest first, for closing them by class or all at once. */
class ActivityLifecycleManager private constructor() : Application.ActivityLifecycleCallbacks {
    /**
     * It is public, so any code that touches it directly must lock on it as the methods here do.
     */
    val activityStack = Stack<Activity>()

    /** A copy, safe to walk while activities finish. */
    val activities: List<Activity> get() = synchronized(activityStack) { ArrayList(activityStack) }

    companion object {
        private val instance = ActivityLifecycleManager()

        @JvmStatic
        fun getInstance() = instance
    }

    fun register(app: Application) = app.registerActivityLifecycleCallbacks(this)

    /** An activity of the class (by name) is open. */
    fun containsActivity(className: String): Boolean = activities.any { it.javaClass.name == className }

    /**
     * The top is the most recently created live activity, which is not necessarily the one in
     * front.
     */
    fun peekActivity(): Activity? = synchronized(activityStack) { if (activityStack.isEmpty()) null else activityStack.peek() }

    fun finishActivityByClass(cls: Class<*>) = finishActivityByPredicate { it.javaClass == cls }

    fun finishActivityByPredicate(predicate: (Activity) -> Boolean) {
        // finish only asks each activity to close. Removal from the stack happens later, in
        // onActivityDestroyed.
        activities.filter(predicate).forEach { it.finish() }
    }

    fun finishAllActivity() = finishActivityByPredicate { true }

    /** Finishes every activity that is none of these classes. */
    fun finishOtherActivityTheClass(vararg keep: Class<*>) = finishActivityByPredicate { it.javaClass !in keep }

    /** Kept once, however often it is added. */
    fun addActivity(activity: Activity) {
        synchronized(activityStack) { if (!activityStack.contains(activity)) activityStack.push(activity) }
    }

    fun removeActivity(activity: Activity) {
        synchronized(activityStack) { activityStack.remove(activity) }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = addActivity(activity)

    override fun onActivityDestroyed(activity: Activity) = removeActivity(activity)

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
