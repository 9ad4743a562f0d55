/*
 * Shows a live countdown driven by a CountDownTimer made in onCreate, and routes the two buttons
 * to the OnCallback the caller set. Neither button dismisses, so the callback decides whether the
 * dialog closes. Dismissing stops the timer.
 */
package cn.telvavia.app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import cn.telvavia.app.R
import cn.telvavia.app.databinding.DialogQuitVipPageBinding
import cn.telvavia.app.utils.TimeUtils

/**
 * Asked when leaving the VIP page without VIP: the offer counts down to the end of today.
 * Continue paying is onConfirm, leaving is onCancel.
 */
class QuitVipPageDialog(context: Context) : Dialog(context, R.style.baseDialogStyle) {
    interface OnCallback {
        fun onConfirm()
        fun onCancel()
    }

    private var onCallback: OnCallback? = null
    private var timer: CountDownTimer? = null

    fun setOnCallback(callback: OnCallback) {
        onCallback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogQuitVipPageBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        // Back presses and outside taps are ignored, which leaves the two buttons as the only way
        // out.
        setCancelable(false)
        binding.tvContinuePay.setOnClickListener { onCallback?.onConfirm() }
        binding.tvCancel.setOnClickListener { onCallback?.onCancel() }
        // The total comes from TimeUtils at the current time, with one tick a second. Each tick
        // writes the hours, minutes and seconds split from the remaining milliseconds.
        timer = object : CountDownTimer(TimeUtils.getMillisInFutureOfToday(System.currentTimeMillis()), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                binding.tvHour.text = TimeUtils.getHour(millisUntilFinished)
                binding.tvMinute.text = TimeUtils.getMinute(millisUntilFinished)
                binding.tvSecond.text = TimeUtils.getSecond(millisUntilFinished)
            }

            override fun onFinish() {
            }
        }.start()
        // Without this cancel, the timer would keep writing into the views after the dialog is
        // gone.
        setOnDismissListener { timer?.cancel() }
    }
}
