/*
 * Builds a full-screen dialog that cannot be cancelled and whose loading image spins without
 * stopping.
 */
package cn.telvavia.app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import cn.telvavia.app.R

class LoadingDialog(context: Context) : Dialog(context) {

    var loadingImage: ImageView? = null

    init {
        setContentView(R.layout.dialog_loading)

        loadingImage = findViewById(R.id.imgLoading)
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        // Rotates around the image's own centre, one full turn per 1000 ms at constant speed; a
        // repeat count of -1 repeats without end.
        val animation = RotateAnimation(
            0F,
            360F,
            Animation.RELATIVE_TO_SELF,
            0.5F,
            Animation.RELATIVE_TO_SELF,
            0.5F
        ).apply {
            interpolator = LinearInterpolator()
            duration = 1000
            repeatCount = -1
            fillAfter = true
        }

        loadingImage?.setAnimation(animation)
        // The transparent background and MATCH_PARENT size let the layout fill the screen without
        // the default dialog frame.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }
}
