/*
 * Shows the size of the app's internal cache directory behind a scan animation, and clears that
 * directory only after the user confirms in a dialog. onAfterViews reads the vmId extra and a
 * per-vm preference flag, wires the click listeners, plays the animation and counts the size and
 * progress text up from zero. It then cancels the animation 1.5 seconds later through mHandler.
 * Both exit paths, the flBack view and the hardware back key, use the flag to decide whether
 * VmRenderActivity is brought forward with the same vmId first.
 */
package cn.telvavia.app.activities.vm

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import cn.telvavia.app.R
import cn.telvavia.app.activities.VmRenderActivity
import cn.telvavia.app.base.BaseActivity
import cn.telvavia.app.databinding.ActivityFreeUpSpaceBinding
import cn.telvavia.app.dialog.AlertDialogKit
import cn.telvavia.app.utils.DataCleanManager
import cn.telvavia.app.utils.PreferenceUtils
import cn.telvavia.app.utils.TextViewUtil
import java.io.File

class FreeUpSpaceActivity : BaseActivity<ActivityFreeUpSpaceBinding>() {
    /**
     * Holds the preference "vm_render_page_<vmId>", read once in onAfterViews and used by both
     * exit paths.
     */
    private var vmRenderPageFrom = false
    /**
     * Overwritten from the intent extra in onAfterViews; it stays -1 when the extra is absent, so
     * the preference key becomes "vm_render_page_-1".
     */
    var vmId : Int? = -1
    companion object{
        /**
         * Builds the Intent carrying the "vmId" extra that onAfterViews reads.
         */
        fun launch(context : Context,vmId : Int){
            val intent = Intent(context,FreeUpSpaceActivity::class.java)
            intent.putExtra("vmId",vmId)
            context.startActivity(intent)
        }
    }

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityFreeUpSpaceBinding {
        return ActivityFreeUpSpaceBinding.inflate(inflater)
    }

    override fun onAfterViews() {
        vmId = intent.getIntExtra("vmId", -1)
        vmRenderPageFrom = PreferenceUtils.getInstance(this).getBoolean("vm_render_page_$vmId", false)
        initListener()
        // These callbacks only log; no screen state changes on animation events.
        binding.ivTopScanAnim.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(a: Animator) {
                Log.i("TAG", "onAnimationStart: 开始动画")
            }

            override fun onAnimationEnd(a: Animator) {
                Log.i("TAG", "onAnimationEnd: 结束动画")
            }

            override fun onAnimationCancel(a: Animator) {
                Log.i("TAG", "onAnimationCancel: 取消动画")
            }

            override fun onAnimationRepeat(a: Animator) {
                Log.i("TAG", "onAnimationRepeat: Repeat动画")
            }
        })
        // Starts at 0% because the progress animation counts from 0 to 100.
        binding.tvScanProgress.text = "0%"
        binding.ivTopScanAnim.playAnimation()
        val cacheFile = File(cacheDir.path)
        val dootsPath =
            File(Environment.getExternalStorageState() + "/" + externalCacheDir)
        // If a size query throws, the trace is printed and the text animations and the delayed
        // cancel are never scheduled, so the scan animation is not stopped here.
        try {
            val tokenValue = DataCleanManager.getCacheSizeUnit(cacheFile)
            val cacheSize = DataCleanManager.getCacheSize(cacheFile)
            val floatCacheSize : Float = cacheSize.toFloat()
            TextViewUtil.animateMemoryTextView(0f,floatCacheSize,binding.tvAllSize,tokenValue)
            binding.tvCacheMemory.text = DataCleanManager.getCacheSizeValueAndUnit(cacheFile)
            TextViewUtil.animateProgressTextView(0,100,binding.tvScanProgress)
            // Stops the scan animation after 1500 ms, whether or not the text animations have
            // finished.
            mHandler.postDelayed({
                binding.ivTopScanAnim.cancelAnimation()
            },1500)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initListener() {
        binding.flBack.setOnClickListener {
            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing VmRenderActivity instance forward
            // instead of stacking a new one; this screen then finishes either way.
            if (vmRenderPageFrom){
                val intent = Intent(this, VmRenderActivity::class.java)
                intent.putExtra("vmId",vmId)
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) // 添加此标志位
                startActivity(intent);
            }
            finish()
        }
        binding.tvClearBtn.setOnClickListener {
            // Reset before the dialog opens; only the positive button sets it to 100%, so a cancel
            // leaves 0%.
            binding.tvClearMemoryProgress.text = "0%"
            clearMemory()
        }
    }

    /**
     * Nothing is deleted unless the positive button is pressed.
     */
    fun clearMemory(){
        val alertDialogBuilder = AlertDialogKit.Builder(this);
        //设置对话框的基本属性
        alertDialogBuilder.setTitle(resources.getString(R.string.clear_memory))
        alertDialogBuilder.setMessage(resources.getString(R.string.sure_clear_all_memory))
        alertDialogBuilder.setNegativeButton(resources.getString(R.string.cancel)) { dialog, which -> dialog.dismiss() }
        alertDialogBuilder.setPositiveButton(resources.getString(R.string.btn_positive_button)) { di, i ->
            //设置确定的按钮
            DataCleanManager.cleanCustomCache(cacheDir.path)
            // Shows the plain getCacheSize result, without the separate unit the scan animation
            // passed in.
            binding.tvAllSize.text = DataCleanManager.getCacheSize(File(cacheDir.path))
            // Must run before the next line: tvCacheMemory still holds the pre-clean size here, so
            // the freed-space text uses the old value before it is overwritten with the post-clean
            // size.
            binding.tvClearMemory.text = resources.getString(R.string.free_up_space) + "："+ binding.tvCacheMemory.text
            binding.tvCacheMemory.text = DataCleanManager.getCacheSizeValueAndUnit(File(cacheDir.path))
            binding.tvClearBtn.visibility = View.GONE
            binding.showCacheLayout.visibility = View.GONE
            binding.clearCacheCompleteLayout.visibility = View.VISIBLE
            binding.tvClearMemoryProgress.text = "100%"
            di.dismiss()
        }
        val alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Back runs the same exit as flBack, and the event is still passed to super; other keys go
     * straight to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (vmRenderPageFrom){
                val intent = Intent(this, VmRenderActivity::class.java)
                intent.putExtra("vmId",vmId)
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) // 添加此标志位
                startActivity(intent);
            }
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

}
