/*
 * Shows one EasyFloat window per VM with the app being imported and the queue progress.
 * showAppQueueWindow refreshes the window tagged with the vmId if it is showing, or else builds it
 * from layout_import_app_window. In both cases updateViews fills in the icon, name and a count
 * from ImportAppManager and starts a progress animation, and dismiss closes the window by the same
 * tag.
 */
package cn.telvavia.app.manager

import android.animation.ValueAnimator
import android.app.Activity
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import cn.telvavia.app.R
import cn.telvavia.app.ktx.intoWaitForLayout
import cn.telvavia.app.ktx.newFadeGlideBuilder
import cn.telvavia.app.model.ImportAppInfo
import cn.telvavia.app.view.ProgressCircleLayoutKit
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.anim.DefaultAnimator
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern

object ImportAppWindowManager {
    private val FLOAT_TAG_IMPORT_APP = "Import_App"
    private fun updateViews(v: View?, info: ImportAppInfo) {
        if (v == null) return

        // Lookup or loading errors are printed and swallowed, which can leave the window partly
        // updated.
        try {
            val ivAppIcon = v.findViewById<ImageView>(R.id.iv_app_icon)
            val tvAppName = v.findViewById<TextView>(R.id.tv_app_name)
            val progress = v.findViewById<ProgressCircleLayoutKit>(R.id.progress)
            val tvQueueCount = v.findViewById<TextView>(R.id.tv_queue_count)

            ivAppIcon.newFadeGlideBuilder(info.icon)
                .apply {
                    intoWaitForLayout(ivAppIcon)
                }
            tvAppName.text = info.appName
            val sum = ImportAppManager.totalSize
            val current = ImportAppManager.importingAppSize
            val fail = ImportAppManager.failureAppSize
            val finished = ImportAppManager.importedAppSize
            // Counts items that have started (importing, failed or imported) against the total;
            // with 5 queued and the second installing, it reads "2/5".
            tvQueueCount.text = ("${current + fail + finished}/${sum}")

            // Timed from file length, not real install progress, and stops at 99. For 3,145,728
            // bytes, /3 gives 1,048,576 and /1024 gives 1024 ms. Each call starts a new animator.
            val valueAnimator = ValueAnimator.ofInt(0, 99).apply {
                addUpdateListener {
                    progress.setProgress(it.animatedValue as Int)
                }
            duration = (info.length.toFloat() / 3 / 1024).toLong()
                interpolator = AccelerateDecelerateInterpolator()
            }
            valueAnimator.start()
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    fun showAppQueueWindow(context: Activity, info: ImportAppInfo, vmId: Int) {

        // Tagging by vmId keeps at most one window per VM.
        if (EasyFloat.isShow(vmId.toString())){
            updateViews(EasyFloat.getFloatView(vmId.toString()), info)
        } else {
            // Fills the new view in the layout callback; the window spans the full width, sits at
            // the top, cannot be dragged and shows only in the current activity.
            EasyFloat.with(context)
                .setShowPattern(ShowPattern.CURRENT_ACTIVITY)
                .setLayout(
                    R.layout.layout_import_app_window
                ) { updateViews(it, info) }
                .setTag(vmId.toString())
                .setDragEnable(false)
                .setSidePattern(SidePattern.TOP)
                .setMatchParent(widthMatch = true, heightMatch = false)
                .setAnimator(DefaultAnimator())
                .show()
        }
    }

    fun dismiss(vmId: Int){
        EasyFloat.dismiss(vmId.toString())
    }
}
