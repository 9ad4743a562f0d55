/*
 * Base activity that inflates a ViewBinding, sets it as content and registers itself with
 * ActivityManager when created; on finish it removes itself from ActivityLifecycleManager. The
 * order in onCreate is onBeforeCreate, the super call, registration, inflation, setContentView,
 * status bar styling and then onAfterViews, so binding is ready when a subclass's onAfterViews
 * runs. It also offers a toast helper and one reusable loading dialog, held in login.
 */
package cn.telvavia.app.base

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater

import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

import cn.telvavia.app.dialog.LoadingDialog
import cn.telvavia.app.utils.ActivityLifecycleManager
import cn.telvavia.app.utils.ActivityManager
import cn.telvavia.app.utils.StatusBarUtil
import cn.telvavia.app.utils.ToastUtil

/**
 * Describe:BaseActivity
 */
abstract class BaseActivity<Binding : ViewBinding> : AppCompatActivity() {
    lateinit var binding: Binding
        protected set

    /**
     * Bound to the main looper, so any work posted through it runs on the UI thread.
     */
    var mHandler: Handler = Handler(Looper.getMainLooper())
        protected set

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so subclass setup happens before the framework's own
        // onCreate work.
        onBeforeCreate()
        super.onCreate(savedInstanceState)
        // Register this activity with the activity manager
        ActivityManager.getManager()?.addActivity(this)
        val inflater: LayoutInflater = LayoutInflater.from(this)
        binding = inflateViewBinding(inflater)
        setContentView(binding.root)
        // Apply status bar style
        StatusBarUtil.statusBarSettingProxy(this)
        onAfterViews()
    }

    override fun finish() {
        super.finish()
        Log.e("TAG", "BaseActivity--finish: " + this.javaClass.simpleName)
        ActivityLifecycleManager.getInstance()
            .removeActivity(this)
    }

    /**
     * Inflates the view binding for this activity's layout.
     *
     * @param inflater the layout inflater
     * @return the inflated view binding
     */
    protected abstract fun inflateViewBinding(inflater: LayoutInflater): Binding

    /**
     * Called before super.onCreate.
     */
    protected open fun onBeforeCreate() {}

    /**
     * Called after the content view has been set.
     */
    protected abstract fun onAfterViews()

    fun showToast(title: String) {
        ToastUtil.showBottomStaticShortToast(this, title)
    }

    var login: LoadingDialog? = null

    /**
     * Reuses the existing dialog if there is one. Calling cancel before show means a repeated call
     * shows the same dialog again rather than creating a second one.
     */
    fun showLodingDialog() {
        if (login == null) {
            login = LoadingDialog(this)
        }
        login!!.cancel()
        login!!.show()
    }

    /**
     * login is cleared only while the dialog is showing; a dialog that exists but is hidden stays
     * in place for showLodingDialog to reuse.
     */
    fun cancelDialog() {
        if (login != null) {
            if (login!!.isShowing) {
                login!!.cancel()
                login = null
            }
        }
    }
}
