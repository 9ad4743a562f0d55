/*
 * Redraws the source on a new bitmap of the same size, scaled by a fixed factor about its center.
 * A factor below 1 leaves an empty border, and a factor above 1 crops the edges. The factor alone
 * decides equals, hashCode and the disk cache key, and VERSION is folded into the ID, so changing
 * VERSION changes every key.
 */
package cn.telvavia.app.glide

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.security.MessageDigest

class ScaleContent(private val mScale: Float) : BitmapTransformation() {
    private val VERSION = 1
    private val ID = ScaleContent::class.java.name+".$VERSION"
    private val ID_BYTES = ID.toByteArray(Charset.forName("UTF-8"))
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        mPaint.isFilterBitmap = true//过滤
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val matrix = Matrix()
        // Half of the width that scaling removes, dx/2, is the offset that centers the result.
        // Width 100 and scale 0.8 give a dx of 20, so the content spans 10 to 90.
        val dx = toTransform.width.toFloat() * (1F-mScale)
        val dy = toTransform.height.toFloat() * (1F-mScale)
        matrix.postScale(mScale, mScale)
        matrix.postTranslate(dx/2F,dy/2F)
        val bitmap = Bitmap.createBitmap(toTransform.width, toTransform.height, toTransform.config)
        val canvas = Canvas(bitmap)
        canvas.drawBitmap(toTransform, matrix, mPaint)
        return bitmap
    }
    override fun equals(other: Any?): Boolean {
        return other is ScaleContent && other.mScale == mScale
    }
    override fun hashCode(): Int {
        return 31 * ID.hashCode() + mScale.hashCode()
    }
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        // The factor enters the key as a 4-byte float, matching equals.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(mScale).array())
    }
}
