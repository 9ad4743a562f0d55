/*
 * Rasterizes a drawable at its intrinsic size into a new bitmap.
 */
package cn.telvavia.app.ktx

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

fun Drawable.toBitmap(): Bitmap {
    // Non-opaque drawables get ARGB_8888 to keep alpha, and opaque ones get RGB_565, which uses
    // half the memory.
    val bmp = Bitmap.createBitmap(
        intrinsicWidth, intrinsicHeight, if (opacity != PixelFormat.OPAQUE)
            Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
    )
    Canvas(bmp).also {
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        draw(it)
    }
    return bmp
}
